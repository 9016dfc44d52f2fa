/*
 * Keeps an ordered list of image, animated and text stickers and draws them in list order, so
 * later stickers paint over earlier ones. onDown picks the topmost sticker under the touch, or a
 * corner button of the selected one, and sets a mode. onMove then moves, scales or rotates the
 * selected sticker and makes a paired partner follow mirrored. Touch release records a history
 * snapshot when something actually moved. Touches and drawing go through an optional
 * ScalableViewController, so sticker coordinates live in content space. Selection, deletion and
 * change events reach two optional listeners, and StickerHandler gets message 0 after each move
 * step and message 2 when a text sticker is tapped.
 */
package com.obrara.imageframework.sticker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrara.imageframework.collage.CollageContainer;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.view.EditableHost;
import com.obrara.imageframework.view.ScalableViewController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 이미지, 애니메이션, 글자 스티커를 올려 옮기고 돌리고 키우는 뷰.
 * 선택된 스티커에는 닫기 버튼(첫 모서리)과 크기/회전 버튼(둘째 모서리)이 붙는다.
 * 정수 인자와 반환값은 스티커 목록의 순서(index)이고, 목록 순서대로 (뒤 것이 위에) 그린다.
 */
public class StickerView extends View implements EditableHost {
    public static final String TAG = "StickerView";

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_ANIMATED = 1;
    public static final int TYPE_TEXT = 2;

    /** 스티커 이벤트. 쓰는 곳마다 필요한 콜백만 구현한다 */
    public interface OnStickerListener {
        default void onStickerSelected(boolean hasHit, int index, int position) {
        }

        default void onStickerSelected(int index) {
        }

        default void onStickerDeselected() {
        }

        default void onStickerChanged() {
        }

        default void onStickerCleared() {
        }

        default void onStickerDeleted(int index) {
        }

        default void onStickerMoved(int deltaY) {
        }

        default void onStickerReleased() {
        }

        default void onStickerSelectionChanged(boolean selected, int selectRectWidth, int selectRectHeight) {
        }

        default void onStickerUpdated() {
        }

        default void onImageSizeChanged(boolean changed, int originalWidth, int originalHeight) {
        }

        default void onStampAdded(int locationX, int locationY, Bitmap bitmap) {
        }

        default void onStickerTouchStart() {
        }

        default void onStickerTouchEnd() {
        }
    }

    public interface OnStickerEventListener extends OnStickerListener {
    }

    public interface OnStickerChangeListener extends OnStickerListener {
        default void onStickerOrderChanged(boolean isMove, int addIndex, int deleteIndex) {
        }

        default void onStickerRemoved(int index) {
        }

        default void onStickerTouchStarted() {
        }

        default void onStickerTouchEnded() {
        }
    }

    /** 글자 길이 제한을 넘었을 때 */
    public interface OnTextLimitListener {
        void onTextLimitExceeded();
    }

    /**
     * MODE_MOVE drags with one finger. MODE_SCALE_ROTATE comes from dragging the scale button
     * around the sticker centre, and MODE_PINCH from a second finger.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    private static final int MODE_PINCH = 3;

    /**
     * Receives message 0 after every onMove step and message 2 when the selected text sticker is
     * tapped without moving.
     */
    final StickerHandler handler = new StickerHandler(this);
    boolean invalidateBlocked;
    boolean pickImageBlocked;
    boolean imageEditBlocked;
    BaseSticker selectedSticker;
    /**
     * The default text length limit; setTextStickerLimitLength changes it.
     */
    int textLimit = 100;
    OnTextLimitListener textLimitListener;
    int viewWidth;
    int viewHeight;

    private final List<BaseSticker> stickers = new ArrayList<BaseSticker>();
    /**
     * Each entry is a deep-copied snapshot of the whole sticker list. historyIndex points at the
     * current snapshot and is -1 while nothing has been recorded.
     */
    private final List<List<BaseSticker>> history = new ArrayList<List<BaseSticker>>();
    private int historyIndex = -1;
    private boolean useHistory;
    private OnStickerListener stickerListener;
    private OnStickerChangeListener changeListener;
    private ScalableViewController controller;
    private Bitmap closeBitmap;
    private Bitmap scaleBitmap;
    private Bitmap editBitmap;
    private int closeCorner = 0;
    private int scaleCorner = 3;
    private int editCorner = 1;
    private float defaultScale = 1f;
    private float minScale = 0.1f;
    private float maxScale = 5f;
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int inputBorderColor = Color.WHITE;
    private float inputBorderWidth = 5;
    private int textSize = 60;
    private Typeface textTypeface = Typeface.DEFAULT;
    /**
     * When false, only the selected sticker can be hit, so the others ignore touches.
     */
    private boolean enableUnselected = true;
    private boolean editable = true;
    private boolean movable = true;
    private boolean scalableTouch = true;
    private int mode = MODE_NONE;
    /**
     * last is the previous move point, used for per-step deltas. down is the press point, used for
     * the 8-pixel moved threshold.
     */
    private final PointF last = new PointF();
    private final PointF down = new PointF();
    /**
     * Both values are replaced on every pinch move, so each step only scales and rotates by the
     * change since the previous step.
     */
    private float pinchDistance;
    private float pinchAngle;
    /**
     * Decides whether releasing the touch records history and whether a tap on a text sticker
     * opens the editor.
     */
    private boolean moved;
    private boolean showSelection = true;
    private boolean showClose = true;
    private boolean showScale = true;
    /** 짝 스티커: 하나를 움직이면 다른 하나는 좌우 대칭으로 따라 움직인다 */
    private final java.util.Map<BaseSticker, BaseSticker> pairs = new java.util.HashMap<BaseSticker, BaseSticker>();

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the default handle bitmaps; setButtonBitmaps and the set image methods can replace
     * them.
     */
    private void init() {
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.WHITE);
        selectionPaint.setStrokeWidth(5);
        closeBitmap = handle(Color.rgb(0xE0, 0x40, 0x40), "Delete");
        scaleBitmap = handle(Color.rgb(0x40, 0x80, 0xE0), "Turn");
        editBitmap = handle(Color.rgb(0x40, 0xB0, 0x60), "Edit");
    }

    /** 기본 모서리 버튼: 색 원과 그 이름 */
    private static Bitmap handle(int color, String word) {
        // A 48x48 bitmap with a circle of radius 22 at its centre and the word drawn centred on
        // baseline y = 28.
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        Canvas c = new Canvas(b);
        c.drawCircle(24, 24, 22, p);
        p.setColor(Color.WHITE);
        p.setTextSize(12);
        p.setFakeBoldText(true);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(word, 24, 28, p);
        return b;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean isEditMode() {
        return selectedSticker != null;
    }

    // ---- 추가와 삭제 ----

    private int add(BaseSticker sticker, Bitmap content, StickerSettings settings) {
        sticker.contentBitmap = content;
        sticker.setScaleRange(minScale, maxScale);
        sticker.setViewSize(viewWidth, viewHeight);
        sticker.scaleTo(Math.max(minScale, Math.min(maxScale, defaultScale)));
        // (0,0) counts as "no location", so a sticker asked for exactly at the origin is centred
        // instead.
        boolean placed = settings != null && (settings.locationX != 0 || settings.locationY != 0);
        sticker.setPosition(placed ? settings.locationX : viewWidth / 2f, placed ? settings.locationY : viewHeight / 2f);
        stickers.add(sticker);
        select(sticker);
        record();
        notifyChanged();
        if (changeListener != null) {
            // Reported as an addition at the new last index, with -1 for the deleted index.
            changeListener.onStickerOrderChanged(false, stickers.size() - 1, -1);
        }
        invalidate();
        return stickers.size() - 1;
    }

    private BaseSticker newSticker(int type, StickerSettings settings) {
        // The current handle bitmaps are copied in at creation, so later setButtonBitmaps calls do
        // not affect existing stickers.
        return new BaseSticker(getContext(), type, closeBitmap, closeBitmap, closeCorner, scaleBitmap, scaleBitmap,
                scaleCorner, settings, null);
    }

    public int addSticker(Bitmap bitmap) {
        return add(newSticker(TYPE_IMAGE, null), bitmap, null);
    }

    public int addImageSticker(Bitmap bitmap) {
        return addSticker(bitmap);
    }

    /** settings의 위치 (locationX, locationY, 둘 다 0이면 가운데) 에 놓는다 */
    public int addSticker(Bitmap bitmap, StickerSettings settings) {
        return add(newSticker(TYPE_IMAGE, settings), bitmap, settings);
    }

    public int addAnimatedSticker(Bitmap[] frames, StickerSettings settings, int frameInterval) {
        AnimatedSticker sticker = new AnimatedSticker(getContext(), TYPE_ANIMATED, closeBitmap, closeBitmap,
                closeCorner, scaleBitmap, scaleBitmap, scaleCorner, settings, null);
        sticker.setBitmaps(frames);
        // The sticker's interval is clamped to at least 1, but the first repaint below uses the
        // raw value.
        sticker.setFrameInterval(Math.max(1, frameInterval));
        // The first frame becomes the static content; a null or empty array gives null content.
        int index = add(sticker, frames != null && frames.length > 0 ? frames[0] : null, settings);
        sticker.startAnimation();
        postInvalidateDelayed(frameInterval);
        return index;
    }

    public int addAnimatedSticker(Bitmap[] frames, int frameInterval) {
        return addAnimatedSticker(frames, null, frameInterval);
    }

    public int addAnimationSticker(Bitmap[] frames, int frameInterval) {
        return addAnimatedSticker(frames, null, frameInterval);
    }

    public int addTextSticker(String text) {
        TextSticker sticker = new TextSticker(getContext(), TYPE_TEXT, closeBitmap, closeBitmap, closeCorner,
                scaleBitmap, scaleBitmap, scaleCorner, null, null);
        sticker.textSize = textSize;
        sticker.typeface = textTypeface;
        sticker.key = text;
        sticker.setViewSize(viewWidth, viewHeight);
        sticker.setText(text);
        // add is given the bitmap that setText produced and assigns it back as contentBitmap.
        int index = add(sticker, sticker.contentBitmap, null);
        return index;
    }

    /** 템플릿의 스티커들을 뷰 크기에 맞춰 놓는다 (지금 스티커는 지운다) */
    public void setTemplate(CollageTemplate template) {
        // This fires onStickerCleared. Unlike add, the template path does not select anything,
        // record history or set scale and position here, so placement comes from each settings
        // object and the layout.
        removeAllStickers();
        if (template == null) {
            return;
        }
        // The layout scales are view size divided by template size.
        CollageContainer layout = new CollageContainer(viewWidth / template.getWidth(),
                viewHeight / template.getHeight());
        for (StickerSettings settings : template.getStickers()) {
            Bitmap bitmap = loadImage(settings.imagePath);
            // Images that cannot be loaded are skipped, so sticker indices can be fewer than the
            // template's entries.
            if (bitmap == null) {
                continue;
            }
            BaseSticker sticker = new BaseSticker(getContext(), TYPE_IMAGE, closeBitmap, closeBitmap, closeCorner,
                    scaleBitmap, scaleBitmap, scaleCorner, settings, layout);
            sticker.contentBitmap = bitmap;
            sticker.setScaleRange(minScale, maxScale);
            sticker.setViewSize(viewWidth, viewHeight);
            stickers.add(sticker);
        }
        selectedSticker = null;
        invalidate();
    }

    public void applyTemplate(CollageTemplate template) {
        setTemplate(template);
    }

    private Bitmap loadImage(String name) {
        if (name == null) {
            return null;
        }
        // An existing file path wins. Otherwise the name is looked up as a drawable resource, and
        // an unknown name (id 0) gives null.
        if (new File(name).exists()) {
            return BitmapFactory.decodeFile(name);
        }
        int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
    }

    public void removeSticker(int index) {
        // Out-of-range indices, including -1 from indexOf on no selection, do nothing.
        if (index < 0 || index >= stickers.size()) {
            return;
        }
        BaseSticker removed = stickers.remove(index);
        // The pairing is broken in both directions, so the partner no longer follows anything.
        BaseSticker partner = pairs.remove(removed);
        if (partner != null) {
            pairs.remove(partner);
        }
        if (removed == selectedSticker) {
            selectedSticker = null;
        }
        if (removed instanceof AnimatedSticker) {
            ((AnimatedSticker) removed).stopAnimation();
        }
        // History is recorded after the removal, so undo brings the sticker back.
        record();
        if (stickerListener != null) {
            stickerListener.onStickerDeleted(index);
        }
        if (changeListener != null) {
            changeListener.onStickerDeleted(index);
            changeListener.onStickerRemoved(index);
        }
        notifyChanged();
        invalidate();
    }

    public void deleteSelectedSticker() {
        // With nothing selected, indexOf returns -1 and removeSticker ignores it.
        removeSticker(stickers.indexOf(selectedSticker));
    }

    /**
     * Unlike removeSticker, this does not record history and does not touch the pairs map.
     */
    public void removeAllStickers() {
        for (BaseSticker s : stickers) {
            if (s instanceof AnimatedSticker) {
                ((AnimatedSticker) s).stopAnimation();
            }
        }
        stickers.clear();
        selectedSticker = null;
        if (stickerListener != null) {
            stickerListener.onStickerCleared();
        }
        invalidate();
    }

    /**
     * This also drops all history, so afterwards neither undo nor redo is possible until something
     * is recorded.
     */
    public void clearStickers() {
        removeAllStickers();
        history.clear();
        historyIndex = -1;
    }

    public void releaseBitmaps() {
        for (BaseSticker s : stickers) {
            s.release();
        }
    }

    public void release() {
        // Bitmaps are released while the stickers are still in the list, before it is cleared.
        releaseBitmaps();
        removeAllStickers();
    }

    // ---- 선택 ----

    private void select(BaseSticker sticker) {
        // Only one sticker carries the selected flag at a time.
        if (selectedSticker != null) {
            selectedSticker.setSelected(false);
        }
        selectedSticker = sticker;
        if (sticker != null) {
            sticker.setSelected(true);
            int index = stickers.indexOf(sticker);
            if (stickerListener != null) {
                // The same index is passed as both index and position.
                stickerListener.onStickerSelected(true, index, index);
                stickerListener.onStickerSelected(index);
                RectF r = sticker.getMappedBounds();
                stickerListener.onStickerSelectionChanged(true, (int) r.width(), (int) r.height());
            }
        }
    }

    /**
     * Does nothing, and fires no callbacks, when nothing is selected; deselect events report index
     * -1 and a 0x0 rect.
     */
    public void clearSelection() {
        if (selectedSticker != null) {
            selectedSticker.setSelected(false);
            selectedSticker = null;
            if (stickerListener != null) {
                stickerListener.onStickerSelected(false, -1, -1);
                stickerListener.onStickerDeselected();
                stickerListener.onStickerSelectionChanged(false, 0, 0);
            }
            invalidate();
        }
    }

    public void deselectSticker() {
        clearSelection();
    }

    public void unselectSticker() {
        clearSelection();
    }

    public void selectSticker(int index) {
        BaseSticker s = at(index);
        if (s != null) {
            select(s);
            invalidate();
        }
    }

    /** 두 스티커를 좌우 대칭으로 함께 움직이게 묶는다 */
    public void pairStickers(int first, int second) {
        BaseSticker a = at(first);
        BaseSticker b = at(second);
        // Pairing a sticker with itself or with an invalid index is ignored.
        if (a != null && b != null && a != b) {
            pairs.put(a, b);
            pairs.put(b, a);
        }
    }

    /** 선택 테두리, 닫기 버튼, 크기 버튼을 보일지 */
    public void setIndicatorsVisible(boolean selection, boolean close, boolean scale) {
        showSelection = selection;
        showClose = close;
        showScale = scale;
        invalidate();
    }

    public int getSelectedStickerIndex() {
        // Returns -1 when nothing is selected.
        return stickers.indexOf(selectedSticker);
    }

    /** 스티커를 고른 것으로 알린다 (이미지 고르기 메시지) */
    void pickImage(BaseSticker sticker) {
        // A sticker that is no longer in the list is ignored.
        if (stickers.contains(sticker)) {
            select(sticker);
            invalidate();
        }
    }

    /** 선택된 글자 스티커의 글자를 고치는 입력창 */
    void editImage() {
        // Only a selected text sticker opens the editor.
        if (!(selectedSticker instanceof TextSticker)) {
            return;
        }
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(getContext());
        editText.setText(((TextSticker) selectedSticker).text);
        // Length checks against textLimit happen as the user types.
        editText.addTextChangedListener(new TextLimitWatcher(this));
        // 테두리 색은 글자 입력칸의 테두리에만 (칸은 대화상자 바탕 그대로)
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) inputBorderWidth, inputBorderColor);
        editText.setBackground(border);
        editText.setPadding((int) inputBorderWidth, (int) inputBorderWidth, (int) inputBorderWidth,
                (int) inputBorderWidth);
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new TextConfirmListener(this, dialog, editText, this));
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new DismissListener(this, dialog));
        layout.addView(editText);
        layout.addView(ok);
        layout.addView(cancel);
        dialog.setContentView(layout);
        dialog.show();
    }

    // ---- 조회 ----

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Every sticker that is not text is counted, animated ones included.
     */
    public int getImageStickerCount() {
        int count = 0;
        for (BaseSticker s : stickers) {
            if (!(s instanceof TextSticker)) {
                count++;
            }
        }
        return count;
    }

    private BaseSticker at(int index) {
        // This returns null rather than throwing, and the index-based setters and text getters
        // rely on that to ignore bad indices.
        return index >= 0 && index < stickers.size() ? stickers.get(index) : null;
    }

    private TextSticker textAt(int index) {
        BaseSticker s = at(index);
        return s instanceof TextSticker ? (TextSticker) s : null;
    }

    public int getStickerId(int index) {
        BaseSticker s = at(index);
        return s == null ? -1 : s.getItemId();
    }

    public int getStickerIndex(int id) {
        // Linear search; returns the first sticker whose id matches, or -1.
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getItemId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike most index methods, this and the next three position and scale getters need a valid
     * index, because at returns null for a bad one.
     */
    public float getStickerRotation(int index) {
        return at(index).getRotation();
    }

    public float getStickerScale(int index) {
        return at(index).getScale();
    }

    public float getStickerX(int index) {
        return at(index).getPosition()[0];
    }

    public float getStickerY(int index) {
        return at(index).getPosition()[1];
    }

    /** 스티커마다 변환된 영역 (뷰 좌표) */
    public List<Rect> getStickerBounds() {
        List<Rect> list = new ArrayList<Rect>();
        for (BaseSticker s : stickers) {
            Rect r = new Rect();
            s.getMappedBounds().round(r);
            list.add(r);
        }
        return list;
    }

    public List<Rect> getStickerRects() {
        return getStickerBounds();
    }

    public String getStickerText(int index) {
        TextSticker t = textAt(index);
        return t == null ? null : t.text;
    }

    public String getTextStickerText(int index) {
        return getStickerText(index);
    }

    public String getTextStickerKey(int index) {
        TextSticker t = textAt(index);
        return t == null ? null : t.key;
    }

    public int getTextStickerTextColor(int index) {
        TextSticker t = textAt(index);
        return t == null ? 0 : t.textColor;
    }

    public int getTextStickerTextBorderColor(int index) {
        TextSticker t = textAt(index);
        return t == null ? 0 : t.borderColor;
    }

    public float getTextStickerTextBorderWidth(int index) {
        TextSticker t = textAt(index);
        return t == null ? 0 : t.borderWidth;
    }

    public float getTextStickerTextWidth(int index) {
        TextSticker t = textAt(index);
        return t == null ? 0 : t.textWidth;
    }

    public float getTextStickerFillWidth(int index) {
        return getTextStickerTextWidth(index);
    }

    public float getTextStickerStrokeWidth(int index) {
        return getTextStickerTextBorderWidth(index);
    }

    public int getTextStickerStyle(int index) {
        TextSticker t = textAt(index);
        return t == null ? 0 : t.style;
    }

    public int getSelectedStickerImageAlpha() {
        return selectedSticker == null ? 255 : selectedSticker.getAlpha();
    }

    public boolean hasAnimationSticker() {
        return getAnimationStickerFrameCount() > 0;
    }

    /**
     * The longest frame count among the animated stickers, or 0 when there are none.
     */
    public int getAnimationStickerFrameCount() {
        int count = 0;
        for (BaseSticker s : stickers) {
            if (s instanceof AnimatedSticker) {
                count = Math.max(count, ((AnimatedSticker) s).getFrameCount());
            }
        }
        return count;
    }

    /** 모든 스티커를 frameIndex 번째 애니메이션 장면으로 그린 Bitmap (긴 변 size, 투명 배경) */
    public Bitmap getAnimationStickerFrame(int size, int frameIndex) {
        // Width and height are kept at least 1, so a view not yet laid out still gives a 1x1 scale
        // base.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        // The longer side is scaled to size. Example: a 1080x1920 view with size 480 gives s =
        // 0.25 and a 270x480 bitmap.
        float s = (float) size / Math.max(w, h);
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.scale(s, s);
        for (BaseSticker sticker : stickers) {
            if (sticker instanceof AnimatedSticker) {
                AnimatedSticker a = (AnimatedSticker) sticker;
                // Each sticker wraps the requested frame by its own frame count, so shorter
                // animations loop inside longer ones.
                a.drawFrame(frameIndex % Math.max(1, a.getFrameCount()), c, bitmapPaint, false);
            } else {
                sticker.draw(c, bitmapPaint, false);
            }
        }
        return out;
    }

    // ---- 설정 ----

    public void setStickerListener(OnStickerListener listener) {
        stickerListener = listener;
    }

    public void setOnStickerListener(OnStickerListener listener) {
        stickerListener = listener;
    }

    public void setOnStickerChangeListener(OnStickerChangeListener listener) {
        changeListener = listener;
    }

    /**
     * The controller must not be null. The listener repaints this view whenever the controller
     * updates.
     */
    public void setScalableViewController(ScalableViewController controller) {
        this.controller = controller;
        controller.addOnUpdateListener(new InvalidateListener(this));
    }

    public void setScalableTouch(boolean value) {
        scalableTouch = value;
    }

    /**
     * editable controls the handles and the tap-to-edit action, movable controls dragging, and
     * scalable controls pinch and the scale button.
     */
    public void setEditMode(boolean editable, boolean movable, boolean scalable) {
        this.editable = editable;
        this.movable = movable;
        this.scalableTouch = scalable;
        invalidate();
    }

    public void setEnableUnselectedSticker(boolean enable) {
        enableUnselected = enable;
    }

    /**
     * Turning history on records a baseline right away. Example: enabling gives index 0, and one
     * add moves it to index 1, so canUndo becomes true.
     */
    public void setUseHistory(boolean use) {
        useHistory = use;
        record();
    }

    /**
     * A null argument keeps the current bitmap. New bitmaps only apply to stickers created
     * afterwards.
     */
    public void setButtonBitmaps(Bitmap close, Bitmap scale) {
        if (close != null) {
            closeBitmap = close;
        }
        if (scale != null) {
            scaleBitmap = scale;
        }
    }

    public void setEditButtonBitmaps(Bitmap edit, Bitmap pressed) {
        if (edit != null) {
            editBitmap = edit;
        }
    }

    public void setEditButtonImages(Bitmap edit, Bitmap pressed) {
        setEditButtonBitmaps(edit, pressed);
    }

    public void setExtraButtonImage(Bitmap extra, Bitmap pressed) {
        setEditButtonBitmaps(extra, pressed);
    }

    /** 닫기 버튼 그림 (drawable id, 누른 상태 id) */
    public void setCloseImage(int resId, int pressedResId) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
        if (b != null) {
            closeBitmap = b;
        }
    }

    public void setScaleImage(int resId, int pressedResId) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
        if (b != null) {
            scaleBitmap = b;
        }
    }

    public void setCloseButtonLocation(int corner) {
        closeCorner = corner;
    }

    public void setScaleButtonLocation(int corner) {
        scaleCorner = corner;
    }

    public void setEditButtonLocation(int corner) {
        editCorner = corner;
    }

    public void setStickerDefaultScale(float scale) {
        defaultScale = scale;
    }

    /**
     * The new range applies to stickers that already exist as well as to ones added later.
     */
    public void setStickerScale(float min, float max) {
        minScale = min;
        maxScale = max;
        for (BaseSticker s : stickers) {
            s.setScaleRange(min, max);
        }
    }

    public void setStickerScale(float min, int max) {
        setStickerScale(min, (float) max);
    }

    public void setStickerScale(int index, float scale) {
        BaseSticker s = at(index);
        if (s != null) {
            s.scaleTo(scale);
            invalidate();
        }
    }

    public void setFrameImageBaseScale(int index, float scale) {
        setStickerScale(index, scale);
    }

    public void setFrameImageBaseRotation(int index, int degrees) {
        BaseSticker s = at(index);
        if (s != null) {
            s.setRotation(degrees);
            invalidate();
        }
    }

    public void setStickerPosition(int index, float x, float y) {
        BaseSticker s = at(index);
        if (s != null) {
            s.setPosition(x, y);
            invalidate();
        }
    }

    public void setStickerImageAlpha(int index, int alpha) {
        BaseSticker s = at(index);
        if (s != null) {
            s.setAlpha(alpha);
            invalidate();
        }
    }

    public void setStickerSelectionColorWithWidth(int color, float width) {
        selectionPaint.setColor(color);
        selectionPaint.setStrokeWidth(width);
    }

    public void setStickerSelectionColorWithWidth(int color, int width) {
        setStickerSelectionColorWithWidth(color, (float) width);
    }

    public void setTextInputBorderColorWithWidth(int color, float width) {
        inputBorderColor = color;
        inputBorderWidth = width;
    }

    public void setTextInputBorderColorWithWidth(int color, int width) {
        setTextInputBorderColorWithWidth(color, (float) width);
    }

    public void setTextStickerLimitLength(int limit) {
        textLimit = limit;
    }

    public void setTextStickerTextSize(int size) {
        textSize = size;
    }

    /**
     * This sets the default for new text stickers and also re-renders the selected text sticker,
     * if there is one.
     */
    public void setTextStickerTypeface(Typeface typeface) {
        textTypeface = typeface == null ? Typeface.DEFAULT : typeface;
        TextSticker t = selectedSticker instanceof TextSticker ? (TextSticker) selectedSticker : null;
        if (t != null) {
            t.typeface = textTypeface;
            t.render();
            invalidate();
        }
    }

    public void setTextStickerTypeface(int index, Typeface typeface) {
        TextSticker t = textAt(index);
        if (t != null) {
            t.typeface = typeface == null ? Typeface.DEFAULT : typeface;
            t.render();
            invalidate();
        }
    }

    private TextSticker selectedText() {
        return selectedSticker instanceof TextSticker ? (TextSticker) selectedSticker : null;
    }

    /** 선택된 텍스트 스티커의 글자를 바꾸고, 선택된 것이 없으면 새 텍스트 스티커를 더한다 */
    public void setTextStickerText(String text) {
        if (!updateSelectedStickerText(text) && text != null && text.length() > 0) {
            addTextSticker(text);
        }
    }

    /** False when no text sticker is selected. */
    public boolean updateSelectedStickerText(String text) {
        // Empty or null text is passed to the selected sticker as is.
        TextSticker t = selectedText();
        if (t != null) {
            t.setText(text);
            notifyChanged();
            invalidate();
        }
        return t != null;
    }

    public void setTextStickerTextColor(int color) {
        // Follows the selection. With nothing selected the index is -1, textAt returns null, and
        // nothing changes.
        setTextStickerTextColor(getSelectedStickerIndex(), color);
    }

    public void setTextStickerTextColor(int index, int color) {
        TextSticker t = textAt(index);
        if (t != null) {
            t.textColor = color;
            t.render();
            invalidate();
        }
    }

    public void setTextStickerTextBorderColor(int color) {
        setTextStickerTextBorderColor(getSelectedStickerIndex(), color);
    }

    public void setTextStickerTextBorderColor(int index, int color) {
        TextSticker t = textAt(index);
        if (t != null) {
            t.borderColor = color;
            t.render();
            invalidate();
        }
    }

    public void setTextStickerTextBorderWidth(float width) {
        setTextStickerTextBorderWidth(getSelectedStickerIndex(), width);
    }

    public void setTextStickerTextBorderWidth(int index, float width) {
        TextSticker t = textAt(index);
        if (t != null) {
            t.borderWidth = width;
            t.render();
            invalidate();
        }
    }

    public void setTextStickerTextWidth(float width) {
        setTextStickerTextWidth(getSelectedStickerIndex(), width);
    }

    public void setTextStickerTextWidth(int index, float width) {
        TextSticker t = textAt(index);
        if (t != null) {
            t.textWidth = width;
            t.render();
            invalidate();
        }
    }

    public void setTextStickerStyle(int index, int style) {
        TextSticker t = textAt(index);
        if (t != null) {
            t.style = style;
            t.render();
            invalidate();
        }
    }

    public void setTextStickerTextStyle(int index, int style) {
        setTextStickerStyle(index, style);
    }

    public void updateLayout() {
        requestLayout();
        invalidate();
    }

    // ---- 기록 ----

    private void record() {
        if (!useHistory) {
            return;
        }
        // Recording after an undo discards the redo branch. Example: with 3 snapshots at index 0,
        // two are removed, the new one is appended, and the index becomes 1.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        List<BaseSticker> snapshot = new ArrayList<BaseSticker>();
        for (BaseSticker s : stickers) {
            // Copies are stored, so later edits to live stickers do not change recorded snapshots.
            snapshot.add(s.copy());
        }
        history.add(snapshot);
        historyIndex = history.size() - 1;
    }

    public boolean canUndo() {
        // Index 0 is the baseline, so there is nothing to undo before it.
        return historyIndex > 0;
    }

    public boolean canRedo() {
        return historyIndex >= 0 && historyIndex < history.size() - 1;
    }

    public void undo() {
        if (canUndo()) {
            restore(--historyIndex);
        }
    }

    public void redo() {
        if (canRedo()) {
            restore(++historyIndex);
        }
    }

    /**
     * The snapshot is copied again, so editing the restored stickers leaves the history entry
     * intact. The selection is cleared because the old sticker objects are gone.
     */
    private void restore(int index) {
        stickers.clear();
        for (BaseSticker s : history.get(index)) {
            stickers.add(s.copy());
        }
        selectedSticker = null;
        notifyChanged();
        invalidate();
    }

    private void notifyChanged() {
        if (stickerListener != null) {
            stickerListener.onStickerChanged();
            stickerListener.onStickerUpdated();
        }
    }

    // ---- 터치 ----

    private float[] toContent(MotionEvent e, int pointer) {
        // Touches are mapped into content space, so hit tests and deltas match the coordinates the
        // stickers are drawn in under the controller's matrix.
        if (controller != null) {
            return controller.mapToContent(e.getX(pointer), e.getY(pointer));
        }
        return new float[] {e.getX(pointer), e.getY(pointer)};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only pointer 0 drives moves; pointer 1 is read only for pinching.
        float[] p = toContent(event, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(p[0], p[1]);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only on a selected sticker with scalable touch
                // on. The pinch baseline distance and angle are taken between the two pointers.
                if (selectedSticker != null && scalableTouch && event.getPointerCount() >= 2) {
                    float[] q = toContent(event, 1);
                    pinchDistance = (float) Math.hypot(q[0] - p[0], q[1] - p[1]);
                    pinchAngle = (float) Math.toDegrees(Math.atan2(q[1] - p[1], q[0] - p[0]));
                    mode = MODE_PINCH;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event, p[0], p[1]);
                // Returning false while idle lets views underneath receive the gesture.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mode != MODE_NONE;
                // A tap that never passed the move threshold adds no history entry.
                if (handled && moved) {
                    record();
                    notifyChanged();
                }
                if (handled) {
                    if (stickerListener != null) {
                        stickerListener.onStickerReleased();
                        stickerListener.onStickerTouchEnd();
                    }
                    if (changeListener != null) {
                        changeListener.onStickerTouchEnded();
                    }
                }
                // A tap without movement on the selected text sticker asks the handler to open
                // editing. A cancel never triggers it.
                if (handled && !moved && selectedSticker instanceof TextSticker && editable
                        && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    handler.sendEmptyMessage(2);
                }
                mode = MODE_NONE;
                return handled;
            default:
                return mode != MODE_NONE;
        }
    }

    private boolean onDown(float x, float y) {
        down.set(x, y);
        last.set(x, y);
        moved = false;
        mode = MODE_NONE;
        // The corner buttons are checked before hit-testing, so they win even where they overlap
        // another sticker.
        if (selectedSticker != null && editable) {
            if (showClose && selectedSticker.hitsFirst(x, y)) {
                // The close button deletes immediately on press, without waiting for release.
                deleteSelectedSticker();
                return true;
            }
            if (showScale && selectedSticker.hitsSecond(x, y) && scalableTouch) {
                mode = MODE_SCALE_ROTATE;
            }
        }
        if (mode == MODE_NONE) {
            BaseSticker hit = null;
            // Searching from the end finds the topmost sticker, since later stickers are drawn on
            // top.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                BaseSticker s = stickers.get(i);
                if ((enableUnselected || s == selectedSticker) && s.hits(x, y)) {
                    hit = s;
                    break;
                }
            }
            if (hit == null) {
                // Touching empty space drops the selection and returns false, so the rest of the
                // gesture goes elsewhere.
                clearSelection();
                return false;
            }
            if (hit != selectedSticker) {
                select(hit);
            }
            // With movable off, a hit still selects the sticker, but later moves are not consumed.
            mode = movable ? MODE_MOVE : MODE_NONE;
        }
        if (stickerListener != null) {
            stickerListener.onStickerTouchStart();
        }
        if (changeListener != null) {
            changeListener.onStickerTouchStarted();
        }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event, float x, float y) {
        BaseSticker s = selectedSticker;
        if (s == null) {
            return;
        }
        // Moves within 8 pixels of the press still count as a tap.
        if (Math.hypot(x - down.x, y - down.y) > 8) {
            moved = true;
        }
        BaseSticker partner = pairs.get(s);
        float scaleBefore = s.getScale();
        float rotationBefore = s.getRotation();
        if (mode == MODE_MOVE) {
            s.translate(x - last.x, y - last.y);
            if (partner != null) {
                // The partner mirrors horizontally: a drag of +10, +5 moves it by -10, +5.
                partner.translate(-(x - last.x), y - last.y);
            }
            if (stickerListener != null) {
                stickerListener.onStickerMoved((int) (y - last.y));
            }
        } else if (mode == MODE_SCALE_ROTATE) {
            float[] c = s.getPosition();
            // The scale ratio is the change in distance from the sticker centre. Example: from 100
            // to 120 pixels, scaleBy gets 1.2, and the rotation is the change in angle around the
            // same centre.
            float before = (float) Math.hypot(last.x - c[0], last.y - c[1]);
            float after = (float) Math.hypot(x - c[0], y - c[1]);
            if (before > 0) {
                s.scaleBy(after / before);
            }
            float a0 = (float) Math.toDegrees(Math.atan2(last.y - c[1], last.x - c[0]));
            float a1 = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
            s.rotateBy(a1 - a0);
        } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
            float[] q = toContent(event, 1);
            float distance = (float) Math.hypot(q[0] - x, q[1] - y);
            float angle = (float) Math.toDegrees(Math.atan2(q[1] - y, q[0] - x));
            // The distance and angle are replaced after use, so each move applies only the step
            // since the last event.
            if (pinchDistance > 0) {
                s.scaleBy(distance / pinchDistance);
            }
            s.rotateBy(angle - pinchAngle);
            pinchDistance = distance;
            pinchAngle = angle;
            // Any pinch step counts as movement, even below the 8-pixel threshold.
            moved = true;
        }
        if (partner != null && mode != MODE_MOVE) {
            // The partner follows the scale change the selected sticker actually got after
            // clamping, and rotates the opposite way. Example: 1.0 to 1.2 turns a partner at 0.8
            // into 0.96.
            partner.scaleTo(partner.getScale() * s.getScale() / scaleBefore);
            partner.rotateBy(-(s.getRotation() - rotationBefore));
        }
        last.set(x, y);
        handler.sendEmptyMessage(0);
    }

    // ---- 그리기 ----

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (controller != null) {
            // Stickers are drawn in content space under the controller's current matrix.
            canvas.concat(controller.getMatrix());
        }
        drawStickers(canvas, false);
        canvas.restore();
        if (hasAnimationSticker()) {
            // While any animated sticker exists the view repaints about every 33 ms, which keeps
            // animations running.
            postInvalidateDelayed(33);
        }
    }

    /** 스티커들을 뷰 좌표로 그린다. 저장할 그림 (toSave) 에는 선택 표시와 모서리 버튼을 그리지 않는다 */
    public void drawStickers(Canvas canvas, boolean toSave) {
        for (BaseSticker s : stickers) {
            // Each sticker is told whether it is the selected one, except when drawing for saving.
            s.draw(canvas, bitmapPaint, !toSave && s == selectedSticker);
        }
        if (!toSave && selectedSticker != null && editable) {
            if (showSelection) {
                canvas.save();
                // The selection rectangle is drawn in the sticker's own transformed space, so it
                // rotates and scales with the sticker.
                canvas.concat(selectedSticker.matrix);
                canvas.drawRect(selectedSticker.bounds, selectionPaint);
                canvas.restore();
            }
            if (showClose || showScale) {
                // The handles are drawn after all stickers, so they stay above any sticker that
                // overlaps them.
                selectedSticker.drawBitmaps(canvas, bitmapPaint);
            }
        }
    }

    public void drawTo(Canvas canvas, boolean withSelection) {
        // withSelection is the inverse of drawStickers' toSave flag.
        drawStickers(canvas, !withSelection);
    }
}
