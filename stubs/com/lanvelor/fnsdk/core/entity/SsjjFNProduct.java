/** Stand-in for the FN aggregator SDK's product entity (not the real SDK). */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
	public String uid;
	public String serverId;
	public String price;
	public String callbackInfo;
	public String productId;
	public String productName;
	public String productDesc;
	public String roleId;
	public String roleName;
	public String level;
}
