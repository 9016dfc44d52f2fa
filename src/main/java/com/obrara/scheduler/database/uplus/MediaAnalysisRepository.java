/*
 * Reads and writes the app's analysis records through a ContentResolver and checks them against
 * the platform MediaStore video table. Video analysis rows are keyed by a MediaStore video id, so
 * hasVideoAnalysis, insertVideoAnalysis and getVideoAnalysis all filter on video_id.
 * removeStaleEntries deletes rows whose id no longer appears in MediaStore. Info rows hold either
 * a date string or a location name, chosen by snsType, and insertInfo and hasInfo apply the same
 * choice. Selections are built as literal SQL text with no selection arguments.
 */
package com.obrara.scheduler.database.uplus;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaAnalysisRepository {

    private Context context;
    private ContentResolver resolver;
    private static MediaAnalysisRepository instance = null;

    public static MediaAnalysisRepository getInstance (Context context) {
        // A call with a context that is not equal to the stored one replaces the shared instance,
        // so the resolver comes from a context equal to the latest caller's.
        if (instance == null || ! context.equals (instance.context)) {
            instance = new MediaAnalysisRepository (context);
        }
        return instance;
    }

    private MediaAnalysisRepository (Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    // removes analysis rows whose video no longer exists in the media store
    public void removeStaleEntries(){
        Cursor cursor = resolver.query(AnalysisTable.VideoAnalysis.CONTENT_URI, new String []{"_id", "video_id"}, null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        while (cursor.moveToNext()) {
            int _id = cursor.getInt (cursor.getColumnIndexOrThrow ("_id"));
            int videoId = cursor.getInt (cursor.getColumnIndexOrThrow ("video_id"));
            // Each analysis row costs one MediaStore query; a null cursor from that query counts
            // as missing, so the row is deleted.
            if (! existsInMediaStore(videoId)) {
                deleteVideoAnalysis(_id);
            }
        }
        cursor.close();
    }

    public boolean hasVideoAnalysis (int videoId) {
        Cursor cursor = resolver.query (AnalysisTable.VideoAnalysis.CONTENT_URI, new String [] {"_id"}, buildVideoIdSelection(videoId), null, null);
        if (cursor == null) {
            return false;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public Uri insertVideoAnalysis (int videoId, String videoPath, long startPosition, long endPosition, String orientation) {
        ContentValues values = new ContentValues (5);
        values.put ("video_id", videoId);
        values.put ("video_path", videoPath);
        values.put ("start_position", startPosition);
        values.put ("end_position", endPosition);
        // A null orientation is stored as the text "0", so this method never leaves the column
        // null.
        if (orientation != null) {
            values.put ("orientation", orientation);
        } else {
            values.put ("orientation", "0");
        }
        return resolver.insert (AnalysisTable.VideoAnalysis.CONTENT_URI, values);
    }

    public Cursor getVideoAnalysis (int videoId) {
        String [] columns = new String [] {
                "video_path",
                "start_position",
                "end_position",
                "orientation"
        };
        Cursor cursor = resolver.query (AnalysisTable.VideoAnalysis.CONTENT_URI, columns, buildVideoIdSelection(videoId), null, null);
        if (cursor == null) {
            return null;
        }
        // On a match, the open cursor passes to the caller, who must close it; no match or a null
        // query result gives null.
        if (cursor.getCount () == 0) {
            cursor.close();
            return null;
        } else {
            return cursor;
        }
    }


    public Cursor getMediaInfo(int videoId){
        Uri videoUri =  ContentUris.withAppendedId (
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);

        String [] columns = new String [] {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN
                };

        // The id is already appended to the URI, so no selection is needed; a non-null result is
        // left open for the caller to close.
        Cursor cursor = resolver.query (videoUri, columns, null, null, null);

        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    public Uri insertInfo (int snsType, String dateString, String locationName) {
        ContentValues values = new ContentValues (1);

        // snsType 2 stores only the date string and 1 stores only the location name; any other
        // value inserts with no columns set.
        if (snsType == 2){
            values.put ("date_string", dateString);
        }else if(snsType == 1){
            values.put ("location_name", locationName);
        }

        return resolver.insert (AnalysisTable.Info.CONTENT_URI, values);
    }

    public boolean hasInfo (int snsType, String dateString, String locationName) {
        // The lookup uses the same snsType rule as insertInfo, so an entry is found only under the
        // column it was stored in.
        Cursor cursor = resolver.query (AnalysisTable.Info.CONTENT_URI, new String [] {"_id"}, buildInfoSelection(snsType, dateString, locationName), null, null);
        if (cursor == null) {
            return false;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.moveToNext();
            cursor.close();
            return true;
        }
    }

    private boolean existsInMediaStore(int _id) {
        // The lookup runs against the MediaStore video table, not the analysis table; the result
        // is true only when at least one row comes back.
        Cursor cursor = resolver.query (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String [] {MediaStore.Video.Media._ID}, buildIdSelection (_id), null, null);
        if (cursor == null) {
            return false;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }
    
    private String buildIdSelection (int _id) {
        return " ( " + MediaStore.Video.Media._ID + " = " + _id + " ) ";
    }

    private int deleteVideoAnalysis (int _id) {
        return resolver.delete (AnalysisTable.VideoAnalysis.CONTENT_URI, " ( _id = " + _id + " ) ", null);
    }

    /**
     * Example: videoId 42 gives " ( video_id = 42 ) "; because the parameter is an int, the text
     * stays numeric.
     */
    private String buildVideoIdSelection(int videoId) {
        return " ( video_id = " + videoId + " ) ";
    }

    /**
     * Example: snsType 1 with the location it's gives " ( location_name = 'it''s' ) "; snsType 2
     * tests date_string instead, and any other type returns an empty string.
     */
    private String buildInfoSelection (int snsType, String dateString, String locationName) {
        StringBuilder selectionBuilder = new StringBuilder();

        if (snsType == 2){
            selectionBuilder.append (" ( ");
            selectionBuilder.append ("date_string");
            selectionBuilder.append (" = ");
            selectionBuilder.append ("'");
            selectionBuilder.append (escapeQuotes (dateString));
            selectionBuilder.append ("'");
            selectionBuilder.append (" ) ");
        }else if(snsType == 1){
            selectionBuilder.append (" ( ");
            selectionBuilder.append ("location_name");
            selectionBuilder.append (" = ");
            selectionBuilder.append ("'");
            selectionBuilder.append (escapeQuotes (locationName));
            selectionBuilder.append ("'");
            selectionBuilder.append (" ) ");
        }
        
        return selectionBuilder.toString();
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private String escapeQuotes (String value) {
        // A null value comes back as null, which StringBuilder.append writes as the text null, so
        // the selection then compares against 'null'.
        return value == null ? null : value.replace ("'", "''");
    }
}
