/*
 * Mutable data holder for one movie clip: display name, file path, thumbnail path, duration,
 * position and the kind of source it came from. Every field is public, so the getters and setters
 * are only one way to reach them.
 */
package com.priralio.pluscamera.story.movie.model;

public class MovieItem {
    public String name;
    public String path;
    public String thumbnailPath;
    public int duration;
    public int position;
    public SourceType source;

    /**
     * Marks where the clip came from: an external file, a bundled asset or a download.
     */
    public enum SourceType {
        External, Asset, Download
    }

    /**
     * Leaves every field at its Java default: null references and zero numbers.
     */
    public MovieItem() {

    }

    /**
     * Position is not taken here and stays at 0.
     */
    public MovieItem(String name, String path, String thumbnailPath, int duration, SourceType source) {
        this.name = name;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
        this.source = source;
    }

    public MovieItem(String name, String path, String thumbnailPath, int duration, int position, SourceType source) {
        this.name = name;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
        this.position = position;
        this.source = source;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
