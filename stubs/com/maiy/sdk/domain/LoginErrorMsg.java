// Stand-in for the 9917 SDK's error message.
package com.maiy.sdk.domain;

public class LoginErrorMsg {
	private final String msg;
	
	public LoginErrorMsg(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String toString() {
		return msg;
	}
}
