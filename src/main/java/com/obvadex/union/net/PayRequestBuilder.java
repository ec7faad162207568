/*
 * Turns an order's fields, together with a token and uid, into the /pay/order form and wraps the
 * server's JSON in a PayResponse.
 */
package com.obvadex.union.net;

import com.obvadex.union.link.AbsSdkPlugin.PayResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayRequestBuilder {
	// Blocks; null when the server can't be reached.
	public PayResponse request(String token, long uid, int money, String moneyDesc, String orderId, String serverId,
			String roleId, String roleName, String ext1, String remark, int channelId, int supportAlipayPeriodPay,
			int disableWechatPay, int ignoreSdkValidation) {
		// Unlike tokenVerify's Hashtable, a HashMap accepts null values, and HttpUtil sends those
		// as the text null. The int flags are passed on unchanged.
		Map<String, Object> form = new HashMap<>();
		form.put("token", token);
		form.put("uid", uid);
		form.put("money", money);
		form.put("moneyDesc", moneyDesc);
		form.put("orderId", orderId);
		form.put("serverId", serverId);
		form.put("roleId", roleId);
		form.put("roleName", roleName);
		form.put("ext1", ext1);
		form.put("remark", remark);
		form.put("channelId", channelId);
		form.put("supportAlipayPeriodPay", supportAlipayPeriodPay);
		form.put("disableWechatPay", disableWechatPay);
		form.put("ignoreSdkValidation", ignoreSdkValidation);
		JSONObject json = HttpUtil.post("/pay/order", form);
		// Null means there was no reply. A reply still needs isSuccess before its pay data is
		// used.
		return json != null ? new PayResponse(json) : null;
	}
}
