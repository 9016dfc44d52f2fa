/*
 * Coordinates a header bar, a footer bar and content views whose height follows the footer. The
 * header hides by sliding to minus its height; the footer hides by sliding to plus its height.
 * Each operation clears pendingAnimators, lets the animate methods queue animators, then plays
 * them together in one decelerating set. A mode switch runs in two phases: first hide both bars;
 * when that set ends, AnimatorEndListener messages MenuModeHandler, which applies requestedMode
 * and shows the bars again.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SlidingController {
    private AnimatorSet animatorSet;
    FooterView footer;
    HeaderView header;
    ModeListener modeListener;
    /**
     * menuMode is the mode last fully shown. requestedMode is the target of a switch in progress,
     * and it is what the header, footer and listener receive.
     */
    MenuMode menuMode = MenuMode.GALLERY;
    MenuMode requestedMode = menuMode;
    /**
     * Derived from requestedMode. While true, drag, settle, open and close do nothing.
     */
    boolean inMenuMode;
    /**
     * NONE when idle, HEADER_FOOTER while the old bars hide, and TOPIC while the new bars show.
     */
    int transitionState = TRANSITION_STATE_NONE;
    /**
     * Several methods read element 0, so at least one view must be added before any height
     * animation or footer callback.
     */
    ArrayList<View> contentViews = new ArrayList<View>();
    List<Animator> pendingAnimators = new LinkedList<Animator>();
    /**
     * Only the header animate methods set this. startAnimations applies the last value, so footer
     * and height animators share it.
     */
    private long duration;
    /**
     * Whether the footer is meant to be visible. When false, the show paths leave the footer and
     * content height alone.
     */
    boolean shown = true;

    private final ValueAnimator.AnimatorUpdateListener viewHeightUpdateListener = new ViewHeightUpdateListener(this);
    private final AnimatorListenerAdapter animatorEndListener = new AnimatorEndListener(this);

    static final int TRANSITION_STATE_NONE = 0;
    static final int TRANSITION_STATE_HEADER_FOOTER = 1;
    static final int TRANSITION_STATE_TOPIC = 2;

    final Handler handler = new MenuModeHandler(this);

    public SlidingController() {
    }

    /**
     * Immediate, not animated. In landscape the footer is pushed fully off and content collapses
     * to 0. In portrait both are restored to the footer's height.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!inMenuMode || !shown) {
            return;
        }
        if (DeviceOrientation.isLandscape()) {
            footer.setTranslationY(footer.getHeight());
            setContentHeight(0);
        } else {
            footer.setTranslationY(0.0f);
            setContentHeight(footer.getHeight());
        }
    }

    public void setHeader(HeaderView headerView) {
        header = headerView;
    }

    public void setFooter(FooterView footerView) {
        footer = footerView;
        // The footer's selection-count callbacks are forwarded so that content height follows
        // footer resizes.
        footer.setController(this);
        footerView.setSelectionCountListener(new LayoutChangeForwarder(this));
    }

    public void addContentView(View view) {
        contentViews.add(view);
    }

    /**
     * True if either bar sits exactly at translation 0. A partly dragged bar does not count as
     * expanded.
     */
    public boolean isExpanded() {
        return header.getTranslationY() == 0.0f || footer.getTranslationY() == 0.0f;
    }

    /**
     * Returns early when nothing changes. Hiding slides the footer down and shrinks content to 0.
     * Showing updates the flag but moves things only if a bar is already expanded; content regains
     * the footer's height only in menu mode.
     */
    public void setShown(boolean show, boolean animate) {
        if (shown == show) {
            return;
        }
        shown = show;
        if (!shown) {
            if (animate) {
                pendingAnimators.clear();
                // An animated set starts only when the footer actually has distance to travel.
                if (animateFooter(false)) {
                    animateViewHeightTo(false);
                    startAnimations();
                }
            } else {
                footer.setTranslationY(footer.getHeight());
                setContentHeight(0);
            }
        } else if (isExpanded()) {
            if (animate) {
                pendingAnimators.clear();
                if (animateFooter(true)) {
                    animateViewHeightTo(inMenuMode);
                    startAnimations();
                }
            } else {
                footer.setTranslationY(0.0f);
                setContentHeight(inMenuMode ? footer.getHeight() : 0);
            }
        }
    }

    /**
     * The footer moves by dy scaled by the footer-to-header height ratio, so both bars cover their
     * ranges in proportion. For example, with a header of 120, a footer of 60 and dy of -10, the
     * footer moves -5.
     */
    public void dragBy(float dy) {
        if (inMenuMode) {
            return;
        }
        header.moveVertically(dy);
        footer.moveVertically((float) footer.getHeight() / header.getHeight() * dy);
    }

    public boolean isTransitioning() {
        return transitionState != TRANSITION_STATE_NONE;
    }

    /**
     * Callers pass requestedMode, so this flag switches at the start of a transition, before
     * menuMode does.
     */
    private void updateMenuMode(MenuMode menuMode) {
        inMenuMode = menuMode != MenuMode.GALLERY && menuMode != MenuMode.DETAIL;
    }

    /**
     * Snaps the header open or closed depending on how much of it shows. When shown is true, the
     * footer follows the same way.
     */
    public void settle() {
        if (inMenuMode) {
            return;
        }
        pendingAnimators.clear();
        boolean opening = animateHeaderSnap();
        if (shown) {
            animateFooter(opening);
        }
        startAnimations();
    }

    public void open() {
        if (inMenuMode) {
            return;
        }
        pendingAnimators.clear();
        animateHeader(true);
        if (shown) {
            animateFooter(true);
        }
        startAnimations();
    }

    public void close() {
        if (inMenuMode) {
            return;
        }
        pendingAnimators.clear();
        animateHeader(false);
        // Unlike open, this closes the footer regardless of shown.
        animateFooter(false);
        startAnimations();
    }

    /**
     * First phase of a switch. It is ignored for the current mode or while a switch is running. If
     * neither bar needs to move, the handler is messaged directly, because no end callback would
     * ever fire.
     */
    public void setMenuMode(MenuMode mode) {
        Logger.log("mode : " + mode + ", mMenuMode : " + menuMode);
        if (menuMode == mode || transitionState != TRANSITION_STATE_NONE) {
            return;
        }
        pendingAnimators.clear();

        requestedMode = mode;
        updateMenuMode(requestedMode);
        // Leaving GALLERY_DELETE for GALLERY or DETAIL forces shown back to true, so the second
        // phase animates the footer back in.
        if (menuMode == MenuMode.GALLERY_DELETE && !inMenuMode) {
            shown = true;
        }

        transitionState = TRANSITION_STATE_HEADER_FOOTER;
        boolean animated = false;
        // The non-short-circuit | queues the footer animator even when the header animator was
        // already queued.
        if (animateHeader(false) | animateFooter(false)) {
            animated = true;
        }

        if (animated) {
            startAnimations();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same first phase, but without the same-mode or busy checks. If anything moves, it returns an
     * unstarted set for the caller. Otherwise it returns null and sends the phase-two message,
     * delayed by offset milliseconds if offset is positive.
     */
    public Animator setMenuModeDelayed(MenuMode mode, long offset) {
        pendingAnimators.clear();

        requestedMode = mode;
        updateMenuMode(requestedMode);
        if (menuMode == MenuMode.GALLERY_DELETE && !inMenuMode) {
            shown = true;
        }

        transitionState = TRANSITION_STATE_HEADER_FOOTER;
        boolean animated = false;
        if (animateHeader(false) | animateFooter(false)) {
            animated = true;
        }

        Animator anim = null;
        if (animated) {
            anim = createAnimator();
        } else if (offset > 0) {
            handler.sendEmptyMessageDelayed(0, offset);
        } else {
            handler.sendEmptyMessage(0);
        }

        return anim;
    }

    /**
     * Returns true when already at 0 and false when fully hidden; in both cases nothing is queued.
     * For example, with a height of 100 at -60, the visible 40 is less than 50, so the header
     * snaps to -100 and the method returns false.
     */
    private boolean animateHeaderSnap() {
        boolean opened = true;
        float translationY = header.getTranslationY();
        if (translationY != 0.0f) {
            int startY = (int) translationY;
            int toY;
            int height = header.getHeight();
            if ((height + translationY) == 0) {
                return false;
            }
            if ((height + translationY) < (height / 2)) {
                toY = -height;
                opened = false;
            } else {
                toY = 0;
            }
            pendingAnimators.add(ObjectAnimator.ofFloat(header, "TranslationY", new float[]{startY, toY}));
            computeDuration(startY, toY);
        }
        return opened;
    }

    /**
     * Queues a slide to 0 or to -height and returns false with nothing queued when the header is
     * already there. Callers use this result to learn whether anything will animate.
     */
    boolean animateHeader(boolean open) {
        float translationY = header.getTranslationY();
        int startY = (int) translationY;
        if (open && translationY == 0.0f) {
            return false;
        }
        int height = header.getHeight();

        if (open) {
            pendingAnimators.add(ObjectAnimator.ofFloat(header, "TranslationY", new float[]{startY, 0.0f}));
            computeDuration(startY, 0);
        } else {
            if ((height + translationY) == 0) {
                return false;
            }
            pendingAnimators.add(ObjectAnimator.ofFloat(header, "TranslationY", new float[]{startY, -height}));
            computeDuration(startY, -height);
        }

        return true;
    }

    /**
     * Open is 0 and closed is +height; returns false when the footer is already at the target. It
     * leaves duration unchanged.
     */
    boolean animateFooter(boolean open) {
        float translationY = footer.getTranslationY();
        int startY = (int) translationY;
        if (open && translationY == 0.0f) {
            return false;
        }
        int height = footer.getHeight();
        if (!open && (height - translationY) == 0) {
            return false;
        }

        if (open) {
            pendingAnimators.add(ObjectAnimator.ofFloat(footer, "TranslationY",
                    new float[]{startY, 0.0f}));
        } else {
            pendingAnimators.add(ObjectAnimator.ofFloat(footer, "TranslationY",
                    new float[]{startY, height}));
        }

        return true;
    }

    /**
     * Fixed endpoints: content grows from 0 to the footer height when entering menu mode and
     * shrinks the other way when leaving. The values are not read from the view.
     */
    final void animateViewHeight() {
        int from;
        int to;
        if (inMenuMode) {
            from = 0;
            to = footer.getHeight();
        } else {
            from = footer.getHeight();
            to = 0;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(contentViews.get(0),
                "viewHeight", new int[]{from, to});
        animator.addUpdateListener(viewHeightUpdateListener);
        pendingAnimators.add(animator);
    }

    /**
     * Starts from the first content view's current height, so a show or hide continues from
     * wherever the content currently is.
     */
    private void animateViewHeightTo(boolean show) {
        int from = contentViews.get(0).getHeight();
        int to = show ? footer.getHeight() : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(contentViews.get(0),
                "viewHeight", new int[]{from, to});
        animator.addUpdateListener(viewHeightUpdateListener);
        pendingAnimators.add(animator);
    }

    /**
     * Existing params must be AbsListView.LayoutParams, or the cast throws. Missing params are
     * created with wrap-content width.
     */
    void setContentHeight(int height) {
        for (View view : contentViews) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.height = height;
            } else {
                params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height);
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * Travel at 1.5 ms per pixel; for example, going from -100 to 0 gives 150 ms.
     */
    private void computeDuration(int from, int to) {
        duration = Math.round(Math.abs(to - from)
                * 1.5f);
    }

    /**
     * The returned set has no duration set and is not started.
     */
    private Animator createAnimator() {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(pendingAnimators);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(animatorEndListener);

        return animatorSet;
    }

    /**
     * A fresh set on every call. Its end listener drives the two-phase mode switch.
     */
    final void startAnimations() {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(pendingAnimators);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(animatorEndListener);
        animatorSet.start();
    }

    /**
     * Called by MenuModeHandler with requestedMode, before the new bars animate in.
     */
    public interface ModeListener {
        void onModeChanged(MenuMode menuMode);
    }
}
