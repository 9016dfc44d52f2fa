/*
 * Shows a message dialog with two text lines and one OK button on a transparent window with no
 * title. Each constructor creates the click handler before init, because init attaches it to the
 * OK button. The handler reads clickListener at tap time, so setClickListener may be called at any
 * point before the tap. init sizes the frame from the screen, and on medium-density screens
 * applyScale then resizes margins, paddings, text sizes and heights by one ratio against a 720 by
 * 1280 base. show hides the second line when it is empty.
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
 * 버튼이 하나 있는 텍스트 Dialog
 * 
 */
public class TextOneButtonDialog extends Dialog {
    
    /** 확인 버튼에 대한 Listener interface */
    public interface TextOneButtonOkListener {
        public void onClick(View v);
    }
    
    /**
     * Read by TextOneButtonClickHandler on each tap; when it is null, the tap only closes the
     * dialog.
     */
    TextOneButtonOkListener clickListener;
    
    /** Dialog Layout */
    private LinearLayout dialogLayout;
    
    /** Message 1 Text */
    private TextView message1Text;
    
    /** Message 2 Text */
    private TextView message2Text;
    
    /** OK 버튼 */
    private Button okButton;    
    
    /** Click Callback Handler */
    View.OnClickListener buttonClickHandler;
    
    /**
     * Dialog Creator
     * 
     * @param context Dialog가 표시될 Context
     */
    public TextOneButtonDialog(Context context, int theme) {
        super(context, theme);
        
        // Must be assigned before init, which sets it on the OK button; in the other order the
        // button would get a null listener.
        buttonClickHandler = new TextOneButtonClickHandler(this);
        
        init(context);
    }
    
    /**
     * Dialog Creator
     * 
     * @param context Dialog가 표시될 Context
     */
    public TextOneButtonDialog(Context context) {
        // The default theme is translucent, full screen and without a title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        
        buttonClickHandler = new TextOneButtonClickHandler(this);
        
        init(context);
    }
    
    /**
     * 초기화
     * 
     * @param context Dialog가 표시될 Context
     */
    private void init(Context context) {
        // Dialog Title 사용 안함, Dim 처리 안함
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        // 바깥영역 터치 시 팝업 사라지지 않게 수정
        setCanceledOnTouchOutside(false);
        
        // Inflated with no parent; setContentView then gives the root MATCH_PARENT params.
        View textTwoButtonDiaLayout = getLayoutInflater().inflate(R.layout.dialog_text_one_button, null);
        setContentView(textTwoButtonDiaLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        // Dialog의 Sub View 초기화
        message1Text = (TextView) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_one_button_message1_textview);
        message2Text = (TextView) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_one_button_message2_textview);
        okButton = (Button) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_one_button_ok_button);
        
        okButton.setOnClickListener(buttonClickHandler);
        
        // Dialog Frame 사이즈 조절
        int screenWidth = DisplayUtils.getScreenWidth(this.getContext());
        // 디폴트 모드에서의 가로/세로 사이즈 설정
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           // In landscape the reported height is used as the width basis instead.
           screenWidth = DisplayUtils.getScreenHeight(this.getContext());
        }
                
        dialogLayout = (LinearLayout) textTwoButtonDiaLayout.findViewById(R.id.dialog_text_one_button_dialog_layout);
        ViewGroup.MarginLayoutParams dialogLayoutMarginParam = (ViewGroup.MarginLayoutParams) dialogLayout.getLayoutParams();
        // The width is the chosen screen dimension minus the frame's own left and right margins;
        // e.g. 720 with 40 px margins on each side gives 640.
        int usedWidth = dialogLayoutMarginParam.leftMargin + dialogLayoutMarginParam.rightMargin;
        {
            screenWidth -= usedWidth;
            ViewGroup.LayoutParams dialogLayoutParam = dialogLayout.getLayoutParams();
            // Edits the params object the layout already holds, so no setLayoutParams call is
            // needed before layout.
            dialogLayoutParam.width = screenWidth;
        }
        
        // Only medium-density screens get the extra scaling; applyScale then recomputes the width
        // set just above from scaled margins.
        if (DisplayUtils.isMdpiDensity()) {
            applyScale(textTwoButtonDiaLayout);
        }
    }
    
    /**
     * 확인 버튼에 대한 Click Listener 설정
     * 
     * @param listener Click 시 실행될 Listener
     */
    public void setClickListener(TextOneButtonOkListener listener) {
        // May be null, in which case the OK tap only closes the dialog.
        clickListener = listener;
    }
    
    /**
     * Dialog Message1 Text 설정
     * 
     * @param text Message1 Text
     */
    public void setMessage1(CharSequence text) {
        message1Text.setText(text);
    }
    
    /**
     * Dialog Message2 Text 설정
     * 
     * @param text Message2 Text
     */
    public void setMessage2(CharSequence text) {
        message2Text.setText(text);
    }
    
    /**
     * OK Button Text 설정
     * 
     * @param text OK Button Text
     */
    public void setOkText(CharSequence text) {
        okButton.setText(text);
    }
    
    @Override
    public void show() {
        // An empty second line is set to GONE so it takes no space; nothing in this class makes it
        // visible again, so text set after a show that hid it stays hidden.
        if (TextUtils.isEmpty(message2Text.getText())) {
            message2Text.setVisibility(View.GONE);
        }
        
        super.show();
    }
    
    /**
     * Scales the layout against a 720 by 1280 base, using the smaller of the width and height
     * ratios so that neither axis grows past the tighter one.
     */
    private void applyScale(View rootVsew) {
        int screenWidth = DisplayUtils.getScreenWidth(this.getContext());
        int screenHeight = DisplayUtils.getScreenHeight(this.getContext());
        int baseWidth = 720;
        int baseHeight = 1280;
        // 디폴트 모드에서의 가로/세로 사이즈 설정
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the two values are swapped, so width is always compared with 720 and
            // height with 1280.
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        
        float wRate = (float) screenWidth / (float) baseWidth;
        float hRate = (float) screenHeight / (float) baseHeight;
        // For example, 480 by 800 gives wRate 0.667 and hRate 0.625, so rate is 0.625 and a 40 px
        // margin becomes 25.
        float rate = Math.min(wRate, hRate);
        
        // dialog layout의 여백
        ViewGroup.LayoutParams dialogLayoutParam = dialogLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams dialogLayoutMarginParam = (ViewGroup.MarginLayoutParams) dialogLayoutParam;
        // Each margin is scaled, and the int cast truncates it toward zero.
        dialogLayoutMarginParam.setMargins((int) (dialogLayoutMarginParam.leftMargin * rate),
                (int) (dialogLayoutMarginParam.topMargin * rate),
                (int) (dialogLayoutMarginParam.rightMargin * rate),
                (int) (dialogLayoutMarginParam.bottomMargin * rate));
        // The width is recomputed from the scaled margins and replaces the value set in init; e.g.
        // 480 minus two 25 px margins gives 430.
        dialogLayoutParam.width = screenWidth - dialogLayoutMarginParam.leftMargin
                - dialogLayoutMarginParam.rightMargin;
        
        // Message 1, Message 2 영역
        RelativeLayout messageArea = (RelativeLayout)rootVsew.findViewById(R.id.dialog_text_one_button_message_layout);
        // Only the top padding is kept and scaled; left, right and bottom are set to 0.
        messageArea.setPadding(0, (int)(messageArea.getPaddingTop() * rate), 0, 0);
        // Only the bottom padding is kept and scaled; the other sides become 0.
        message1Text.setPadding(0, 0, 0, (int)(message1Text.getPaddingBottom() * rate));
        message1Text.setTextSize(message1Text.getTextSize() * rate);

        View spaceArea = rootVsew.findViewById(R.id.dialog_text_one_button_empty_view);
        ViewGroup.LayoutParams spaceParam = spaceArea.getLayoutParams();
        // Heights are rounded rather than truncated, and a fixed pixel height is expected:
        // WRAP_CONTENT (-2) times 0.625 rounds to -1, which is MATCH_PARENT.
        spaceParam.height = Math.round(spaceParam.height*rate);
        
        
        message2Text.setPadding(0, 0, 0, (int)(message2Text.getPaddingBottom() * rate));
        message2Text.setTextSize(message2Text.getTextSize() * rate);
        
        // OK Button height
        LinearLayout bottomLayout = (LinearLayout)rootVsew.findViewById(R.id.dialog_text_one_button_bottom_layout);
        ViewGroup.LayoutParams bottomParam = bottomLayout.getLayoutParams();
        // The button row height is scaled the same way as the spacer.
        bottomParam.height = Math.round(bottomParam.height*rate);
        // OK button text
        okButton.setTextSize(okButton.getTextSize() * rate);
        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams)okButton.getLayoutParams();
        // The OK button's margins are scaled and truncated like the frame's margins.
        marginParam.setMargins((int) (marginParam.leftMargin * rate), 
                (int) (marginParam.topMargin * rate),
                (int) (marginParam.rightMargin * rate), 
                (int) (marginParam.bottomMargin * rate));

    }
    
}
