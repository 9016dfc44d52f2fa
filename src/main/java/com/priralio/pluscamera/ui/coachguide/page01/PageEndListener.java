/*
 * Acts only when the right-grow animation ends: it switches rightProgress to the
 * image_line_fill_sel background, then sets leftProgress's width to 0 and shows it, so the
 * left-grow animator widens it from nothing. Start, cancel and repeat callbacks do nothing.
 */
package com.priralio.pluscamera.ui.coachguide.page01;

import android.animation.Animator;
import android.view.View;

import com.priralio.pluscamera.R;

class PageEndListener implements Animator.AnimatorListener {
    final CoachGuidePage01View page;

    PageEndListener(final CoachGuidePage01View page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // do noting
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 오른쪽 Progress 배경 이미지 변경
        page.rightProgress.setBackgroundResource(R.drawable.image_line_fill_sel);

        // 좌측 이미지 초기화
        page.leftProgress.getLayoutParams().width = 0;
        page.leftProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // do noting
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do noting
    }
}
