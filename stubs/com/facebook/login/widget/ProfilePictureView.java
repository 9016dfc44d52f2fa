/*
 * Stand-in for the sign-in service's profile picture view: an empty view; setProfileId(id) sets the profile.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProfileId(String profileId) {
		setContentDescription(profileId);
	}
}
