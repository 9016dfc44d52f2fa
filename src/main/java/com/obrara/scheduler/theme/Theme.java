package com.obrara.scheduler.theme;

import android.content.Context;

import com.obrara.scheduler.SchedulerVersion;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A movie diary theme: its music, pictures, scenario files and frames, read from the theme's
 * config map (the theme JSON as Jackson reads it). A theme is bundled in the assets under
 * theme/NAME/ or downloaded into the app's Theme directory under its id.
 */
public class Theme implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Source {
		ASSET, DOWNLOAD
	}

	public enum Type {
		ASSET, DOWNLOAD
	}

	public enum ResourceType {
		ASSET, DOWNLOAD
	}

	public enum Kind {
		NORMAL, FRAME
	}

	public enum Mode {
		NORMAL, FRAME
	}

	public enum Category {
		STORY, FILTER
	}

	public enum LayoutType {
		INTRO, CONTENT, OUTRO
	}

	/** A text box of the theme, in pixels of a 1280x720 frame */
	public static class Layout implements Serializable {
		public LayoutType type;
		public int leftTopX;
		public int leftTopY;
		public int rightBottomX;
		public int rightBottomY;
	}

	/** A frame picture of a frame theme and the objects drawn on it */
	public static class Frame implements Serializable {
		public String type;
		public int count;
		public String frameImageName;
		public List<ObjectInfo> objects;
	}

	public static class ObjectInfo implements Serializable {
		public String name;
		public Position position = new Position();
		public Motion motion = new Motion();
	}

	public static class Position implements Serializable {
		public int x;
		public int y;
	}

	public static class Motion implements Serializable {
		public String type;
	}

	public String id;
	public String name;
	public SchedulerVersion version = new SchedulerVersion(null);
	public SchedulerVersion themeVersion = version;
	public Source source = Source.ASSET;
	public Type type = Type.ASSET;
	public ResourceType resourceType = ResourceType.ASSET;
	public String themeType = Source.ASSET.name();
	public Kind kind = Kind.NORMAL;
	public Mode mode = Mode.NORMAL;
	public Category category = Category.STORY;
	public String jsonName;
	public String configName;
	public String iconName;
	public String thumbnailName;
	public String musicFileName;
	public String musicPath;
	public String audioPath;
	public String resourceFileName;
	public String jsonPath;
	public String scenarioFile;
	public String sceneJsonPath;
	public String templateJsonPath;
	public String eventCategory;
	public String eventAction;
	public int contentDuration;
	public int frontBackDuration;
	public boolean collectionEnabled;
	public List<Layout> layouts = new ArrayList<Layout>();
	public List<Frame> frames;

	/**
	 * Takes every value from the theme's config map. Names of files are relative to the theme;
	 * the paths of a bundled theme's files are its asset paths.
	 */
	@SuppressWarnings("unchecked")
	public void loadConfig(Map<String, Object> config) {
		name = string(config, "name");
		id = config.containsKey("id") ? string(config, "id") : name;
		version = new SchedulerVersion(string(config, "version"));
		themeVersion = version;
		boolean downloaded = "download".equalsIgnoreCase(string(config, "source"));
		source = downloaded ? Source.DOWNLOAD : Source.ASSET;
		type = downloaded ? Type.DOWNLOAD : Type.ASSET;
		resourceType = downloaded ? ResourceType.DOWNLOAD : ResourceType.ASSET;
		themeType = source.name();
		boolean frame = "frame".equalsIgnoreCase(string(config, "kind"));
		kind = frame ? Kind.FRAME : Kind.NORMAL;
		mode = frame ? Mode.FRAME : Mode.NORMAL;
		category = "filter".equalsIgnoreCase(string(config, "category")) ? Category.FILTER : Category.STORY;
		configName = string(config, "config");
		jsonName = configName;
		iconName = string(config, "icon");
		thumbnailName = string(config, "thumbnail");
		musicFileName = string(config, "music");
		audioPath = musicFileName == null ? null : assetPath(musicFileName);
		musicPath = audioPath;
		resourceFileName = string(config, "resource");
		jsonPath = assetPath(string(config, "json"));
		scenarioFile = assetPath(string(config, "scenario"));
		sceneJsonPath = assetPath(string(config, "scene_json"));
		templateJsonPath = assetPath(string(config, "template_json"));
		eventCategory = string(config, "event_category");
		eventAction = string(config, "event_action");
		contentDuration = number(config, "content_duration");
		frontBackDuration = number(config, "front_back_duration");
		collectionEnabled = Boolean.TRUE.equals(config.get("collection_enabled"));
		layouts = new ArrayList<Layout>();
		if (config.get("layouts") instanceof List) {
			for (Map<String, Object> item : (List<Map<String, Object>>) config.get("layouts")) {
				Layout layout = new Layout();
				layout.type = LayoutType.valueOf(string(item, "type").toUpperCase(java.util.Locale.US));
				layout.leftTopX = number(item, "left_top_x");
				layout.leftTopY = number(item, "left_top_y");
				layout.rightBottomX = number(item, "right_bottom_x");
				layout.rightBottomY = number(item, "right_bottom_y");
				layouts.add(layout);
			}
		}
		frames = null;
		if (config.get("frames") instanceof List) {
			frames = new ArrayList<Frame>();
			for (Map<String, Object> item : (List<Map<String, Object>>) config.get("frames")) {
				Frame f = new Frame();
				f.type = string(item, "type");
				f.count = number(item, "count");
				f.frameImageName = string(item, "frame_image");
				if (item.get("objects") instanceof List) {
					f.objects = new ArrayList<ObjectInfo>();
					for (Map<String, Object> o : (List<Map<String, Object>>) item.get("objects")) {
						ObjectInfo info = new ObjectInfo();
						info.name = string(o, "name");
						info.position.x = number(o, "x");
						info.position.y = number(o, "y");
						info.motion.type = string(o, "motion");
						f.objects.add(info);
					}
				}
				frames.add(f);
			}
		}
	}

	/** Same as loadConfig */
	@SuppressWarnings("unchecked")
	public void setData(Map config) {
		loadConfig((Map<String, Object>) config);
	}

	private static String string(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	private static int number(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** A bundled theme's file in the assets; a downloaded theme's keeps its name */
	private String assetPath(String fileName) {
		if (fileName == null || source == Source.DOWNLOAD) {
			return fileName;
		}
		return "theme" + File.separator + name + File.separator + fileName;
	}

	/** Directory of a downloaded theme's files */
	public String getThemeDirectory(Context context) {
		return ThemeStorage.getThemeDir(context) + File.separator + id;
	}

	/**
	 * Where the theme's file is: an asset path for a bundled theme, a file path for a downloaded
	 * one.
	 */
	public String resolvePath(Context context, String fileName) {
		if (source == Source.DOWNLOAD) {
			return getThemeDirectory(context) + File.separator + new File(fileName).getName();
		}
		return assetPath(new File(fileName).getName());
	}

	/** The downloaded file for a path named in the theme */
	public String getLocalPath(Context context, String path) {
		return getThemeDirectory(context) + File.separator + new File(path).getName();
	}

	/** Same as resolvePath, for the theme's music */
	public String getMusicPath(Context context, String fileName) {
		return resolvePath(context, fileName);
	}

	public String getFilePath(Context context, String fileName, String extension) {
		return resolvePath(context, fileName + "." + extension);
	}

	/**
	 * A bundled theme is always there; a downloaded one once its directory holds its config.
	 */
	public boolean isAvailable(Context context) {
		if (source == Source.ASSET) {
			return true;
		}
		return new File(getThemeDirectory(context), (configName == null ? name : configName) + ".json").isFile();
	}

	public boolean isValid(Context context) {
		return isAvailable(context);
	}

	/** A frame theme with one frame picture */
	public boolean isSingleFrame() {
		return kind == Kind.FRAME && frames != null && frames.size() == 1;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Theme && name != null && name.equals(((Theme) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
