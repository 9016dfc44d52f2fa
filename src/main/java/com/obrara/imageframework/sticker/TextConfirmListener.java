/*
 * Confirm button of the text dialog: it closes the dialog and turns the EditText's on-screen line
 * wraps into real newlines. In edit mode with a text sticker selected, non-empty text replaces
 * that sticker's text and empty text deletes the sticker; otherwise non-empty text adds a new text
 * sticker.
 */
package com.obrara.imageframework.sticker;

import android.app.Dialog;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obrara.imageframework.view.EditableHost;

class TextConfirmListener implements View.OnClickListener {
	final
	StickerView stickerView;

	final
	Dialog dialog;

	final
	EditText editText;

	final
	EditableHost editModeChecker;

	TextConfirmListener(final StickerView stickerView,
						final Dialog dialog,
						final EditText editText,
						final EditableHost editModeChecker) {
        super();

        this.stickerView = stickerView;
        this.dialog = dialog;
        this.editText = editText;
        this.editModeChecker = editModeChecker;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        StringBuffer sb = new StringBuffer(editText.getText().toString());
        try {
            if (sb.length() != 0) {
                // 화면에 표시된 줄바꿈 위치마다 개행 문자를 삽입
                Layout layout = editText.getLayout();
                // Each inserted newline shifts later positions by one, and addedCount keeps layout
                // offsets aligned with the growing buffer. Example: "abcdef" wrapped after "abc"
                // has line ends 3 and 6; index 2 gives "abc\ndef", then 1+6-1=6 adds a newline
                // after 'f'.
                int addedCount = 0;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    int index = addedCount + layout.getLineEnd(i) - 1;
                    if (sb.charAt(index) != '\n') {
                        sb.insert(index + 1, '\n');

                        addedCount++;
                    }
                }

                // Removes one trailing newline, such as the one the loop adds after the final
                // line.
                if (sb.charAt(sb.length() - 1) == '\n') {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
        } catch (Throwable t) {
        }

        // Any exception above is swallowed, and the buffer is used in whatever state it was left.
        String newText = sb.toString();

        if (editModeChecker.isEditMode() && stickerView.selectedSticker != null && stickerView.selectedSticker instanceof TextSticker) {
            if (!TextUtils.isEmpty(newText)) {
                ((TextSticker) stickerView.selectedSticker).setText(newText);
                stickerView.handler.sendEmptyMessage(0);
            } else {
                stickerView.deleteSelectedSticker();
            }
        } else {
            if (!TextUtils.isEmpty(newText)) {
                stickerView.addTextSticker(newText);
            }
        }
    }
}
