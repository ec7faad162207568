/*
 * Immutable union account: the uid and token the union server returns after login.
 */
package com.obvadex.union.api;

public class UserInfo {
	private final long uid;
	private final String token;
	
	public UserInfo(long uid, String token) {
		this.uid = uid;
		this.token = token;
	}
	
	public long getUid() {
		return uid;
	}
	
	public String getToken() {
		return token;
	}
}
