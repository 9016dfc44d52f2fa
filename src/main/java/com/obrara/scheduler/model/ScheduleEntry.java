/*
 * Plain pair of a name and a duration; the two-argument constructor assigns through the setters,
 * while the empty one leaves name null and duration zero.
 */
package com.obrara.scheduler.model;

public class ScheduleEntry {
    private String name;
    private long duration;

    public ScheduleEntry() {
    }

    public ScheduleEntry(String name, long duration) {
        setName(name);
        setDuration(duration);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
