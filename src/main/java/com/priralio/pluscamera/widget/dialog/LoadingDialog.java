/*
 * Shows a full-screen translucent dialog whose icon spins while it is visible. The rotate
 * animation is loaded once in the constructor and reused. show starts it on the icon before the
 * window appears, and dismiss clears it before the window closes, so each new show restarts the
 * spin from the beginning.
 */
package com.priralio.pluscamera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;

/**
 * 커스텀 다이얼로그
 * 
 */
public class LoadingDialog extends Dialog {

    private ImageView mCycleIcon;

    private Animation mRotateAni;

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        
        init(context);
    }

    private void init(Context context) {
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the content leaves the dialog open.
        setCanceledOnTouchOutside(false);

        View loadingLayout = getLayoutInflater().inflate(R.layout.dialog_loading_cycle, null);
        setContentView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mCycleIcon = (ImageView) loadingLayout.findViewById(R.id.cycle_icon);
        mRotateAni = AnimationUtils.loadAnimation(context, R.anim.rotate_ani);
    }
    
    @Override
    public void show() {
        mCycleIcon.startAnimation(mRotateAni);
        super.show();
    }
    
    @Override
    public void dismiss() {
        // Stops the spin so the icon is not left animating after the window closes.
        mCycleIcon.clearAnimation();
        super.dismiss();
    }

}
