/*
 * Game-side receiver of login and pay outcomes; the plugin's notify methods always call it on the
 * main looper.
 */
package com.obvadex.union.api;

/**
 * The game's receiver of login and pay results, handed to SdkContext.init.
 */
public interface OnSdkListener {
	void onLoginSuccess(UserInfo user);
	
	void onLoginFailed(String msg);
	
	void onPaySuccess();
	
	void onPayFailed(String msg);
}
