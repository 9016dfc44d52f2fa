/*
 * Stand-in (shrunk name) for the sign-in service's app event logger: activation and deactivation
 * of a screen are not reported anywhere.
 */
package com.facebook.a;

import android.content.Context;

public final class a_2 {
	private a_2() {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
