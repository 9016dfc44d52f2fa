/*
 * Shows a frameless, translucent dialog with the text field for a story text sticker. newInstance
 * stores the starting text in the arguments. onCreateView inflates the layout, wires each button
 * to a small listener class that calls back into this fragment, opens the soft keyboard and fills
 * the field. Typing reaches the host EditStoryTextActivity through EditTextWatcher, and several
 * buttons dismiss the dialog and hand control to the activity, so the host must be that activity.
 * setText lets the activity push text in without that text coming back as an edit.
 */
package com.priralio.pluscamera.story.edit.text;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.edit.EditStoryTextActivity;

public class EditTextDialogFragment extends DialogFragment {
	private EditText inputEdit;

	public static EditTextDialogFragment newInstance(String text) {
		EditTextDialogFragment detail = new EditTextDialogFragment();

		Bundle args = new Bundle();
		args.putString("text", text);
		detail.setArguments(args);
		// The style is set here, before any dialog exists, so the window is created frameless with
		// the translucent theme.
		detail.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		return detail;
	}

	/**
	 * One watcher instance is kept so that setText can remove and add back exactly the listener
	 * that onCreateView attached.
	 */
	private TextWatcher textWatcher = new EditTextWatcher(this);
	/**
	 * Package-private so that EditTextWatcher can show or hide the clear button inside it.
	 */
	ViewGroup rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When container is non-null, inflate with attachToRoot true adds the layout to container
		// and returns container itself.
		rootView = (ViewGroup) inflater.inflate(R.layout.obrara_story_fragment_edit_text, container, true);
		rootView.setOnTouchListener(new EditTextTouchListener(this));
		rootView.findViewById(R.id.edit_text_menu_input).setSelected(true);
		rootView.findViewById(R.id.edit_text_menu_input).setOnClickListener(
				new InputMenuClickListener(this));
		rootView.findViewById(R.id.edit_text_menu_character).setOnClickListener(
				new CharacterMenuClickListener(this));
		rootView.findViewById(R.id.edit_text_menu_color).setOnClickListener(
				new ColorMenuClickListener(this));
		rootView.findViewById(R.id.edit_text_add).setOnClickListener(new AddTextClickListener(this));
		rootView.findViewById(R.id.edit_text_clear).setOnClickListener(
				new ClearTextClickListener(this));
		rootView.findViewById(R.id.edit_sticker_slidebar).setOnClickListener(
				new SlideBarClickListener(this));
		inputEdit = (EditText) rootView.findViewById(R.id.edit_text_input_edit_text);
		inputEdit.addTextChangedListener(textWatcher);

		inputEdit.requestFocus();
		// Shows the keyboard with the dialog and resizes the window around it.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The watcher is already attached, so this call is its first change. Any starting text
		// then gets the caret placed at its end.
		inputEdit.setText(getArguments().getString("text"));
		if (inputEdit.getText() != null
				&& inputEdit.getText().length() != 0)
			inputEdit.setSelection(inputEdit.getText().length());
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		inputEdit.setVisibility(View.GONE);
	}

	// The first text change (the initial text set in onCreateView) is not forwarded
	boolean skipFirstChange = false;

	public void setText(String text) {
		// Skips the update when the text already matches, which leaves the caret where it is; null
		// always goes through and empties the field.
		if (text == null || !text.equals(inputEdit.getText().toString())) {
			// The watcher is detached around setText, so text set from outside is not sent back to
			// the activity through applyStickerText.
			inputEdit.removeTextChangedListener(textWatcher);
			inputEdit.setText(text);
			if (text == null || text.length() == 0)
				rootView.findViewById(R.id.edit_text_clear).setVisibility(View.GONE);
			else {
				rootView.findViewById(R.id.edit_text_clear).setVisibility(View.VISIBLE);
				inputEdit.setSelection(inputEdit.getText().length());
			}
			inputEdit.addTextChangedListener(textWatcher);
		}
	}

	public void onInputMenuClicked(View v) {

	}

	/**
	 * Dismisses the dialog, then hands the clicked view to the activity's character handler.
	 */
	public void onCharacterMenuClicked(View v) {
		dismiss();
		((EditStoryTextActivity) getActivity()).onCharacterButtonClicked(v);
	}

	public void onColorMenuClicked(View v) {
		dismiss();
		((EditStoryTextActivity) getActivity()).onColorButtonClicked(v);
	}

	public void onAddButtonClicked(View v) {
		((EditStoryTextActivity) getActivity()).onEditTextInputButtonClicked(v);
	}

	public void clearText(View v) {
		// With the watcher attached, this empty text is passed on to the activity and the clear
		// button is hidden.
		inputEdit.setText("");
	}

	/**
	 * Hides the keyboard and animates the menu layout's y to its bottom minus the bar's height,
	 * for example 1200 - 80 = 1120. It then asks the activity to expand its menu and dismisses the
	 * dialog.
	 */
	public void onSlideBarButtonClicked(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		View viewGroup = rootView.findViewById(R.id.edit_text_menu_layout);
		ObjectAnimator animator = ObjectAnimator.ofFloat(viewGroup, "y",
				viewGroup.getBottom() - v.getHeight());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator);
		set.start();

		((EditStoryTextActivity) getActivity()).expandMenu();
		dismiss();
	}

}
