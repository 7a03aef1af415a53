/** Stand-in for the FN aggregator SDK's parameter map (not the real SDK). */
package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class SsjjFNParams {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}
}
