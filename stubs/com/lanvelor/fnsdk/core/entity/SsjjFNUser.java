/** Stand-in for the FN aggregator SDK's user entity (not the real SDK). */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
	public String uid;
	public String name;
	public String ext;
}
