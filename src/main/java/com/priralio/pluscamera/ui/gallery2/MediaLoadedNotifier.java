/*
 * Runnable that calls onMediaLoaded(true) on the mediaListener of the loader's manager. The
 * listener is looked up when run executes, and nothing happens if it is null at that moment.
 */
package com.priralio.pluscamera.ui.gallery2;

class MediaLoadedNotifier implements Runnable
{
    final MediaDataManager.MediaLoader       dataLoader;


    MediaLoadedNotifier( MediaDataManager.MediaLoader loader )
    {
        this.dataLoader = loader;
    }


    @Override
    public void run()
    {
        if( dataLoader.manager.mediaListener != null )
        {
            dataLoader.manager.mediaListener.onMediaLoaded( true );
        }
    }
}
