/*
 * Opens ScenarioEditActivity for the story's JSON URI with request code 2, then writes the current
 * story title to the story database for that URI.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Intent;

import com.priralio.pluscamera.story.scenario.ScenarioEditActivity;

class ScenarioEditRunnable implements Runnable {
final   MovieEditMainActivity activity;
 ScenarioEditRunnable(MovieEditMainActivity activity){
     this.activity = activity;
 }
@Override
public void run() {

    Intent intent = new Intent(activity, ScenarioEditActivity.class);
    // The ubox extras are added only when the screen was started from ubox.
    if(activity.isUboxStart){
       intent.putExtra("UPLUSBOX_START", activity.isUboxStart);
       intent.putExtra("uplusbox.media.type", activity.uboxMediaType);
    }
    intent.setData(activity.jsonUri);
    // startActivityForResult returns at once, so the title update below runs before the editor
    // appears.
    activity.startActivityForResult(intent, 2);
    activity.storyDatabase.updateStoryTitle(activity.jsonUri,activity.storyTitle);
}

}
