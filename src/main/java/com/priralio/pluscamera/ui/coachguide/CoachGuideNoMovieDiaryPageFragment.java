/*
 * Provides one page of a five-page pager, choosing its view from the "key_argument_position"
 * argument and keeping that view in the matching field. Page animations start late:
 * startPageAnimation first calls stopPageAnimation, which cancels the pending message and stops
 * the view, then posts a delayed message whose code, 161 to 165, matches the position.
 * PageFragmentHandler receives that message and starts the view through the same field. The view
 * must therefore exist before startPageAnimation is called, or nothing is scheduled. End listeners
 * reach pages 0 and 3 through setAnimationListener and page 1 through startPageAnimation.
 */
package com.priralio.pluscamera.ui.coachguide;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.pluscamera.ui.coachguide.page01.CoachGuidePage01View;
import com.priralio.pluscamera.ui.coachguide.page02.Page02Layout;
import com.priralio.pluscamera.ui.coachguide.page03.Page03Layout;
import com.priralio.pluscamera.ui.coachguide.page04.Page04Layout;
import com.priralio.pluscamera.ui.coachguide.page06.CloudThumbnailLayout;

public class CoachGuideNoMovieDiaryPageFragment extends Fragment {

    /**
     * Only the field that matches this fragment's position argument is ever assigned, so the other
     * four stay null; PageFragmentHandler reads these fields when a message arrives.
     */
    CoachGuidePage01View page01View;
    Page02Layout page02View;
    Page03Layout page03View;
    Page04Layout page04View;
    CloudThumbnailLayout page06View;

    /**
     * Created with the fragment and bound to the looper of the constructing thread, so delayed
     * messages run there; removing messages by code in stopPageAnimation is what cancels a
     * scheduled start.
     */
    private Handler handler = new PageFragmentHandler(this);

    /**
     * Position and base scale travel in the argument bundle, which the framework keeps when it
     * recreates the fragment, so onCreateView reads the position from there rather than from a
     * field.
     */
    public static CoachGuideNoMovieDiaryPageFragment newInstance(final int position, final float baseScale) {
        final CoachGuideNoMovieDiaryPageFragment fragment = new CoachGuideNoMovieDiaryPageFragment();

        // Bundle설정. Intent로 변환한다고 하면 정보를 넣는 부분
        // arguments 자료
        final Bundle args = new Bundle();
        args.putInt("key_argument_position", position);
        args.putFloat("key_argument_base_scale", baseScale);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = null;

        // A missing argument reads as 0; a position outside 0 to 4 matches no case, so v stays
        // null and the fragment shows no view.
        final int position = getArguments().getInt("key_argument_position", 0);
        switch (position) {
            case 0:
                page01View = new CoachGuidePage01View(getActivity());
                // Each page fills its container, and the view is built in code with the activity
                // as context rather than inflated through the given inflater.
                page01View.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                v = page01View;

                break;
            case 1:
                page02View = new Page02Layout(getActivity());
                page02View.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                v = page02View;

                break;
            case 2:
                page03View = new Page03Layout(getActivity());
                page03View.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                v = page03View;

                break;
            case 3:
                page04View = new Page04Layout(getActivity());
                page04View.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                v = page04View;

                break;
            case 4:
                // Position 4 builds a CloudThumbnailLayout and stores it in page06View, so field
                // numbers do not follow positions.
                page06View = new CloudThumbnailLayout(getActivity());
                page06View.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                v = page06View;
                break;
        }

        return v;
    }

    /**
     * Only positions 0 and 3 accept a listener here, and only once their view exists, so call this
     * after onCreateView; other positions ignore it.
     */
    public void setAnimationListener(final int position, final Animator.AnimatorListener listener) {
        switch (position) {
            case 0:
                if (page01View != null) {
                    page01View.setAnimatorListener(listener);
                }
                break;
            case 3:
                if (page04View != null) {
                    page04View.setCoachGuideAnimationListener(listener);
                }
                break;

        }
    }

    /**
     * Page가 시작될때 처리
     *
     * @param position Page의 위치
     */
    @SuppressWarnings("incomplete-switch")
    protected void onPageSelected(final int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    /**
     * Page가 종료될때 처리
     *
     * @param position Page의 위치
     */
    @SuppressWarnings("incomplete-switch")
    protected void onPageDeselected(final int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    /**
     * Page를 초기화 시킬때 처리
     *
     * @param position Page의 위치
     */
    @SuppressWarnings("incomplete-switch")
    protected void onPageReset(final int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    /**
     * 지정된 Page의 애니메이션 동작을 멈춤.
     *
     * @param position Page의 위치
     */
    protected void stopPageAnimation(final int position) {
        // Removing the pending message first means a start scheduled by startPageAnimation cannot
        // fire after this stop; when the view is null only the message is removed. Position 4
        // stops through stopAll instead of stopAnimation.
        switch (position) {
            case 0:
                handler.removeMessages(161);
                if (page01View != null) {
                    page01View.stopAnimation();
                }
                break;
            case 1:
                handler.removeMessages(162);
                if (page02View != null) {
                    page02View.stopAnimation();
                }
                break;
            case 2:
                handler.removeMessages(163);
                if (page03View != null) {
                    page03View.stopAnimation();
                }
                break;
            case 3:
                handler.removeMessages(164);
                if (page04View != null) {
                    page04View.stopAnimation();
                }
                break;
            case 4:
                handler.removeMessages(165);
                if (page06View != null) {
                    page06View.stopAll();
                }
                break;
        }
    }

    /**
     * 지정된 Page의 애니메이션 동작를 실행.
     * <p/>
     * 애니메이션을 직접 실행하지 않고 지연 메시지만 보냄.
     *
     * @param position Page의 위치
     */
    protected void startPageAnimation(final int position, final Animator.AnimatorListener listener) {
        // Calling stopPageAnimation first clears any queued message and running animation, so
        // repeated calls leave one pending start instead of stacking them. Nothing is posted when
        // the position's view is null, and the listener argument is used only for position 1.
        switch (position) {
            case 0:
                if (page01View != null) {
                    stopPageAnimation(position);
                    // After PAGE01_DELAY milliseconds the handler calls
                    // page01View.startAnimation(); each later case pairs its own code with its own
                    // delay constant in the same way.
                    handler.sendEmptyMessageDelayed(161, CoachGuideConstants.PAGE01_DELAY);
                }
                break;
            case 1:
                if (page02View != null) {
                    stopPageAnimation(position);
                    // The listener is set before the message is posted, so it is already in place
                    // when the handler later calls playAnimation.
                    page02View.setCoachGuideAnimationListener(listener);
                    handler.sendEmptyMessageDelayed(162, CoachGuideConstants.PAGE02_DELAY);
                }
                break;
            case 2:
                if (page03View != null) {
                    stopPageAnimation(position);
                    handler.sendEmptyMessageDelayed(163, CoachGuideConstants.PAGE03_DELAY);
                }
                break;
            case 3:
                if (page04View != null) {
                    stopPageAnimation(position);
                    handler.sendEmptyMessageDelayed(164, CoachGuideConstants.PAGE04_DELAY);
                }
                break;
            case 4:
                if (page06View != null) {
                    stopPageAnimation(position);
                    handler.sendEmptyMessageDelayed(165, CoachGuideConstants.PAGE06_DELAY);
                }
                break;
        }
    }
}
