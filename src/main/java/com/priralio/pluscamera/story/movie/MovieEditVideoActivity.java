/*
 * Screen for trimming a video. It reads the clip's length, extracts one 100x100 thumbnail per
 * second on a FrameExtractThread into a grid, and marks a run of up to ten thumbnails from the
 * start position as selected. The preview plays the range through a single VideoFileScene placed
 * in the visualizer's region, and updatePreviewRange applies a new range to it. PlaybackHandler,
 * PlaybackRangeRunnable and the click listeners are handed this activity and use its
 * package-private fields. Back returns the path and the start and end positions as RESULT_OK; the
 * retriever is released only after stopFrameExtraction has joined the thread.
 */
package com.priralio.pluscamera.story.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.preview.PreviewManager;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.widget.LoadingAniView;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.views.StoryPreviewLayout;

import java.util.ArrayList;

public class MovieEditVideoActivity extends KiwiBaseActivity {

    public static final String EXTRA_VIDEO_PATH = "videoPath";
    public static final String EXTRA_START_POSITION = "startPosition";
    public static final String EXTRA_END_POSITION = "endPosition";
    public static final String EXTRA_THEME_NAME = "themeName";

    /**
     * Opened in onCreate and read by FrameExtractThread; released only in onBackPressed, after
     * that thread has been joined.
     */
    private MediaMetadataRetriever retriever;
    private ArrayList<Thumbnail2> thumbnails;

    private String videoPath;
    private String themeName;

    private Context context;
    private GridView thumbnailGrid;
    private PreviewManager previewManager;

    private ImageButton backButton;
    private ImageButton confirmButton;

    ThumbnailAdapter thumbnailAdapter;

    RelativeLayout loadingArea;
    LoadingAniView loadingView2;

    StoryPreviewLayout previewLayout;
    Visualizer visualizer;
    private FrameExtractThread extractThread;

    VideoFileScene.Editor videoScene;

    /**
     * Holds the METADATA_KEY_DURATION value, a length in milliseconds; a 12.5 s clip gives 12,500.
     */
    int durationSeconds;

    // set range
    long startPosition;
    long endPosition;
    private int startIndex;
    /**
     * One entry per thumbnail: 1 for selected, 0 otherwise. It stays null until extraction
     * completes, and while it is null the adapter hides every marker.
     */
    int[] selected = null;

    private Messenger serviceMessenger;
    private boolean serviceBound = false;
    Messenger remoteMessenger;

    /**
     * Set by onPause so that the next onResume sends message 1000 to uiHandler again.
     */
    boolean wasPaused = false;

    Runnable uiUpdateTask = new PlaybackRangeRunnable( this );

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // When the base activity reports getMoveToIndexActivity, the screen closes without
        // building any views or opening the video.
        if (super.getMoveToIndexActivity()) {
            finish();
        } else {
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON );

            setContentView( R.layout.obrara_story_movie_edit_video_activity );
            setBackgroundImage( (FrameLayout) findViewById( R.id.bg_layout ) );

            this.context = this;
            this.previewManager = PreviewManager.getInstance( getApplicationContext() );
            this.visualizer = previewManager.getVisualizer();

            // Must run before the retriever is opened, since it sets videoPath; it also needs
            // visualizer, which is set just above.
            loadIntentExtras( getIntent() );

            this.retriever = new MediaMetadataRetriever();
            retriever.setDataSource( videoPath );
            // extractMetadata returns null when the key is absent, and parseInt then throws, so
            // the path must point to a readable video.
            durationSeconds = Integer.parseInt( retriever
                    .extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION ) );

            thumbnails = new ArrayList<Thumbnail2>();

            this.thumbnailGrid = (GridView) findViewById( R.id.obraraStoryEditVideoGridView );
            thumbnailAdapter = new ThumbnailAdapter();
            this.thumbnailGrid.setAdapter(thumbnailAdapter);
            this.loadingArea = (RelativeLayout) findViewById( R.id.obraraStoryEditVideoLoadingArea );
            this.loadingView2 = (LoadingAniView) findViewById( R.id.video_thumnail_loading_progress );
            this.loadingView2.startAni();
            this.previewLayout = (StoryPreviewLayout) findViewById( R.id.obraraStoryEditVideoPreview );
            this.previewLayout.findViewById( R.id.obrara_story_preview_seek_bar ).setEnabled( false );
            this.thumbnailGrid.setOnItemClickListener( new TimelineItemClickListener( this ) );
            this.backButton = (ImageButton) findViewById( R.id.obraraStoryEditVideoHeaderBackBt );
            this.confirmButton = (ImageButton) findViewById( R.id.obraraStoryEditVideoHeaderConfirmBt );
            this.backButton.setOnClickListener( new BackClickListener(this) );
            this.confirmButton.setOnClickListener( new BackButtonClickListener( this ) );
        }
    }

    boolean isReady = false;
    Handler uiHandler = new PlaybackHandler( this );

    private boolean backKeyPressed = false;

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Only the first back press goes to the base class. Later back presses, and every other
        // key, return false without reaching super.
        boolean result = false;

        Logger.debug( "Back key ::" + backKeyPressed );
        if (keyCode == KeyEvent.KEYCODE_BACK && !backKeyPressed) {
            backKeyPressed = true;
            result = super.onKeyDown( keyCode, event );
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        Logger.info( "mIsClickBackKey = " + backKeyPressed );
        // Removes the pending range update and messages 2000 and 1000, then drops the handler so
        // nothing else is posted through it.
        if (uiHandler != null) {
            uiHandler.removeCallbacks( uiUpdateTask );
            uiHandler.removeMessages( 2000 );
            uiHandler.removeMessages( 1000 );
            uiHandler = null;
        }

        // Stops extraction, and waits for the thread to end, before the retriever is released.
        stopFrameExtraction();

        if (retriever != null) {
            try { retriever.release(); } catch (java.io.IOException e) { Logger.error("Error : " + e.getMessage()); }
            retriever = null;
        }

        Intent intent = new Intent();
        intent.putExtra( EXTRA_VIDEO_PATH, videoPath );
        intent.putExtra( EXTRA_START_POSITION, startPosition );
        intent.putExtra( EXTRA_END_POSITION, endPosition );
        // The caller receives the path with the current start and end positions as RESULT_OK, even
        // when neither was changed.
        setResult( Activity.RESULT_OK, intent );
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the playback update cycle only after a real pause, not on the first resume.
        if (wasPaused) {
            wasPaused = false;
            uiHandler.sendEmptyMessage( 1000 );
        }

        // Pairs with the unbind in onPause; serviceBound prevents a second bind while one is
        // active.
        if (!serviceBound) {
            Intent serviceIntent = new Intent( this, VideoCreationService.class );
            serviceIntent.putExtra( "com.obrara.story.extras.Messenger", serviceMessenger );

            bindService( serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE );

            serviceBound = true;
        }

        // The thread is created on the first resume only. extractThread is never set back to null,
        // so later resumes do not extract again.
        if (extractThread == null) {
            extractThread = new FrameExtractThread();
            extractThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;

        if (serviceBound) {
            unbindService( serviceConnection );
            // remoteMessenger is cleared along with the binding it came from.
            remoteMessenger = null;
            serviceBound = false;
        }

        previewLayout.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wasPaused = false;

        // Recycles the bitmaps of the grid rows currently attached, then detaches the rows and the
        // adapter. Any exception here is printed, and the cleanup below still runs.
        if (this.thumbnailGrid != null) {
            this.thumbnailGrid.setOnItemClickListener( null );
            int childCount = thumbnailGrid.getChildCount();

            try {
                ImageView view;
                View item;
                BitmapDrawable bd;

                for (int i = 0; i < childCount; i++) {
                    item = this.thumbnailGrid.getChildAt( i );
                    view = (ImageView) item
                            .findViewById( R.id.obraraStoryEditVideoItemMovieImageIv );
                    bd = (BitmapDrawable) view.getDrawable();
                    if (bd != null && bd.getBitmap() != null) {
                        bd.getBitmap().recycle();
                    }
                }

                this.thumbnailGrid.removeViews( 0, childCount );
                this.thumbnailGrid.setAdapter( null );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The extraction thread ends before the list goes. Only a non-empty list is cleared and
        // nulled; an empty list is left as it is.
        stopFrameExtraction();
        if (thumbnails != null && thumbnails.size() > 0) {
            thumbnails.clear();
            thumbnails = null;
        }
    }

    /**
     * Reads thumbnails and selected on the main thread while FrameExtractThread appends to the
     * list; the refresh runnable posted for each frame makes new thumbnails appear in the grid.
     */
    class ThumbnailAdapter extends BaseAdapter {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( LAYOUT_INFLATER_SERVICE );

        @Override
        public int getCount() {
            return thumbnails.size();
        }

        @Override
        public Object getItem( int position ) {
            return thumbnails.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View item = convertView;

            if (item == null) {
                item = inflater.inflate( R.layout.obrara_story_movie_edit_video_grid_view_item, parent, false );
            }

            // Rows marked 1 show the play and focus markers and rows marked 0 hide them; a null
            // array hides them on every row.
            if (selected != null) {
                if (selected[position] == 1) {
                    item.findViewById( R.id.obraraStoryEditVideoItemPlayIconIv ).setVisibility( View.VISIBLE );
                    item.findViewById( R.id.obraraStoryEditVideoItemFocusIconArea ).setVisibility( View.VISIBLE );
                }

                if (selected[position] == 0) {
                    item.findViewById( R.id.obraraStoryEditVideoItemPlayIconIv ).setVisibility( View.GONE );
                    item.findViewById( R.id.obraraStoryEditVideoItemFocusIconArea ).setVisibility( View.GONE );
                }

            } else {
                item.findViewById( R.id.obraraStoryEditVideoItemPlayIconIv ).setVisibility( View.GONE );
                item.findViewById( R.id.obraraStoryEditVideoItemFocusIconArea ).setVisibility( View.GONE );
            }

            ImageView iv = (ImageView) item
                    .findViewById( R.id.obraraStoryEditVideoItemMovieImageIv );
            iv.setImageBitmap( thumbnails.get( position ).bitmap );

            // Shows the thumbnail time plus one second as mm:ss. timeUs 0 gives 00:01, and
            // 59,000,000 gives 60 s, shown as 01:00. Minutes are not capped, so 100 minutes shows
            // as 100:00.
            long seconds = (thumbnails.get( position ).timeUs + 1000000) / 1000000;
            long minutes = seconds / 60;

            seconds = seconds % 60;
            String result = "";

            if (minutes < 10) {
                result = "0" + minutes;
            } else {
                result = "" + minutes;
            }

            if (seconds < 10) {
                result += ":" + "0" + seconds;
            } else {
                result += ":" + seconds;
            }

            TextView tv = (TextView) item.findViewById( R.id.obraraStoryEditVideoItemTimeTv );
            tv.setText( result );

            return item;
        }
    }

    /**
     * Pairs a scaled frame with the frame time, in microseconds, at which it was read.
     */
    private class Thumbnail2 {
        private Bitmap bitmap;
        private long timeUs;

        public Thumbnail2( Bitmap bitmap, long timeUs ) {
            this.bitmap = bitmap;
            this.timeUs = timeUs;
        }
    }

    private void loadIntentExtras( Intent intent ) {
        if (intent != null) {
            this.startPosition = intent.getLongExtra( EXTRA_START_POSITION, 0 );
            // Defaults are start 0 and end 5,000,000, in the same units later passed to setRange.
            this.endPosition = intent.getLongExtra( EXTRA_END_POSITION, 5000000 );
            this.videoPath = intent.getStringExtra( EXTRA_VIDEO_PATH );
            this.themeName = intent.getStringExtra( EXTRA_THEME_NAME );

            // A visualizer edit session is opened only when none is active, and it is closed at
            // the end only if one is still open.
            if (!visualizer.isEditing()) {
                visualizer.getEditor().start();
            }

            Region.Editor videoRegionSession = visualizer.getRegion().getEditor();
            videoRegionSession.start();
            // The region holds only the video being trimmed; the screen that opened this one
            // renders its story again when the result comes back.
            videoRegionSession.clear();
            // The editor returned by addScene is replaced by the one read back from scene 0 after
            // the region session finishes. The setters and commit below go to that editor.
            videoScene = videoRegionSession.addScene(VideoFileScene.class)
                    .getSceneEditor();
            videoScene = (VideoFileScene.Editor) videoRegionSession.finish().getScene(0).getEditor();
            videoScene.setVideoPath( videoPath);
            videoScene.setRange( startPosition, endPosition );
            // Duration is end minus start, 5,000,000 with the defaults; the cast to int keeps only
            // the low 32 bits of larger spans.
            videoScene.setDuration( (int) (endPosition - startPosition));

            videoScene.setHandler( uiHandler );
            videoScene.commit();

            if (visualizer.isEditing()) {
                visualizer.getEditor().finish();
            }
        }
    }

    /**
     * Re-reads scene 0 from the region, which loadIntentExtras filled with the single video scene.
     * It then applies the handler, the new range and duration inside a visualizer edit session.
     */
    void updatePreviewRange( long start, long end ) {
        Visualizer.Editor previewEditSession = null;

        previewEditSession = visualizer.getEditor().start();

        videoScene = (VideoFileScene.Editor) visualizer.getRegion().getScene( 0 ).getEditor();

        videoScene.setHandler( uiHandler );
        videoScene.setRange( start, end );
        videoScene.setDuration( (int) (end - start));

        previewEditSession.finish();
    }

    /**
     * Clears every entry, then sets up to ten from startIndex, clipped at the array end. With 13
     * entries and startIndex 8, entries 8 to 12 become 1; a startIndex at or past the length
     * leaves them all 0. selected must already be allocated.
     */
    private void updateSelection( int startIndex ) {
        Logger.info("index = " + startIndex + ", duration = " + durationSeconds + ", selected.length = " + selected.length);

        for (int i = 0; i < selected.length; i++) {
            selected[i] = 0;
        }

        for (int i = startIndex; i < (startIndex + 10); i++) {
            if (i < selected.length) {
                selected[i] = 1;
            }
        }
    }

    /**
     * Fills thumbnails in the background and, if not stopped, builds the selection once all frames
     * are read. Its interrupt() only clears isExtracting, so a frame already being read finishes
     * before the loop sees the flag.
     */
    class FrameExtractThread extends Thread {
        final MovieEditVideoActivity activity = MovieEditVideoActivity.this;

        private long lastTimeMs;

        @Override
        public void run() {
            lastTimeMs = System.currentTimeMillis();

            uiHandler.sendEmptyMessage( 1000 );

            Bitmap bitmap = null;
            Bitmap resizedBitmap = null;

            // one thumbnail per second; the duration is in milliseconds, frame times in microseconds
            for (long extractTime = 0; extractTime < durationSeconds * 1000L && isExtracting; extractTime += 1000000) {
                // A 12,500 ms clip gives a bound of 12,500,000 µs, so frames are read at 0 through
                // 12,000,000 in steps of 1,000,000: thirteen reads in all.
                bitmap = retriever.getFrameAtTime( extractTime,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC );
                // A null frame is skipped, so the list can be shorter than the number of reads,
                // and list index i need not be second i.
                if (bitmap != null) {
                    resizedBitmap = Bitmap.createScaledBitmap( bitmap, 100, 100, true );
                    thumbnails.add( new Thumbnail2( resizedBitmap, extractTime ) );
                }

                // The adapter is refreshed after every read, including reads whose frame was
                // skipped.
                runOnUiThread( new AdapterRefreshRunnable(this) );
            }

            // Skipped when extraction was stopped early, which leaves selected null.
            if (isExtracting) {
                selected = new int[thumbnails.size()];

                // startPosition divided by 1000 is used as the list index; 3,000 gives index 3.
                startIndex = (int) (startPosition / 1000);
                updateSelection( startIndex );

                runOnUiThread( new StopAnimationRunnable(this) );
            }

            // Clears the flag, so a later stopFrameExtraction just joins a thread that has already
            // ended.
            interrupt();
        }

        private volatile boolean isExtracting = true;

        @Override
        public void interrupt() {
            this.isExtracting = false;
        }
    }

    /**
     * Called from both onBackPressed and onDestroy; the second call joins a thread that has
     * already ended and returns at once.
     */
    private void stopFrameExtraction() {
        if (extractThread != null) {
            extractThread.interrupt();
            // waits out the frame being read, so the retriever is no longer in use
            try { extractThread.join(); } catch (InterruptedException e) { Logger.error("Error : " + e.getMessage()); }
        }
    }

    /**
     * One instance serves the whole activity, so unbindService receives the same object that
     * bindService was given.
     */
    private final ServiceConnection serviceConnection = new MessengerServiceConnection( this );
}
