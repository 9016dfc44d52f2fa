/*
 * Builds an event popup view from its layout and routes its two buttons to separate click
 * handlers, which read this view's context, checkbox and listener directly. The confirm path saves
 * the block checkbox state and, when it is checked, today's date to preferences before calling
 * onConfirmClicked. The link path sends an action event and calls onLinkClicked. Each constructor
 * inflates the layout into this view and only then calls initViews, since the view lookups find
 * nothing before inflation.
 */
package com.priralio.pluscamera.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainEventPopup extends RelativeLayout {

    // 이벤트 팝업 차단 체크 상태 저장 키
    public static String MAIN_POPUP_OPEN_KEY = "MainPopupOpen";

    public static String ANIMATED_STICKER_NEW_KEY  = "AnimatedStickerNew";

    // 메인 이벤트 팝업 닫기 누른 시간
    public static String MAIN_POPUP_CLOSE_TIME_KEY  = "MainPopupCloseTime";

    Context context;

    private LayoutInflater inflater;

    // 뷰 정의
    private Button confirmButton;
    private Button linkButton;
    CheckBox eventBlockCheckBox;

    /**
     * Host callbacks, both optional: the handlers skip the call when no listener has been set.
     */
    public interface OnEventPopupListener{
        void onConfirmClicked();
        void onLinkClicked();
    }

    OnEventPopupListener listener;

	public void setListener(OnEventPopupListener listener) {
		this.listener = listener;
	}

	public MainEventPopup(Context context) {
		super(context);
		this.context = context;

        inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added under this view and
        // findViewById on this view can reach them.
        inflater.inflate(R.layout.obrara_layout_main_event_popup, this, true);

        initViews();
    }

	public MainEventPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.obrara_layout_main_event_popup, this, true);

        initViews();
    }

    public MainEventPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.obrara_layout_main_event_popup, this, true);

        initViews();
    }

    public void initViews() {
        eventBlockCheckBox = (CheckBox) findViewById(R.id.ckEventBlock);

        confirmButton = (Button) findViewById(R.id.btEventPopupConfirm);
        linkButton = (Button) findViewById(R.id.btEventPopupLink);

        confirmButton.setOnClickListener(new MainEventPopupConfirmClickListener(this));
        linkButton.setOnClickListener(new MainEventPopupLinkClickListener(this));
    }

    /**
     * Formats the current time with the default locale and time zone as a four-digit year, month
     * and day joined by hyphens; the confirm handler stores this string.
     */
    final String getTodayDate(){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
