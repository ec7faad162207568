/*
 * Connects the abstract plugin to a vendor SDK through one manager instance that onCreate
 * initializes and every later call uses. login opens the SDK's login screen, and on success a
 * background thread sends the returned username, login time and sign to tokenVerify. A verified
 * result is stored as the current user and reported, and then the floating view is shown on the UI
 * thread. pay builds the SDK's pay call from the server pay data JSON, with non-empty game values
 * taking precedence, and maps the SDK's callbacks to the plugin's pay notifications. Entering the
 * game and role changes both report role data, and the lifecycle callbacks hide, show or release
 * the SDK's floating view.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.maiy.sdk.MaiySDKManager;
import com.maiy.sdk.domain.LoginErrorMsg;
import com.maiy.sdk.domain.LogincallBack;
import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnPaymentListener;
import com.maiy.sdk.domain.PaymentCallbackInfo;
import com.maiy.sdk.domain.PaymentErrorMsg;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 9917包对接接口
 */
public class EGame9917SDKPlugin extends AbsSdkPlugin
{
	/**
	 * Null until onCreate runs; pay and the lifecycle methods check for that, but login uses it
	 * without a check, so onCreate must come first.
	 */
	private MaiySDKManager sdkmanager;
	
	public EGame9917SDKPlugin(Context context)
	{
		super(context);
	}
	@Override
	public void onCreate(final Activity activity)
	{
		super.onCreate(activity);
		// The static init runs before getInstance, and the instance it returns is kept for all
		// later calls.
		MaiySDKManager.init(activity);
		sdkmanager = MaiySDKManager.getInstance(activity);
	}
	@Override
	public void onApplicationCreate(Application app)
	{
	}
	@Override
	public void login(final Activity activity)
	{
		sdkmanager.showLogin(activity, true, new OnLoginListener() {

			@Override
			public void loginSuccess(final LogincallBack logincallback)
			{

				Log.i("egsdk", "logintime:" + logincallback.logintime + " username:" + logincallback.username);
				// tokenVerify's result is awaited inline, so each successful login starts its own
				// thread instead of blocking the SDK callback.
				new Thread(new Runnable() {
					@Override
					public void run()
					{
						try
						{
							// The user ID comes from the username alone, so the same username
							// always gives the same key.
							String userId = EGame9917SDKPlugin.createUniqueKey(logincallback.username);

							Hashtable<String, Object> paramMap = new Hashtable<String, Object>();
							paramMap.put("username", logincallback.username);
							paramMap.put("logintime", logincallback.logintime);
							paramMap.put("sign", logincallback.sign);

							// This local shadows the login parameter and takes whichever activity
							// is current when verification runs.
							Activity activity = getCurrentActivity();
							TokenVerifyResponse resp = tokenVerify(activity, userId, paramMap);
							// A null response, a failed response and an exception each report
							// failure, with only the failed response passing on its own message.
							if (resp != null)
							{
								if (resp.isSuccess())
								{
									UserInfo ui = createUsdkUserInfo(resp);
									setCurrentUser(ui);
									notifyLoginSuccess(ui);

									// This code runs on the worker thread, so showing the floating
									// view is posted to the UI thread.
									EGame9917SDKPlugin.runOnUiThread(new Runnable() {

										@Override
										public void run()
										{
											sdkmanager.showFloatView();
										}
									});
								}
								else
								{
									notifyLoginFailed(resp.getRespMsg());
								}
							}
							else
							{
								notifyLoginFailed("登录失败..");
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							notifyLoginFailed("登录失败.");
						}
					}
				}).start();
			}

			@Override
			public void loginError(LoginErrorMsg errorMsg)
			{
				Log.i("egsdk", "登录失败：" + errorMsg);
				// The SDK's error object is only logged, and listeners receive a fixed message.
				notifyLoginFailed("登录失败");
			}
		});

	}
	@Override
	public void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener)
	{
		super.exit(activity, roleInfo, exitListener);
	}
	@Override
	public void pay(Activity activity, PayInfo payParams)
	{
		// When the pay data is empty or the manager is missing, this returns without notifying
		// anyone; a JSON error is only printed.
		String serverPayData = payParams.getServerPayData();
		if (!TextUtils.isEmpty(serverPayData) && sdkmanager != null)
		{
			try
			{
				JSONObject payData = new JSONObject(serverPayData);
				// Money stays a string, "0" when absent, and goes to showPay unchanged.
				String money = payData.optString("money", "0");
				String roleid = payData.optString("roleid", "");
				String serverid = payData.optString("serverid", "");
				String productname = payData.optString("productname", "");
				String productdesc = payData.optString("productdesc", "");
				// productdesc and attach come only from the server data and have no game-side
				// override.
				String attach = payData.optString("attach", "");

				// values from the game take precedence over the server's pay data
				if (!TextUtils.isEmpty(payParams.getRoleId()))
				{
					roleid = payParams.getRoleId();
				}
				if (!TextUtils.isEmpty(payParams.getServerId()))
				{
					serverid = payParams.getServerId();
				}
				if (!TextUtils.isEmpty(payParams.getProductName()))
				{
					productname = payParams.getProductName();
				}
				sdkmanager.showPay(activity, roleid, money, serverid, productname, productdesc, attach, new OnPaymentListener() {
					@Override
					public void paymentSuccess(PaymentCallbackInfo callbackInfo)
					{

						notifyPaySuccess();
					}
					@Override
					public void paymentError(PaymentErrorMsg errorMsg)
					{

						// The SDK's error object is appended to the failure text via its string
						// form.
						notifyPayFailed("callback支付失败" + errorMsg);

					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onEnterGame(RoleInfo roleInfo)
	{
		super.onEnterGame(roleInfo);
		// Role data is submitted both on entering the game and on each role change.
		onSubmitGameInfo(roleInfo);
	}
	@Override
	public void onRoleInfoChange(RoleInfo roleInfo)
	{
		super.onRoleInfoChange(roleInfo);
		onSubmitGameInfo(roleInfo);
	}
	public void onSubmitGameInfo(RoleInfo roleInfo)
	{
		if (sdkmanager != null)
		{

			try
			{
				// A fixed JSON literal is sent, not built from roleInfo; the catch covers errors
				// from parsing it.
				JSONObject json = new JSONObject("{\"a\":\"123456\",\"b\":{\"a\":\"21612\"}}");
				// roleInfo must be non-null; a null throws outside the JSONException catch.
				sdkmanager.setRoleDate(getCurrentActivity(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getServerId(),
						roleInfo.getServerName(), json);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onDestroy(Activity activity)
	{
		super.onDestroy(activity);
		if (sdkmanager != null)
		{
			// The field is not cleared afterwards, so later null checks still pass.
			sdkmanager.recycle();
		}
	}
	@Override
	public void onStop(Activity activity)
	{
		if (sdkmanager != null)
		{
			// The floating view is removed using the manager's current state type before the base
			// stop runs; onResume shows it again.
			sdkmanager.removeFloatView(sdkmanager.getStateType());
		}
		super.onStop(activity);
	}
	@Override
	public void onResume(Activity activity)
	{
		if (sdkmanager != null)
		{
			sdkmanager.showFloatView();
		}
		super.onResume(activity);
	}
}
