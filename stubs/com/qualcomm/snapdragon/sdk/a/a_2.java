/*
 * Stand-in for the face engine's library check (see face.FacialProcessing): the stand-in engine
 * is always present.
 */
package com.qualcomm.snapdragon.sdk.a;

public class a_2 {
	public static boolean a() {
		return true;
	}
}
