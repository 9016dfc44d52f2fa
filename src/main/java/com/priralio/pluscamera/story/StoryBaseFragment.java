/*
 * Declares an empty abstract support-library Fragment for other fragments to extend.
 */
package com.priralio.pluscamera.story;

import android.support.v4.app.Fragment;

public abstract class StoryBaseFragment extends Fragment {
}
