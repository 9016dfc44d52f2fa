/*
 * Hosts one of three scene views, chosen by the position argument: 0 is the travel scene, 1 the
 * baby image and 2 the wiggling presents. Any other position yields no view. onCreateView builds
 * the view and keeps it in a field, so startPageAnimation, resetPage and setPageListener can reach
 * it by the same position number. Each of those calls checks its field for null, so they do
 * nothing until onCreateView has run. Position 1 has no animation to start, stop or listen to.
 */
package com.priralio.pluscamera.ui.coachguide.page05;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Page05PageFragment extends Fragment {

  private TravelSceneView mTravelSceneView;

  private Page05BabyView mBabyView;

  private Page05PresentView mPresentView;

  private static final String ARG_POSITION = "key_argument_position";

  private static final String ARG_BASESCALE = "key_argument_base_scale";

  /**
   * Puts the position and scale in the arguments bundle, so the framework can recreate the
   * fragment with them. Only the position is read back in this class.
   */
  public static Page05PageFragment newInstance(int position, float scale) {
    Page05PageFragment fragment = new Page05PageFragment();
    Bundle argument = new Bundle();

    argument.putInt(ARG_POSITION, position);
    argument.putFloat(ARG_BASESCALE, scale);
    fragment.setArguments(argument);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout rootView = null;

    // Falls back to 0 when the key is missing, which selects the travel scene.
    int position = this.getArguments().getInt(ARG_POSITION, 0);

    switch (position) {
      case 0:
        mTravelSceneView = new TravelSceneView(this.getActivity());
        mTravelSceneView.setLayoutParams(
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = mTravelSceneView;
        break;
      case 1:
        mBabyView = new Page05BabyView(this.getActivity());
        mBabyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = mBabyView;
        break;
      case 2:
        mPresentView = new Page05PresentView(this.getActivity());
        mPresentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = mPresentView;
        break;
      // Returning null means the fragment shows no view for positions outside 0 to 2.
      default:
        rootView = null;
        break;
    }

    return rootView;
  }

  /**
   * The caller passes the position each time. Only the field matching the position this fragment
   * was built with is set, so any other position finds null and does nothing.
   */
  public void startPageAnimation(int position, Animator.AnimatorListener listener) {
    switch (position) {
      case 0:
        if (mTravelSceneView != null) {
          mTravelSceneView.startAnimation(listener);
        }
        break;
      case 1:
        break;
      case 2:
        if (mPresentView != null) {
          mPresentView.startWiggle(listener);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Stops the page view's animation. Position 1 falls to the default branch because the baby view
   * never animates.
   */
  public void resetPage(int position) {
    switch (position) {
      case 0:
        if (mTravelSceneView != null) {
          mTravelSceneView.stopAnimation();
        }
        break;
      case 2:
        if (mPresentView != null) {
          mPresentView.stopWiggle();
        }
        break;
      default:
        break;
    }
  }

  /**
   * For position 2, the listener is only stored on the present view. The delayed end task reads it
   * later, after startWiggle has run.
   */
  public void setPageListener(int position, Animator.AnimatorListener listener) {
    switch (position) {
      case 0:
        if (mTravelSceneView != null) {
          mTravelSceneView.setListener(listener);
        }
        break;
      case 1:
        break;
      case 2:
        if (mPresentView != null) {
          mPresentView.setEndListener(listener);
        }
        break;
      default:
        break;
    }
  }
}
