/*
 * Abstract base that holds an Android Context, a priority, an enabled flag and a ScheduleEntry
 * task list, all protected so subclasses use them directly; priority stays 0 and enabled false
 * until their setters run.
 */
package com.obrara.scheduler.burst;

import android.content.Context;

import com.obrara.scheduler.model.ScheduleEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScheduler {
	
	protected Context context;
	protected int priority;
	protected boolean enabled;
	protected List<ScheduleEntry> tasks;
	
	public BaseScheduler(Context context) {
		this.context = context;
		// The list starts empty rather than null, so subclasses can add tasks without checking
		// first.
		this.tasks = new ArrayList<ScheduleEntry>();
	}
	
	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
