/*
 * Shared blocking client: it form-encodes a map, posts it to the server_url setting plus a path,
 * and parses the whole reply as a single JSON object.
 */
package com.obvadex.union.net;

import com.obvadex.union.config.SdkSettings;
import com.obvadex.union.util.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	// Blocks; null when the server can't be reached or read.
	public static JSONObject post(String path, Map<String, ?> params) {
		try {
			// Values go through String.valueOf and URL encoding, while keys are written raw, in
			// the map's iteration order. For example, userId alice and channelId 3 give
			// userId=alice&channelId=3. A null value is sent as the text null.
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, ?> e : params.entrySet()) {
				body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			URLConnection conn = new URL(SdkSettings.getInstance().get("server_url") + path).openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
			return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (IOException | JSONException e) {
			LogUtil.log("--post " + path + " failed: " + e);
			return null;
		}
	}
}
