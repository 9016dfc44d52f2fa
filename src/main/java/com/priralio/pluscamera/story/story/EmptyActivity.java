/*
 * Entry activity that plays an intro splash and then forwards to a story screen chosen from the
 * launching intent's action. onCreate requires storage permission, loads four animations and
 * builds the views. The listener classes each receive this activity and carry the sequence on once
 * the first animation starts on the background view. launchTargetActivity picks the destination
 * from the action and from whether VideoCreationService is running, starts it, and finishes this
 * activity.
 */
package com.priralio.pluscamera.story.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.service.VideoCreationService;

public class EmptyActivity extends KiwiBaseActivity {

    public static final String UPLUSBOX_START= "UPLUSBOX_START";
    public static final String EXTRA_DELETE_UBOX_STORY = "delete.ubox.story";
    /**
     * Boolean extra placed on each forwarded intent except the info screen; it is true on every
     * route except the ACTION_STORY editor launch.
     */
    public static final String OEMSTART = "OEMSTART";
    public static final int OEMSTARTRESULT = 100;
    public static final String ACTION_EDIT = "com.priralio.story.STORY.GALLERY";
    public static final String ACTION_MAKE = "com.priralio.story.STORY.MAKE";
    /**
     * launch movie diary editor
     */
    public static final String ACTION_STORY = "com.priralio.story.STORY.STORY";
    public static final String ACTION_INFO = "com.priralio.story.STORY.INFO";
    public static final String ACTION_NEW_INFO = "com.priralio.story.STORY.NEW.INFO";
    public static final String UPLUSBOX_MEDIA_TYPE = "uplusbox.media.type";

    private Animation circleScaleAnimation;
    View pinkLogo;

    private View introBackground;
    Animation backgroundAlphaAnimation;
    Animation cameraScaleAnimation;
    Animation hideAlphaAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. Without storage permission the activity finishes at once, so
        // no animations or views are created.
        super.setNeedPermission(PERMISSION_STORAGE);
        super.onCreate(savedInstanceState);
        if (!super.hasPermission()) {
            finish();
        } else {
            // The animations must be loaded before initViews, which attaches listeners to them and
            // would fail on null fields.
            circleScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_circle_scale);
            cameraScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_camera_scale);
            backgroundAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_bg_alpha);
            hideAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_hide_alpha);
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        setContentView(R.layout.obrara_empty_activity_layout);
        introBackground = findViewById(R.id.intro_background);
        pinkLogo = findViewById(R.id.pink_logo);

        // Each listener gets this activity so it can drive the later stages. Only the circle scale
        // animation is started here.
        circleScaleAnimation .setAnimationListener(new SplashAnimationListener(this));
        cameraScaleAnimation.setAnimationListener(new CameraScaleEndListener(this));
        backgroundAlphaAnimation.setAnimationListener(new BackgroundAlphaEndListener(this));
        hideAlphaAnimation.setAnimationListener(new HideAlphaEndListener(this));
        introBackground.startAnimation(circleScaleAnimation);

    }



    /**
     * Route order matters. INFO and NEW_INFO win even while video creation runs. After that, a
     * running VideoCreationService overrides ACTION_STORY and the default route. For example,
     * ACTION_STORY while the service runs opens MovieEditMainActivity with OEMSTART true and no
     * MovieDiaryUri.
     */
    final void launchTargetActivity() {

        final Intent intent = getIntent();
        final String action = intent.getAction();
        if(ACTION_INFO.equals(action)) {
            final Intent mainIntent = new Intent(this, StoryActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra(EmptyActivity.OEMSTART, true);

            startActivity(mainIntent);
        } else if (ACTION_NEW_INFO.equals(action)) {
            // Unlike the other routes, this one sets no flags and no OEMSTART extra.
            final Intent infoIntent = new Intent(this, StoryInfoActivity.class);
            startActivity(infoIntent);
        } else if (ACTION_EDIT.equals(action) || VideoCreationService.isRunning()) {
            if (ACTION_EDIT.equals(action)) {
                // The analytics event is sent only for an explicit edit action, not when this
                // branch is reached only because the service is running.
                AppMain.sendActionEvent(getApplicationContext(), getApplicationContext().getString(R.string.events_code_g4_gallery),
                        getApplicationContext().getString(R.string.events_code_g4_gallery_moviediary), null);
            }

            if (VideoCreationService.isRunning()) {
                final Intent galleryIntent = new Intent(this, MovieEditMainActivity.class);
                galleryIntent.putExtra(EmptyActivity.OEMSTART, true);
                startActivity(galleryIntent);
            } else {
                final Intent mainIntent = new Intent(this, StoryActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra(EmptyActivity.OEMSTART, true);
                startActivity(mainIntent);
            }

        } else if (ACTION_STORY.equals(action)) {
            // The URI is passed through as given; if the extra is absent, the editor receives a
            // null MovieDiaryUri.
            final String moviediaryUri = intent.getStringExtra("MovieDiaryUri");
            final Intent editorIntent = new Intent(this, MovieEditMainActivity.class);
            editorIntent.setAction(ACTION_STORY);
            editorIntent.putExtra("MovieDiaryUri", moviediaryUri);
            editorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // OEMSTART false marks an editor launched for a specific diary rather than through the
            // launcher route.
            editorIntent.putExtra(EmptyActivity.OEMSTART, false);
            startActivity(editorIntent);
        } else {
            // Any other action, including a null action, lands in the gallery.
            final Intent galleryIntent = new Intent(this, MovieDiaryGalleryActivity.class);
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            galleryIntent.putExtra(EmptyActivity.OEMSTART, true);
            startActivity(galleryIntent);
        }

        // Reached after every route, so this activity never stays in the back stack behind its
        // destination.
        finish();
    }

}
