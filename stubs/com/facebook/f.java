/*
 * Stand-in (shrunk name) for the sign-in and sharing service's callback manager, which receives
 * activity results. Nothing of this service ever starts an activity, so no result is its own.
 */
package com.facebook;

import android.content.Intent;

public interface f {
	boolean a(int requestCode, int resultCode, Intent data);

	final class a_2 {
		private a_2() {
		}

		public static f a() {
			return new f() {
				@Override
				public boolean a(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
