/*
 * Turns the scheduler's boolean callback into an action: true triggers makeAutoMovieDiary on the
 * receiver, false is ignored.
 */
package com.priralio.pluscamera.story.service;

import com.obrara.scheduler.model.sort.BooleanCallback;

class SchedulerCallback implements BooleanCallback {

    final UplusStoryAnalysisBroadcastReciever receiver;
    SchedulerCallback( UplusStoryAnalysisBroadcastReciever receiver ) {
        this.receiver = receiver;
    }
    
    @Override
    public void onResult( boolean result ) {
        if(result)
            receiver.makeAutoMovieDiary();
    }

}
