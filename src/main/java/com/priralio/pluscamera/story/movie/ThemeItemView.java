/*
 * A fixed-size grid cell for one theme: a thumbnail and a title, plus a download icon and a check
 * icon stacked over the thumbnail. bindTheme picks the thumbnail source from the theme's source
 * and availability, then sets both icons; setCheckImageView toggles only the check. getTheme
 * returns the theme last bound, or null before the first bind.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.theme.ThemeManager;

import java.io.File;

/**
 * 동영상 편집시 테마 아이템 뷰
 */
public class ThemeItemView extends FrameLayout
{
	private Theme theme;
	private ImageView thumbnail;
	private ImageView downloadIcon;
	private ImageView checkIcon;
	private TextView titleView;
	private Context context;

	public ThemeItemView(Context context)
	{
		super(context);
		initViews(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both sides come from dimensions, so every cell has the same size whatever space the grid
		// offers.
		final Resources res = getResources();
		final int width = res.getDimensionPixelSize(R.dimen.obrara_story_edit_theme_item_width);
		final int height = res.getDimensionPixelSize(R.dimen.obrara_story_edit_theme_item_height);
		widthMeasureSpec = MeasureSpec.EXACTLY | width;
		heightMeasureSpec = MeasureSpec.EXACTLY | height;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	 * 테마 아이템 뷰의 각 구성요소 설정
	 * */
	private void initViews(Context context)
	{
		this.context = context;

		this.inflate(context, R.layout.obrara_story_story_edit_theme_list_item, this);

		thumbnail = (ImageView)findViewById(R.id.obrara_story_edit_theme_list_item_image);
		titleView = (TextView)findViewById(R.id.obrara_story_edit_theme_list_item_text);
		// The overlays are added after inflation and copy the thumbnail's layout params, so they
		// take its place and size and draw on top of it.
		downloadIcon = new ImageView(context);

		downloadIcon.setScaleType(ImageView.ScaleType.CENTER);
		downloadIcon.setImageResource(R.drawable.obrara_story_theme_download_btn_selector);
		downloadIcon.setLayoutParams(thumbnail.getLayoutParams());
		addView(downloadIcon);

		checkIcon = new ImageView(context);
		checkIcon.setScaleType(ImageView.ScaleType.CENTER);
		checkIcon.setBackgroundResource(R.drawable.select_circle);
		checkIcon.setImageResource(R.drawable.ic_select_check_nor);
		checkIcon.setLayoutParams(thumbnail.getLayoutParams());
		addView(checkIcon);
	}

	/*
	 * 테마 아이템 뷰에 테마 설정 및 테마 선택시 이펙트 설정 
	 * */
	public void bindTheme(Theme theme, boolean isSelected)
	{
		int resId;
		this.theme = theme;

		// Asset themes load a drawable named by thumbnailName; getIdentifier returns 0 when no
		// such drawable exists.
		if(theme.source == Theme.Source.ASSET)
		{
			resId = getResources().getIdentifier(theme.thumbnailName, "drawable", context.getPackageName());
			thumbnail.setImageResource(resId);
		}
		else
		{
			// An available non-asset theme loads its PNG thumbnail from the theme directory; if
			// the decode fails, the image is cleared.
			if(theme.isAvailable(context))
			{
				String path = ThemeManager.getInstance(context).getThemeDirectory(theme.name) + File.separator + theme.thumbnailName + ".png";
				Bitmap bitmap = BitmapFactory.decodeFile(path);

				if(bitmap != null)
				{
					thumbnail.setImageBitmap(bitmap);
				}
				else
				{
					Logger.debug("ThemeList", "btnImageResouces null : " + path);
					thumbnail.setImageBitmap(null);
				}
			}
			else
			{
				// Otherwise a bundled placeholder is looked up by the lowercased name with spaces
				// removed; for example, "Snap Shot" gives img_theme_snapshot.
				String imageName = theme.name.toLowerCase().replace(" ", "");
				resId = getResources().getIdentifier("img_theme_" + imageName, "drawable", context.getPackageName());
				thumbnail.setImageResource(resId);
			}
		}
		
		// Two theme names are shown with a different label, while the theme itself keeps its name.
		String themeName = theme.name;
		if(themeName.equals("Travel"))
		{
			themeName = "Travel1";
		}
		else if(themeName.equals("Snap Shot SX-70"))
		{
			themeName = "Snap Shot";
		}
		
		titleView.setText(themeName);

		// An unavailable theme hides the check here, but the isSelected step below sets the check
		// again, so the selection decides the check in every case.
		if(!theme.isAvailable(context))
		{
			downloadIcon.setVisibility(View.VISIBLE);
			this.checkIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
			downloadIcon.setVisibility(View.INVISIBLE);
		}

		if(isSelected)
		{
			this.checkIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			this.checkIcon.setVisibility(View.INVISIBLE);
		}

	}

	public void setCheckImageView(boolean check)
	{
		if(check)
		{
			checkIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			checkIcon.setVisibility(View.INVISIBLE);
		}
	}

	public Theme getTheme()
	{
		return this.theme;
	}
}
