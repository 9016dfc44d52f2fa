/*
 * Stand-in (shrunk name) for the sharing service's share result: the same result as Sharer.Result.
 */
package com.facebook.share.p;

import com.facebook.share.Sharer;

public class a_2 extends Sharer.Result {
	public a_2(String postId) {
		super(postId);
	}
}
