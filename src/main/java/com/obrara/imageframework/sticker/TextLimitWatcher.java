/*
 * Text watcher for the sticker text field that logs each change and trims the text to the view's
 * textLimit. When it trims, it notifies the limit listener, if one is set.
 */
package com.obrara.imageframework.sticker;

import android.text.Editable;
import android.text.TextWatcher;

import com.obrara.precondition.Logger;

/**
 * {@link StickerView}의 Text 문자열 최대 길이 제한 Listener
 * 
 */
class TextLimitWatcher implements TextWatcher {
	final
	StickerView stickerView;

	TextLimitWatcher(final StickerView stickerView) {
        super();

        this.stickerView = stickerView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.debug(StickerView.TAG, "onTextChanged: " + s + ", start: " + start + ", before: " + before + ", count" + count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.debug(StickerView.TAG, "beforeTextChanged: " + s + ", start: " + start + ", after: " + after + ", count" + count);
    }

    /**
     * {@inheritDoc} <br/>
     * Text 문자열의 최대 길이 {@link StickerView#textLimit}를 넘는다면 잘라내고, listener가 있으면 알림
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > stickerView.textLimit) {
            // Deleting inside afterTextChanged calls this method again; that call sees a length
            // equal to textLimit and stops. Example: with a limit of 10, entering 14 characters
            // removes the last 4.
            s.delete(stickerView.textLimit, s.length());

            if (stickerView.textLimitListener != null) {
                stickerView.textLimitListener.onTextLimitExceeded();
            }
        }

        Logger.debug(StickerView.TAG, "afterTextChanged: " + s.toString());
    }
}
