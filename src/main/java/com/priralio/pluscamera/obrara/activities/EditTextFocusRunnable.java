/*
 * Closes the activity's slide bar and marks the input menu item as selected, making the input tab
 * the active one.
 */
package com.priralio.pluscamera.obrara.activities;

import com.priralio.pluscamera.R;

class EditTextFocusRunnable implements Runnable {
	
final EditTextActivity activity;
	
	EditTextFocusRunnable(EditTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closeSlideBar();
		
		activity.findViewById(R.id.edit_text_menu_input).setSelected(true);
	}
	
}
