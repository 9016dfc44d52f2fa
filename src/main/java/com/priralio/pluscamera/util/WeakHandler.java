/*
 * Base handler that reaches its target only through a weak reference, so queued messages do not
 * keep that target reachable.
 */
package com.priralio.pluscamera.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private WeakReference<T> reference;

    public WeakHandler( final T turnWeak ) {
        this.reference = new WeakReference<>( turnWeak );
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage( msg );
        // Messages that arrive after the target is collected are dropped.
        if ( reference.get() != null ) {
            onMessage( reference.get(), msg );
        }
    }

    protected abstract void onMessage( T ref, Message msg );
}
