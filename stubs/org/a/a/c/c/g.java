/*
 * Stand-in under the shrunk name the code uses for the HTTP client's scheme registry
 * (SchemeRegistry); it builds httpclient 4.5's socket factory registry.
 */
package org.a.a.c.c;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class g {
	private final Map<String, f> schemes = new LinkedHashMap<String, f>();

	/** Registers a scheme, replacing one of the same name. */
	public f a(f scheme) {
		return schemes.put(scheme.name, scheme);
	}

	public Registry<ConnectionSocketFactory> registry() {
		RegistryBuilder<ConnectionSocketFactory> builder = RegistryBuilder.create();
		for (f scheme : schemes.values()) {
			builder.register(scheme.name, scheme.factory.factory());
		}
		return builder.build();
	}
}
