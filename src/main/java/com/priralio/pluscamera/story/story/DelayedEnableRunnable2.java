package com.priralio.pluscamera.story.story;

/**
 * <p><b>다운로드 버튼 재활성화 작업</b>.
 *
 *
 */
class DelayedEnableRunnable2 implements Runnable {

    final StoryDetailHandler handler;

    DelayedEnableRunnable2(StoryDetailHandler storydetailhandler) {
        super();
        handler = storydetailhandler;
    }

    @Override
    public void run() {
        handler.activity.downloadButton.setEnabled(true);
    }
}
