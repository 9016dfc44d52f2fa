/*
 * Renders the possibly multi-line text into a bitmap, with an optional outline and a thickened
 * fill, and installs it as the sticker's content around the sticker's current centre. setText
 * calls render itself. The other style fields are plain fields, so a change to any of them shows
 * only after render runs again.
 */
package com.obrara.imageframework.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obrara.imageframework.collage.CollageContainer;

/**
 * 글자 스티커. 글자(여러 줄 가능)를 글자색, 외곽선 색과 두께, 글꼴로 그린 Bitmap을 내용으로 쓴다.
 */
class TextSticker extends BaseSticker {
    String text = "";
    String key;
    int textColor = Color.WHITE;
    int borderColor = Color.BLACK;
    float borderWidth;
    float textWidth;
    int textSize = 60;
    int style = Typeface.NORMAL;
    Typeface typeface = Typeface.DEFAULT;

    TextSticker(Context context, int itemType, Bitmap front, Bitmap frontFlip, int firstCorner, Bitmap back,
            Bitmap backFlip, int secondCorner, StickerSettings settings, CollageContainer layout) {
        super(context, itemType, front, frontFlip, firstCorner, back, backFlip, secondCorner, settings, layout);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        render();
    }

    /** 지금 설정으로 내용 Bitmap을 다시 만든다 (크기가 바뀌어도 위치와 변환은 유지) */
    void render() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(typeface, style));
        // The -1 limit keeps trailing empty strings, so "ab\n" yields two lines and the bitmap
        // reserves height for the blank last line.
        String[] lines = text.split("\n", -1);
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // The padding covers the outline, the fill stroke and a 4 px margin; borderWidth 3 and
        // textWidth 0 give pad 7, so a line measuring 100 px makes a bitmap 114 px wide.
        float pad = borderWidth + textWidth + 4;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(width + pad * 2)),
                Math.max(1, (int) Math.ceil(lineHeight * lines.length + pad * 2)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            float y = pad - fm.ascent + i * lineHeight;
            if (borderWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                // The stroke is centred on the glyph edge, so twice the width reaches borderWidth
                // outside it; the fill drawn next covers the inner half.
                paint.setStrokeWidth(borderWidth * 2);
                paint.setColor(borderColor);
                canvas.drawText(lines[i], pad, y, paint);
            }
            paint.setStyle(textWidth > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
            paint.setStrokeWidth(textWidth);
            paint.setColor(textColor);
            canvas.drawText(lines[i], pad, y, paint);
        }
        // The centre is read before bounds is replaced, so the new bitmap is centred where the
        // sticker was.
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        contentBitmap = bitmap;
        bounds.set(cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f, cx + bitmap.getWidth() / 2f,
                cy + bitmap.getHeight() / 2f);
        // When the old centre was exactly (0, 0), the box is moved so its top-left corner sits at
        // the origin instead.
        if (bounds.width() > 0 && cx == 0 && cy == 0) {
            bounds.offsetTo(0, 0);
        }
        clipRect.set(bounds);
        contentMatrix.setTranslate(bounds.left, bounds.top);
        setFirstCorner(firstCorner);
        setSecondCorner(secondCorner);
        updateMatrix();
    }

    @Override
    protected void resetContent() {
        super.resetContent();
        contentMatrix.setTranslate(bounds.left, bounds.top);
    }
}
