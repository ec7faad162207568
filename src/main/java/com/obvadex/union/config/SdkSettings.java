/*
 * Loads assets/union.properties once, on the first getInstance call, through the context that
 * SdkContext.init stored, so init must run first. A file that can't be read throws
 * IllegalStateException.
 */
package com.obvadex.union.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.obvadex.union.pay.SdkContext;

public class SdkSettings {
	private static SdkSettings instance;
	private final Properties props = new Properties();
	
	private SdkSettings() {
		try (InputStream in = SdkContext.getContext().getAssets().open("union.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read assets/union.properties", e);
		}
	}
	
	public static synchronized SdkSettings getInstance() {
		if (instance == null) {
			instance = new SdkSettings();
		}
		return instance;
	}
	
	public int getChannelId() {
		// A missing or non-numeric channel_id throws NumberFormatException.
		return Integer.parseInt(get("channel_id"));
	}
	
	public String get(String key) {
		// Null for an absent key.
		return props.getProperty(key);
	}
}
