/*
 * Lays out one category's stickers as pages of eight thumbnail slots for the sticker pager.
 * setCategory swaps the category and, through getItemPosition, makes the pager rebuild every page.
 * instantiateItem decodes each slot's thumbnail from a drawable resource, a file or looping
 * frames, and wires taps to StickerClickListener. The history category shows a single blank page
 * when it is empty.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrara.imageanalysis.model.sticker.Sticker;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.edit.sticker.market.StickerItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class StickerPagerAdapter extends PagerAdapter {

	Context context;
	private HandlerHolder handlerHolder;

	/**
	 * Never null: both the constructor and setCategory replace null with an empty item.
	 */
	StickerItem category;

	public StickerPagerAdapter(Activity cotext, StickerItem category) {
		this.context = cotext;
		this.category = category;
		this.handlerHolder = new HandlerHolder(cotext);
		if (this.category == null)
			this.category = new StickerItem();
	}

	public void setCategory(StickerItem category) {
		this.category = category;
		if (this.category == null)
			this.category = new StickerItem();
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		// Pages are tagged with the category they were built for; a page from another category
		// reports POSITION_NONE, so the pager destroys and re-creates it.
		StickerItem it = (StickerItem) view.getTag();
		if (!it.equals(category)) {
			Logger.debug("test", "change position");
			return POSITION_NONE;
		}

		return super.getItemPosition(object);
	}

	public void release() {
		handlerHolder.release();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View page = inflater.inflate(R.layout.obrara_story_edit_sticker_list_item, container, false);

		page.setTag(category);

		// Each of the layout's first eight children is a slot, filled in order.
		for (float i = 0; i < 8; i++) {
			ImageView image = (ImageView) ((ViewGroup) page).getChildAt((int) i);

			// Sticker index for this slot; for example, page 2, slot 3 gives 2 * 8 + 3 = 19.
			final float index = position * 8 + i;
			
			// An empty history category hides every slot and sets no click listeners.
			if (context.getString(R.string.sticker_category_history).equals(category.folderName)
					&& (category.stickers == null || category.stickers.isEmpty())) {
				image.setVisibility(View.INVISIBLE);
			} else {
				if (index < category.stickers.size()) {
					image.setVisibility(View.VISIBLE);
					Sticker sticker = category.stickers.get((int) index);
					// The click listener reads the Sticker back from this tag.
					image.setTag(sticker);
					
					String packageName = context.getPackageName();
					// Same rule as when attaching: no dot means a drawable resource name,
					// otherwise a file path.
					String[] pathParts = sticker.path.split("\\.");

					Bitmap iconImage = null;
					Bitmap[] animatedIconImage = null;

					if (pathParts.length == 1) {

						int id = context.getResources().getIdentifier(pathParts[0], "drawable", packageName);

						// Thumbnails are decoded with 240 as the size argument and RGB_565, which
						// uses two bytes per pixel.
						iconImage = BitmapLoader.decodeResource(context, id, 240, 240, Bitmap.Config.RGB_565);
						
					} else if (pathParts.length > 1) {

						if (sticker.framePaths != null && !sticker.framePaths.isEmpty()) {
							animatedIconImage = new Bitmap[sticker.framePaths.size()];
							for (int j = 0; j < sticker.framePaths.size(); j++) {
								try {
									// A frame that throws leaves a null entry; the rest still
									// load.
									animatedIconImage[j] = BitmapLoader.decodeFile(sticker.framePaths.get(j), 240, Bitmap.Config.RGB_565);
								} catch (IOException e) {
									e.printStackTrace();
									Logger.error("tagtag", "exception not animated sticker file");
								}
							}
						} else {

							File file = new File(sticker.path);
							if (file.exists()) {
								try {
									iconImage = BitmapLoader.decodeFile(sticker.path, 240, Bitmap.Config.RGB_565);
								} catch (IOException e) {
									e.printStackTrace();
									Logger.error("tagtag", "exception not sticker file");
								}
							} else {
								Logger.error("tagtag", "not sticker file");
							}
						}

					}

					// A still image comes first; otherwise frames become a looping
					// AnimationDrawable with FRAME_DURATION per frame; with neither, the slot is
					// hidden.
					if (iconImage != null) {
						image.setImageBitmap(iconImage);
					} else if (animatedIconImage != null) {

						ArrayList<Drawable> drawables = new ArrayList<Drawable>();

						for (int j = 0; j < animatedIconImage.length; j++) {
							Bitmap bitmap = animatedIconImage[j];
							Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
							drawables.add(drawable);
						}
						AnimationDrawable animation = new AnimationDrawable();
						for (Iterator<Drawable> it = drawables.iterator(); it.hasNext();) {
							Drawable frame = it.next();
							animation.addFrame(frame, StickerEditController.FRAME_DURATION);
						}
						image.setImageDrawable(animation);

						animation.setOneShot(false);
						animation.start();

					} else {
						image.setVisibility(View.INVISIBLE);
					}

				} else {
					// Slots past the end of the list, as on a category's last partial page, stay
					// hidden.
					image.setVisibility(View.INVISIBLE);
				}

				image.setOnClickListener(new StickerClickListener(this));
			}
		}

		container.addView(page);

		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		if (context.getString(R.string.sticker_category_history).equals(category.folderName)
				&& (category.stickers == null || category.stickers.isEmpty()))
			return 1;
		// One page per eight stickers, rounded up: 17 stickers give ceil(2.125) = 3 pages, and a
		// null list gives none.
		return category.stickers == null ? 0 : (int) Math.ceil(category.stickers.size() / 8F);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);

	}
}
