// Stand-in for the union server (sign-in and order service): verifies logins, creates orders.
package server;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionServer implements HttpHandler {
	private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
	
	public static void main(String[] args) throws IOException {
		start(18917);
	}
	
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new UnionServer());
		server.start();
		return server;
	}
	
	private static JSONObject verify(Map<String, String> form) throws JSONException {
		if (form.get("username").isEmpty() || form.get("sign").isEmpty()) {
			return reply(1, "登录校验失败");
		}
		long uid = IDS.incrementAndGet();
		String token = UUID.randomUUID().toString();
		TOKENS.put(token, uid);
		return reply(0, "ok").put("uid", uid).put("token", token);
	}
	
	private static JSONObject order(Map<String, String> form) throws JSONException {
		Long uid = TOKENS.get(form.get("token"));
		if (uid == null || !uid.toString().equals(form.get("uid"))) {
			return reply(2, "token无效");
		}
		String yuan = new BigDecimal(form.get("money")).movePointLeft(2).stripTrailingZeros().toPlainString();
		JSONObject payData = new JSONObject().put("money", yuan).put("roleid", form.get("roleId"))
				.put("serverid", form.get("serverId")).put("productname", yuan + form.get("moneyDesc"))
				.put("productdesc", form.get("roleName") + "的订单" + form.get("orderId"))
				.put("attach", form.get("orderId"));
		return reply(0, "ok").put("orderid", "U" + IDS.incrementAndGet()).put("paydata", payData.toString());
	}
	
	private static JSONObject reply(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}
	
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		try {
			byte[] out = (ex.getRequestURI().getPath().equals("/token/verify") ? verify(form) : order(form)).toString().getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		ex.close();
	}
}
