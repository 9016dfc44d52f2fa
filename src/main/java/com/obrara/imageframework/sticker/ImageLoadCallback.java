package com.obrara.imageframework.sticker;

import com.obrara.imageframework.util.ImageLoader;

/**
 * 이미지 로딩을 기다리는 callback class
 * 
 */
class ImageLoadCallback implements ImageLoader.LoadListener {
	final
	StickerView stickerView;

	/** 이미지 로딩이 완료된 뒤에, 적용될 Item */
	final
	BaseSticker sticker;
	/** 로딩 완료된 이미지의 시작 X 위치 */
	final
	float startX;
	/** 로딩 완료된 이미지의 시작 Y 위치 */
	final
	float startY;

	ImageLoadCallback(final StickerView stickerView,
					  final BaseSticker sticker,
					  final float startX,
					  final float startY) {
        super();

        this.stickerView = stickerView;

        this.sticker = sticker;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void onProgress(int status) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaded(String requestKey, ImageLoader.LoadResult result) {
        // Bitmaps are set first so setViewSize has content to size. translate comes last because
        // setViewSize resets the matrix.
        sticker.setBitmaps(result.bitmaps);
        sticker.setViewSize(stickerView.viewWidth, stickerView.viewHeight);

        sticker.translate(startX, startY);

        // Redraws through the handler, so nothing happens while invalidateBlocked is set.
        stickerView.handler.sendEmptyMessage(0);
    }
}
