/*
 * End-to-end Robolectric tests of the GIF screens. gifOfThreePhotos draws three one-face JPEGs
 * through EditorSupport, hands them to GifCameraPreviewActivity as a MediaData list, and waits for
 * loading to end. savedFrames then taps Save and counts the frames of the written file with
 * GifDecoder. The viewer tests write a two-frame GIF with GifDecoderTest.gif, register a
 * MediaStoreProvider where the media store is needed, check that both frames are shown in turn,
 * and delete the file. The market test runs a DevServer on the stub data and points the app's
 * preferences at it for that test only.
 */
package com.priralio.pluscamera.obrara.activities;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.open;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.returnTo;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;


import com.android.providers.media.MediaStoreProvider;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.gif.GifDecoder;
import com.priralio.pluscamera.obrara.views.gif.GifDecoderTest;
import com.priralio.pluscamera.story.edit.StickerMarketActivity;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import devserver.DevServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * GIFs made from photos picked in the gallery, their frames edited, and GIFs shown and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GifJobsTest {
    private EditorSupport support;

    /**
     * A new EditorSupport before every test grants the storage permissions and resets the storage
     * and sticker singletons, so no test sees files or packages from another.
     */
    @Before
    public void setUp() throws Exception {
        support = new EditorSupport();
    }

    /**
     * Opens the GIF maker on three frames named frame0.jpg to frame2.jpg in the app's files
     * directory, each the one-face photo.
     */
    private GifCameraPreviewActivity gifOfThreePhotos() throws Exception {
        ArrayList<MediaData> media = new ArrayList<MediaData>();
        for (int i = 0; i < 3; i++) {
            MediaData data = new MediaData();
            data.path = support.photo("frame" + i + ".jpg").getPath();
            data.mimeType = "image/jpeg";
            media.add(data);
        }
        GifCameraPreviewActivity gif = open(GifCameraPreviewActivity.class,
                new Intent(support.app, GifCameraPreviewActivity.class).putExtra("intent_extra_media_list", media));
        // The activity's loadingView becomes null once its frames are read, so taps made after
        // this find the frames in place.
        waitFor(() -> gif.loadingView == null);
        return gif;
    }

    /**
     * Waits for a result intent rather than for finishing, then decodes the GIF at its
     * extra_image_path; the count is the number of frames the saved file holds.
     */
    private static int savedFrames(GifCameraPreviewActivity gif) throws Exception {
        click(gif, "Save");
        waitFor(() -> shadowOf(gif).getResultIntent() != null);
        GifDecoder decoder = new GifDecoder();
        decoder.read(new FileInputStream(shadowOf(gif).getResultIntent().getStringExtra("extra_image_path")));
        return decoder.getFrameCount();
    }

    @Test
    public void savesTheFramesAsAnAnimatedGif() throws Exception {
        assertEquals(3, savedFrames(gifOfThreePhotos()));
    }

    @Test
    public void aFrameDeletedInTheEditorLeavesTheGif() throws Exception {
        GifCameraPreviewActivity gif = gifOfThreePhotos();
        // Taps the view by its id entry name, since the thumbnail shows no text.
        click(gif, "edit_frame_thumbnail_image_view");
        EditGifFrameActivity frames = next(gif, EditGifFrameActivity.class);
        // The grid has one cell per frame, so three cells means every frame is laid out before the
        // first cell's delete icon is tapped.
        waitFor(() -> frames.gridView.getChildCount() == 3);
        frames.gridView.getChildAt(0).findViewById(R.id.obrara_gif_delete_icon).performClick();
        click(frames, "Done");
        // returnTo waits for the frame editor to finish, pauses it and delivers its result to the
        // GIF screen, so three frames less the deleted one leaves two to save.
        returnTo(gif, frames);
        assertEquals(2, savedFrames(gif));
    }

    /**
     * Writes a two-frame GIF, one frame red and one green, as moving.gif; the name gives the
     * sticker viewer its title.
     */
    private File gifFile() throws Exception {
        File file = new File(support.app.getFilesDir(), "moving.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(GifDecoderTest.gif(new int[] {0xFF0000, 0x00FF00}, 10, false));
        }
        return file;
    }

    /** Both frames of the GIF are shown in turn. */
    private static void assertPlays(ImageView view) throws Exception {
        java.util.Set<Object> shown = new java.util.HashSet<Object>();
        // Each pass advances the main looper by 50 ms, so up to 1.5 s of looper time; the loop
        // stops as soon as two different bitmaps have been seen.
        for (int i = 0; i < 30 && shown.size() < 2; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(5);
            if (view.getDrawable() instanceof BitmapDrawable) shown.add(((BitmapDrawable) view.getDrawable()).getBitmap());
        }
        assertTrue(shown.size() >= 2);
    }

    @Test
    public void gifDetailPlaysTheGifAndDeletesIt() throws Exception {
        File file = gifFile();
        // The GIF is in the media store, as a saved GIF is.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.add(support.app, file, System.currentTimeMillis());
        GifDetailActivity detail = open(GifDetailActivity.class,
                new Intent(support.app, GifDetailActivity.class).putExtra(GifDetailActivity.EXTRA_IMAGE_PATH, file.getPath()));
        assertPlays(detail.gifView);
        click(detail, "Delete");
        // The file is gone right after the tap, before the screen finishes.
        assertFalse(file.exists());
        waitFor(detail::isFinishing);
    }

    @Test
    public void animatedMarketStickerIsSavedAsAGifOfItsFrames() throws Exception {
        // The server serves the stub sticker data, and its url() becomes the app's dev API
        // address.
        DevServer server = new DevServer(new File("stubs/devserver/data"), Files.createTempDirectory("uploads").toFile()).start(0);
        PreferenceUtil.setServerType(0);
        PreferenceUtil.setDevApiUrl(server.url());
        try {
            ImagePreviewActivity preview = support.preview(support.photo("photo.jpg"));
            click(preview, "camera_preview_sticker");
            EditStickerActivity editor = next(preview, EditStickerActivity.class);
            click(editor, "sticker_market_btn");
            StickerMarketActivity market = next(editor, StickerMarketActivity.class);
            ExpandableListView list = market.findViewById(R.id.sticker_market_list);
            // The market lists two packages once the server has answered; the second, at group
            // index 1, is the animated Bounce package.
            waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
            // The row is built straight from the adapter, so its Download button can be tapped
            // without scrolling the list.
            android.view.View row = list.getExpandableListAdapter().getGroupView(1, false, null, list);
            assertEquals("Bounce", ((TextView) row.findViewById(R.id.StickerName)).getText().toString());
            row.findViewById(R.id.DownloadButton).performClick();
            // The download is finished once the sticker manager reports a downloaded package.
            waitFor(() -> !StickerManager.getInstance(support.app).getDownloadedPackages().isEmpty());
            click(market, "obrara_story_back_layout");
            returnTo(editor, market);
            // The sticker pages open on the package just downloaded.
            EditorSupport.firstSticker(editor.findViewById(R.id.pager)).performClick();
            click(editor, "Done");
            // Done starts the animated sticker viewer only after the sticker's GIF is written, so
            // the test waits for that start before taking it with next.
            waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                    .equals(AnimatedStickerViewAcitvity.class.getName()));
            AnimatedStickerViewAcitvity viewer = next(editor, AnimatedStickerViewAcitvity.class);
            GifDecoder decoder = new GifDecoder();
            decoder.read(new FileInputStream(viewer.getIntent().getStringExtra("AnimatedStickerPath")));
            // The GIF built from the Bounce sticker holds three frames.
            assertEquals(3, decoder.getFrameCount());
            assertPlays((ImageView) viewer.findViewById(R.id.animated_stickerview));
        } finally {
            server.stop();
        }
    }

    @Test
    public void animatedStickerResultPlaysUnderItsName() throws Exception {
        AnimatedStickerViewAcitvity sticker = open(AnimatedStickerViewAcitvity.class,
                new Intent(support.app, AnimatedStickerViewAcitvity.class).putExtra("AnimatedStickerPath", gifFile().getPath()));
        // The title is the file name without its .gif extension.
        assertEquals("moving", ((android.widget.TextView) sticker.findViewById(R.id.textview_title)).getText().toString());
        assertPlays((ImageView) sticker.findViewById(R.id.animated_stickerview));
    }

    /**
     * The GIF is never added to the provider, so the delete has no media store entry to remove;
     * tapping Delete shows a two-button dialog, and its OK button deletes the file.
     */
    @Test
    public void animatedStickerNotYetInTheMediaStoreIsDeleted() throws Exception {
        File file = gifFile();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        AnimatedStickerViewAcitvity sticker = open(AnimatedStickerViewAcitvity.class,
                new Intent(support.app, AnimatedStickerViewAcitvity.class).putExtra("AnimatedStickerPath", file.getPath()));
        click(sticker, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_two_button_ok_button).performClick();
        assertFalse(file.exists());
        waitFor(sticker::isFinishing);
    }
}
