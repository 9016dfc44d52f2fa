package com.priralio.pluscamera.obrara.storage;

/**
 * Told when the "plus" cell of the frame grid is tapped.
 */
public interface FrameAddListener {
	void onFrameAdd(int index);
}
