/*
 * Schedule item holding two lists of face info frames, both created empty. Only frames has an add
 * method; otherFrames can be filled only through the list its getter returns.
 */
package com.obrara.scheduler.model.clip;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.scheduler.model.ScheduleItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGroup extends ScheduleItem {
    private List<FaceInfo> frames = new ArrayList<FaceInfo>();
    private List<FaceInfo> otherFrames = new ArrayList<FaceInfo>();

    public List<FaceInfo> getFrames() {
        return frames;
    }

    public void addFrame(FaceInfo frame) {
        this.frames.add(frame);
    }

    public List<FaceInfo> getOtherFrames() {
        return otherFrames;
    }
}
