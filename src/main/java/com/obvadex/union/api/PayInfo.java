/*
 * Mutable order record that AppUtil.dispatchPay hands to the plugin's pay method. The game sets
 * the order id, the integer price with its unit text, the product name, the server and role ids,
 * the role name and ext1. serverPayData, serverOrderId, serverExt and flagMsg line up with the
 * paydata, orderid, ext and flagmsg values that PayResponse reads from the union server. Nothing
 * is checked or defaulted here, so unset strings stay null and the price stays 0.
 */
package com.obvadex.union.api;

/**
 * An order: the game fills its first fields, PayHelper adds the union server's answer.
 */
public class PayInfo {
	/**
	 * SdkJobsTest expects PayHelper to refuse an empty id with a toast before asking the server.
	 */
	private String orderId;
	private int price;
	private String priceUnitDesc;
	private String productName;
	private String serverId;
	private String roleId;
	private String roleName;
	private String ext1;
	private String serverPayData;
	private String serverOrderId;
	private String serverExt;
	private String flagMsg;
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public String getPriceUnitDesc() {
		return priceUnitDesc;
	}
	
	public void setPriceUnitDesc(String priceUnitDesc) {
		this.priceUnitDesc = priceUnitDesc;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public String getExt1() {
		return ext1;
	}
	
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	
	public String getServerPayData() {
		return serverPayData;
	}
	
	public void setServerPayData(String serverPayData) {
		this.serverPayData = serverPayData;
	}
	
	public void setServerOrderId(String serverOrderId) {
		this.serverOrderId = serverOrderId;
	}
	
	public void setServerExt(String serverExt) {
		this.serverExt = serverExt;
	}
	
	public void setFlagMsg(String flagMsg) {
		this.flagMsg = flagMsg;
	}
}
