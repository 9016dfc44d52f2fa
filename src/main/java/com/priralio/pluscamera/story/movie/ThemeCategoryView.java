/*
 * Shows one titled category of themes as a three-column grid sized to fit all its rows, backed by
 * its own ThemeAdapter. Grid clicks go through CategoryItemClickListener to the adapter, and the
 * adapter's events come back through CategoryAdapterListener to the OnThemeSelectListener stored
 * by onThemeClicked. The static sThemeChanging flag is shared by every category, so a change
 * started in one category blocks clicks in all of them.
 */
package com.priralio.pluscamera.story.movie;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.R;

import java.util.ArrayList;

/**
 * 테마 리스트의 아이템 뷰
 */
public class ThemeCategoryView extends FrameLayout
{
	/**
	 * Package-visible because CategoryItemClickListener and CategoryAdapterListener read the
	 * adapter and the listener directly.
	 */
	ThemeAdapter adapter;
	OnThemeSelectListener listener;
	private View categoryView;
	private GridView gridView;
	private TextView categoryNameView;
	private Theme selectedTheme;
	// 테마 아이템 뷰의 높이의 합(테마 이름 높이 포함)
	private int gridHeight;
	// 테마 리스트
	private ArrayList<Theme> themes = new ArrayList<Theme>();
	// 테마 변경 중 여부
	static boolean sThemeChanging = false;
	private Context context;
	private Activity activity;
	// 테마 아이템 클릭 리스너
	AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);

	public ThemeCategoryView(Activity activity, Context context, String categoryName, ArrayList<Theme> themes)
	{
		super(context);
		this.context = context;
		this.activity = activity;
		setupCategory(activity, context, categoryName, themes);
	}

	/**
	 * Only stores the listener; events that arrive while it is null are dropped by
	 * CategoryAdapterListener.
	 */
	public void onThemeClicked(OnThemeSelectListener listener)
	{
		this.listener = listener;
	}

	/*
	 * 테마 리스트의 각 카테고리
	 * */
	private void setupCategory(Activity activity, Context context, String categoryName, ArrayList<Theme> themes)
	{

		int row;

		categoryView = LayoutInflater.from(context).inflate(R.layout.obrara_story_story_edit_theme_fragment_item, this);

		this.themes = themes;
		categoryNameView = (TextView)categoryView.findViewById(R.id.obrara_story_edit_theme_category_name);
		categoryNameView.setText(categoryName);

		gridView = (GridView)categoryView.findViewById(R.id.obrara_story_edit_theme_category_grid_view);
		gridView.setOnItemClickListener(itemClickListener);

		adapter = new ThemeAdapter(activity, context, themes);
		adapter.setThemeListener(new CategoryAdapterListener(this));
		gridView.setAdapter(adapter);

		final Resources resource = this.context.getResources();
		final int padding = resource.getDimensionPixelOffset(R.dimen.obrara_story_edit_theme_item_height);
		// 한 줄에 3개씩 표시
		row = this.themes.size() / 3;
		if(this.themes.size() % 3 != 0)
		{
			row++;
		}

		// The height is the rows times the item-height dimension plus the category-name height; an
		// empty list gives just the name height.
		gridHeight = (row * padding)
				+ this.context.getResources().getDimensionPixelOffset(R.dimen.obrara_story_edit_theme_item_category_name_height);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		widthMeasureSpec = MeasureSpec.EXACTLY | widthMeasureSpec;
		// The height ignores the parent's request and is fixed to gridHeight, so the whole grid is
		// laid out at full size.
		heightMeasureSpec = MeasureSpec.EXACTLY | gridHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * Pushes the theme to the adapter and redraws; ThemeListAdapter calls this on each getView.
	 */
	public void setSelectedTheme(Theme theme)
	{
		selectedTheme = theme;
		adapter.setCurrentTheme(theme);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears the adapter's items if setup created an adapter.
	 */
	public void release()
	{
		if(adapter != null)
		{
			adapter.clearItems();
		}
	}

	// 리스너
	public interface OnThemeSelectListener
	{
		void onThemeClicked(Theme theme);

		void onThemeChanged(Theme theme, boolean changing);
	}
}
