/*
 * Runs the drawing screen over the cached bitmap: an image view shows it, a DrawingView takes
 * strokes, figures, arrows, erasing and stamps, and a StickerView holds the stamps that
 * DrawingView reports through onStampAdded. dispatchTouchEvent routes every touch by hand and
 * leaves only the title bar and bottom menu to normal dispatch; after each event it refreshes the
 * undo/redo buttons from the sticker history. The tool buttons set DrawingView's numeric drawing
 * type, show the matching option panel and remember the last figure and stamp chosen. Completing
 * draws the stickers into the cached bitmap itself, scaled to its size, and returns RESULT_OK.
 */
package com.priralio.pluscamera.obrara.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obrara.imageframework.drawing.view.DrawingView;
import com.obrara.imageframework.sticker.StickerSettings;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

public class DrawingEffectActivity extends KiwiBaseActivity implements
        DrawingView.OnDrawingListener, StickerView.OnStickerListener {
    StickerView stickerView;
    ImageView brushSizeImage;
    private ViewGroup backgroundLayout;
    private View undoButton;
    private View redoButton;
    View brushSizeBackground;
    private ViewGroup backgroundColorLayout;
    private ViewGroup colorPickerLayout;
    private View arrowButtonLayout;
    private View freeHandButtonLayout;
    private View brushSeekBarLayout;
    private View figureButtonLayout;
    private View eraserButtonLayout;
    private View stampButtonLayout;
    private View figureLayout;
    private View lineButton;
    private View rectangleButton;
    private View circleButton;
    private View stampLayout;
    private View checkStampButton;
    private View heartStampButton;
    private View questionStampButton;
    private View exclamationStampButton;
    private View xStampButton;
    private SeekBar brushSizeSeekBar;
    private ZoomAndCropImageView imageView;
    DrawingView drawingView;
    private View bottomMenu;
    private View bottomMenuDivider;

    private Toast stickerLimitToast;
    /**
     * Top of the visible window frame, measured on the first touch and kept for every later event;
     * -1 means it has not been measured yet. dispatchTouchEvent adds it to the title height to
     * place the views below the title.
     */
    private int windowTop = -1;
    /**
     * Last chosen figure (0 line, 1 rectangle, 3 circle). onFigureButtonClicked restores it when
     * the figure tool is picked again.
     */
    private int figureType = 0;
    /**
     * Last chosen stamp (0 X, 1 check, 2 heart, 3 question, 4 exclamation). It is passed straight
     * to setStampType, and check is the starting choice.
     */
    private int stampType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view here works on the shared cached bitmap, so with none cached the activity
        // closes before any layout is set, and all view fields stay null.
        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
        } else {
            if (!isFinishing()) {
                // setKeepScreenOn builds and wires the whole layout; the other methods assume it
                // has run.
                setKeepScreenOn();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawingView.refresh();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or by the title button sets no result, so the caller gets
        // RESULT_CANCELED and the cached bitmap is left unchanged.
        finishWithTransition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (windowTop == -1) {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            windowTop = r.top;
        }
        boolean inTouchRange = true;

        // Touches above the bottom of the title bar take normal dispatch. For example, with
        // windowTop 50 and a 100 px title, any Y below 150 counts as the title.
        if (event.getY() < findViewById(R.id.layout_title).getHeight() + windowTop) {
            inTouchRange = false;
        }
        // y is the touch position measured from the top of the bottom menu, whose getY() is taken
        // as relative to the area under the title. A y between 0 and the menu height means the
        // touch is on the menu, so it also falls through to normal dispatch.
        float y = event.getY() - (bottomMenu.getY() + findViewById(R.id.layout_title).getHeight() + windowTop);
        if (inTouchRange && y < bottomMenu.getHeight() && y > 0) {
            inTouchRange = false;
        }
        boolean dispatched = false;

        if (inTouchRange) {
            // Converts the touch to StickerView-local coordinates. The event is rewritten in
            // place, and in-range events never reach super.dispatchTouchEvent afterwards.
            float px = event.getX() - stickerView.getX(), py = event.getY() - (stickerView.getY() + findViewById(R.id.layout_title).getHeight() + windowTop);

            if (px < stickerView.getWidth() && px > 0 && py < stickerView.getHeight() && py > 0) {
                event.setLocation(px, py);

                // drawing type 7 is the stamp mode
                boolean handledBySticker = (stickerView.onTouchEvent(event) && drawingView.getDrawingType() == 7)
                        || stickerView.getSelectedStickerIndex() != -1;

                // stickerView.onTouchEvent runs for every in-bounds event because it is the left
                // operand. DrawingView gets the event only when stamp mode did not consume it and
                // no sticker is selected, so a selected sticker blocks drawing until it is
                // deselected.
                if (!handledBySticker) {
                    dispatched = true;

                    drawingView.onTouchEvent(event);
                }
            }
        }

        // Any event DrawingView did not receive cancels its current touch. This covers events
        // outside the sticker area, in the title or menu, or taken by a sticker.
        if (!dispatched) {
            drawingView.cancelTouch();
        }
        // Undo/redo state comes only from the sticker history, so it is refreshed after every
        // event rather than from a listener.
        updateUndoRedo();
        // Returning true without calling super keeps the regular view tree from seeing in-range
        // touches; only title and bottom-menu touches reach their views.
        return inTouchRange || super.dispatchTouchEvent(event);
    }

    /**
     * Inflates the layout and wires all views, and the order matters. brushSizeImage must hold its
     * GradientDrawable before the starting colour is applied, stickerView and undoButton must
     * exist before updateUndoRedo, and every tool view must be found before
     * onFreeHandButtonClicked picks the first tool.
     */
    private void setKeepScreenOn() {
        setContentView(R.layout.obrara_activity_drawing_effect);

        backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundLayout);

        bottomMenuDivider = findViewById(R.id.bottom_menu_divider);

        imageView = (ZoomAndCropImageView) findViewById(R.id.image_view);
        imageView.setImageRatio(0);
        imageView.setEnabled(false);
        imageView.setImageBitmap(BitmapCache.getInstance().getBitmap());

        drawingView = (DrawingView) findViewById(R.id.drawing_view);
        drawingView.setDrawingListener(this);

        brushSizeSeekBar = (SeekBar) findViewById(R.id.brush_size_seekbar);
        // Progress 0..90 maps to 10..100 percent of the brush drawable's intrinsic width through
        // (progress + 10) / 100. The starting 45 gives 55 percent, for example 55 px for a 100 px
        // drawable.
        brushSizeSeekBar.setMax(90);
        brushSizeSeekBar.setProgress(45);
        brushSizeSeekBar.setOnSeekBarChangeListener(new DrawingStrokeSeekBarListener(this));

        undoButton = findViewById(R.id.undo);
        undoButton.setOnClickListener(new DrawingUndoClickListener(this));
        redoButton = findViewById(R.id.redo);
        redoButton.setOnClickListener(new DrawingRedoClickListener(this));

        colorPickerLayout = ((ViewGroup) findViewById(R.id.color_picker_layout));
        backgroundColorLayout = ((ViewGroup) findViewById(R.id.background_color_layout));

        brushSizeImage = ((ImageView) findViewById(R.id.brush_size_image));
        Drawable d = getResources().getDrawable(R.drawable.obrara_shape_circle_drawing_brush);
        drawingView.setStokeWidth((d.getIntrinsicWidth() * (brushSizeSeekBar.getProgress() + 10)) / (float) 100);
        brushSizeImage.setImageDrawable(d);
        brushSizeBackground = ((ImageView) findViewById(R.id.brush_size_background));
        // Starts with the last colour swatch selected. This call also tints the brush preview, so
        // it has to follow setImageDrawable above.
        onBackgroundColorButtonClicked(backgroundColorLayout.getChildAt(backgroundColorLayout.getChildCount() - 1));

        freeHandButtonLayout = findViewById(R.id.free_hand_button_layout);
        arrowButtonLayout = findViewById(R.id.arrow_button_layout);
        figureButtonLayout = findViewById(R.id.figure_button_layout);
        stampButtonLayout = findViewById(R.id.stamp_button_layout);
        eraserButtonLayout = findViewById(R.id.erazer_button_layout);

        figureLayout = findViewById(R.id.drawing_figure_layout);

        lineButton = findViewById(R.id.drawing_figure_line_button);
        rectangleButton = findViewById(R.id.drawing_figure_rectangle_button);
        circleButton = findViewById(R.id.drawing_figure_circle_button);

        stampLayout = findViewById(R.id.drawing_stamp_layout);

        checkStampButton = findViewById(R.id.drawing_stamp_check);
        exclamationStampButton = findViewById(R.id.drawing_stamp_exclamation);
        heartStampButton = findViewById(R.id.drawing_stamp_heart);
        questionStampButton = findViewById(R.id.drawing_stamp_question);
        xStampButton = findViewById(R.id.drawing_stamp_x);

        brushSeekBarLayout = findViewById(R.id.brush_seekbar_layout);

        stickerView = (StickerView)findViewById(R.id.sticker_view);
        imageView.addOnLayoutChangeListener(new ImageAreaListener(imageView, drawingView, stickerView));
        stickerView.setCloseButtonLocation(0);
        stickerView.setScaleButtonLocation(3);
        stickerView.setStickerSelectionColorWithWidth(Color.WHITE, 5);
        // Stickers can be scaled between 0.2 and 5 times and start at 1.0. History is turned on so
        // that canUndo and canRedo have steps to report.
        stickerView.setStickerScale(0.2f, 5f);
        stickerView.setStickerDefaultScale(1.0f);
        stickerView.setEnableUnselectedSticker(false);
        stickerView.setUseHistory(true);
        updateUndoRedo();

        bottomMenu = findViewById(R.id.bottom_menu);
        bottomMenu.setOnClickListener(new DrawingEmptyClickListener(this));

        // Free hand is the starting tool, which also clears the figure and stamp sub-buttons and
        // hides their panels.
        onFreeHandButtonClicked(freeHandButtonLayout);
    }

    /**
     * The enabled state follows stickerView's history alone.
     */
    final void updateUndoRedo() {
        undoButton.setEnabled(stickerView.canUndo());
        redoButton.setEnabled(stickerView.canRedo());
    }

    private void updateToolSelection(View v) {
        // Picking any tool other than figure or stamp deselects the sub-buttons of both panels,
        // since v matches none of them. Figure and stamp keep them so their handlers can reselect
        // the remembered choice.
        if (figureButtonLayout != v && stampButtonLayout != v) {
            updateFigureSelection(v);
            updateStampSelection(v);
        }

        freeHandButtonLayout.setSelected(freeHandButtonLayout == v);
        arrowButtonLayout.setSelected(arrowButtonLayout == v);
        figureButtonLayout.setSelected(figureButtonLayout == v);
        stampButtonLayout.setSelected(stampButtonLayout == v);
        eraserButtonLayout.setSelected(eraserButtonLayout == v);


        // The colour picker is hidden for stamp and eraser. The brush size bar shows only for free
        // hand, and the divider only for free hand and figure.
        colorPickerLayout.setVisibility(stampButtonLayout != v && eraserButtonLayout != v ? View.VISIBLE : View.GONE);
        figureLayout.setVisibility(figureButtonLayout == v ? View.VISIBLE : View.GONE);
        stampLayout.setVisibility(stampButtonLayout == v ? View.VISIBLE : View.GONE);
        brushSeekBarLayout.setVisibility(freeHandButtonLayout == v ? View.VISIBLE : View.GONE);

        bottomMenuDivider.setVisibility(freeHandButtonLayout == v || figureButtonLayout == v ? View.VISIBLE : View.GONE);
    }

    private void updateFigureSelection(View v) {
        lineButton.setSelected(lineButton == v);
        rectangleButton.setSelected(rectangleButton == v);
        circleButton.setSelected(circleButton == v);
    }

    private void updateStampSelection(View v) {
        checkStampButton.setSelected(checkStampButton == v);
        exclamationStampButton.setSelected(exclamationStampButton == v);
        heartStampButton.setSelected(heartStampButton == v);
        questionStampButton.setSelected(questionStampButton == v);
        xStampButton.setSelected(xStampButton == v);
    }

    public void onBtnClick(View v) {
        finishWithTransition();
    }

    public void onFreeHandButtonClicked(View v) {
        updateToolSelection(v);
        drawingView.setDrawingType(4);
    }
    public void onArrowButtonClicked(View v) {
        updateToolSelection(v);
        drawingView.setDrawingType(6);
    }

    public void onFigureButtonClicked(View v) {
        updateToolSelection(v);
        // Type 4 is replaced at once by the remembered figure's own type in the switch below; for
        // example, figureType 1 ends as drawing type 1, rectangle.
        drawingView.setDrawingType(4);

        // rect, oval, line
        switch (figureType) {
            case 0:
                onLineButtonClicked(lineButton);
                break;
            case 1:
                onRectangleButtonClicked(rectangleButton);
                break;
            case 3:
                onCircleButtonClicked(circleButton);
                break;
            // Any figureType other than 0, 1 or 3 falls back to line.
            default:
                onLineButtonClicked(lineButton);
                break;
        }
    }

    public void onStampButtonClicked(View v) {
        updateToolSelection(v);
        // Stamp mode is type 7, the value dispatchTouchEvent checks. The switch restores the last
        // stamp and falls back to check for an unknown stampType.
        drawingView.setDrawingType(7);

        switch (stampType) {
            case 0:
                onStampXButtonClicked(xStampButton);
                break;
            case 1:
                onStampCheckButtonClicked(checkStampButton);
                break;
            case 2:
                onStampHeartButtonClicked(heartStampButton);
                break;
            case 3:
                onStampQuestionButtonClicked(questionStampButton);
                break;
            case 4:
                onStampExclamationButtonClicked(exclamationStampButton);
                break;
            default:
                onStampCheckButtonClicked(checkStampButton);
                break;
        }
    }

    public void onErazerButtonClicked(View v) {
        updateToolSelection(v);
        // The eraser is drawing type 8; it hides the colour picker and the brush bar.
        drawingView.setDrawingType(8);
    }

    public void onLineButtonClicked(View v) {
        // Each figure handler stores in figureType the same number it passes to setDrawingType, so
        // the switch in onFigureButtonClicked can replay it.
        figureType = 0;
        updateFigureSelection(v);
        drawingView.setDrawingType(0);
    }

    public void onRectangleButtonClicked(View v) {
        figureType = 1;
        updateFigureSelection(v);
        drawingView.setDrawingType(1);
    }

    public void onCircleButtonClicked(View v) {
        figureType = 3;
        updateFigureSelection(v);
        drawingView.setDrawingType(3);
    }

    public void onStampCheckButtonClicked(View v) {
        // Each stamp handler keeps stampType and setStampType equal and sets drawing type 7 again,
        // so it also works when its button is tapped directly rather than reached through
        // onStampButtonClicked.
        stampType = 1;
        updateStampSelection(v);
        drawingView.setDrawingType(7);
        drawingView.setStampType(1);
    }

    public void onStampExclamationButtonClicked(View v) {
        stampType = 4;
        updateStampSelection(v);
        drawingView.setDrawingType(7);
        drawingView.setStampType(4);
    }

    public void onStampHeartButtonClicked(View v) {
        stampType = 2;
        updateStampSelection(v);
        drawingView.setDrawingType(7);
        drawingView.setStampType(2);
    }

    public void onStampQuestionButtonClicked(View v) {
        stampType = 3;
        updateStampSelection(v);
        drawingView.setDrawingType(7);
        drawingView.setStampType(3);
    }

    public void onStampXButtonClicked(View v) {
        stampType = 0;
        updateStampSelection(v);
        drawingView.setDrawingType(7);
        drawingView.setStampType(0);
    }

    /**
     * v must be an ImageView holding a ColorDrawable, and brushSizeImage must hold a
     * GradientDrawable; otherwise the casts below throw ClassCastException. The colour goes both
     * to DrawingView and to the brush preview.
     */
    public void onBackgroundColorButtonClicked(View v) {
        for (int i = 0; i < backgroundColorLayout.getChildCount(); ++i) {
            backgroundColorLayout.getChildAt(i).setSelected(false);
        }

        v.setSelected(true);
        // bringChildToFront moves v to the end of the child list, so it is drawn last, on top of
        // overlapping swatches.
        backgroundColorLayout.bringChildToFront(v);
        backgroundColorLayout.requestLayout();

        ColorDrawable d = (ColorDrawable) ((ImageView) v).getDrawable();
        drawingView.setColor(d.getColor());

        GradientDrawable gd;
        gd = (GradientDrawable) brushSizeImage.getDrawable();
        gd.setColor(d.getColor());
    }

    public void onCompleteButtonClicked(View v) {
        Bitmap tmpBmp = BitmapCache.getInstance().getBitmap();
        // Draws onto the cached bitmap itself, so that bitmap must be mutable; creating a Canvas
        // on an immutable bitmap throws IllegalStateException.
        Canvas c = new Canvas(tmpBmp);

        c.save();

        int w = tmpBmp.getWidth();
        int h = tmpBmp.getHeight();
        int lw = stickerView.getWidth();
        int lh = stickerView.getHeight();

        // Maps StickerView coordinates onto the full-size bitmap. For example, a 2000x1500 bitmap
        // under a 1000x750 view scales by 2 on both axes. A view that is not laid out yet, with
        // width or height 0, gives an infinite scale.
        c.scale((float) w / lw, (float) h / lh);

        stickerView.drawStickers(c, true);
        c.restore();

        Toast.makeText(getApplicationContext(), getString(R.string.drawing_effect_complete), Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the caller that the cached bitmap now holds the stickers.
        setResult(RESULT_OK);
        finishWithTransition();
    }

    public void onSlideBarButtonClicked(View v) {
        // Looks the menu up again instead of using the field. The tag on v records the menu state,
        // and any tag other than "open", including none, takes the reopening branch.
        View bottomMenu = findViewById(R.id.bottom_menu);
        if ("open".equals(v.getTag())) {
            v.setTag("close");
            ((ImageView) v).setImageResource(R.drawable.obrara_d_sticker_slidebar_up);

            ObjectAnimator oa;
            // Slides the menu down until only the height of v stays above the menu's laid-out
            // bottom. v.getBottom() is relative to v's parent; for example, a menu laid out from
            // 800 to 1200 with v's bottom at 40 moves to y 1160.
            oa = ObjectAnimator.ofFloat(bottomMenu, "y", bottomMenu.getBottom() - v.getBottom());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(oa); // 여러 애니메이션 묶기
            set.start();
        } else {
            v.setTag("open");
            ((ImageView) v).setImageResource(R.drawable.obrara_d_sticker_slidebar_down);

            ObjectAnimator oa;
            // getTop() is the laid-out position, which the y animation does not change, so this
            // returns the menu to where it started.
            oa = ObjectAnimator.ofFloat(bottomMenu, "y", bottomMenu.getTop());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(oa); // 여러 애니메이션 묶기
            set.start();
        }
    }

    @Override
    public void onStampAdded(int locationX, int locationY, Bitmap bm) {
        // At 30 or more image stickers the stamp is dropped. The single cached Toast is reused, so
        // repeated stamps re-show one message instead of queuing many.
        if (stickerView.getImageStickerCount() >= 30) {
            if (stickerLimitToast == null) {
                stickerLimitToast = Toast.makeText(getApplicationContext(), R.string.sticker_attach_limit_over, Toast.LENGTH_SHORT);
            }
            stickerLimitToast.show();
        } else {
            StickerSettings ss = new StickerSettings();
            ss.locationX = locationX;
            ss.locationY = locationY;
            stickerView.addSticker(bm, ss);
            stickerView.invalidate();

            // Posted so that it runs on the UI thread after the current event has finished and the
            // sticker is already added.
            stickerView.post(new DrawingClearTask(this));
        }
    }
    /**
     * The remaining interface callbacks need no handling, since the undo/redo state is refreshed
     * in dispatchTouchEvent.
     */
    @Override
    public void onImageSizeChanged(boolean b, int originalWidth, int originalHeightt) {
    }
    @Override
    public void onStickerChanged() {
    }
    @Override
    public void onStickerSelected(int x) {
    }
    @Override
    public void onStickerDeselected() {
    }
}
