/*
 * Lists the TrueType fonts found in /system/fonts, each row showing the file name and a sample
 * string drawn in that font. loadSystemFonts runs once in the constructor and fills the parallel
 * lists typefaces and fontPaths, kept index-aligned because a path is added only together with its
 * typeface.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.pluscamera.R;

import java.io.File;
import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {
	private ArrayList<Typeface> typefaces = new ArrayList<Typeface>();
	private ArrayList<String> fontPaths = new ArrayList<String>();
	private Context context;
	
	public FontListAdapter(Context context) {
		this.context = context;
		loadSystemFonts();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		FontViewHolder viewHolder;
		View view = convertView;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.obrara_edit_text_font_list_item, parent, false);
			viewHolder = new FontViewHolder();
			viewHolder.nameView = (TextView) view.findViewById(R.id.edit_text_font_list_item_name);
			viewHolder.previewView = (TextView) view.findViewById(R.id.edit_text_font_list_item_preview);
			view.setTag(viewHolder);
		} else {
			viewHolder = (FontViewHolder) view.getTag();
		}
 
		viewHolder.previewView.setText(R.string.text_sticker_edit_text_font);
		// Strips the directory and the last four characters, e.g. /system/fonts/Roboto-Regular.ttf
		// shows as Roboto-Regular.
		viewHolder.nameView.setText(fontPaths.get(position).substring(fontPaths.get(position).lastIndexOf(File.separator) + 1,
				fontPaths.get(position).length() - 4));
		viewHolder.previewView.setTypeface(typefaces.get(position));

		return view;
	}
				
	@Override
	public int getCount() {
		return typefaces.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the file path, not the Typeface, so callers can load the font again by path.
		return getFontPath(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private static class FontViewHolder {
		public TextView nameView;
		public TextView previewView;
	}
	
	public String getFontPath(int position) {
		return fontPaths.get(position);
	}

	private void loadSystemFonts()	{
		File fonts = new File("/system/fonts");
		// A missing folder or a null listing leaves both lists empty, so no rows are shown.
		if (fonts.exists() && fonts.isDirectory()) {
			File os_fonts[] = fonts.listFiles();
			if (os_fonts != null) {
				for (File f : os_fonts) {
					// Names must end in ttf; names starting with any of the three listed prefixes
					// are skipped.
					if (f.getName().endsWith("ttf") && !f.getName().startsWith("AndroidClock") 
							&& !f.getName().startsWith("DroidSansFallback") && !f.getName().startsWith("LGE_Dialfont")) {
						Typeface typeface = android.graphics.Typeface.createFromFile(f);
						if(typeface != null) {
							typefaces.add(typeface);
							fontPaths.add(f.getAbsolutePath());						
						}
					}
				}
			}
		}
	}		
}
