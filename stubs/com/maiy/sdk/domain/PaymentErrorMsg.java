// Stand-in for the 9917 SDK's pay error message.
package com.maiy.sdk.domain;

public class PaymentErrorMsg extends LoginErrorMsg {
	public PaymentErrorMsg(String msg) {
		super(msg);
	}
}
