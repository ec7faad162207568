/*
 * Robolectric tests that drive the plugin named by the settings, with the com.maiy.sdk classes and
 * a local union server on port 18917. The test class is itself the game listener, and each
 * callback appends a short string to events. Callbacks are posted to the main looper, so the
 * helpers idle that looper until an event or toast appears. SDK calls are checked through the
 * messages logged under the MaiySDK tag, joined with |.
 */
package com.obvadex.union;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.obvadex.union.api.*;
import com.obvadex.union.impl.EGame9917SDKPlugin;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.pay.*;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import server.UnionServer;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest implements OnSdkListener {
	private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
	private AbsSdkPlugin plugin;
	private Activity activity;
	
	/**
	 * Each test reinitialises SdkContext, which clears the static user, and binds a fully set-up
	 * activity through onCreate.
	 */
	@Before
	public void start() {
		SdkContext.init(RuntimeEnvironment.getApplication(), this);
		plugin = SdkContext.getPlugin();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin.onCreate(activity);
	}
	
	public void onLoginSuccess(UserInfo user) {
		events.add("login " + user.getUid() + " " + user.getToken());
	}
	
	public void onLoginFailed(String msg) {
		events.add("loginFailed " + msg);
	}
	
	public void onPaySuccess() {
		events.add("paid");
	}
	
	public void onPayFailed(String msg) {
		events.add("payFailed " + msg);
	}
	
	@Test
	public void initCreatesTheSettingsPluginAndOnCreateInitsThe9917Sdk() {
		assertTrue(plugin instanceof EGame9917SDKPlugin);
		assertEquals(activity, plugin.getCurrentActivity());
		assertEquals("init com.obvadex.union", logs());
	}
	
	@Test
	public void roleDataGoesToSetRoleDate() {
		plugin.onEnterGame(new RoleInfo("r1", "Hero", "12", "s1", "East"));
		plugin.onRoleInfoChange(new RoleInfo("r1", "Hero", "13", "s1", "East"));
		assertTrue(logs().endsWith("|setRoleDate r1 Hero 12 s1 East|setRoleDate r1 Hero 13 s1 East"));
	}
	
	/**
	 * Expects onStop, onResume and onDestroy to log, in order, removeFloatView with state 0,
	 * showFloatView and recycle.
	 */
	@Test
	public void lifecycleMovesTheFloatViewAndRecycles() {
		plugin.onStop(activity);
		plugin.onResume(activity);
		plugin.onDestroy(activity);
		assertTrue(logs().endsWith("|removeFloatView 0|showFloatView|recycle"));
	}
	
	/**
	 * poll runs without idling, so the exit listener is expected to run before exit returns.
	 */
	@Test
	public void exitCallsTheGame() {
		plugin.exit(activity, null, () -> events.add("exit"));
		assertEquals("exit", events.poll());
	}
	
	@Test
	public void loginIsVerifiedByTheServer() throws Exception {
		HttpServer server = UnionServer.start(18917);
		// The expected string is built after login returns, so the uid and token must already be
		// stored in SdkContext.
		assertEquals(login("alice"), "login " + SdkContext.getUid() + " " + SdkContext.getToken());
		assertTrue(logs().endsWith("|showFloatView"));
		// An empty account and an unreachable server give two different failure texts.
		assertEquals("loginFailed 登录失败", login(""));
		server.stop(0);
		assertEquals("loginFailed 登录失败..", login("bob"));
	}
	
	@Test
	public void payGoesThroughTheServerToThe9917Billing() throws Exception {
		HttpServer server = UnionServer.start(18917);
		PayHelper helper = PayHelper.getInstance();
		helper.startPay(activity, order(""));
		assertEquals(activity.getString(R.string.order_id_empty), ShadowToast.getTextOfLatestToast());
		// o2 arrives while o1 is still pending, so it is refused with the in-progress toast and
		// the current order stays o1.
		helper.startPay(activity, order("o1"));
		helper.startPay(activity, order("o2"));
		assertEquals(activity.getString(R.string.pay_in_progress), ShadowToast.getTextOfLatestToast());
		assertEquals("o1", helper.getOrderId());
		// no login: the server refuses the order
		idleUntil(() -> activity.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
		// After login the server accepts the order and the billing answers unpaid, which reaches
		// the game as payFailed.
		login("alice");
		helper.startPay(activity, order("o3"));
		assertEquals("payFailed callback支付失败未支付", next());
		assertTrue(logs().contains("|showPay roleid=r1 money=6 serverid=s1 productname=gem "));
		assertEquals("o3", helper.getOrderId());
		server.stop(0);
	}
	
	private PayInfo order(String orderId) {
		PayInfo payInfo = new PayInfo();
		payInfo.setOrderId(orderId);
		payInfo.setPrice(6);
		payInfo.setRoleId("r1");
		payInfo.setServerId("s1");
		payInfo.setProductName("gem");
		return payInfo;
	}
	
	/**
	 * Drives the login dialog: types the account into the field with id android.R.id.edit, presses
	 * the positive button and waits for the next callback, which is null on timeout.
	 */
	private String login(String account) throws InterruptedException {
		plugin.login(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return next();
	}
	
	private String next() throws InterruptedException {
		idleUntil(() -> !events.isEmpty());
		return events.poll();
	}
	
	private void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
		// posted callbacks run. A timeout does not fail the test by itself. One last idle
		// afterwards runs anything posted after the condition became true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private String logs() {
		return ShadowLog.getLogsForTag("MaiySDK").stream().map(item -> item.msg).collect(Collectors.joining("|"));
	}
}
