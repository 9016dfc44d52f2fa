/*
 * Stand-in under the shrunk name the code uses for the HTTP client's basic parameter set
 * (BasicHttpParams): a plain map of named values.
 */
package org.a.a.i;

import java.util.HashMap;
import java.util.Map;

public class b_2 implements d {
	private final Map<String, Object> values = new HashMap<String, Object>();

	@Override
	public d a(String name, Object value) {
		values.put(name, value);
		return this;
	}

	@Override
	public Object a(String name) {
		return values.get(name);
	}
}
