package com.priralio.pluscamera.ui.coachguide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priralio.pluscamera.util.DisplayUtils;

/**
 * Oversized background image that slides horizontally as coach guide pages change. It is sized
 * from a 956x1280 design scaled by the screen height.
 */
public class CoachGuideBackground extends ImageView {

    /** Screen width. */
    private int screenWidth;
    /** Background length ratio. */
    private float scale = 1.0f;
    /** Current horizontal X position of the background. */
    private float currentX = 0f;
    /** Moving step width for background. */
    private float stepWidth = 0.0f;
    /** Current page index. */
    private int currentIndex = 0;
    /** Animation object. */
    private ObjectAnimator animator;

    /**
     * Constructor.
     * @param context
     *              Context
     */
    public CoachGuideBackground(Context context) {
        super(context);
        initSize(context);
    }

    /**
     * Constructor.
     * @param context
     *              Context
     * @param attrs
     *              Layout attributes
     */
    public CoachGuideBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize(context);
    }

    /**
     * Get display size and background scale.
     * @param context
     *              Context
     */
    private void initSize(Context context) {
        screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // For example, a 1920 px tall screen gives a scale of 1.5.
        scale = (float) screenHeight / 1280.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. At scale 1.5 the view measures 1434x1920 px.
        int width = (int) (956.0f * scale);
        int height = (int) (1280.0f * scale);
        // The width beyond the screen is split into PAGE_COUNT equal steps. On a 1080 px screen,
        // 354 px are shared out. An image narrower than the screen gives a negative step.
        stepWidth = (width - screenWidth) / CoachGuideConstants.PAGE_COUNT;

        setMeasuredDimension(width, height);
    }

    /**
     * Moves background image to specific page position.
     * @param page
     *              Page moving to
     * @param duration
     *              Animation duration
     */
    protected void moveToPage(int page, long duration) {
        // Moving to the current page does nothing. Moving forward shifts the image left and moving
        // back shifts it right, one step per page.
        if (page != currentIndex) {
            if (animator != null) {
                animator.end();
            }
            if (page > currentIndex) {
                float distance = stepWidth * -1.0f * (page - currentIndex);
                float tempX = currentX + distance;
                // Starts from the recorded target rather than the view's live x. currentX is
                // updated at once, so the next call builds on where this move ends.
                animator = ObjectAnimator.ofFloat(this, "x", currentX, tempX);
                currentIndex = page;
                currentX = tempX;
            } else if (page < currentIndex) {
                float distance = stepWidth * (currentIndex - page);
                float tempX = currentX + distance;
                animator = ObjectAnimator.ofFloat(this, "x", currentX, tempX);
                currentIndex = page;
                currentX = tempX;
            }

            animator.setDuration(duration);
            animator.start();
        }
    }
}
