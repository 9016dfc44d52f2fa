package com.priralio.pluscamera.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.priralio.pluscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The one- and two-button dialogs tell their listener which button was pressed, then close. */
@RunWith(RobolectricTestRunner.class)
public class ButtonDialogsTest {

	@Test
	public void twoButtonDialogReportsOkAndCancel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Boolean> answers = new ArrayList<Boolean>();
		for (int button : new int[] { R.id.dialog_text_two_button_ok_button, R.id.dialog_text_two_button_cancel_button }) {
			TwoButtonDialog dialog = new TwoButtonDialog(activity);
			dialog.setMessage1("Delete?");
			dialog.setClickListener(new TwoButtonDialog.TwoButtonClickListener() {
				@Override
				public void onClick(View v, boolean okButton) {
					answers.add(okButton);
				}
			});
			dialog.show();
			assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.dialog_text_two_button_message1_textview)).getText().toString());
			// An empty second message is hidden.
			assertEquals(View.GONE, dialog.findViewById(R.id.dialog_text_two_button_message2_textview).getVisibility());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals(2, answers.size());
		assertTrue(answers.get(0));
		assertFalse(answers.get(1));
	}

	@Test
	public void oneButtonDialogReportsOkAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] clicks = new int[1];
		TextOneButtonDialog dialog = new TextOneButtonDialog(activity);
		dialog.setMessage1("Saved");
		dialog.setClickListener(new TextOneButtonDialog.TextOneButtonOkListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		dialog.show();
		dialog.findViewById(R.id.dialog_text_one_button_ok_button).performClick();
		assertEquals(1, clicks[0]);
		assertFalse(dialog.isShowing());
	}
}
