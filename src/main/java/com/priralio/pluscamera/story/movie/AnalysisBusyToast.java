/*
 * Runnable that shows a fixed long toast on the owner fragment's activity when built with
 * showToast true, and does nothing otherwise.
 */
package com.priralio.pluscamera.story.movie;

import com.priralio.pluscamera.util.ToastUtil;

class AnalysisBusyToast implements Runnable {
	
	final MovieEditMusicFragment owner;
	final boolean showToast;
	
	AnalysisBusyToast(MovieEditMusicFragment _owner, boolean _showToast) {
		owner = _owner;
		showToast = _showToast;
	}
	
	@Override
	public void run() {
		if (showToast) {
			ToastUtil.showLongToast(owner.getActivity(), "\ubd84\uc11d \uc911\uc785\ub2c8\ub2e4.");
		}
	}

}
