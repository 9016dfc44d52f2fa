/*
 * Lists the TrueType fonts found in /system/fonts. The constructor scans the directory once and
 * fills two parallel lists, a Typeface and its absolute path at the same index. getView shows the
 * file name beside a sample string drawn in that typeface, and getItem returns the path. A missing
 * or unreadable directory leaves both lists empty and the list blank.
 */
package com.priralio.pluscamera.story.edit.text;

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

    private Context context;
    /**
     * Parallel to fontPaths: a font is added to both lists only when its Typeface was created.
     */
    private ArrayList<Typeface> typefaces = new ArrayList<Typeface>();
    private ArrayList<String> fontPaths = new ArrayList<String>();

    public FontListAdapter(Context context) {
        super();
        this.context = context;
        loadSystemFonts();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.obrara_story_edit_text_font_list_item, parent, false);
            holder = new FontViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.edit_text_font_list_item_name);
            holder.previewView = (TextView) convertView.findViewById(R.id.edit_text_font_list_item_preview);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        // Every row shows the same sample string, so only the typeface tells the rows apart.
        holder.previewView.setText(R.string.text_sticker_edit_text_font);
        // Shows the file name without its directory and without its last four characters, for
        // example /system/fonts/Sample-Bold.ttf gives Sample-Bold.
        holder.nameView.setText(fontPaths.get(position).substring(
                fontPaths.get(position).lastIndexOf(File.separator) + 1, fontPaths.get(position).length() - 4));
        holder.previewView.setTypeface(typefaces.get(position));
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return getFontPath(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; a font is identified by its position through getFontPath.
        return 0;
    }

    public String getFontPath(int position) {
        return fontPaths.get(position);
    }

    @Override
    public int getCount() {
        // Counts typefaces, which always has the same length as fontPaths.
        return typefaces.size();
    }

    private static class FontViewHolder {
        public TextView nameView;
        public TextView previewView;
    }

    private void loadSystemFonts() {
        File systemFontDirectory = new File("/system/fonts");
        if (systemFontDirectory.exists() && systemFontDirectory.isDirectory()) {
            // listFiles returns null on an I/O error; the null check then leaves the lists empty.
            File[] fonts = systemFontDirectory.listFiles();
            if (fonts != null) {
                for (File fontFile : fonts) {
                    // The name must end in "ttf", so files in other formats are skipped, and names
                    // starting with any of the three listed prefixes are excluded.
                    if (fontFile.getName().endsWith("ttf") && !fontFile.getName().startsWith("AndroidClock")
                            && !fontFile.getName().startsWith("DroidSansFallback")
                            && !fontFile.getName().startsWith("LGE_Dialfont")) {
                        Typeface typeface = Typeface.createFromFile(fontFile);
                        if (typeface != null) {
                            typefaces.add(typeface);
                            fontPaths.add(fontFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }
}
