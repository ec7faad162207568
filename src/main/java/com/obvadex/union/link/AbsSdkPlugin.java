/*
 * SdkContext builds the subclass named by the plugin setting and then calls onApplicationCreate.
 * The activity hooks keep SdkContext's current activity, while login and pay start the channel
 * work. Results reach the game only through the notify methods, which post to the main looper. A
 * login can be checked with tokenVerify, turned into a UserInfo with createUsdkUserInfo and stored
 * with setCurrentUser.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.config.SdkSettings;
import com.obvadex.union.net.HttpUtil;
import com.obvadex.union.pay.SdkContext;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Base of a channel plugin, created by SdkContext.init. Hooks that need no work here are empty.
 */
public abstract class AbsSdkPlugin {
	/**
	 * The context is ignored here. The constructor exists because SdkContext.init looks up exactly
	 * this public (Context) signature.
	 */
	public AbsSdkPlugin(Context context) {
	}
	
	public abstract void onApplicationCreate(Application app);
	
	public abstract void login(Activity activity);
	
	public abstract void pay(Activity activity, PayInfo payInfo);
	
	/**
	 * onCreate and onResume both record the activity, so getCurrentActivity gives the one most
	 * recently created or resumed. An override that skips super leaves the activity unrecorded.
	 */
	public void onCreate(Activity activity) {
		SdkContext.setActivity(activity);
	}
	
	public void onResume(Activity activity) {
		SdkContext.setActivity(activity);
	}
	
	public void onStop(Activity activity) {
	}
	
	public void onDestroy(Activity activity) {
	}
	
	public void onEnterGame(RoleInfo roleInfo) {
	}
	
	public void onRoleInfoChange(RoleInfo roleInfo) {
	}
	
	/**
	 * By default the game is told to quit before exit returns; exitListener must not be null.
	 */
	public void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener) {
		exitListener.onExit();
	}
	
	// The channel's own pay data, or null so that the union server is asked.
	public PayResponse requestPayData(PayInfo payInfo) {
		return null;
	}
	
	// True for a channel whose pay needs only the game's order id.
	public boolean skipsServerPayData() {
		return false;
	}
	
	public Activity getCurrentActivity() {
		return SdkContext.getActivity();
	}
	
	// Blocks; null when the union server can't be reached.
	protected TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> params) {
		// Adds userId and channelId to the caller's own table. A Hashtable rejects null, so a null
		// userId throws NullPointerException. A non-null answer may still be a refusal, so check
		// isSuccess.
		params.put("userId", userId);
		params.put("channelId", SdkSettings.getInstance().getChannelId());
		JSONObject json = HttpUtil.post("/token/verify", params);
		return json != null ? new TokenVerifyResponse(json) : null;
	}
	
	protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
		// Missing fields become uid 0 and an empty token.
		return new UserInfo(resp.json.optLong("uid"), resp.json.optString("token"));
	}
	
	protected void setCurrentUser(UserInfo user) {
		SdkContext.setUser(user);
	}
	
	// A user key unique across channels.
	public static String createUniqueKey(String channelUserName) {
		// For example, channel 3 and the name alice give "3_alice".
		return SdkSettings.getInstance().getChannelId() + "_" + channelUserName;
	}
	
	public static void runOnUiThread(Runnable r) {
		// Always posts, even from the main thread, so r runs later and never inside the caller.
		new Handler(Looper.getMainLooper()).post(r);
	}
	
	// The game's listener is called on the main looper, whichever thread reports.
	protected void notifyLoginSuccess(UserInfo user) {
		// The listener is read when the post runs, not when it is made.
		runOnUiThread(() -> SdkContext.getListener().onLoginSuccess(user));
	}
	
	protected void notifyLoginFailed(String msg) {
		runOnUiThread(() -> SdkContext.getListener().onLoginFailed(msg));
	}
	
	protected void notifyPaySuccess() {
		runOnUiThread(() -> SdkContext.getListener().onPaySuccess());
	}
	
	protected void notifyPayFailed(String msg) {
		runOnUiThread(() -> SdkContext.getListener().onPayFailed(msg));
	}
	
	// The union server's answer; code 0 is success.
	public static class TokenVerifyResponse {
		protected final JSONObject json;
		
		public TokenVerifyResponse(JSONObject json) {
			this.json = json;
		}
		
		public boolean isSuccess() {
			// A missing code counts as -1, so the answer is a failure.
			return json.optInt("code", -1) == 0;
		}
		
		public String getRespMsg() {
			return json.optString("msg");
		}
	}
	
	public static class PayResponse extends TokenVerifyResponse {
		public PayResponse(JSONObject json) {
			super(json);
		}
		
		/**
		 * Each getter returns an empty string when its key is absent.
		 */
		public String getPayData() {
			return json.optString("paydata");
		}
		
		public String getOrderId() {
			return json.optString("orderid");
		}
		
		public String getExt() {
			return json.optString("ext");
		}
		
		public String getFlagMsg() {
			return json.optString("flagmsg");
		}
	}
}
