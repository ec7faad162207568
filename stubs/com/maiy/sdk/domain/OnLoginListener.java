// Stand-in for the 9917 SDK's login callback.
package com.maiy.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack logincallback);
	
	void loginError(LoginErrorMsg errorMsg);
}
