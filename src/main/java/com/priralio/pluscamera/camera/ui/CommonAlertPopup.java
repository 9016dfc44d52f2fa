/*
 * A confirm-only alert popup built on AbstractSettingPopup: it shows an optional title, one or two
 * lines of text and a confirm button. Either initialize overload first looks up the child views in
 * the inherited mUserCustomView, so that view must already hold them. It then fills them from
 * resource ids or strings. Tapping confirm calls the registered listener, if there is one.
 */
package com.priralio.pluscamera.camera.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

public class CommonAlertPopup extends AbstractSettingPopup implements View.OnClickListener {

    public interface OnCommonAlertPopupListener {
        public void onClickConfirm();
    }

    private TextView mTvTitle;
    private TextView mTvText1;
    private TextView mTvText2;
    private Button mBtnConfirm;
    private OnCommonAlertPopupListener mListener;

    public void setListener(OnCommonAlertPopupListener listener) {
        mListener = listener;
    }

    public CommonAlertPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reloadPreference() {
    }

    @Override
    public boolean onCancelDismiss() {
        return false;
    }

    /**
     * Runs on every initialize call, so the views are looked up and the click listener rebound
     * each time the popup is filled.
     */
    private void initControls() {
        mTvTitle = (TextView) mUserCustomView.findViewById(R.id.tvCommonAlertPopupTitle);
        mTvText1 = (TextView) mUserCustomView.findViewById(R.id.tvCommonAlertPopupText1);
        mTvText2 = (TextView) mUserCustomView.findViewById(R.id.tvCommonAlertPopupText2);
        mBtnConfirm = (Button) mUserCustomView.findViewById(R.id.btnCommonAlertPopupConfirm);
        mBtnConfirm.setOnClickListener(this);
    }

    public void initialize(int titleId, int text1Id, int text2Id) {
        initControls();
        // -1 hides the title. 0 falls back to the generic information string, and any other value
        // is used as the title's string id.
        if (titleId == -1) {
            // Hidden views are shown again when the popup is reused with text for them.
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(titleId == 0 ? R.string.str_information : titleId);
        }
        mTvText1.setText(text1Id);
        // Ids of zero or below mean there is no second line. The first line then gets 16dp of top
        // padding, and the padding is cleared again when a second line is present.
        if (text2Id <= 0) {
            mTvText1.setPadding(0, DisplayUtils.dpToPx(16.0F), 0, 0);
            mTvText2.setVisibility(View.GONE);
        } else {
            mTvText1.setPadding(0, 0, 0, 0);
            mTvText2.setVisibility(View.VISIBLE);
            mTvText2.setText(text2Id);
        }
    }

    public void initialize(String title, String text1, String text2) {
        initControls();

        // A null or empty title hides the title, with no default title, unlike the resource-id
        // overload.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }

        mTvText1.setText(text1);

        // An empty second text gives the same single-line layout as a non-positive text2Id.
        if (TextUtils.isEmpty(text2)) {
            mTvText1.setPadding(0, DisplayUtils.dpToPx(16.0F), 0, 0);
            mTvText2.setVisibility(View.GONE);
        } else {
            mTvText1.setPadding(0, 0, 0, 0);
            mTvText2.setVisibility(View.VISIBLE);
            mTvText2.setText(text2);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled. With no listener set the click does nothing.
        switch (v.getId()) {
            case R.id.btnCommonAlertPopupConfirm:
                if (mListener != null) {
                    mListener.onClickConfirm();
                }
                break;
        }
    }
}
