/*
 * Shows a message dialog with two text lines and OK and Cancel buttons on a transparent window
 * with no title. Both buttons share one TwoButtonClickHandler, created in each constructor before
 * init because init attaches it to both buttons. init sizes the frame from the screen. On
 * medium-density screens, applyScale then rescales margins, paddings, text sizes and heights by
 * one ratio against a 720 by 1280 base. setMessage1 ignores empty text, and show hides the second
 * line when it is empty.
 */
package com.priralio.pluscamera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

/**
 * 확인/취소 버튼이 있는 텍스트 Dialog
 * 
 */
public class TwoButtonDialog extends Dialog {
	
	/** 확인/취소 버튼에 대한 Listener interface */
	public interface TwoButtonClickListener {
		public void onClick(View v, boolean okButton);
	}
	
	/**
	 * Package-visible so the click handler in this package can read it.
	 */
	TwoButtonClickListener clickListener;
	
	/** Dialog Layout */
	private LinearLayout dialogLayout;
	
	/** Message 1 Text */
	private TextView message1Text;
	
	/** Message 2 Text */
	private TextView message2Text;
	
	/** OK 버튼 */
	private Button okButton;
	
	/** Cancel 버튼 */
	private Button cancelButton;
	
	/** Click Callback Handler */
	View.OnClickListener buttonClickHandler;
	
	/**
	 * Dialog Creator
	 * 
	 * @param context
	 *            Dialog가 표시될 Context
	 */
	public TwoButtonDialog(Context context, int theme) {
	    super(context, theme);
	    
		// Created before init, which attaches it to both buttons; in the other order both would
		// get a null listener.
		buttonClickHandler = new TwoButtonClickHandler(this);
		
		init(context);
	}
	
	/**
	 * Dialog Creator
	 * 
	 * @param context
	 *            Dialog가 표시될 Context
	 */
	public TwoButtonDialog(Context context) {
		// The default theme is translucent, full screen and without a title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		buttonClickHandler = new TwoButtonClickHandler(this);
		
		init(context);
	}
	
	/**
	 * 초기화
	 * 
	 * @param context
	 *            Dialog가 표시될 Context
	 */
	private void init(Context context) {
		// Dialog Title 사용 안함, Dim 처리 안함
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		// 바깥영역 터치 시 팝업 사라지지 않게 수정
		setCanceledOnTouchOutside(false);
		
		// Inflated with no parent; setContentView supplies MATCH_PARENT params for the root.
		View textTwoButtonDiaLayout = getLayoutInflater().inflate(R.layout.dialog_text_two_button, null);
		setContentView(textTwoButtonDiaLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Dialog의 Sub View 초기화
		message1Text = (TextView) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_two_button_message1_textview);
		message2Text = (TextView) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_two_button_message2_textview);
		okButton = (Button) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_two_button_ok_button);
		cancelButton = (Button) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_two_button_cancel_button);
		
		okButton.setOnClickListener(buttonClickHandler);
		cancelButton.setOnClickListener(buttonClickHandler);
		
		// Dialog Frame 사이즈 조절
        int screenWidth = DisplayUtils.getScreenWidth(this.getContext());
        // 디폴트 모드에서의 가로/세로 사이즈 설정
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           // In landscape the reported height is taken as the width basis instead.
           screenWidth = DisplayUtils.getScreenHeight(this.getContext());
        }
        
        dialogLayout = (LinearLayout) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_two_button_dialog_layout);
        ViewGroup.MarginLayoutParams dialogLayoutMarginParam = (ViewGroup.MarginLayoutParams) dialogLayout.getLayoutParams();
        // The frame width is the chosen dimension minus the frame's left and right margins; e.g.
        // 1080 with 48 px margins on each side gives 984.
        int usedWidth = dialogLayoutMarginParam.leftMargin + dialogLayoutMarginParam.rightMargin;
        {
            screenWidth -= usedWidth;
            ViewGroup.LayoutParams dialogLayoutParam = dialogLayout.getLayoutParams();
            // Edits the params object the layout already holds, so the width applies at layout
            // without a setLayoutParams call.
            dialogLayoutParam.width = screenWidth;
        }
        
        // On medium density, applyScale replaces this width with one based on scaled margins.
        if (DisplayUtils.isMdpiDensity()) {
            applyScale(textTwoButtonDiaLayout);
        }
	}
	
	/**
	 * 확인/취소 버튼에 대한 Lisnerer 설정
	 * 
	 * @param listener
	 */
	public void setClickListener(TwoButtonClickListener listener) {
		clickListener = listener;
	}
	
	/**
	 * Dialog Message1 Text 설정
	 * 
	 * @param text
	 *            Message1 Text
	 */
	public void setMessage1(CharSequence text) {
	    // Null or empty text is ignored, so the line keeps its current text, such as the layout's
	    // default; setMessage2 has no such check.
	    if (!TextUtils.isEmpty(text)) {
	        message1Text.setText(text);
	    }
	}
	
	/**
	 * Dialog Message2 Text 설정
	 * 
	 * @param text
	 *            Message2 Text
	 */
	public void setMessage2(CharSequence text) {
		message2Text.setText(text);
	}
	
	/**
	 * OK Button Text 설정
	 * 
	 * @param text
	 *            OK Button Text
	 */
	public void setOkText(CharSequence text) {
		okButton.setText(text);
	}
	
	/**
	 * OK Button Text Color 설정
	 * 
	 * @param color
	 *            OK Button Text Color
	 */
	public void setOkTextColor(int color) {
	    // color is a packed ARGB int, not a color resource id.
	    okButton.setTextColor(color);
	}
	
	/**
	 * Cancel Button Text 설정
	 * 
	 * @param text
	 *            Cancel Button Text
	 */
	public void setCancelText(CharSequence text) {
		cancelButton.setText(text);
	}

	@Override
    public void show() {
        // An empty second line is set to GONE; nothing here makes it visible again on a later
        // show.
        if (TextUtils.isEmpty(message2Text.getText())) {
            message2Text.setVisibility(View.GONE);
        }

        super.show();
    }
	
    /**
     * Resizes the layout by one ratio, the smaller of screen width over 720 and screen height over
     * 1280.
     */
    private void applyScale(View rootVsew) {
        int screenWidth = DisplayUtils.getScreenWidth(this.getContext());
        int screenHeight = DisplayUtils.getScreenHeight(this.getContext());
        int baseWidth = 720;
        int baseHeight = 1280;
        // 디폴트 모드에서의 가로/세로 사이즈 설정
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the values are swapped so width is always compared with 720 and height
            // with 1280.
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        
        float wRate = (float) screenWidth / (float) baseWidth;
        float hRate = (float) screenHeight / (float) baseHeight;
        // For example, 540 by 960 gives 0.75 on both axes, while 600 by 960 gives wRate 0.833 and
        // hRate 0.75, so rate is 0.75.
        float rate = Math.min(wRate, hRate);
        
        // dialog layout의 여백
        ViewGroup.LayoutParams dialogLayoutParam = dialogLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams dialogLayoutMarginParam = (ViewGroup.MarginLayoutParams) dialogLayoutParam;
        // Margins are scaled, and the int cast truncates them toward zero.
        dialogLayoutMarginParam.setMargins((int) (dialogLayoutMarginParam.leftMargin * rate),
                (int) (dialogLayoutMarginParam.topMargin * rate),
                (int) (dialogLayoutMarginParam.rightMargin * rate),
                (int) (dialogLayoutMarginParam.bottomMargin * rate));
        // The width is recomputed from the scaled margins and overrides the value set in init;
        // e.g. 540 minus two 30 px margins gives 480.
        dialogLayoutParam.width = screenWidth - dialogLayoutMarginParam.leftMargin
                - dialogLayoutMarginParam.rightMargin;
        
        // Message 1, Message 2 영역
        RelativeLayout messageArea = (RelativeLayout)rootVsew.findViewById(R.id.dialog_text_two_button_message_layout);
        // Only the top padding survives, scaled; the other sides are set to 0.
        messageArea.setPadding(0, (int)(messageArea.getPaddingTop() * rate), 0, 0);
        message1Text.setPadding(0, 0, 0, (int)(message1Text.getPaddingBottom() * rate));
        message1Text.setTextSize(message1Text.getTextSize() * rate);

        View spaceArea = rootVsew.findViewById(R.id.dialog_text_two_button_empty_view);
        ViewGroup.LayoutParams spaceParam = spaceArea.getLayoutParams();
        // Rounded to a fixed pixel height; a WRAP_CONTENT height (-2) times 0.75 would round to
        // -1, which is MATCH_PARENT.
        spaceParam.height = Math.round(spaceParam.height*rate);
        
        
        message2Text.setPadding(0, 0, 0, (int)(message2Text.getPaddingBottom() * rate));
        message2Text.setTextSize(message2Text.getTextSize() * rate);
        
        // OK/Cancel Button height
        LinearLayout bottomLayout = (LinearLayout)rootVsew.findViewById(R.id.dialog_text_two_button_bottom_layout);
        ViewGroup.LayoutParams bottomParam = bottomLayout.getLayoutParams();
        // The button row height is scaled the same way as the spacer.
        bottomParam.height = Math.round(bottomParam.height*rate);
        
        // Cancel and OK are scaled separately by the same rate, text size and all four margins
        // alike.
        cancelButton.setTextSize(cancelButton.getTextSize() * rate);
        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams)cancelButton.getLayoutParams();
        marginParam.setMargins((int) (marginParam.leftMargin * rate), 
                (int) (marginParam.topMargin * rate),
                (int) (marginParam.rightMargin * rate), 
                (int) (marginParam.bottomMargin * rate));

        okButton.setTextSize(okButton.getTextSize() * rate);
        // marginParam is reused here to point at the OK button's own params.
        marginParam = (ViewGroup.MarginLayoutParams)okButton.getLayoutParams();
        marginParam.setMargins((int) (marginParam.leftMargin * rate), 
                (int) (marginParam.topMargin * rate),
                (int) (marginParam.rightMargin * rate), 
                (int) (marginParam.bottomMargin * rate));

    }
	
}
