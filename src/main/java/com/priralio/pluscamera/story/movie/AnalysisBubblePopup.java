/*
 * Shows a tip bubble under the movie edit screen's title area, pointing at its analysis button.
 * show() starts a BubbleLoadTask, which checks that the activity is still alive; its onPostExecute
 * builds the bubble, places it and posts message 20. BubbleHandler turns message 20 into hide()
 * after a timeout. The close button and the message frame go through BubbleCloseClickListener and
 * BubbleActionClickListener, and the latter also calls an optional action listener. hide() can be
 * called repeatedly, while release() drops the window and the handler for good.
 */
package com.priralio.pluscamera.story.movie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.widget.AutoFitTextView;

import java.lang.ref.WeakReference;

public class AnalysisBubblePopup {
    /**
     * View type for the analysis-button bubble and the only value showBubble lays out;
     * doInBackground returns it while the activity is alive.
     */
    public static final int VIEW_TYPE_ANALYSIS_WIDGET = 10; 
    

    /**
     * Held weakly so that a pending bubble does not keep a finished activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private PopupWindow popupWindow;

    /**
     * Last view type shown, -1 until the first bubble; BubbleActionClickListener reads it to
     * decide whether a frame click acts.
     */
    int resolutionState = -1;
    private int timeoutMillis = -1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new BubbleHandler(this);
    private View anchorView;
    private BubbleLoadTask loadTask;
    private AutoFitTextView messageTv;
    private RelativeLayout frameLayout;
    private ImageView leftBackgroundIv;

    public AnalysisBubblePopup(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);

        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so key input stays with the activity; the empty ColorDrawable background
        // lets outside touches dismiss the window.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

    }

    public void hide() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (popupWindow != null) {
            // Drops the pending auto-hide so that a later show() is not hidden early by an old
            // timer.
            handler.removeMessages(20);
            popupWindow.dismiss();
        }

    }

    public void release() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (popupWindow != null) {
            handler.removeMessages(20);
            // After this the handler and the window are null, so show() must not be called again
            // on this object.
            handler = null;
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        // A bubble already on screen is left alone, which keeps a single timer running.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        handler.removeMessages(20);
        loadTask = new BubbleLoadTask();
        loadTask.execute();
    }

    /**
     * Reads the weak activity reference off the main thread and hands the view type to showBubble
     * on the main thread; -1 means the activity is gone.
     */
    private class BubbleLoadTask extends AsyncTask<Void, Void, Integer> {
        private Activity activity;

        @Override
        protected Integer doInBackground(Void... unused) {

            if (activityRef == null)
                return -1;

            activity = activityRef.get();
            if (activity == null)
                return -1;
            return VIEW_TYPE_ANALYSIS_WIDGET;
        }

        @Override
        protected void onPostExecute(Integer resultViewType) {
            showBubble(resultViewType);
        }

        protected void showBubble(Integer resultViewType) {
            // -1 from doInBackground means the activity was collected, so nothing is inflated.
            if (resultViewType < 0)
                return;

            resolutionState = resultViewType.intValue();

            View contentView = activity.getLayoutInflater().inflate(R.layout.gallery_bubble_contents_popup, null);
            int yOffset=0;
            String mainMessage = activity.getString(R.string.obrara_story_bubble_analysis_content);

            // anchorView is set only here, so showing the bubble expects a MovieEditMainActivity
            // whose title area contains the analysis button.
            if( activity instanceof MovieEditMainActivity){
                anchorView = ((MovieEditMainActivity)activity).findViewById(R.id.MovieEditMainTitleArea);;
            }
            int offset[] = new int[2];
            switch (resolutionState) {
            
            case VIEW_TYPE_ANALYSIS_WIDGET: {
                
                contentView = activity.getLayoutInflater().inflate(R.layout.gallery_bubble_nocontents_popup, null);
                Button homeTabButton = (Button)anchorView.findViewById(R.id.analysis_button);
                homeTabButton.getLocationInWindow(offset);
                // Horizontal centre of the analysis button in window coordinates; for example,
                // left 240 and width 120 give 300.
                int bubbleLeft = (int) (offset[0] + homeTabButton.getWidth() * 0.5f);
                anchorView.getLocationInWindow(offset);
                float yTitle = offset[1] + DisplayUtils.dpToPx(1.0f);
                float yButton = homeTabButton.getBottom();
                // Title area window top plus 1 dp, plus the button's bottom, plus half the gap
                // between the button's bottom and the title area's bottom. For example, title top
                // 50, 1 dp = 3 px, button bottom 80 and area bottom 100 give 53 + 80 + 10 = 143.
                int yResult = (int) ((anchorView.getBottom() - homeTabButton.getBottom()) * 0.5f + yButton + yTitle);
                frameLayout = (RelativeLayout) contentView.findViewById(R.id.gallery_bubble_nocontents_popup_layout_frame);
                frameLayout.setOnClickListener(frameListener);
                float frameMargin = ((ViewGroup.MarginLayoutParams)frameLayout.getLayoutParams()).leftMargin;
                yOffset = yResult;
                messageTv = (AutoFitTextView) contentView.findViewById(R.id.gallery_bubble_nocontents_popup_textview_message);
                // Both branches show the same text capped at two lines; an empty string resource
                // falls back to that same resource.
                if (TextUtils.isEmpty(mainMessage)) {
                    messageTv.setText(activity.getString(R.string.obrara_story_bubble_analysis_content));
                    messageTv.setMaxLines(2);
                } else {
                    messageTv.setText(mainMessage);
                    messageTv.setMaxLines(2);
                }
                // Left background width that lines the bubble up with the button centre; for
                // example, centre 300, frame left margin 20 and frame width 200 give 300 - 20 -
                // 100 = 180.
                float backgroundWidth = bubbleLeft - frameMargin - frameLayout.getLayoutParams().width * 0.5f;
                leftBackgroundIv = (ImageView) contentView.findViewById(R.id.gallery_bubble_nocontents_popup_imageview_background_left);
                leftBackgroundIv.getLayoutParams().width = (int) backgroundWidth;
                ImageButton closeButton = (ImageButton) contentView.findViewById(R.id.gallery_bubble_nocontents_popup_imagebutton_close);
                closeButton.setOnClickListener(closeListener);

            } break;
            }
            
            popupWindow.setAnimationStyle(R.style.Animations_Bubble_NoContents);
            popupWindow.setContentView(contentView);
            // Centred horizontally, with yOffset measured from the top of the window.
            popupWindow.showAtLocation(anchorView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, yOffset);

            // While timeoutMillis holds its initial -1, message 20 fires after 5000 ms.
            if (timeoutMillis < 0) {
                handler.sendEmptyMessageDelayed(20, 5000);
            } else {
                handler.sendEmptyMessageDelayed(20, timeoutMillis);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist before any
     * bubble is built.
     */
    private View.OnClickListener closeListener = new BubbleCloseClickListener(this);
    

    private View.OnClickListener frameListener = new BubbleActionClickListener(this);

    View.OnClickListener actionListener;
    public void setActionListener(View.OnClickListener listener) {
        this.actionListener = listener;
}
    
}
