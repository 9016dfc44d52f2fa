package com.priralio.pluscamera;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Device part: the asynchronous query handler. The device runs the query on its worker thread and
 * answers in onQueryComplete on the caller's thread after startQuery has returned (a screen that
 * shows its loading dialog after asking sees it dismissed); the host's answers inside startQuery.
 * Here the query and its answer run on the caller's looper, after the call. robolectric.properties applies it.
 */
@Implements(AsyncQueryHandler.class)
public class DeviceQueryHandler {
    @RealObject private AsyncQueryHandler handler;
    private ContentResolver resolver;

    @Implementation
    protected void __constructor__(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Implementation
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        handler.post(() -> ReflectionHelpers.callInstanceMethod(AsyncQueryHandler.class, handler, "onQueryComplete",
                ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                ClassParameter.from(android.database.Cursor.class, resolver.query(uri, projection, selection, selectionArgs, orderBy))));
    }
}
