/*
 * Animator listener that refreshes the content list when an animation ends by calling
 * notifyDataSetChanged on the layout view's content adapter; its start and cancel callbacks do
 * nothing.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 
 * 애니메이션 앤드시점에 콘텐츠 리스트의 어댑터에 notifyDataSetChanged 를 호출하기 위한 리스너. 
 * 
 */
class AdapterNotifyAnimatorListener extends AnimatorListenerAdapter {
    final CameraFolderLayoutView outer;
    AdapterNotifyAnimatorListener(CameraFolderLayoutView layoutView) { 
    	outer = layoutView; 
    }

	@Override
	public void onAnimationEnd(Animator anim) {
		outer.contentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAnimationStart(Animator anim) {
	}

	@Override
	public void onAnimationCancel(Animator anim) {
	}

};
