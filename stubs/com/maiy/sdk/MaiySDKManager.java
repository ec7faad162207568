// Stand-in for the 9917 SDK (sign-in and billing): a login dialog; billing always answers unpaid.
package com.maiy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.maiy.sdk.domain.*;

import org.json.JSONObject;

public class MaiySDKManager {
	private static MaiySDKManager instance;
	
	public static void init(Context context) {
		instance = new MaiySDKManager();
		Log.i("MaiySDK", "init " + context.getPackageName());
	}
	
	public static MaiySDKManager getInstance(Context context) {
		return instance;
	}
	
	public void showLogin(Activity activity, boolean autoLogin, final OnLoginListener listener) {
		final EditText account = new EditText(activity);
		account.setId(android.R.id.edit);
		new AlertDialog.Builder(activity).setView(account)
				.setPositiveButton("登录", (dialog, which) -> {
					String username = account.getText().toString().trim();
					long logintime = System.currentTimeMillis() / 1000;
					if (TextUtils.isEmpty(username)) {
						listener.loginError(new LoginErrorMsg("账号为空"));
					} else {
						listener.loginSuccess(new LogincallBack(username, logintime,
								Integer.toHexString((username + logintime).hashCode())));
					}
				}).show();
	}
	
	public void showPay(Activity activity, String roleid, String money, String serverid, String productname,
			String productdesc, String attach, OnPaymentListener listener) {
		Log.i("MaiySDK", "showPay roleid=" + roleid + " money=" + money + " serverid=" + serverid
				+ " productname=" + productname + " productdesc=" + productdesc + " attach=" + attach);
		listener.paymentError(new PaymentErrorMsg("未支付"));
	}
	
	public void setRoleDate(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, JSONObject ext) {
		Log.i("MaiySDK", "setRoleDate " + roleId + " " + roleName + " " + roleLevel + " " + serverId + " " + serverName);
	}
	
	public int getStateType() {
		return 0;
	}
	
	public void showFloatView() {
		Log.i("MaiySDK", "showFloatView");
	}
	
	public void removeFloatView(int stateType) {
		Log.i("MaiySDK", "removeFloatView " + stateType);
	}
	
	public void recycle() {
		Log.i("MaiySDK", "recycle");
		instance = null;
	}
}
