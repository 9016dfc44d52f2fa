/*
 * Logs the image analyzer's boolean outcome and, only on success, has the broadcast receiver start
 * its scheduled analysis; a false result is logged and nothing else happens.
 */
package com.priralio.pluscamera.story.service;

import com.obrara.imageanalysis.analysis.ImageAnalyzer;
import com.obrara.precondition.Logger;

class AnalysisResultListener implements ImageAnalyzer.AnalysisListener {
    final UplusStoryAnalysisBroadcastReciever receiver;
    
    AnalysisResultListener( UplusStoryAnalysisBroadcastReciever receiver ) {
        this.receiver = receiver;
    }

    @Override
    public void onResult( boolean analysisResult ) {
        Logger.log( "Image analysis result : " + analysisResult );
        
        if(analysisResult) {
            //  분석 끝 난 후에 처리
            receiver.startScheduledAnalysis();
        }
    }
}
