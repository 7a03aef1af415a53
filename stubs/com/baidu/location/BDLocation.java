package com.baidu.location;

import android.location.Address;

/**
 * Stand-in for the Baidu location SDK's BDLocation (not the real SDK): the kind of a fix and, when
 * looked up, its address (android.location.Address). No address gives null fields.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	/** No fix: the device has no location (or may not read it). */
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;
	/** The address service could not be reached. */
	public static final int TypeServerError = 167;

	private final int locType;
	private final Address address;

	BDLocation(int locType, Address address) {
		this.locType = locType;
		this.address = address;
	}

	public int getLocType() {
		return locType;
	}

	public String getCountryCode() {
		return address == null ? null : address.getCountryCode();
	}

	public String getCountry() {
		return address == null ? null : address.getCountryName();
	}

	public String getProvince() {
		return address == null ? null : address.getAdminArea();
	}

	/** The address's postal code: the device has no Baidu city numbers. */
	public String getCityCode() {
		return address == null ? null : address.getPostalCode();
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}
}
