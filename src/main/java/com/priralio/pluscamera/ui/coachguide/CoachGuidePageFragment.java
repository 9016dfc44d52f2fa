package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.pluscamera.ui.coachguide.page05.Page05TitleView;

/**
 * One page of the coach guide with the movie diary page. Pages 0 to 3 and the cloud page 5 are
 * built as CoachGuideNoMovieDiaryPageFragment builds its positions 0 to 4; page 4 is the movie diary title.
 * startPageAnimation keeps the listener, scheduleShowPage starts the page's delayed animation.
 */
public class CoachGuidePageFragment extends CoachGuideNoMovieDiaryPageFragment {

    private static final String KEY_PAGE = "key_argument_page";

    private Page05TitleView page05View;
    private Animator.AnimatorListener pageListener;
    private final Runnable page05Start = new Runnable() {
        @Override
        public void run() {
            page05View.playSequence();
        }
    };

    public static CoachGuidePageFragment newInstance(final int page, final float baseScale) {
        final CoachGuidePageFragment fragment = new CoachGuidePageFragment();
        final Bundle args = new Bundle();
        // Page 5 is position 4 of CoachGuideNoMovieDiaryPageFragment; page 4 has no position there.
        args.putInt("key_argument_position", page == 5 ? 4 : page == 4 ? -1 : page);
        args.putFloat("key_argument_base_scale", baseScale);
        args.putInt(KEY_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    private int position() {
        return getArguments().getInt("key_argument_position", 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (getArguments().getInt(KEY_PAGE, 0) != 4) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        page05View = new Page05TitleView(getActivity());
        page05View.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page05View;
    }

    @Override
    protected void startPageAnimation(final int page, final Animator.AnimatorListener listener) {
        pageListener = listener;
    }

    void scheduleShowPage(final int page, final Animator.AnimatorListener listener) {
        if (listener != null) {
            pageListener = listener;
        }
        if (page05View != null) {
            stopPageAnimation(page);
            page05View.postDelayed(page05Start, CoachGuideConstants.PAGE05_DELAY);
        } else {
            setAnimationListener(position(), pageListener);
            super.startPageAnimation(position(), pageListener);
        }
    }

    @Override
    protected void stopPageAnimation(final int page) {
        if (page05View != null) {
            page05View.removeCallbacks(page05Start);
            page05View.cancelAnimations();
            page05View.resetScenes();
        } else {
            super.stopPageAnimation(position());
        }
    }

    /**
     * The movie diary title goes back to its first scene while a neighbouring page is shown.
     */
    void playPageScene(final int step) {
        if (page05View != null) {
            stopPageAnimation(step);
        }
    }

    void setPage05Listener(final Page05TitleView.SceneCallback callback) {
        if (page05View != null) {
            page05View.setCallback(callback);
        }
    }

    void onPageShown(final int page) {
        onPageSelected(position());
    }

    void onPageHidden(final int page) {
        onPageDeselected(position());
    }
}
