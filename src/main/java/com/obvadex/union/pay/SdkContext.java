/*
 * Process-wide static state shared by the SDK classes. init stores the application context and the
 * game listener, clears the user and builds the plugin; the activity hooks and login update the
 * rest. Nothing is synchronized, and each getter returns null (or 0) until init or the matching
 * setter has run.
 */
package com.obvadex.union.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obvadex.union.api.OnSdkListener;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.config.SdkSettings;
import com.obvadex.union.link.AbsSdkPlugin;

/**
 * The SDK's start and shared state.
 */
public class SdkContext {
	private static Context context;
	private static AbsSdkPlugin plugin;
	private static OnSdkListener listener;
	private static Activity activity;
	private static UserInfo user;
	
	// Called from the game's Application: creates the plugin that the settings name.
	public static void init(Application app, OnSdkListener sdkListener) {
		// The context must be set before SdkSettings is first read, because the settings load
		// through it.
		context = app;
		listener = sdkListener;
		user = null;
		try {
			// getConstructor finds only a public constructor whose single parameter type is
			// exactly Context.
			plugin = (AbsSdkPlugin) Class.forName(SdkSettings.getInstance().get("plugin"))
					.getConstructor(Context.class).newInstance(app);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create the plugin", e);
		}
		plugin.onApplicationCreate(app);
	}
	
	public static Context getContext() {
		return context;
	}
	
	public static AbsSdkPlugin getPlugin() {
		return plugin;
	}
	
	public static OnSdkListener getListener() {
		return listener;
	}
	
	public static Activity getActivity() {
		return activity;
	}
	
	public static void setActivity(Activity current) {
		activity = current;
	}
	
	public static void setUser(UserInfo current) {
		user = current;
	}
	
	/**
	 * A null token and a uid of 0 mean nobody is logged in.
	 */
	public static String getToken() {
		return user != null ? user.getToken() : null;
	}
	
	public static long getUid() {
		return user != null ? user.getUid() : 0;
	}
}
