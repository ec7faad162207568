/*
 * Shows a short toast using the application context stored by SdkContext.init.
 */
package com.obvadex.union.util;

import android.widget.Toast;

import com.obvadex.union.pay.SdkContext;

public class ToastUtil {
	public static void show(String msg) {
		Toast.makeText(SdkContext.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
