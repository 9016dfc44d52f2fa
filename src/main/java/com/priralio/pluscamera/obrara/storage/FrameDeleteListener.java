package com.priralio.pluscamera.obrara.storage;

/**
 * Told when the delete icon of the frame at an adapter position is tapped.
 */
public interface FrameDeleteListener {
	void onFrameDelete(int index);
}
