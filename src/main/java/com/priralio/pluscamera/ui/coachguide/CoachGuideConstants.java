/*
 * Holds the coach guide's page counts, the string resources of each page, and its animation
 * timings in milliseconds plus a few float scale factors, all as static constants. The title and
 * message arrays run in page order, with a second pair that leaves out page 5. Many constants are
 * defined as another constant, so changing the base value also changes every name defined from it.
 */
package com.priralio.pluscamera.ui.coachguide;

import com.priralio.pluscamera.R;

/**
 * Page counts, texts and animation timings (milliseconds) of the coach guide. Names used by the
 * guide without the movie diary page stand for the same timings as their counterparts.
 */
public final class CoachGuideConstants {

    /**
     * Only constants; never instantiated.
     */
    private CoachGuideConstants() {
    }

    // 페이지 수.
    public static final int PAGE_COUNT = 6;
    /**
     * Equals the length of the arrays below that leave out page 5, as PAGE_COUNT equals the length
     * of the full arrays.
     */
    public static final int LOOP_PAGE_COUNT = 5;
    /** Items of the page 5 carousel. */
    public static final int REPEAT_COUNT = 3;

    // 페이지 문구.
    public static final int[] pageTitles = {
            R.string.coach_guide_title_01, R.string.coach_guide_title_02, R.string.coach_guide_title_03,
            R.string.coach_guide_title_04, R.string.coach_guide_title_05, R.string.coach_guide_title_06};
    /**
     * Parallel to pageTitles: index i holds the text of page i + 1.
     */
    public static final int[] pageMessages = {
            R.string.coach_guide_message_01, R.string.coach_guide_message_02, R.string.coach_guide_message_03,
            R.string.coach_guide_message_04, R.string.coach_guide_message_05, R.string.coach_guide_message_06};
    /**
     * Entry 05 is left out, so index 4 holds page 6's text.
     */
    public static final int[] pageTitlesWithoutPage05 = {
            R.string.coach_guide_title_01, R.string.coach_guide_title_02, R.string.coach_guide_title_03,
            R.string.coach_guide_title_04, R.string.coach_guide_title_06};
    /**
     * Must keep the same order and length as pageTitlesWithoutPage05.
     */
    public static final int[] pageMessagesWithoutPage05 = {
            R.string.coach_guide_message_01, R.string.coach_guide_message_02, R.string.coach_guide_message_03,
            R.string.coach_guide_message_04, R.string.coach_guide_message_06};

    // 공통.
    public static final long TINY_DURATION = 200;
    /**
     * Of these shared timings only TINY_DURATION is shorter; MEDIUM and LONG are 1000 and 1500.
     */
    public static final long SHORT_DURATION = 300;
    public static final long MEDIUM_DURATION = 1000;
    public static final long LONG_DURATION = 1500;
    public static final long FADE_IN_DURATION = 500;

    // 페이지 애니메이션 시작 지연.
    public static final long PAGE01_DELAY = 500;
    /**
     * Every page start delay is 500 except page 3's, which is 300.
     */
    public static final long PAGE02_DELAY = 500;
    public static final long PAGE03_DELAY = 300;
    public static final long PAGE04_DELAY = 500;
    public static final long PAGE05_DELAY = 500;
    public static final long PAGE06_DELAY = 500;

    // Page 1: camera and video switch, shooting.
    public static final long RIGHT_GROW_DELAY = 300;
    /**
     * RIGHT_GROW_DELAY 300 plus this 500 gives 800, the value of LEFT_GROW_DELAY,
     * CAMERA_FADE_DELAY and VIDEO_FADE_DELAY.
     */
    public static final long SLIDE_DURATION = 500;
    public static final long LEFT_GROW_DELAY = 800;
    public static final long FADE_DURATION = 500;
    public static final long RIGHT_SHRINK_DELAY = 800;
    public static final long FADE_OUT_DURATION = 500;
    /**
     * RIGHT_SHRINK_DELAY 800 plus FADE_OUT_DURATION 500 gives this 1300, also the delay of the
     * menu and setting fade-ins.
     */
    public static final long RIGHT_FADE_OUT_DELAY = 1300;
    public static final long PAGE_MOVE_DURATION = 300;
    public static final long MENU_FADE_IN_DELAY = 1300;
    public static final long MENU_FADE_IN_DURATION = 300;
    public static final long SETTING_FADE_IN_DELAY = 1300;
    public static final long SETTING_FADE_IN_DURATION = 300;
    public static final long CAMERA_FADE_DELAY = 800;
    public static final long CAMERA_FADE_DURATION = 500;
    public static final long VIDEO_FADE_DELAY = 800;
    public static final long VIDEO_FADE_DURATION = 500;
    public static final long SEEK_BACKGROUND_LEFT_DELAY = 800;
    public static final long SEEK_BACKGROUND_LEFT_DURATION = 500;
    public static final long RECORDING_FADE_OUT_DELAY = 800;
    public static final long RECORDING_FADE_OUT_DURATION = 300;
    public static final long SHOOTING_NOR_FADE_OUT_DELAY = 1800;
    public static final long SHOOTING_NOR_FADE_OUT_DURATION = 100;
    /**
     * Shooting and press values meet end to start: 1800 plus 100 is 1900; the shutter runs from
     * 2000 to 2100 to fade in and from 2100 to 2300 to fade out, and 2300 is where the press fades
     * out and the normal image fades in.
     */
    public static final long PRESS_FADE_IN_DELAY = 1800;
    public static final long PRESS_FADE_IN_DURATION = 100;
    public static final long SHUTTER_FADE_IN_DELAY = 2000;
    public static final long SHUTTER_FADE_IN_DURATION = 100;
    public static final long SHUTTER_FADE_OUT_DELAY = 2100;
    public static final long SHUTTER_FADE_OUT_DURATION = 200;
    public static final long PRESS_FADE_OUT_DELAY = 2300;
    public static final long PRESS_FADE_OUT_DURATION = 100;
    public static final long SHOOTING_NOR_FADE_IN_DELAY = 2300;
    public static final long SHOOTING_NOR_FADE_IN_DURATION = 100;
    /**
     * 2300 plus 500 gives this 2800.
     */
    public static final long SEEK_BACKGROUND_RIGHT_DELAY = 2800;
    public static final long SEEK_BACKGROUND_RIGHT_DURATION = 500;

    // Page 2: filters.
    public static final long PAGE02_ALPHA_DELAY = 0;
    /**
     * PAGE02_ALPHA_DELAY is 0, so this fade starts at once.
     */
    public static final long PAGE02_ALPHA_DURATION = 500;
    public static final long FILTER_ANIM_DELAY = 300;
    /**
     * The five filter delays step by 100 from 0 to 400, each lasting 400, so the fifth ends at 800
     * after its own start point.
     */
    public static final long FILTER01_DELAY = 0;
    public static final long FILTER02_DELAY = 100;
    public static final long FILTER03_DELAY = 200;
    public static final long FILTER04_DELAY = 300;
    public static final long FILTER05_DELAY = 400;
    public static final long FILTER01_DURATION = 400;
    public static final long FILTER02_DURATION = 400;
    public static final long FILTER03_DURATION = 400;
    public static final long FILTER04_DURATION = 400;
    public static final long FILTER05_DURATION = 400;
    public static final long FILTER_FADE_OUT_DURATION = 200;
    /**
     * From here the names equal the filter constants above, so a change to FILTER_ANIM_DELAY or
     * any FILTERnn value carries over to them.
     */
    public static final long FILTER_SET_START_DELAY = FILTER_ANIM_DELAY;
    public static final long FILTER01_START_DELAY = FILTER01_DELAY;
    public static final long FILTER02_START_DELAY = FILTER02_DELAY;
    public static final long FILTER03_START_DELAY = FILTER03_DELAY;
    public static final long FILTER04_START_DELAY = FILTER04_DELAY;
    public static final long FILTER05_START_DELAY = FILTER05_DELAY;
    public static final long FILTER01_FADE_IN_DURATION = FILTER01_DURATION;
    public static final long FILTER02_FADE_IN_DURATION = FILTER02_DURATION;
    public static final long FILTER03_FADE_IN_DURATION = FILTER03_DURATION;
    public static final long FILTER04_FADE_IN_DURATION = FILTER04_DURATION;
    public static final long FILTER05_FADE_IN_DURATION = FILTER05_DURATION;

    // Page 3: finger and photos.
    public static final long THUMBNAIL_FADE_DURATION = 500;
    /**
     * FINGER_MOVE_DELAY 300 plus FINGER_MOVE_DURATION 800 gives 1100.
     */
    public static final long FINGER_ANIM_DURATION = 500;
    public static final long FINGER_MOVE_DELAY = 300;
    public static final long FINGER_MOVE_DURATION = 800;
    public static final long FINGER_HIDE_DURATION = 200;
    public static final long PHOTO_FADE_OUT_DURATION = 200;
    /**
     * The four names below equal the finger constants above and follow any change to them.
     */
    public static final long FINGER_ANIMATION_DURATION = FINGER_ANIM_DURATION;
    public static final long PHOTO_ANIMATION_START_DELAY = FINGER_MOVE_DELAY;
    public static final long PHOTO_ANIMATION_DURATION = FINGER_MOVE_DURATION;
    public static final long FINGER_FADE_OUT_DURATION = FINGER_HIDE_DURATION;

    // Page 4: edit tools.
    public static final long PAGE04_ANIM_DELAY = 200;
    /**
     * The seven tool delays step by 100 from 0 to 600, each lasting 300, so the last ends at 900.
     */
    public static final long PAGE04_FILTER_DELAY = 0;
    public static final long PAGE04_CROP_DELAY = 100;
    public static final long PAGE04_ROTATION_DELAY = 200;
    public static final long PAGE04_STICKER_DELAY = 300;
    public static final long PAGE04_TEXT_DELAY = 400;
    public static final long PAGE04_DRAWING_DELAY = 500;
    public static final long PAGE04_BEAUTY_DELAY = 600;
    public static final long PAGE04_FILTER_DURATION = 300;
    public static final long PAGE04_CROP_DURATION = 300;
    public static final long PAGE04_ROTATION_DURATION = 300;
    public static final long PAGE04_STICKER_DURATION = 300;
    public static final long PAGE04_TEXT_DURATION = 300;
    public static final long PAGE04_DRAWING_DURATION = 300;
    public static final long PAGE04_BEAUTY_DURATION = 300;
    /**
     * Sticker out runs 1200 to 1400 and sticker in 1600 to 1800, leaving 200 between them.
     */
    public static final long PAGE04_STICKER_OUT_DELAY = 1200;
    public static final long PAGE04_STICKER_OUT_DURATION = 200;
    public static final long PAGE04_STICKER_IN_DELAY = 1600;
    public static final long PAGE04_STICKER_IN_DURATION = 200;
    public static final long PAGE04_FADE_OUT_DURATION = 200;
    /**
     * Every name from here to the sticker fade-in values equals a PAGE04 constant above and
     * follows it.
     */
    public static final long PAGE04_SET_START_DELAY = PAGE04_ANIM_DELAY;
    public static final long PAGE04_FILTER_SLIDE_DELAY = PAGE04_FILTER_DELAY;
    public static final long PAGE04_CROP_SLIDE_DELAY = PAGE04_CROP_DELAY;
    public static final long PAGE04_ROTATION_SLIDE_DELAY = PAGE04_ROTATION_DELAY;
    public static final long PAGE04_STICKER_SLIDE_DELAY = PAGE04_STICKER_DELAY;
    public static final long PAGE04_TEXT_SLIDE_DELAY = PAGE04_TEXT_DELAY;
    public static final long PAGE04_DRAWING_SLIDE_DELAY = PAGE04_DRAWING_DELAY;
    public static final long PAGE04_BEAUTY_SLIDE_DELAY = PAGE04_BEAUTY_DELAY;
    public static final long PAGE04_FILTER_SLIDE_DURATION = PAGE04_FILTER_DURATION;
    public static final long PAGE04_CROP_SLIDE_DURATION = PAGE04_CROP_DURATION;
    public static final long PAGE04_ROTATION_SLIDE_DURATION = PAGE04_ROTATION_DURATION;
    public static final long PAGE04_STICKER_SLIDE_DURATION = PAGE04_STICKER_DURATION;
    public static final long PAGE04_TEXT_SLIDE_DURATION = PAGE04_TEXT_DURATION;
    public static final long PAGE04_DRAWING_SLIDE_DURATION = PAGE04_DRAWING_DURATION;
    public static final long PAGE04_BEAUTY_SLIDE_DURATION = PAGE04_BEAUTY_DURATION;
    public static final long PAGE04_STICKER_FADE_OUT_DELAY = PAGE04_STICKER_OUT_DELAY;
    public static final long PAGE04_STICKER_FADE_OUT_DURATION = PAGE04_STICKER_OUT_DURATION;
    public static final long PAGE04_STICKER_FADE_IN_DELAY = PAGE04_STICKER_IN_DELAY;
    public static final long PAGE04_STICKER_FADE_IN_DURATION = PAGE04_STICKER_IN_DURATION;
    /**
     * Each sticker starts 200 after the one before, at 1300, 1500 and 1700, with scale and alpha
     * on the same delay; each lasts 300, so the third ends at 2000.
     */
    public static final long STICKER01_SCALE_DELAY = 1300;
    public static final long STICKER01_SCALE_DURATION = 300;
    public static final long STICKER01_ALPHA_DELAY = 1300;
    public static final long STICKER01_ALPHA_DURATION = 300;
    public static final long STICKER02_SCALE_DELAY = 1500;
    public static final long STICKER02_SCALE_DURATION = 300;
    public static final long STICKER02_ALPHA_DELAY = 1500;
    public static final long STICKER02_ALPHA_DURATION = 300;
    public static final long STICKER03_SCALE_DELAY = 1700;
    public static final long STICKER03_SCALE_DURATION = 300;
    public static final long STICKER03_ALPHA_DELAY = 1700;
    public static final long STICKER03_ALPHA_DURATION = 300;

    // Page 5: movie diary.
    public static final long PAGE05_FADE_OUT_DURATION = 200;
    /**
     * Float factors rather than millisecond timings, as are the contents scale targets below.
     */
    public static final float CONTENT_WIDTH_SCALE = 0.9f;
    public static final float CONTENT_HEIGHT_SCALE = 0.9f;
    public static final long SCENE01_FADE_IN_DURATION = 500;
    /**
     * Scene 1 fades in over 500, then fades out from 1000 to 1300.
     */
    public static final long SCENE01_FADE_OUT_DELAY = 1000;
    public static final long SCENE01_FADE_OUT_DURATION = 300;
    public static final long SCENE02_FADE_IN_DELAY = 100;
    public static final long SCENE02_FADE_IN_DURATION = 500;
    public static final long RECT_ANIMATION_DURATION = 500;
    public static final long EQUALIZER_FADE_DURATION = 300;
    public static final long CONTENTS_FADE_IN_DURATION = 500;
    public static final float CONTENTS_SCALE_X_TARGET = 1.1f;
    public static final float CONTENTS_SCALE_Y_TARGET = 1.1f;
    /**
     * 500 plus 1500 gives 2000, the value of PRESENT_END_DELAY; the x and y values are equal.
     */
    public static final long CONTENTS_SCALE_X_DELAY = 500;
    public static final long CONTENTS_SCALE_X_DURATION = 1500;
    public static final long CONTENTS_SCALE_Y_DELAY = 500;
    public static final long CONTENTS_SCALE_Y_DURATION = 1500;
    public static final long PLAY_FADE_IN_DURATION = 300;
    public static final long PLAY_FADE_OUT_DELAY = 600;
    public static final long PLAY_FADE_OUT_DURATION = 200;
    /**
     * Play fades in over 300 and out from 600 to 800; pressed fades in from 400 to 500 and out
     * from 700 to 900.
     */
    public static final long PRESSED_FADE_IN_DELAY = 400;
    public static final long PRESSED_FADE_IN_DURATION = 100;
    public static final long PRESSED_FADE_OUT_DELAY = 700;
    public static final long PRESSED_FADE_OUT_DURATION = 200;
    public static final long STOP_FADE_DURATION = 200;
    public static final long WIGGLE_DURATION = 400;
    /**
     * 300 plus WIGGLE_DURATION 400 gives 700.
     */
    public static final long WIGGLE_START_DELAY = 300;
    public static final long PRESENT_END_DELAY = 2000;

    // Page 6: cloud thumbnails, one after another.
    public static final long PAGE06_THUMBNAIL01_START_DELAY = 0;
    /**
     * The 24 start delays step by 50 from 0 to 1150, and each thumbnail lasts 400, so the last one
     * ends at 1550.
     */
    public static final long PAGE06_THUMBNAIL02_START_DELAY = 50;
    public static final long PAGE06_THUMBNAIL03_START_DELAY = 100;
    public static final long PAGE06_THUMBNAIL04_START_DELAY = 150;
    public static final long PAGE06_THUMBNAIL05_START_DELAY = 200;
    public static final long PAGE06_THUMBNAIL06_START_DELAY = 250;
    public static final long PAGE06_THUMBNAIL07_START_DELAY = 300;
    public static final long PAGE06_THUMBNAIL08_START_DELAY = 350;
    public static final long PAGE06_THUMBNAIL09_START_DELAY = 400;
    public static final long PAGE06_THUMBNAIL10_START_DELAY = 450;
    public static final long PAGE06_THUMBNAIL11_START_DELAY = 500;
    public static final long PAGE06_THUMBNAIL12_START_DELAY = 550;
    public static final long PAGE06_THUMBNAIL13_START_DELAY = 600;
    public static final long PAGE06_THUMBNAIL14_START_DELAY = 650;
    public static final long PAGE06_THUMBNAIL15_START_DELAY = 700;
    public static final long PAGE06_THUMBNAIL16_START_DELAY = 750;
    public static final long PAGE06_THUMBNAIL17_START_DELAY = 800;
    public static final long PAGE06_THUMBNAIL18_START_DELAY = 850;
    public static final long PAGE06_THUMBNAIL19_START_DELAY = 900;
    public static final long PAGE06_THUMBNAIL20_START_DELAY = 950;
    public static final long PAGE06_THUMBNAIL21_START_DELAY = 1000;
    public static final long PAGE06_THUMBNAIL22_START_DELAY = 1050;
    public static final long PAGE06_THUMBNAIL23_START_DELAY = 1100;
    public static final long PAGE06_THUMBNAIL24_START_DELAY = 1150;
    public static final long PAGE06_THUMBNAIL01_DURATION = 400;
    public static final long PAGE06_THUMBNAIL02_DURATION = 400;
    public static final long PAGE06_THUMBNAIL03_DURATION = 400;
    public static final long PAGE06_THUMBNAIL04_DURATION = 400;
    public static final long PAGE06_THUMBNAIL05_DURATION = 400;
    public static final long PAGE06_THUMBNAIL06_DURATION = 400;
    public static final long PAGE06_THUMBNAIL07_DURATION = 400;
    public static final long PAGE06_THUMBNAIL08_DURATION = 400;
    public static final long PAGE06_THUMBNAIL09_DURATION = 400;
    public static final long PAGE06_THUMBNAIL10_DURATION = 400;
    public static final long PAGE06_THUMBNAIL11_DURATION = 400;
    public static final long PAGE06_THUMBNAIL12_DURATION = 400;
    public static final long PAGE06_THUMBNAIL13_DURATION = 400;
    public static final long PAGE06_THUMBNAIL14_DURATION = 400;
    public static final long PAGE06_THUMBNAIL15_DURATION = 400;
    public static final long PAGE06_THUMBNAIL16_DURATION = 400;
    public static final long PAGE06_THUMBNAIL17_DURATION = 400;
    public static final long PAGE06_THUMBNAIL18_DURATION = 400;
    public static final long PAGE06_THUMBNAIL19_DURATION = 400;
    public static final long PAGE06_THUMBNAIL20_DURATION = 400;
    public static final long PAGE06_THUMBNAIL21_DURATION = 400;
    public static final long PAGE06_THUMBNAIL22_DURATION = 400;
    public static final long PAGE06_THUMBNAIL23_DURATION = 400;
    public static final long PAGE06_THUMBNAIL24_DURATION = 400;
}
