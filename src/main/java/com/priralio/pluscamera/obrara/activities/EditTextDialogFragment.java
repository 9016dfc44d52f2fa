/*
 * Shows a frameless translucent dialog with a text field and menu buttons over EditTextActivity,
 * which owns the text sticker and must be the host activity for the casts to hold. Typed text
 * flows through EditTextWatcher to the activity's setStickerText, while setInputText pushes text
 * the other way with the watcher detached so it is not echoed back. The character and color
 * buttons dismiss the dialog before forwarding to the activity, the add button forwards without
 * dismissing, and the slide bar button hides the keyboard, slides the menu away and dismisses once
 * the slide ends.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.priralio.pluscamera.R;

public class EditTextDialogFragment extends DialogFragment {
    /**
     * Read and set by EditTextWatcher: while false, the next text change is skipped and the flag
     * turns true, so the initial setText in onCreateView does not reach the sticker.
     */
    boolean                    ignoreNextChange = false;
    private EditText           inputView;

    /**
     * A single watcher instance, so setInputText can remove and re-add the same object.
     */
    private TextWatcher        textWatcher      = new EditTextWatcher(this);

    ViewGroup                  rootView;
    /**
     * Created once by EditTextWatcher and reused for every rejected character.
     */
    Toast                      toast;

    /**
     * The text goes into the arguments bundle, which is kept with the fragment, and onCreateView
     * reads it back under the text key.
     */
    public static EditTextDialogFragment newInstance(String text) {
        EditTextDialogFragment f = new EditTextDialogFragment();

        Bundle args = new Bundle();
        args.putString("text", text);
        f.setArguments(args);
        f.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);

        return f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.obrara_fragment_edit_text, container, true);
        rootView.setOnTouchListener(new EditTextDialogTouchListener(this));

        // The input tab starts out as the selected menu item.
        rootView.findViewById(R.id.edit_text_menu_input).setSelected(true);
        rootView.findViewById(R.id.edit_text_menu_input).setOnClickListener(new EditTextInputClickListener(this));
        rootView.findViewById(R.id.edit_text_menu_character).setOnClickListener(new EditTextCharacterClickListener(this));
        rootView.findViewById(R.id.edit_text_menu_color).setOnClickListener(new EditTextColorClickListener(this));
        rootView.findViewById(R.id.edit_text_add).setOnClickListener(new EditTextAddClickListener(this));
        rootView.findViewById(R.id.edit_text_clear).setOnClickListener(new EditTextClearClickListener(this));
        rootView.findViewById(R.id.edit_sticker_slidebar).setOnClickListener(new EditTextSlideBarClickListener(this));

        inputView = (EditText) rootView.findViewById(R.id.edit_text_input_edit_text);
        // The watcher is attached before the setText below, so that call is the change consumed by
        // ignoreNextChange.
        inputView.addTextChangedListener(textWatcher);
        inputView.requestFocus();
        // Keeps the keyboard shown when the dialog opens and resizes the window around it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        String preText = getArguments().getString("text");
        inputView.setText(preText);
        // The cursor goes to the end of non-empty text; for a 7-character text the selection index
        // is 7.
        if ((inputView.getText() != null) && (inputView.getText().length() != 0)) {
            inputView.setSelection(inputView.getText().length());
        }

        return rootView;
    }

    public void setInputText(String text) {
        // Text equal to the field's current content is skipped; null always passes the check, and
        // setText(null) empties the field and hides the clear button.
        if ((text == null) || (!text.equals(inputView.getText().toString()))) {
            // Detached so this programmatic change is not forwarded back to the activity, which is
            // also why the clear button is updated here by hand.
            inputView.removeTextChangedListener(textWatcher);
            inputView.setText(text);
            if ((text != null) && (text.length() != 0)) {
                rootView.findViewById(R.id.edit_text_clear).setVisibility(View.VISIBLE);
                inputView.setSelection(inputView.getText().length());
            } else {
                rootView.findViewById(R.id.edit_text_clear).setVisibility(View.GONE);
            }
            inputView.addTextChangedListener(textWatcher);
        }
    }

    public void onInputButtonClicked(View v) {
    }

    public void onCharacterButtonClicked(View v) {
        // The dialog is dismissed before the activity handles the click, unlike the add button,
        // which leaves it open.
        dismiss();
        ((EditTextActivity) getActivity()).onCharacterButtonClicked(v);
    }

    public void onColorButtonClicked(View v) {
        dismiss();
        ((EditTextActivity) getActivity()).onColorButtonClicked(v);
    }

    public void onAddButtonClicked(View v) {
        ((EditTextActivity) getActivity()).onEditTextInputButtonClicked(v);
    }

    public void onClearButtonClicked(View v) {
        // Once the first change has been skipped, this empty text reaches the activity's
        // setStickerText through the watcher, which also hides the clear button.
        inputView.setText("");
    }

    public void onSlideBarButtonClicked(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

        View menuLayout = rootView.findViewById(R.id.edit_text_menu_layout);
        // Animates the menu's y so its top sits one button height above its current bottom: a menu
        // with bottom 1200 and a 100-pixel button slides to y 1100.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(menuLayout, "y", menuLayout.getBottom() - v.getHeight());

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(slideAnimator);
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The slide can end after the screen has saved its state, or after it is gone.
                if (isAdded())
                    dismissAllowingStateLoss();
            }
        });
        // The animation runs on its own, so the activity's closeSlideBar is called right after it
        // starts, before the dialog is dismissed.
        animationSet.start();

        ((EditTextActivity) getActivity()).closeSlideBar();
    }
}
