/*
 * Shows one animated sticker file full screen. The path comes from the launching intent, the file
 * is decoded with GifDecoder into GifDecoderView, and the file name becomes the title. The
 * hasMultipleFrames flag is set from the frame count at load and is then reused as the playback
 * state: start sets it, and pause and stop clear it, so onResume restarts playback only when it is
 * not running. The share and delete buttons pause playback before opening their dialogs, whose
 * clicks and dismissals go to separate listener objects given this activity. Tapping the view
 * toggles the title and menu bars between slid in and slid out.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.gif.GifDecoder;
import com.priralio.pluscamera.obrara.views.gif.GifDecoderView;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Sticker Quick Viewer
 */
public class AnimatedStickerViewAcitvity extends KiwiBaseActivity {
    public static final String EXTRA_KEY_FROM_ANIMATED_STICKER_ACTIVITY = "FromAnimatedStickerActivity";

    /**
     * Sticker file path from the "AnimatedStickerPath" intent extra; initViews derives both the
     * title and the decoder input from it.
     */
    String stickerPath;

    /**
     * True after loading when the decoder reports more than one frame; afterwards true while
     * playing and false after a pause or stop.
     */
    boolean hasMultipleFrames = false;

    Handler handler = new Handler();
    private GifDecoderView stickerView;
    private View detailMenuLayout;
    private View titleLayout;
    private TextView titleView;
    private ShareListDialog shareDialog;
    private TwoButtonDialog deleteDialog;
    /**
     * Decides which way the next tap toggles the bars; starts true because onResume shows them.
     */
    private boolean menuVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path must be set before initViews splits it into a title and opens it for decoding.
        loadStickerPath();
        initViews();
    }

    private void loadStickerPath() {
        stickerPath = getIntent().getStringExtra("AnimatedStickerPath");
        if (TextUtils.isEmpty(stickerPath)) {
            finish();
        }
    }

    private void initViews() {
        setContentView(R.layout.obrara_activity_animated_stickerview);

        titleLayout = findViewById(R.id.layout_title);
        detailMenuLayout = findViewById(R.id.layoutDetailMenu);
        // Example: "/sdcard/Stickers/cat.gif" gives filename "cat.gif" and title "cat"; the name
        // must contain a dot, since a lastIndexOf result of -1 makes substring throw.
        String filename = stickerPath.substring(stickerPath.lastIndexOf("/") + 1);
        String title = filename.substring(0, filename.lastIndexOf("."));
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(title);

        stickerView = (GifDecoderView) findViewById(R.id.animated_stickerview);
        // The plain BitmapFactory decode is set before the GIF decoder reads the file, so if the
        // file cannot be opened only this bitmap has been given to the view.
        stickerView.setBitmap(BitmapFactory.decodeFile(stickerPath));
        try {
            FileInputStream stream = new FileInputStream(new File(stickerPath));
            GifDecoder gifDecoder = new GifDecoder();
            gifDecoder.read(stream);
            // A single-frame file leaves the flag false, so onResume later calls startAnimation
            // for it.
            hasMultipleFrames = gifDecoder.getFrameCount() > 1;
            stickerView.setGifDecoder(gifDecoder);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        stickerView.play();

        Toast.makeText(self, getString(R.string.edit_save_complete_msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onPause the flag is false, so playback restarts here; on the first resume a
        // multi-frame sticker is already playing from initViews and is not started again.
        if (!hasMultipleFrames)
            startAnimation();
        // Both calls to showMenu pass true, so the bars are also returned to a zero translation on
        // every resume.
        showMenu(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
        dismissDialog(shareDialog);
        dismissDialog(deleteDialog);
    }

    /**
     * Start animation
     */
    final void startAnimation() {
        // Marks playback as running so the share and delete handlers know to pause it.
        hasMultipleFrames = true;
        stickerView.play();
    }

    /**
     * Pause animation
     */
    private void pauseAnimation() {
        hasMultipleFrames = false;
        stickerView.pause();
    }

    /**
     * Stop animation
     */
    protected void stopAnimation() {
        hasMultipleFrames = false;
        stickerView.stop();
    }

    @Override
    public void onBackPressed() {
        // Back press and the button both report RESULT_CANCELED to the caller before closing
        // through finishWithTransition.
        setResult(RESULT_CANCELED);
        finishWithTransition();
    }

    public void onBtnClick(View v) {
        setResult(RESULT_CANCELED);
        finishWithTransition();
    }


    public void onShareBtnClicked(View view) {
        // Pauses only when playing; pauseAnimation clears the flag.
        if (hasMultipleFrames) pauseAnimation();

        AppMain.sendClickEvent(this, getString(R.string.screens_code_gallery), getString(R.string.events_code_gallery_share));

        // The sticker's path and file size are passed to the dialog, which is kept in a field so
        // onDestroy can dismiss it.
        shareDialog = new ShareListDialog(this, android.R.style.Theme_Translucent_NoTitleBar, AppConstants.VIEW_TYPE_SHARE_IMAGE, 1, new File(stickerPath).length(), 0, 0L, stickerPath, null);
        shareDialog.setItemClickListener(new StickerItemClickListener(this));
        shareDialog.setOnDismissListener(new AnimatedStickerDismissListener(this));
        shareDialog.show();
    }

    public void onDeleteBtnClicked(View view) {
        if (hasMultipleFrames) pauseAnimation();

        // Kept in a field, like shareDialog, so onDestroy can dismiss it if it is still open.
        deleteDialog = new TwoButtonDialog(this);
        deleteDialog.setMessage1(getString(R.string.str_delete_confirm_short_message));
        deleteDialog.setOkText(getString(R.string.str_delete));
        deleteDialog.setClickListener(new AnimatedStickerDeleteListener(this));
        deleteDialog.setOnDismissListener(new AnimatedStickerDeleteDismissListener(this));
        deleteDialog.show();
    }

    /**
     * Looks up the MediaStore external images row whose data column equals storePath exactly and
     * returns null when no row matches; otherwise it appends "/" and the row id to the collection
     * URI, e.g. id 42 gives the base URI followed by "/42".
     */
    Uri getStickerUri(String storePath) {
        Uri uri = Media.getContentUri("external");
        String[] projection = {Media._ID};

        ContentResolver cr = getContentResolver();
        // The path is bound as an exact value for the data column.
        Cursor cur = cr.query(uri, projection, MediaColumns.DATA + " = ?", new String[]{storePath}, null);
        if (!cur.moveToFirst()) {
            cur.close();
            return null;
        }
        // Only the first matching row is used if several rows share the path.
        long mediaId = cur.getLong(cur.getColumnIndex(projection[0]));
        cur.close();

        return Uri.parse(uri.toString() + "/" + mediaId);
    }

    private void showMenu(boolean noAnimation) {
        // Clearing any running slide first keeps an unfinished hide from landing after this show.
        titleLayout.clearAnimation();
        detailMenuLayout.clearAnimation();
        menuVisible = true;
        // animate sliding in
        Animation slideInFromTop = AnimationUtils.loadAnimation(self, R.anim.slide_in_from_top);
        Animation slideInFromBottom = AnimationUtils.loadAnimation(self, R.anim.slide_in_from_bottom);

        // Fill-after keeps each bar at the animation's end position once it completes.
        slideInFromTop.setFillAfter(true);
        slideInFromTop.setFillEnabled(true);
        slideInFromTop.setInterpolator(new DecelerateInterpolator());

        slideInFromBottom.setFillAfter(true);
        slideInFromBottom.setFillEnabled(true);
        slideInFromBottom.setInterpolator(new DecelerateInterpolator());

        titleLayout.startAnimation(slideInFromTop);
        detailMenuLayout.startAnimation(slideInFromBottom);

        // hideMenu leaves a translation offset on both bars, so the touch toggle and resume reset it here.
        if (noAnimation) {
            titleLayout.setTranslationY(0);
            detailMenuLayout.setTranslationY(0);
        }
    }

    private void hideMenu() {
        titleLayout.clearAnimation();
        detailMenuLayout.clearAnimation();
        menuVisible = false;
        // animate sliding out
        Animation slideOutToTop = AnimationUtils.loadAnimation(self, R.anim.slide_out_to_top);
        Animation slideOutToBottom = AnimationUtils.loadAnimation(self, R.anim.slide_out_to_bottom);

        slideOutToTop.setFillAfter(true);
        slideOutToTop.setFillEnabled(true);
        slideOutToTop.setInterpolator(new DecelerateInterpolator());

        slideOutToBottom.setFillAfter(true);
        slideOutToBottom.setFillEnabled(true);
        slideOutToBottom.setInterpolator(new DecelerateInterpolator());

        titleLayout.startAnimation(slideOutToTop);
        detailMenuLayout.startAnimation(slideOutToBottom);

        // View animations move only the drawing, so the translation also shifts the bars off
        // screen by their own height, the title up and the menu down; showMenu resets it to zero.
        titleLayout.setTranslationY(-titleLayout.getHeight());
        detailMenuLayout.setTranslationY(detailMenuLayout.getHeight());
    }

    public void onTouch(View v) {
        // Each tap flips between hideMenu and showMenu according to menuVisible.
        if (menuVisible) hideMenu();
        else showMenu(true);
    }
}
