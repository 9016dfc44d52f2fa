/*
 * Mutable description of one clip: an analysis result type, a label, a start and end time and a
 * path. The constructor assigns every field through its setter, so any logic later added to a
 * setter also runs at construction.
 */
package com.obrara.scheduler.model.clip;

import com.obrara.imageanalysis.analysis.AnalysisResult;

public class ClipSpec {
    private AnalysisResult.Type type;
    private String label;
    private long startTime;
    private long endTime;
    private String path;

    /**
     * No check relates startTime to endTime; an end before the start is stored as given, and null
     * type, label or path are accepted.
     */
    public ClipSpec(AnalysisResult.Type type, String label, long startTime, long endTime, String path) {
        setType(type);
        setLabel(label);
        setStartTime(startTime);
        setEndTime(endTime);
        setPath(path);
    }

    public AnalysisResult.Type getType() {
        return type;
    }

    public void setType(AnalysisResult.Type type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
