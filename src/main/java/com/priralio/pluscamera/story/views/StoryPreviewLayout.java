/*
 * Video preview panel that plays a story through the PreviewManager, with a play button, seek bar
 * and time labels laid over a preview surface. Manager callbacks arrive on helper listeners that
 * post codes to uiHandler, which updates the controls; the seek bar and play button listeners
 * reach back into the package-private fields here. While playing, the screen stays awake, the
 * controls hide after 3 s, and a tap shows or hides them. Pausing shows the controls and schedules
 * the screen flags to be cleared 30 s later.
 */
package com.priralio.pluscamera.story.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.multimedia.preview.PreviewSurfaceView;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.utils.FileUrlUtils;

import org.json.JSONException;

public class StoryPreviewLayout extends FrameLayout {
	
	private PreviewManager previewManager;
	
	private PreviewSurfaceView surfaceView;
	
	PreviewSeekBar seekBar;
	private ImageButton playButton;
	private ImageView backgroundView;
	
	private TextView durationView;
	TextView positionView;
	
	/**
	 * The pending HideControlsTask, replaced on every scheduleHide so only one is queued.
	 */
	private Runnable hideTask;
	/**
	 * Posted by pause(); play() removes it so the flags are not cleared during playback.
	 */
	private Runnable clearFlagsTask;
	
	/**
	 * Null unless the layout was constructed with an Activity context; play() and ClearFlagsTask
	 * change its flags.
	 */
	Window window;
	
	private InputMethodManager inputMethodManager;
	private final OnClickListener playClickListener = new PlayButtonClickListener(this);
	
	/**
	 * Last snapped seek target, applied by SeekApplyTask when a drag ends.
	 */
	int seekPosition;
	/**
	 * Current visibility of the controls, so setControlViewVisibility can skip repeated calls.
	 */
	private int controlVisibility = View.VISIBLE;
	
	private Context context;
	/**
	 * Null unless the host is a MovieEditMainActivity; it gates the play events and the
	 * validation-failure notice.
	 */
	MovieEditMainActivity movieActivity;
	
	Visualizer visualizer;
	private Visualizer.Session visualizerSession;
	PreviewManager.PlaybackController playbackController;
	
	/**
	 * Plain handler the seek listener uses to delay SeekApplyTask.
	 */
	Handler handler = new Handler();
	
	/**
	 * -1 means no seek yet; it is reset whenever the layout is hidden, so the first new seek is
	 * always applied.
	 */
	int lastSeekProgress = -1;
	/**
	 * Gate for play button taps and seek drags; cleared while a drag runs and by
	 * setEnablePreviewLayout(false).
	 */
	boolean previewEnabled = true;
	boolean playing = false;
	/**
	 * Set by loads and hides; the next buffering message rewinds to 0 and clears it.
	 */
	boolean reloading = false;

    public StoryPreviewLayout(Context context) {
        super(context);
        initView(context);
    }

    public StoryPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StoryPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
    	int screenWidth  = displayMetrics.widthPixels;
    	// Ignores the parent's specs and forces the full screen width, with the height taken from
    	// the preview aspect ratio; for example, 1080 px at a 16/9 ratio gives 608 px.
    	int screenHeight = Math.round((float)screenWidth / PreviewManager.DEFAULT_PREVIEW_RESOLUTION.aspectRatio);
    	
        // OR-ing EXACTLY with the size builds the same spec as makeMeasureSpec for sizes that fit
        // the size bits.
        super.onMeasure(
                MeasureSpec.EXACTLY | screenWidth,
                MeasureSpec.EXACTLY | screenHeight);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Taps only act while playing: hidden controls are shown and hidden again after 3 s, and
    	// visible ones are hidden through a zero-delay post.
    	if(playing) {
    		if(controlVisibility == View.GONE) {
    			setControlViewVisibility(View.VISIBLE);
    			scheduleHide(3000);
    		} else if(controlVisibility == View.VISIBLE) {
    			scheduleHide(0);
    		}
    	}
    	
    	return super.onTouchEvent(ev);
    }
    
    
    private void initView(Context context) {
    	inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	if(context instanceof Activity) {
    		this.window = ((Activity)context).getWindow();
    		this.context = context;
    	}
    	
    	Context applicationContext = context.getApplicationContext();
    	
    	// Inflates with the application context, so the child views get the application context
    	// rather than the Activity.
    	View.inflate(applicationContext, R.layout.obrara_story_preview_layout, this);
    	
    	previewManager = PreviewManager.getInstance(applicationContext);
    	visualizer = previewManager.getVisualizer();
    	visualizerSession = visualizer.getSession();
    	playbackController = previewManager.getPlaybackController();
    	surfaceView = (PreviewSurfaceView) findViewById(R.id.obrara_story_preview_surface_view);
    	
    	seekBar = (PreviewSeekBar) findViewById(R.id.obrara_story_preview_seek_bar);
    	backgroundView = (ImageView) findViewById(R.id.obrara_story_preview_bg_img);
    	playButton = (ImageButton) findViewById(R.id.obrara_story_preview_button);
    	durationView = (TextView) findViewById(R.id.obrara_story_preview_duration);
    	positionView = (TextView) findViewById(R.id.obrara_story_preview_position);
    	
    	if(context instanceof MovieEditMainActivity) {
			movieActivity = (MovieEditMainActivity)context;
    	}
    	
    	seekBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
    	playButton.setOnClickListener(playClickListener);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
    	
    	if(visibility == View.VISIBLE) {
    		
    		// Each time the layout becomes visible, it reattaches the surface and both listeners
    		// and reloads the duration and position; hiding marks a reload and forgets the last
    		// seek.
    		previewManager.attachSurfaceView(surfaceView, previewStateListener, previewProgressListener);
    		refreshProgress();
    		
    	} else {
    		reloading = true;
    		lastSeekProgress = -1;
    	}
    	
    	super.onVisibilityChanged(view, visibility);
    }
    
    /**
     * Also sets previewEnabled, which gates play button taps and seek drags.
     */
    public void setEnablePreviewLayout(boolean enabled) {
    	if((seekBar != null) && (playButton != null)) {
    		if(enabled) {
    			seekBar.setEnabled(true);
    			playButton.setEnabled(true);
    			previewEnabled = true;
    		} else {
    			seekBar.setEnabled(false);
    			playButton.setEnabled(false);
    			previewEnabled = false;
    		}
    	}
    }
    
    public boolean getEnablePreviewLayout() {
    	return this.previewEnabled;
    }
    
    private void refreshProgress() {
    	int duration = this.visualizer.getDuration();
    	// Max is set before progress, so the position is not clamped to an old, smaller max.
    	seekBar.setMax(duration);
    	durationView.setText(FileUrlUtils.formatTime(duration));
    	
    	int position = this.visualizer.getPosition();
        seekBar.setProgress(position);
    }
    
    public void setSeekBarEnable(boolean enable) {
    	seekBar.setSeekBarEnable(enable);
    }
    
    /**
     * Unlike refreshProgress, this leaves the progress unchanged; the bar clamps the progress if
     * it is above the new max.
     */
    public void setDuration(int duration) {
    	durationView.setText(FileUrlUtils.formatTime(duration));
    	seekBar.setMax(duration);
    }
    
    /**
     * Cancels any pending hide before posting a new one, so only the latest delay takes effect.
     */
    private void scheduleHide(long delay) {
    	if(hideTask != null) {
    		this.removeCallbacks(hideTask);
    	}
    	
    	hideTask = new HideControlsTask(this);
    	postDelayed(hideTask, delay);
    }
    
    /**
     * Shows or hides all five controls together; the equality check keeps repeated touches from
     * reapplying the same state.
     */
    final void setControlViewVisibility(final int visibility) {
    	if(controlVisibility != visibility) {
    		playButton.setVisibility(visibility);
        	seekBar.setVisibility(visibility);
        	durationView.setVisibility(visibility);
        	positionView.setVisibility(visibility);
        	backgroundView.setVisibility(visibility);
        	controlVisibility = visibility;
    	}
    }
    
    /**
     * Pauses and blanks the labels and bar, then loads the JSON file inside a visualizer session.
     * On a JSON or runtime error, the visualizer is reset and the error is rethrown, and the
     * session is ended in every case. Progress is refreshed from the new duration only after a
     * successful load.
     */
    public void loadPreview(final String jsonFullPath) throws JSONException, RuntimeException {
    	if(playing) {
    		pause();
    	}
    	
    	durationView.setText("00:00");
    	positionView.setText("00:00");
    	seekBar.setProgress(0);
    	seekBar.setSecondaryProgress(0);
    	seekBar.setMax(0);
    	
    	// Set before loading so the first buffering message rewinds to 0.
    	reloading = true;
    	try {
    		visualizerSession.begin();  
    		previewManager.load(jsonFullPath);
    	} catch (JSONException | RuntimeException e) {
    		this.visualizer.reset();
    		throw e;
    	} finally {
    		visualizerSession.end();
    	}
    	
    	refreshProgress();
    }
    
    /**
     * The same guarded load as loadPreview, but without pausing, clearing the controls, marking
     * reloading, or refreshing the progress.
     */
    public void loadPreviewData(final String jsonData) throws JSONException, RuntimeException {
    	try {
    		visualizerSession.begin();  
    		previewManager.load(jsonData);
    	} catch (JSONException | RuntimeException e) {
    		this.visualizer.reset();
    		throw e;
    	} finally {
    		visualizerSession.end();
    	}
    }
    
    /**
     * The same control reset as loadPreview, without loading anything; refreshProgress then reads
     * whatever the visualizer still holds.
     */
    public void resetPreview() {
    	if(playing) {
    		pause();
    	}
    	
    	durationView.setText("00:00");
    	positionView.setText("00:00");
    	seekBar.setProgress(0);
    	seekBar.setSecondaryProgress(0);
    	seekBar.setMax(0);
    	
    	reloading = true;
    	refreshProgress();
    }
    
    
    public void loadPreviewSource(final String bgmSource, boolean isLooping) {
    	previewManager.setBackgroundMusic(bgmSource, isLooping);
    }
    
    /**
     * Synchronized with pause and restart on this layout; calling it while already playing does
     * nothing.
     */
    public synchronized void play() {
    	
    	if(!playing) {
    		
    		if(movieActivity != null) {
    			if(movieActivity.isUboxMode()) {
        			AppMain.sendActionEvent(context, context.getString(R.string.events_code_ubox_movie_diary_preview), context.getString(R.string.events_code_movie_diary_play_button), null);
        		} else {
        			AppMain.sendActionEvent(context, context.getString(R.string.events_code_movie_diary_preview), context.getString(R.string.events_code_movie_diary_play_button), null);
        		}
    		}
    		
    		// Cancels a flag clear pending from an earlier pause, so it cannot turn the screen
    		// flags off mid-play.
    		removeCallbacks(clearFlagsTask);
    		clearFlagsTask = null;
    		
    		// keep the screen on while the preview is playing
    		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        	window.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        	// Closes any soft keyboard before playback.
        	inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        	
        	// restart from the beginning when the end has been reached
        	if(visualizer.getDuration() == visualizer.getPosition()) {
    			playbackController.seekTo(0);
    		}
    		playButton.setImageResource(R.drawable.obrara_story_preview_button_pause);
    		playbackController.play();
    		playing = true;
    		// The controls hide 3 s after playback starts.
    		scheduleHide(3000);
    	}
    }
    
    public synchronized void pause() {
    	
    	if(playing) {
    		
    		// drop the screen-on flags 30 seconds after pausing
    		clearFlagsTask = new ClearFlagsTask(this);
    		postDelayed(clearFlagsTask, (1000 * 30));
    		
    		// Cancels the auto-hide, so the controls stay visible while paused.
    		if(hideTask != null) {
    			removeCallbacks(hideTask);
    			hideTask = null;
    		}
    		
    		setControlViewVisibility(View.VISIBLE);
    		playButton.setImageResource(R.drawable.obrara_story_preview_button_play);
    		playbackController.pause();
    		playing = false;
    		
    	}
    }

    private final PreviewManager.StateListener previewStateListener = new PreviewStateListener(this);
    
    private final PreviewManager.ProgressListener previewProgressListener = new PreviewProgressListener(this);
    
    /**
     * Receives listener messages: 0 updates the position, 1 updates the buffering, 2 pauses.
     */
    final Handler uiHandler = new PreviewHandler(this); 
    
    /**
     * Any error from releasing the surface is printed and swallowed.
     */
    public synchronized void releaseSurface() {
    	try {
    		if(surfaceView != null) {
    			surfaceView.release();
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Pauses, rewinds to 0, and sends message 0 so the bar and label show the new position at
     * once.
     */
    public synchronized void restart() {
    	if(playing) {
    		pause();
    	}
    	playbackController.seekTo(0);
        uiHandler.sendEmptyMessage(0);
    }
}
