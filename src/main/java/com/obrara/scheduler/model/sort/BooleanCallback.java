/*
 * Declares a callback that receives a single boolean result through onResult.
 */
package com.obrara.scheduler.model.sort;

public interface BooleanCallback {
	public abstract void onResult(boolean isAll);
}
