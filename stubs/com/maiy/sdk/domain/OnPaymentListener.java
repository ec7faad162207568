// Stand-in for the 9917 SDK's pay callback.
package com.maiy.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo callbackInfo);
	
	void paymentError(PaymentErrorMsg errorMsg);
}
