package com.obrara.scheduler.model;

import com.obrara.scheduler.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * What a scheduler works from: the theme, and the theme frames the story may use.
 */
public class SceneInfo {

	private Theme theme;
	private List<Theme.Frame> tags = new ArrayList<Theme.Frame>();

	public Theme getTheme() {
		return theme;
	}

	public void setTheme(Theme theme) {
		this.theme = theme;
	}

	/** The theme frames; null when the theme has none */
	public List<Theme.Frame> getTags() {
		return tags;
	}

	public void setTags(List<Theme.Frame> tags) {
		this.tags = tags;
	}
}
