/*
 * Static helpers that route a pay to SdkContext's plugin, check whether an app is installed and
 * read SDK flags. dispatchPay throws NullPointerException if init never created a plugin.
 */
package com.obvadex.union.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.config.SdkSettings;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.pay.SdkContext;

public class AppUtil {
	public static void dispatchPay(Activity activity, PayInfo payInfo) {
		SdkContext.getPlugin().pay(activity, payInfo);
	}
	
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 request no extra package details, because only the package's presence
			// matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static boolean shouldIgnoreSdkValidation() {
		// A missing value, or any text other than true (ignoring case), gives false.
		return Boolean.parseBoolean(SdkSettings.getInstance().get("ignore_sdk_validation"));
	}
	
	public static boolean skipsServerPayData(AbsSdkPlugin plugin) {
		return plugin != null && plugin.skipsServerPayData();
	}
}
