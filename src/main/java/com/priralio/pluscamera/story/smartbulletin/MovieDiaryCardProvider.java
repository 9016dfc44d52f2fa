/*
 * Runs a home-screen widget that shows either an initial card or a status card with up to three
 * stories. Taps on the widget come back here as broadcasts whose action says what to do. onReceive
 * compares the part of the action before any slash and then opens an activity, reloads the status
 * card or clears the stored event cards. Reloading starts StoryManager and registers a
 * MovieDiaryWidgetUpdater that holds this provider, and buildStatusView reads the stories from the
 * manager. onUpdate shows the init card until either release preference is set.
 */
package com.priralio.pluscamera.story.smartbulletin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.story.StoryItem;
import com.priralio.pluscamera.story.story.StoryManager;
import com.priralio.pluscamera.story.utils.FileUrlUtils;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageDecoder;
import com.priralio.pluscamera.util.PreferenceUtil;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class MovieDiaryCardProvider extends AppWidgetProvider {
	/**
	 * Public action names matched in onReceive; openStory itself sends
	 * UPDATE_MOVIE_DIARY_STATUS_CARD when a tapped story is gone.
	 */
	public static final String RELEASED_MOVIE_DIARY_STATUS_CARD = "released_movie_diary_status";
	public static final String RELEASED_AUTO_MOVIE_DIARY_CARD = "released_auto_movie_diary";
	public static final String UPDATE_MOVIE_DIARY_STATUS_CARD = "update_movie_diary_status";
	public static final String EXTRA_KEY_MOVIE_DIARY_ID = "MovieDiaryId";
	public static final String EXTRA_KEY_MOVIE_DIARY_TITLE = "MovieDiaryTitle";
	public static final int MAX_STORY_IN_EVENT_CARD = 5;
	public static final int MAX_STORY_IN_STATUS_CARD = 3;
	
	/**
	 * Assigned by onUpdate and updateStatusCard; buildStatusView reads stories from it, so one of
	 * those must run first.
	 */
	private StoryManager bulletinManager;

	public MovieDiaryCardProvider() {
	}

	@Override
	public void onDeleted(final Context context, int[] appWidgetIds) {
		Logger.log("MovieDiaryCardProvider onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(final Context context) {
		Logger.log("MovieDiaryCardProvider onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
		Logger.log("MovieDiaryCardProvider onRestored");
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	@Override
	public void onEnabled(final Context context) {
    Logger.log("MovieDiaryCardProvider onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
    // The base class first dispatches standard widget broadcasts, such as update, to the callbacks
    // above, and then the custom actions are checked.
    super.onReceive(context, intent);

		// Only the text before the first slash is compared, so "move_movie_diary_story_1/x"
		// matches "move_movie_diary_story_1".
		String action = parseAction(intent.getAction());
		Logger.log("MovieDiaryCardProvider onReceive action : " + action);
		ComponentName componentName = new ComponentName(context, MovieDiaryCardProvider.class);

    if ("move_movie_diary_info".equals(action)) {
			// Each tap action first redraws the widget through WidgetUpdater with the same icon,
			// then launches its screen.
			WidgetUpdater.updateWidget(context, componentName, R.drawable.noti_icon_2);
			openInfo(context);
		} else if ("move_movie_diary_story_0".equals(action) || "move_movie_diary_story_1".equals(action) || "move_movie_diary_story_2".equals(action)) {
			WidgetUpdater.updateWidget(context, componentName, R.drawable.noti_icon_2);
			openStory(context, intent);
		} else if ("move_movie_diary_make".equals(action)) {
			WidgetUpdater.updateWidget(context, componentName, R.drawable.noti_icon_2);
			openMake(context);
		} else if (MovieDiaryCardProvider.RELEASED_AUTO_MOVIE_DIARY_CARD.equals(action) ||
        MovieDiaryCardProvider.RELEASED_MOVIE_DIARY_STATUS_CARD.equals(action)) {
			// Both release actions reload the status card, but only the auto release also shows
			// the released widget first.
			if(MovieDiaryCardProvider.RELEASED_AUTO_MOVIE_DIARY_CARD.equals(action)) {
				WidgetUpdater.showReleasedWidget(context, componentName, R.drawable.noti_icon_2);
			}
			updateStatusCard(context);
		} else if ("remove_all_card".equals(action)) {
			// Deletes every event card from the database, then reloads the status card.
			clearCards(context);
			updateStatusCard(context);
		} else if ("move_movie_diary_new_info".equals(action)) {
			openNewInfo(context);
		} else if (MovieDiaryCardProvider.UPDATE_MOVIE_DIARY_STATUS_CARD.equals(action)) {
			updateStatusCard(context);
		}
	}

	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
		bulletinManager = StoryManager.getInstance(context);
		
		if (PreferenceUtil.isInitialized() == false) {
			PreferenceUtil.setInitialized(true);
		}

		Logger.log("MovieDiaryCardProvider onUpdate");
		// The init card stays until the auto or the status card has been released; after that
		// every update reloads the status card.
		if (PreferenceUtil.isAutoCardReleased() == false && PreferenceUtil.isStatusCardReleased() == false) {
			updateInitCard(context);
		} else {
			updateStatusCard(context);
		}

	}
	
	private void updateInitCard(final Context context) {
		Logger.log("update init card");
		RemoteViews initView = buildInitView(context);
		ComponentName componentName = new ComponentName(context, MovieDiaryCardProvider.class);
		// Updating by ComponentName applies the same views to every instance of this widget.
		AppWidgetManager.getInstance(context).updateAppWidget(componentName, initView);
	}

	private void updateStatusCard(final Context context) {
		Logger.log("update status card");
		bulletinManager = StoryManager.getInstance(context);
		bulletinManager.startLoading();
		// A new MovieDiaryWidgetUpdater holding this provider and context is registered on each
		// reload, right after loading starts.
		bulletinManager.setListener(new MovieDiaryWidgetUpdater(this, context));
	}

	private void clearCards(final Context context) {
		EventCardDatabaseHelper database = EventCardDatabaseHelper.getInstance(context);
		database.deleteAllEventCards();
	}

	private RemoteViews buildInitView(final Context context) {
		RemoteViews initView = new RemoteViews(context.getPackageName(), R.layout.obrara_story_moviediary_init_card);
		// A tap anywhere on the init card sends "move_movie_diary_info" back to this provider,
		// which opens the info screen.
		initView.setOnClickPendingIntent(R.id.obrara_story_smart_bulletin_init_layout, createPendingIntent(context, "move_movie_diary_info", null));
		return initView;
	}

	final RemoteViews buildStatusView(final Context context) {

		RemoteViews statusView = new RemoteViews(context.getPackageName(), R.layout.obrara_story_moviediary_status_card);
		// bulletinManager must already be set by onUpdate or updateStatusCard.
		ArrayList<StoryItem> eventCards = bulletinManager.getStories();
		if (eventCards != null && !eventCards.isEmpty()) {
			statusView.setViewVisibility(R.id.obrara_story_smart_bulletin_status_icon_layout, View.GONE);
			statusView.setViewVisibility(R.id.obrara_story_bulletin_status_gallery_layout, View.VISIBLE);

			// All three slots start hidden and the loop shows one per story, so a single story
			// leaves slots 1 and 2 hidden.
			statusView.setViewVisibility(R.id.smart_bulletin_status_card_thumbnail0_layout, View.INVISIBLE);
			statusView.setViewVisibility(R.id.smart_bulletin_status_card_thumbnail1_layout, View.INVISIBLE);
			statusView.setViewVisibility(R.id.smart_bulletin_status_card_thumbnail2_layout, View.INVISIBLE);
			// A tap on the card outside a thumbnail opens the make screen.
			statusView.setOnClickPendingIntent(R.id.obrara_story_smart_bulletin_status_layout, createPendingIntent(context, "move_movie_diary_make", null));

			// Indices past 2 match no branch, so at most three stories appear even when more are
			// loaded.
			for (int i = 0; i < eventCards.size(); i++) {
				if (i == 0) {
					statusView.setViewVisibility(R.id.smart_bulletin_status_card_thumbnail0_layout, View.VISIBLE);
					statusView.setImageViewBitmap(R.id.smart_bulletin_status_card_thumbnail0, loadBitmap(context.getContentResolver(), eventCards.get(0).getUri()));
					// Each thumbnail's pending intent carries its story's URI as the
					// "MovieDiaryUri" extra, which openStory reads.
					statusView.setOnClickPendingIntent(R.id.smart_bulletin_status_card_thumbnail0_layout, createPendingIntent(context, "move_movie_diary_story_0", eventCards.get(0).getUri().toString()));
					// The duration text is formatted from the story's page count.
					statusView.setTextViewText(R.id.smartCardItemStoryDuration, FileUrlUtils.formatTime(eventCards.get(0).getPageCount()));
					statusView.setTextViewText(R.id.smart_bulletin_status_card_thumbnail0_text, eventCards.get(0).getSubtitle());
				} else if (i == 1) {
					statusView.setViewVisibility(R.id.smart_bulletin_status_card_thumbnail1_layout, View.VISIBLE);
					statusView.setImageViewBitmap(R.id.smart_bulletin_status_card_thumbnail1, loadBitmap(context.getContentResolver(), eventCards.get(1).getUri()));
					statusView.setOnClickPendingIntent(R.id.smart_bulletin_status_card_thumbnail1_layout, createPendingIntent(context, "move_movie_diary_story_1", eventCards.get(1).getUri().toString()));
					statusView.setTextViewText(R.id.smartCardItemStoryDuration1, FileUrlUtils.formatTime(eventCards.get(1).getPageCount()));
					statusView.setTextViewText(R.id.smart_bulletin_status_card_thumbnail1_text, eventCards.get(1).getSubtitle());
				} else if (i == 2) {
					statusView.setViewVisibility(R.id.smart_bulletin_status_card_thumbnail2_layout, View.VISIBLE);
					statusView.setImageViewBitmap(R.id.smart_bulletin_status_card_thumbnail2, loadBitmap(context.getContentResolver(), eventCards.get(2).getUri()));
					statusView.setOnClickPendingIntent(R.id.smart_bulletin_status_card_thumbnail2_layout, createPendingIntent(context, "move_movie_diary_story_2", eventCards.get(2).getUri().toString()));
					statusView.setTextViewText(R.id.smart_bulletin_status_card_thumbnail2_text, eventCards.get(2).getSubtitle());
					statusView.setTextViewText(R.id.smartCardItemStoryDuration2, FileUrlUtils.formatTime(eventCards.get(2).getPageCount()));
				}
			}
		} else {
			// no stories: show the icon layout and link to the info screen
			statusView.setOnClickPendingIntent(R.id.obrara_story_smart_bulletin_status_layout, createPendingIntent(context, "move_movie_diary_info", null));
			statusView.setViewVisibility(R.id.obrara_story_smart_bulletin_status_icon_layout, View.VISIBLE);
			statusView.setViewVisibility(R.id.obrara_story_bulletin_status_gallery_layout, View.GONE);
		}

		return statusView;
	}

	private void openStory(final Context context, Intent intent) {
		AppMain.sendActionEvent(context, context.getString(R.string.events_code_movie_diary_smart_card), context.getString(R.string.events_code_movie_diary_smart_card_thumbnail), null);

		Intent openStoryIntent = new Intent("com.priralio.story.STORY.STORY");
		String movieDiaryUri = intent.getStringExtra("MovieDiaryUri");
		// The story is checked by querying its URI; a null cursor and zero rows are both treated
		// as a deleted story.
		Cursor cursor = context.getContentResolver().query(Uri.parse(movieDiaryUri), null, null, null, null);
		if (cursor == null) {
			Toast.makeText(context, context.getString(R.string.camera_preview_delete_toast), Toast.LENGTH_SHORT).show();
			// For a deleted story, a toast is shown and a broadcast asks this provider to rebuild
			// the status card, so that thumbnail goes away.
			Intent updateIntent = new Intent(context,MovieDiaryCardProvider.class);
			updateIntent.setAction(UPDATE_MOVIE_DIARY_STATUS_CARD);
			context.sendBroadcast(updateIntent);
		} else {
			boolean empty = cursor.getCount() == 0;
			// Closed before branching because only the row count is needed.
			cursor.close();
			if (empty) {
				Toast.makeText(context, context.getString(R.string.camera_preview_delete_toast), Toast.LENGTH_SHORT).show();
				Intent updateIntent = new Intent(context,MovieDiaryCardProvider.class);
				updateIntent.setAction(UPDATE_MOVIE_DIARY_STATUS_CARD);
				context.sendBroadcast(updateIntent);
			} else {
				openStoryIntent.putExtra("MovieDiaryUri", movieDiaryUri);
				// NEW_TASK is needed to start an activity from a receiver's context, which is not
				// an activity.
				openStoryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(openStoryIntent);
			}

		}
	}

	private void openNewInfo(final Context context) {
		Intent infoIntent = new Intent("com.priralio.story.STORY.NEW.INFO");
		infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(infoIntent);
	}

	private void openInfo(final Context context) {
		Intent infoIntent = new Intent("com.priralio.story.STORY.INFO");
		infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(infoIntent);

	}

	private void openMake(final Context context) {
		AppMain.sendActionEvent(context, context.getString(R.string.events_code_movie_diary_smart_card), context.getString(R.string.events_code_movie_diary_smart_card_make_moviediary), null);

		Intent makeIntent = new Intent("com.priralio.story.STORY.MAKE");
		makeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(makeIntent);
	}

	private PendingIntent createPendingIntent(final Context context, String action, String movieDiaryUri) {
		Intent intent = new Intent(context, this.getClass());
		intent.setAction(action);
		if(movieDiaryUri != null) {
			intent.putExtra("MovieDiaryUri", movieDiaryUri);
		}
		// Every action uses request code 0; the pending intents still differ by action, and
		// FLAG_UPDATE_CURRENT replaces the extra when the same action is reused, so each thumbnail
		// carries the URI from the latest build.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
	
	private String parseAction(final String action) {
		// Returns the text before the first "/", or the whole action if it has none.
		return new StringTokenizer(action, "/").nextToken();
	}
	
	/**
	 * Opens the URI read-only and decodes the image in RGB_565, two bytes per pixel instead of
	 * four for ARGB_8888; returns null when the file cannot be found.
	 */
	public static Bitmap loadBitmap(ContentResolver cr, Uri uri) {
    Bitmap bitmap = null;

    ParcelFileDescriptor parcelFileDescriptor = null;

    try {
      parcelFileDescriptor = cr.openFileDescriptor(uri, "r");
      FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      bitmapOptions.inJustDecodeBounds = false;
      bitmapOptions.inPurgeable = true;
      bitmapOptions.inDither = true;
			bitmap = ImageDecoder.getInstance().decode(fileDescriptor, bitmapOptions);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      // The descriptor is closed in finally whether or not decoding succeeded; a close error is
      // only printed.
      if (parcelFileDescriptor != null) {
        try {
          parcelFileDescriptor.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return bitmap;
  }
	
}
