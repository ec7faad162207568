/*
 * Runs one payment at a time through a lazily created singleton. startPay validates its input and
 * stores the activity and PayInfo. It then either posts the order ID straight to the main-thread
 * handler or sends a work message to a background HandlerThread. The worker asks the main thread
 * to show a progress dialog, builds a pay response (plugin first, then a server request), and asks
 * for the dialog to be dismissed. It then posts a done or failure message. On done, the main
 * thread copies the response into PayInfo and hands it to AppUtil.dispatchPay, and the paying flag
 * blocks new payments until done or failure clears it.
 */
package com.obvadex.union.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.union.R;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.config.SdkSettings;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.AbsSdkPlugin.PayResponse;
import com.obvadex.union.net.PayRequestBuilder;
import com.obvadex.union.util.AppUtil;
import com.obvadex.union.util.LogUtil;
import com.obvadex.union.util.ToastUtil;

public class PayHelper {
	/**
	 * Created on first use inside the synchronized getInstance.
	 */
	private static PayHelper instance;
	/**
	 * A new dialog is made for each started payment and set to null once dismissed.
	 */
	private ProgressDialog progressDialog;
	private Activity activity;
	private PayInfo payInfo;
	/**
	 * Set when work is queued and cleared on the main thread by the done or failure message; while
	 * it is true, startPay rejects new payments.
	 */
	private boolean paying;
	/**
	 * Bound to the main looper so the dialog, the toasts and the dispatch all run on the UI
	 * thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgType.PAY_HANDLE_MSG: {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			}
			
			case MsgType.PAY_DONE_MSG: {
				// The skip path in startPay posts a String order ID, and the worker posts a
				// PayResponse; any missing piece produces an internal-error toast.
				if (activity == null || payInfo == null || msg.obj == null) {
					ToastUtil.show(SdkContext.getContext().getString(R.string.pay_failed) + "(internal error)");
				} else {
					if (msg.obj instanceof PayResponse || msg.obj instanceof String) {
						if (msg.obj instanceof PayResponse) {
							PayResponse payResponse = (PayResponse) msg.obj;
							payInfo.setServerPayData(payResponse.getPayData());
							payInfo.setServerOrderId(payResponse.getOrderId());
							payInfo.setServerExt(payResponse.getExt());
							payInfo.setFlagMsg(payResponse.getFlagMsg());
							LogUtil.log("--serverPayData=" + payInfo.getServerPayData());
							AppUtil.dispatchPay(activity, payInfo);
						} else if (msg.obj instanceof String) {
							// Without a server round trip, the order ID itself serves as the
							// server pay data.
							payInfo.setServerPayData((String) msg.obj);
							LogUtil.log("--eg_serverPayData=" + payInfo.getServerPayData());
							AppUtil.dispatchPay(activity, payInfo);
						}
					} else {
						ToastUtil.show(SdkContext.getContext().getString(R.string.pay_failed) + "(internal error)");
					}
				}
				// The activity is released but payInfo is kept, so getOrderId still returns this
				// order afterwards.
				activity = null;
				paying = false;
				break;
			}
			
			case MsgType.PAY_FAILURE_MSG: {
				ToastUtil.show(SdkContext.getContext().getString(R.string.pay_failed));
				activity = null;
				paying = false;
				break;
			}
			
			case MsgType.PAY_DISMISS_MSG: {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// Both dialog messages come from the worker in order to this one handler, so
					// dismissal is always handled after the show request.
					progressDialog = null;
				}
				break;
			}
			
			default:
				break;
			}
		}
	};
	
	private HandlerThread workThread;
	private PayWorker workHandler;
	
	/**
	 * The UI codes and the worker code go to different handlers, so their values only need to be
	 * unique per handler.
	 */
	private static final class MsgType {
		static final int PAY_HANDLE_MSG = 16;
		static final int PAY_DONE_MSG = 17;
		static final int PAY_FAILURE_MSG = 18;
		static final int PAY_DISMISS_MSG = 19;
		static final int WORK_PAY_MSG = 32;
	}
	
	private class PayWorker extends Handler {
		
		PayWorker(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgType.WORK_PAY_MSG: {
				if (payInfo != null) {
					uiHandler.sendEmptyMessage(MsgType.PAY_HANDLE_MSG);
					// This blocking call runs on the worker thread, between the show and dismiss
					// requests.
					final PayResponse payResp = buildPayResponse();
					uiHandler.sendEmptyMessage(MsgType.PAY_DISMISS_MSG);
					// A null or unsuccessful response gives only a generic failure toast, without
					// the response's own message.
					if (payResp != null && payResp.isSuccess()) {
						uiHandler.obtainMessage(MsgType.PAY_DONE_MSG, payResp).sendToTarget();
					} else {
						uiHandler.sendEmptyMessage(MsgType.PAY_FAILURE_MSG);
					}
				}
				break;
			}
			
			default:
				break;
			}
		}
	}
	
	private PayResponse buildPayResponse() {
		
		PayResponse payResponse = null;
		// A plugin response is used only when it succeeds; a failed one falls through to the
		// server request.
		AbsSdkPlugin sdkPlugin = SdkContext.getPlugin();
		
		// the plugin may supply the pay data itself; otherwise it is requested from the server
		if (sdkPlugin != null) {
			payResponse = sdkPlugin.requestPayData(payInfo);
			if (payResponse != null && payResponse.isSuccess()) {
				return payResponse;
			}
		}
		
		String token = SdkContext.getToken();
		long uid = SdkContext.getUid();
		// The price is multiplied by 100, so 6 is sent as 600; a price above about 21 million
		// overflows int.
		int money = payInfo.getPrice() * 100;
		String moneyDesc = payInfo.getPriceUnitDesc();
		String orderId = payInfo.getOrderId();
		String serverId = payInfo.getServerId();
		String roleId = payInfo.getRoleId();
		String roleName = payInfo.getRoleName();
		String ext1 = payInfo.getExt1();
		// The remark is always sent empty.
		String remark = "";
		
		Context context = SdkContext.getContext();
		int channelId = SdkSettings.getInstance().getChannelId();
		int supportAlipayPeriodPay = AppUtil.isAppInstalled(context, "com.eg.android.AlipayGphone") ? 1 : 0;
		// This flag is inverted relative to the one above: 1 when the package is absent and 0 when
		// it is installed.
		int disableWechatPay = AppUtil.isAppInstalled(context, "com.tencent.mm") ? 0 : 1;
		int ignoreSdkValidation = AppUtil.shouldIgnoreSdkValidation() ? 1 : 0;
		
		PayRequestBuilder builder = new PayRequestBuilder();
		payResponse = builder.request(token, uid, money, moneyDesc, orderId, serverId, roleId, 
				roleName, ext1, remark, channelId, supportAlipayPeriodPay, disableWechatPay, ignoreSdkValidation);
		
		return payResponse;
	}
	
	private PayHelper() {
		// The worker thread starts when the singleton is built and serves every later payment.
		workThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());
		workThread.start();
		workHandler = new PayWorker(workThread.getLooper());
	}
	
	public static synchronized PayHelper getInstance() {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}
	
	/**
	 * 开始支付
	 */
	public synchronized void startPay(Activity activity, PayInfo payInfo) {
		// The checks run in order, each failure only shows a toast, and only the last branch
		// changes state.
		if (activity == null) {
			ToastUtil.show("activity is null.");
		}
		else if (payInfo == null) {
			ToastUtil.show("payInfo is null.");
		}
		else if (TextUtils.isEmpty(payInfo.getOrderId())) {
			ToastUtil.show(activity.getString(R.string.order_id_empty));
		} else if (paying) {
			ToastUtil.show(activity.getString(R.string.pay_in_progress));
		} else {
			LogUtil.log("--payInfo=" + payInfo.toString());
			this.activity = activity;
			this.payInfo = payInfo;
			SdkContext.setActivity(this.activity);
			// The dialog is only shown when the worker posts its show request, so the skip path
			// never displays it.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(this.activity.getString(R.string.pay_in_progress));
			
			// This path leaves paying false, so it does not block a following startPay.
			if (AppUtil.skipsServerPayData(SdkContext.getPlugin())) {
				uiHandler.obtainMessage(MsgType.PAY_DONE_MSG, this.payInfo.getOrderId()).sendToTarget();
			} else {
				paying = true;
				workHandler.sendEmptyMessage(MsgType.WORK_PAY_MSG);
			}
		}
	}
	
	/**
	 * @return 当前支付的订单号，没有时为空字符串
	 */
	public synchronized String getOrderId() {
		// Returns an empty string until the first accepted startPay.
		return payInfo != null ? payInfo.getOrderId() : "";
	}
}
