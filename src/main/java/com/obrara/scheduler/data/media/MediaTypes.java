package com.obrara.scheduler.data.media;

import com.obrara.imageanalysis.model.FaceInfo;

import java.util.List;

public final class MediaTypes {

	private MediaTypes() {
	}

	/** A video: its MIME type is video/..., or it carries a video path */
	public static boolean isVideo(FaceInfo info) {
		return (info.mimeType != null && info.mimeType.startsWith("video/"))
				|| (info.videoInfo != null && info.videoInfo.videoPath != null && !info.videoInfo.videoPath.isEmpty());
	}

	/** Index of the first video in the list, or -1 */
	public static int indexOfVideo(List<FaceInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			if (isVideo(infos.get(i))) {
				return i;
			}
		}
		return -1;
	}
}
