/*
 * List adapter whose rows are prebuilt ThemeCategoryView instances, one per theme group from
 * ThemeManager, named New, Best and Others by position. Each category forwards its events through
 * ThemeCategoryListener: clicking a theme records it as the downloading theme, and when a change
 * ends the OnThemeListListener is told. applyDownloadedTheme then loads that theme's config from
 * assets, swaps it into the theme list, loads its template and clears the record. release empties
 * and drops the categories, after which getView must not be called.
 */
package com.priralio.pluscamera.story.movie;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.precondition.Logger;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.story.theme.ThemeManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 테마 선택시 테마 리스트를 보여주는 어댑터
 */
public class ThemeListAdapter extends BaseAdapter
{
	private List<Theme> themes = new ArrayList<Theme>();
	private ArrayList<ArrayList<Theme>> themeGroups = new ArrayList<ArrayList<Theme>>();
	private ArrayList<ThemeCategoryView> categoryViews = new ArrayList<ThemeCategoryView>();
	private Context context;
	//현재 선택된 테마
	Theme selectedTheme;
	//다운로드 테마
	private Theme downloadingTheme;
	ThemeCategoryView.OnThemeSelectListener categoryListener = new ThemeCategoryListener(this);
	private final Activity activity;
	OnThemeListListener listener;

	ThemeListAdapter(Activity activity, Context context)
	{
		this.context = context;
		this.activity = activity;
		this.themes = ThemeManager.getInstance(activity).getThemeList();
		this.themeGroups = ThemeManager.getInstance(activity).getThemeGroups();
		buildCategories();
	}

	public void setListener(OnThemeListListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return themeGroups.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return themeGroups.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	/* 
	 * 테마 리스트의 각 카테고리
	 * */
	private void buildCategories()
	{
		int index = 0;
		String categoryName;
		for(ArrayList<Theme> group : themeGroups)
		{
			categoryName = "";
			// Any group after the third gets an empty name.
			if(index == 0)
			{
				categoryName = "New";
			}
			else if(index == 1)
			{
				categoryName = "Best";
			}
			else if(index == 2)
			{
				categoryName = "Others";
			}
			ThemeCategoryView category = new ThemeCategoryView(activity, context, categoryName, group);
			category.onThemeClicked(categoryListener);

			categoryViews.add(category);
			index += 1;
		}
	}

	public void release()
	{
		if(categoryViews != null)
		{
			for(ThemeCategoryView category : categoryViews)
			{
				category.release();
			}
			categoryViews.clear();
			categoryViews = null;
		}
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		// convertView is ignored because each position owns one persistent category view; the
		// current selection is pushed on every bind.
		ThemeCategoryView v = categoryViews.get(pos);

		v.setSelectedTheme(selectedTheme);

		return v;
	}

	// 현재 선택된 테마 설정
	void setSelectedTheme(Theme t)
	{
		selectedTheme = t;
	}

	void setDownloadingTheme(Theme t)
	{
		downloadingTheme = t;
	}

	/*
	 * 다운로드한 테마 적용
	 * */
	public void applyDownloadedTheme()
	{
		AssetManager assetManager = context.getAssets();
		InputStream stream = null;

		if(downloadingTheme != null)
		{
			String themeName = downloadingTheme.name;
			File themeFolder = new File(ThemeManager.getInstance(activity).getThemeDirectory(themeName));

			// If the folder does not exist, the record is kept, so a later call can try again.
			if(themeFolder.exists() && themeFolder.isDirectory())
			{
				try
				{
					// The config comes from bundled assets keyed by theme name, not from the
					// downloaded folder.
					stream = assetManager.open("theme/down_theme" + File.separator + themeName + ".json");
					ObjectMapper mapper = new ObjectMapper();
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = mapper.readValue(stream, HashMap.class);
					downloadingTheme.loadConfig(map);

					if(downloadingTheme.isAvailable(activity))
					{
						// Matching entries are replaced in place by index, which keeps the list
						// order.
						for(int i = 0; i < themes.size(); ++i)
						{
							if(themes.get(i).name.equals(downloadingTheme.name))
							{
								themes.remove(i);
								themes.add(i, downloadingTheme);
							}
						}
						// Only a theme with a configName loads a template, and that template is
						// read from the downloaded folder.
						if(downloadingTheme.configName != null)
						{
							String configPath = ThemeManager.getInstance(activity).getThemeDirectory(downloadingTheme.name) + File.separator + downloadingTheme.configName + ".json";
							TemplateManager.getInstance(activity).loadTemplate(configPath);
						}
					}
					else
					{
						Logger.warn("Theme Download", "Theme not valid");
					}

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(stream != null)
					{
						try
						{
							stream.close();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				// The record is cleared even if parsing failed, so a failed apply is not retried.
				downloadingTheme = null;
			}
			notifyDataSetChanged();
		}
		else
		{
			// A null downloading theme still triggers a redraw.
			notifyDataSetChanged();
		}
	}

	public interface OnThemeListListener
	{
		void onThemeCancelled();
	}
}
