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
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

/**
 * 확인 버튼이 있고, TitleText 가 있는 Dialog
 * 
 */
public class TitleTextOneButtonDialog extends Dialog {

    /** 확인 버튼에 대한 Listener interface */
    public interface TitleOneButtonOkListener {
        public void onClick(View v);
    }

    /**
     * Package-private so that TitleOneButtonClickHandler can read it.
     */
    TitleOneButtonOkListener clickListener;

    /** Message 1 Text */
    private TextView message1Text;

    /** Message 2 Text */
    private TextView message2Text;
    
    /** Title View */
    private TextView titleView; 

    /** OK 버튼 */
    private Button okButton;

    /** Click Callback Handler */
    View.OnClickListener buttonClickHandler;

    /**
     * Dialog Creator
     * 
     * @param context
     *            Dialog가 표시될 Context
     */
    public TitleTextOneButtonDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // Created before init(), which attaches it to the OK button.
        buttonClickHandler = new TitleOneButtonClickHandler(this);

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

        View textTwoButtonDiaLayout = getLayoutInflater().inflate(R.layout.dialog_title_text_one_button, null);
        setContentView(textTwoButtonDiaLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Dialog의 Sub View 초기화
        titleView = (TextView)textTwoButtonDiaLayout.findViewById(R.id.dialog_title);
        message1Text = (TextView) textTwoButtonDiaLayout.findViewById(R.id.dialog_message1);
        message2Text = (TextView) textTwoButtonDiaLayout.findViewById(R.id.dialog_message2);
        okButton = (Button) textTwoButtonDiaLayout.findViewById(R.id.dialog_ok);

        okButton.setOnClickListener(buttonClickHandler);

        // Dialog Frame 사이즈 조절
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // 디폴트 모드에서의 가로/세로 사이즈 설정
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the height value is used, so the frame keeps the portrait-mode width.
            screenWidth = DisplayUtils.getScreenHeight(getContext());
        }
        
        // The root padding is subtracted. For example, 720 px minus 24 px per side leaves 672 px.
        screenWidth = screenWidth - textTwoButtonDiaLayout.getPaddingLeft() - textTwoButtonDiaLayout.getPaddingRight();
        
        LinearLayout dialogFrame = (LinearLayout) textTwoButtonDiaLayout.findViewById(R.id.dialog_frame);
        ViewGroup.LayoutParams dialogParams = dialogFrame.getLayoutParams();
        // The params are changed in place. This takes effect because it runs before the first
        // layout pass.
        dialogParams.width = screenWidth; 
    }
    
    /**
     * 확인 버튼에 대한 Click Lisnerer 설정
     */
    public void setClickListener(TitleOneButtonOkListener listener) {
        this.clickListener = listener;
    }

    /**
     * Dialog Titile Text 설정
     */
    public void setTitleText(CharSequence text) {
        this.titleView.setText(text);
    }
    
    /**
     * Dialog Message1 Text 설정
     */
    public void setMessage1(CharSequence text) {
        this.message1Text.setText(text);
    }

    public void setMessage2(CharSequence text) {
        // Every call clears all of message 1's padding, even when the text is empty and show()
        // then hides message 2.
        this.message1Text.setPadding(0, 0, 0, 0);
        
        this.message2Text.setText(text);
    }
    
    @Override
    public void show() {
        // No Message 2 일때는 visibility Gone 처리하기 위해
        if (TextUtils.isEmpty(message2Text.getText())) {
            // Once GONE, nothing in this class makes message 2 visible again.
            this.message2Text.setVisibility(View.GONE);
        }
        
        super.show();
    }
    
}
