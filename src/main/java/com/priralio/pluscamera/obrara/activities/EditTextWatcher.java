/*
 * Watches the dialog's input field: each change after the first is pushed to
 * EditTextActivity.setStickerText and toggles the clear button. After every edit, characters from
 * a fixed set of Unicode blocks are deleted from the text and a toast is shown. The
 * ignoreNextChange flag and the toast are state it shares with EditTextDialogFragment.
 */
package com.priralio.pluscamera.obrara.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.priralio.pluscamera.R;

class EditTextWatcher implements TextWatcher {
	
final EditTextDialogFragment dialog;
	
	EditTextWatcher(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The first change seen, the initial text set in onCreateView, only turns the flag on;
		// every later change is forwarded.
		if (!this.dialog.ignoreNextChange) {
			this.dialog.ignoreNextChange = true;
		} else {
			((EditTextActivity) this.dialog.getActivity()).setStickerText(s == null ? null : s.toString());

			// The clear button is visible for any non-empty text and gone when the text is empty.
			if ((s != null) && (s.length() != 0)) {
				this.dialog.rootView.findViewById(R.id.edit_text_clear).setVisibility(View.VISIBLE);
			} else {
				this.dialog.rootView.findViewById(R.id.edit_text_clear).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@SuppressLint("NewApi")
	@Override
	public void afterTextChanged(Editable s) {
		// Each char is tested on its own, so a character written as a surrogate pair, such as most
		// emoji, matches on its HIGH_SURROGATES or LOW_SURROGATES half. LATIN_1_SUPPLEMENT also
		// covers letters such as é, which are deleted too. The KITKAT check short-circuits before
		// MISCELLANEOUS_SYMBOLS_AND_PICTOGRAPHS is read, which is what the NewApi suppression
		// allows.
		if (s.length() > 0) {
			for (int i = 0; i < s.length(); i++) {
				if ((Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.LOW_SURROGATES) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.LETTERLIKE_SYMBOLS) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.LATIN_1_SUPPLEMENT) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.GEOMETRIC_SHAPES) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.DINGBATS) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.ARROWS) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.SUPPLEMENTAL_ARROWS_B) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.SUPPLEMENTAL_ARROWS_A) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.ENCLOSED_ALPHANUMERICS) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.HIGH_SURROGATES) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.HIGH_PRIVATE_USE_SURROGATES) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.MISCELLANEOUS_MATHEMATICAL_SYMBOLS_A) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.MISCELLANEOUS_MATHEMATICAL_SYMBOLS_B) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS) ||
						(Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS_AND_ARROWS) || (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.MISCELLANEOUS_TECHNICAL) ||
						((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (Character.UnicodeBlock.of(s.charAt(i)) == Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS_AND_PICTOGRAPHS))) {
					// Deleting from the Editable inside afterTextChanged notifies the watchers
					// again, so onTextChanged forwards the shortened text to the sticker.
					s.delete(i, i + 1);
					// Stepping back re-checks the index the next char moved into: for x, a
					// surrogate pair, then y, deleting index 1 moves the low half to index 1,
					// which is checked next and deleted too.
					i--;
										
					// The toast is built once and kept on the dialog, then shown again for each
					// removed char.
					if (this.dialog.toast == null) {
						this.dialog.toast = Toast.makeText(this.dialog.getActivity(), R.string.text_sticker_edit_text_imoji, Toast.LENGTH_SHORT);
					}
					this.dialog.toast.show();
				}
			}
		}
	}
	
}
