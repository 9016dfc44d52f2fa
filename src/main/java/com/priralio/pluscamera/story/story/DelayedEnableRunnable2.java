/*
 * Re-enables the detail screen's download button when run; StoryDetailHandler posts it one second
 * after message codes 5, 6 or 7 close the saving progress.
 */
package com.priralio.pluscamera.story.story;

/**
 * <p><b>다운로드 버튼 재활성화 작업</b>.
 *
 *
 */
class DelayedEnableRunnable2 implements Runnable {

    final StoryDetailHandler handler;

    DelayedEnableRunnable2(StoryDetailHandler storyDetailHandler) {
        super();
        handler = storyDetailHandler;
    }

    @Override
    public void run() {
        handler.activity.downloadButton.setEnabled(true);
    }
}
