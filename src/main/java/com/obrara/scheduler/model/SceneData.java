/*
 * Mutable holder for one scene: its name, size, start and end times, time offset, visibility,
 * reversal, lock and selection flags, two region lists, a motion mode and a frame list. The
 * constructors fill in defaults, and the setters and getters read and write each field directly
 * with no checks. The effect queries at the end read the tag list and the mode rather than
 * separate fields, so a scene gains a step-appear, multi-filter or acceleration-zoom effect only
 * by carrying the matching tag.
 */
package com.obrara.scheduler.model;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.region.RegionInfo;
import com.obrara.scheduler.engine.effect.Effects;
import com.obrara.scheduler.engine.effect.Effects.Mode;

import java.util.ArrayList;
import java.util.List;

public class SceneData {
    private String name; // scene name
    /**
     * Neither constructor sets this, so it stays 0 until setTimeOffset is called.
     */
    private long timeOffset;
    /**
     * Starts as an empty list in both constructors; getTags returns this same list, so changes
     * made through it show up in the has...Effect checks.
     */
    private List<String> tags = new ArrayList<String>();
    private int width;
    private int height;
    private long startTime;
    private long endTime;
    private boolean visible;
    private boolean reversed;
    private boolean locked;
    /**
     * Nested rows of regions, kept apart from the flat regions list below; both start null, and
     * setting one leaves the other as it was.
     */
    private ArrayList<ArrayList<RegionInfo>> regionRows;
    private ArrayList<RegionInfo> regions;
    private Effects.Mode mode;
    private boolean selected;
    /**
     * Neither constructor assigns this, so getFrames returns null until setFrames is called.
     */
    private ArrayList<FaceInfo> frames;

    /**
     * Default scene named "none" with width and height of -1, times of 0, every flag false, both
     * region lists null and mode NONE.
     */
    public SceneData() {
        this.name = "none";
        this.width = -1;
        this.height = -1;
        this.startTime = 0;
        this.endTime = 0;
        this.visible = false;
        this.reversed = false;
        this.locked = false;
        this.regionRows = null;
        this.regions = null;
        this.mode = Mode.NONE;
        this.selected = false;
    }

    /**
     * Same defaults as the empty constructor apart from the given name and size; no range check is
     * made on width or height.
     */
    public SceneData(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.startTime = 0;
        this.endTime = 0;
        this.visible = false;
        this.locked = false;
        this.reversed = false;
        this.regionRows = null;
        this.regions = null;
        this.mode = Mode.NONE;
        this.selected = false;
    }

    public void setRegionRows(ArrayList<ArrayList<RegionInfo>> regionRows) {
        this.regionRows = regionRows;
    }

    public ArrayList<ArrayList<RegionInfo>> getRegionRows() {
        return regionRows;
    }

    /**
     * Stores into the flat regions list; regionRows is left untouched.
     */
    public void setRegions(ArrayList<RegionInfo> regionRows) {
        this.regions = regionRows;
    }

    public ArrayList<RegionInfo> getRegions() {
        return regions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * Appends without checking for duplicates; if setTags installed null, this throws
     * NullPointerException.
     */
    public void addTag(String tag) {
        this.tags.add(tag);
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Replaces the list wholesale, so later addTag calls go into the list passed here, which must
     * therefore support add.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrames(ArrayList<FaceInfo> frames) {
        this.frames = frames;
    }

    public ArrayList<FaceInfo> getFrames() {
        return frames;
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

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The effect flags are tags of the scene: "step_appear_effect", "multi_filter_scene" and
     * "acceleration_zoom_scene".
     */
    public boolean hasStepAppearEffect() {
        // List.contains compares with equals, so the tag must match exactly, case included.
        return tags.contains("step_appear_effect");
    }

    public boolean hasMultiFilter() {
        return tags.contains("multi_filter_scene");
    }

    public boolean hasAccelerationZoom() {
        return tags.contains("acceleration_zoom_scene");
    }

    /**
     * The motion is the scene's mode; NONE means it has none.
     */
    public boolean hasMotionEffect() {
        // Any mode other than NONE counts, including null if setMode was given null.
        return mode != Mode.NONE;
    }
}
