/*
 * Stores payload values by name; getString turns any value into text with toString, and a missing
 * key gives null.
 */
package unnamed;

import java.util.HashMap;

/**
 * An analytics payload: named values, among them the user's id.
 */
public class BasePayload extends HashMap<String, Object> {

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public String getUserId() {
		return getString("userId");
	}
}
