/*
 * Base for output tasks that hold a scene description and turn the preview's visualizer data into
 * an output JSON object; the constructor fetches the preview manager and its visualizer once, and
 * buildOutput later reads from both.
 */
package com.obrara.scheduler.output;

import android.content.Context;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.json.ExtendedJsonObject;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.model.SceneInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOutputTask {
    protected SceneInfo task;

    protected PreviewManager previewManager;
    protected Visualizer visualizer;

    public BaseOutputTask(Context context, SceneInfo task) {
        this.task = task;
        previewManager = PreviewManager.getInstance(context);
        visualizer = previewManager.getVisualizer();
    }

    // Returns null when the visualizer holds no output data.
    public JSONObject buildOutput() {
        // Also returned as null when a JSONException is thrown, because the exception is only
        // printed.
        ExtendedJsonObject output = null;
        try {
            Logger.log("output data size : " + visualizer.getOutputData().getEntries().size());
            if (visualizer.getOutputData().getEntries().size() > 0) {
                output = previewManager.getOutputJson();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }
}
