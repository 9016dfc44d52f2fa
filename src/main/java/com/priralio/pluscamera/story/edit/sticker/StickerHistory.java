/*
 * Keeps a process-wide list of recently attached stickers in one StickerItem, saved with Java
 * serialization to a sticker_history file in the app's files directory. The single instance loads
 * the file on first use and rewrites it after every add. getHistory can hand out a copy without
 * animated stickers.
 */
package com.priralio.pluscamera.story.edit.sticker;

import android.content.Context;
import android.util.Log;

import com.obrara.imageanalysis.model.sticker.Sticker;
import com.priralio.pluscamera.camera.Util;
import com.priralio.pluscamera.story.edit.sticker.market.StickerItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class StickerHistory {
	private static final String TAG = StickerHistory.class.getSimpleName();
	private static StickerHistory instance = null;

	private Context context;
	private StickerItem history;

	/**
	 * The context given on the first call is kept for the process; later contexts are ignored.
	 */
	public static StickerHistory getInstance(Context context) {
		if (instance == null) {
			instance = new StickerHistory(context);
		}

		return instance;
	}

	private StickerHistory(Context context) {
		this.context = context;
		this.history = load();
		// A missing or unreadable file makes load return null, so history starts empty.
		if (history == null) {
			history = new StickerItem();
			history.stickerId = "StickerHistoryId ";
		}
	}

	public void add(Sticker sticker) {
		if (sticker != null) {
			ArrayList<Sticker> historyList = history.stickers;
			// Drops the oldest entry once more than 20 are held, before the duplicate check, so
			// the list settles at 21: with 21 held, one is dropped and one is added.
			if (history.stickers.size() > 20) {
				historyList.remove(historyList.size() - 1);
			}
			// A sticker that is already present is moved to the front rather than duplicated;
			// matching uses Sticker.equals.
			if (history.stickers.contains(sticker))
				history.stickers.remove(sticker);

			history.stickers.add(0, sticker);

			save();
		}

	}

	public StickerItem getHistory(boolean hasImageSticker) {

		// false drops stickers with frames, keeping only those whose framePaths is null or empty.
		if (!hasImageSticker) {
			ArrayList<Sticker> filterList = new ArrayList<Sticker>();
			for (int i = 0; i < history.stickers.size(); i++) {
				Sticker sticker = history.stickers.get(i);
				if (sticker.framePaths == null || sticker.framePaths.isEmpty()) {
					filterList.add(sticker);
				}
			}
			// The filtered list goes into a separate item, so the held history keeps its frame
			// stickers.
			StickerItem filtered = new StickerItem();
			filtered.stickerId = history.stickerId;
			filtered.stickers = new ArrayList<Sticker>(filterList);
			return filtered;
		}

		return history;
	}

	public void save() {
		saveToFile(history);
	}

	/**
	 * Overwrites the whole file each time; write errors are logged, not thrown, so the in-memory
	 * history stays current either way.
	 */
	private void saveToFile(StickerItem history) {
		
		File destFile = new File(context.getFilesDir() + File.separator + "sticker_history");

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(destFile)));
			oos.writeObject(history);
			oos.flush();
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					// ignorable.
				}
			}
		}

	}

	public StickerItem load() {

		File srcFile = new File(context.getFilesDir() + File.separator + "sticker_history");
		
		StickerItem history = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(srcFile)));
			history = (StickerItem) ois.readObject();
		} catch (Exception e) {
			history = null;
		} finally {
			Util.closeSilently(ois);
		}

		return history;
	}

}
