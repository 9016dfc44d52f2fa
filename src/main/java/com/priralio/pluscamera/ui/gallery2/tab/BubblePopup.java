/*
 * Shows a hint bubble under an anchor view and hides it after a timeout or a tap. show starts an
 * AsyncTask whose background step only checks that the activity is still alive, that the task was
 * not cancelled and that the window still exists. The UI-thread step then inflates the bubble
 * layout, places it below the anchor and the gallery header, wires the close and frame listeners,
 * and posts a delayed message 20 to the BubbleHandler. dismiss and release cancel that task and
 * remove the pending message, and release also drops the window and handler.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.widget.AutoFitTextView;

import java.lang.ref.WeakReference;

public class BubblePopup {
	
	/**
	 * Lowest bubble type the frame listener acts on, and the only type doInBackground returns.
	 */
	public static final int VIEW_TYPE_TAB_PERSON = 10;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new BubbleHandler(this);
	
	private RelativeLayout frameLayout;
	private AutoFitTextView messageTextView;
	private ImageView leftBackgroundImage;
	private ImageView centerBackgroundImage;
	
	public interface OnBubbleActionListener {
		void onAction(int bubbleType);
	}

	private PopupWindow popupWindow;
	private View anchorView;
	OnBubbleActionListener actionListener;
	/**
	 * Stays -1 until setBubbleTypeAndDuration or showBubble sets it.
	 */
	int bubbleType = -1;
	private WeakReference<Activity> activityRef;
	/**
	 * Auto-dismiss delay in milliseconds; any negative value means the 5000 ms default.
	 */
	private int displayDuration = -1;

	public BubblePopup(Activity activity, View anchorView) {
		// Held weakly so a pending task or message does not keep a finished activity reachable;
		// every use checks for null.
		this.activityRef = new WeakReference<Activity>(activity);
		
		int [] xy = new int[2];
		this.anchorView = anchorView;
		anchorView.getLocationInWindow(xy);
		popupWindow = new PopupWindow();
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable, so the activity underneath keeps input focus while the bubble is visible.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
	}
	
	public void setBubbleTypeAndDuration(int bubbleType, int duration) {
		this.bubbleType = bubbleType;
		this.displayDuration = duration;
	}

	/**
	 * Cancels a show still running so its onPostExecute cannot show the window again. It also
	 * removes the pending timeout so it does not fire later, hides the window and clears the
	 * activity's screen name.
	 */
	public void dismiss() {
		if(showTask != null) {
			showTask.cancel(true);
			showTask = null;
		}
		if(popupWindow != null) {
			handler.removeMessages(20);
			popupWindow.dismiss();
		}
		if(activityRef != null) {
			Activity activity = activityRef.get();
			if(activity != null) AppMain.clearScreenName(activity);
		}
	}

	/**
	 * Does what dismiss does and also nulls the window and handler, after which isShowing returns
	 * false; unlike dismiss, it does not clear the screen name.
	 */
	public void release() {
		if(showTask != null) {
			showTask.cancel(true);
			showTask = null;
		}
		handler.removeMessages(20);
		handler = null;
		if(popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	public boolean isShowing() {
		return popupWindow == null ? false : popupWindow.isShowing();
	}

	public void show(OnBubbleActionListener actionListener) {
		// Ignored while the bubble is already visible. A window that exists but is hidden is shown
		// again, with any earlier timeout removed first.
		if(popupWindow == null || !popupWindow.isShowing()) {
			this.actionListener = actionListener;
			handler.removeMessages(20);
			showTask = new ShowBubbleTask();
			showTask.execute();
		}
	}
	
	private ShowBubbleTask showTask;
	
	/**
	 * doInBackground runs off the UI thread and only decides whether to show; onPostExecute builds
	 * and shows the views on the UI thread, and AsyncTask skips it once the task is cancelled.
	 */
	private class ShowBubbleTask extends AsyncTask<Void, Void, Integer> {
		private Activity activity;

		@Override
		protected Integer doInBackground(Void... params) {
			if(activityRef == null) return -1;
			
			// Cached in the task for showBubble, so a non-negative result means this field is
			// non-null.
			activity = activityRef.get();
			if(activity == null) return -1;

			if(isCancelled()) return -1;
			if(popupWindow == null) return -1;

			return BubblePopup.VIEW_TYPE_TAB_PERSON;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			showBubble(result);
		}
		
		protected void showBubble(Integer result) {
			// -1 from doInBackground means there is nothing to show.
			if(result < 0) return;
			
			bubbleType = result;
			int screenCenterX = 0;
			View contentsView = activity.getLayoutInflater().inflate(R.layout.gallery_bubble_contents_popup, null);
			String contents = activity.getString(R.string.str_gallery_bubble_popup_tab_person);

			switch(bubbleType) {
			case VIEW_TYPE_TAB_PERSON:
				contentsView = activity.getLayoutInflater().inflate(R.layout.gallery_bubble_nocontents_popup, null);
				if (activity instanceof GalleryActivity) {
		            screenCenterX = ((GalleryActivity) activity).getPersonButtonCenterX();
		        }
				break;
			default:
				break;
			}
			
			Logger.isInfoEnabled();

			int popupOffset = 0;
			if (bubbleType == VIEW_TYPE_TAB_PERSON) {
				int[] xy = new int[2];
				anchorView.getLocationInWindow(xy);
				// Offset from the window top is the anchor's y in the window plus 1 dp, plus the
				// header bottom under GalleryActivity. Example: anchor y 300, 1 dp = 3 px and
				// header bottom 150 give 453.
				popupOffset = xy[1] + DisplayUtils.dpToPx(1.0f);
				if (activity instanceof GalleryActivity) {
					popupOffset += ((GalleryActivity) activity).getHeaderBottom();
				}
				
				frameLayout = (RelativeLayout) contentsView.findViewById(R.id.gallery_bubble_nocontents_popup_layout_frame);
				frameLayout.setOnClickListener(frameClickListener);
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
				float left = layoutParams.leftMargin;
				
				messageTextView = (AutoFitTextView) contentsView.findViewById(R.id.gallery_bubble_nocontents_popup_textview_message);
				if(TextUtils.isEmpty(contents))
					messageTextView.setVisibility(View.INVISIBLE);
				else 
					messageTextView.setText(contents);
				
				centerBackgroundImage = (ImageView) contentsView.findViewById(R.id.gallery_bubble_nocontents_popup_imageview_background_center);
				
				float frameWidth = frameLayout.getLayoutParams().width;

				// Sized so left margin plus this width plus half the frame width reaches
				// screenCenterX. Example: centre 540, margin 24 and frame width 200 give 540 - 24
				// - 100 = 416 px.
				float width = screenCenterX - left - (frameWidth * 0.5f);
				leftBackgroundImage = (ImageView) contentsView.findViewById(R.id.gallery_bubble_nocontents_popup_imageview_background_left);
				leftBackgroundImage.getLayoutParams().width = (int) width;
				
				ImageButton closeButton = (ImageButton) contentsView.findViewById(R.id.gallery_bubble_nocontents_popup_imagebutton_close);
				closeButton.setOnClickListener(closeListener);
			}
			
			popupWindow.setAnimationStyle(R.style.Animations_Bubble_NoContents);
			popupWindow.setContentView(contentsView);
			// Centred horizontally and moved down by popupOffset; the constructor's MATCH_PARENT
			// width makes it span the window.
			popupWindow.showAtLocation(anchorView, Gravity.CENTER | Gravity.TOP, 0, popupOffset);
			
			// Schedules the auto-dismiss message: -1 waits 5000 ms, and 0 posts it with no delay.
			if(displayDuration < 0) {
				handler.sendEmptyMessageDelayed(20, 5000); // dismiss after 5 seconds by default
			} else {
				handler.sendEmptyMessageDelayed(20, displayDuration);
			}
		}
	}
	
	/**
	 * Created as field initializers, so both listeners exist before any bubble can be shown.
	 */
	private View.OnClickListener closeListener = new BubbleCloseClickListener(this);
	
	private View.OnClickListener frameClickListener = new BubbleFrameClickListener(this);
}
