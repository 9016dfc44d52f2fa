package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;

import com.priralio.pluscamera.R;

/**
 * Screen and list metrics of the gallery, and the cell rects of each column layout of a row of
 * GalleryRow.ITEM_COUNT items. Rects are relative to the row's item area; the tables are filled in
 * place, so the aliases below stay the same arrays.
 */
public class DeviceOrientation {
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;

	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static int topOffset;
	public static float headerHeight;
	public static int selectedListWidth;

	public static int listTop;
	public static int listHeight;
	private static int listWidth;
	private static int gridOffset;

	public static int twoColumnRowHeight;
	public static int threeColumnRowHeight;
	public static int threeColumnBigRowHeight;
	public static int sixColumnRowHeight;
	public static int folderTwoColumnRowHeight;
	public static int folderThreeColumnRowHeight;

	public static final Rect[] twoColumnRects = newRects();
	public static final Rect[] threeColumnRects = newRects();
	public static final Rect[] threeColumnBigRects = newRects();
	public static final Rect[] sixColumnRects = newRects();
	public static final Rect[] folderTwoColumnRects = newRects();
	public static final Rect[] folderThreeColumnRects = newRects();

	// Column modes 0, 1 and 2 of the list, and the row animator's names for them.
	public static final Rect[] smallRects = twoColumnRects;
	public static final Rect[] collapsedRects = twoColumnRects;
	public static final Rect[] mediumRects = threeColumnRects;
	public static final Rect[] expandedRects = threeColumnRects;
	public static final Rect[] defaultFrameRects = threeColumnRects;
	public static final Rect[] mediumHeaderRects = threeColumnBigRects;
	public static final Rect[] boundRects = threeColumnBigRects;
	public static final Rect[] selectedFrameRects = threeColumnBigRects;
	public static final Rect[] largeRects = sixColumnRects;
	public static final Rect[] tabRects = sixColumnRects;
	public static final Rect[] thumbRects = sixColumnRects;
	public static final Rect[] labelRects = sixColumnRects;
	// The folder content list's two and three column layouts.
	public static final Rect[] sourceRects = folderTwoColumnRects;
	public static final Rect[] targetRects = folderThreeColumnRects;

	private static final Point savedPosition = new Point(-1, 0);

	private static Rect[] newRects() {
		Rect[] rects = new Rect[GalleryRow.ITEM_COUNT];
		for (int i = 0; i < rects.length; i++) {
			rects[i] = new Rect();
		}
		return rects;
	}

	public static void init(Context context, int orientation) {
		DeviceOrientation.orientation = orientation;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		topOffset = statusBarHeight;
		headerHeight = context.getResources().getDimension(R.dimen.gallery2_row_header_height);
		selectedListWidth = context.getResources().getDimensionPixelSize(R.dimen.gallery2_selected_list_width);
		listWidth = screenWidth;
		listHeight = screenHeight;
		gridOffset = 0;
		layoutGrid(listWidth);
		layoutFolder(screenWidth);
	}

	/**
	 * Swaps the screen sides as the device turns; the list tables follow on the next layout.
	 */
	public static void setOrientation(int orientation) {
		if (DeviceOrientation.orientation != orientation) {
			int width = screenWidth;
			screenWidth = screenHeight;
			screenHeight = width;
		}
		DeviceOrientation.orientation = orientation;
	}

	public static boolean isLandscape() {
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Called by the gallery list when its size changes.
	 */
	public static void updateLayout(Context context, View list, int width, int height) {
		int[] xy = new int[2];
		list.getLocationOnScreen(xy);
		listTop = xy[1];
		listWidth = width;
		listHeight = height;
		layoutGrid(listWidth + gridOffset);
	}

	/**
	 * Called by the folder content list when its size changes.
	 */
	public static void applyLayout(Context context, View list, int width, int height) {
		layoutFolder(width);
		// Rows placed before the list's width was known are bound again at the new width.
		if (list instanceof AbsListView) {
			((AbsListView) list).invalidateViews();
		}
	}

	/**
	 * Lays the grid out narrower (a negative offset) to leave room for a side panel.
	 */
	public static void applyOffset(Context context, int offset) {
		gridOffset = offset;
		layoutGrid(listWidth + gridOffset);
	}

	public static void resetOffset(Context context) {
		applyOffset(context, 0);
	}

	public static void saveScrollPosition(int position, int top) {
		savedPosition.set(position, top);
	}

	public static Point getSavedPosition() {
		return new Point(savedPosition);
	}

	public static void clearSavedPosition() {
		savedPosition.set(-1, 0);
	}

	private static void layoutGrid(int width) {
		int two = width / 2;
		int three = width / 3;
		int six = width / 6;
		twoColumnRowHeight = two;
		threeColumnRowHeight = three;
		threeColumnBigRowHeight = three * 2;
		sixColumnRowHeight = six;
		for (int i = 0; i < GalleryRow.ITEM_COUNT; i++) {
			twoColumnRects[i].set((i % 2) * two, (i / 2) * two, (i % 2 + 1) * two, (i / 2 + 1) * two);
			threeColumnRects[i].set((i % 3) * three, (i / 3) * three, (i % 3 + 1) * three, (i / 3 + 1) * three);
			sixColumnRects[i].set(i * six, 0, (i + 1) * six, six);
		}
		// One large cell on the left, two stacked on its right, then a plain line of three.
		threeColumnBigRects[0].set(0, 0, three * 2, three * 2);
		threeColumnBigRects[1].set(three * 2, 0, three * 3, three);
		threeColumnBigRects[2].set(three * 2, three, three * 3, three * 2);
		for (int i = 3; i < GalleryRow.ITEM_COUNT; i++) {
			threeColumnBigRects[i].set((i - 3) * three, three * 2, (i - 2) * three, three * 3);
		}
	}

	private static void layoutFolder(int width) {
		int two = width / 2;
		int three = width / 3;
		folderTwoColumnRowHeight = two;
		folderThreeColumnRowHeight = three;
		for (int i = 0; i < GalleryRow.ITEM_COUNT; i++) {
			folderTwoColumnRects[i].set((i % 2) * two, (i / 2) * two, (i % 2 + 1) * two, (i / 2 + 1) * two);
			folderThreeColumnRects[i].set((i % 3) * three, (i / 3) * three, (i % 3 + 1) * three, (i / 3 + 1) * three);
		}
	}
}
