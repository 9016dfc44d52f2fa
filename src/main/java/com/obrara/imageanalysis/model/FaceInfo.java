/*
 * Carries everything known about one image: media-store metadata, detected faces, classification,
 * crop, edit and video state, and sticker content. Instances are Serializable and compare by id
 * plus path. StickerAnalyzer fills content from faces, the two composers read path, width and
 * scale to draw, and ImageListLoader creates one instance per media row.
 */
package com.obrara.imageanalysis.model;

import com.obrara.imageanalysis.data.PointD;
import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.sticker.model.StickerItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 분석 대상 이미지 한 장의 정보 (미디어 정보, 얼굴, 분류, 편집 정보)
 */
public class FaceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public long mediaId;
    public String title;
    public String name;
    public String fileName;
    public String path;
    public String filePath;
    public String imagePath;
    public String mimeType;
    public String orientation;
    public String rotation;
    public String dateFormat;
    public String colorSet;
    public long size;
    public long dateTaken;
    public long timestamp;
    public long sortKey;
    public int width;
    public int height;
    /**
     * Maps face coordinates to full-image coordinates. FaceStickerComposer sets it to full width
     * over the width of the bitmap the faces were found on, and StickerAnalyzer multiplies face
     * edges by it.
     */
    public float scale = 1.0f;
    public boolean filled;
    public boolean inUse;

    /** 검출된 얼굴 목록 */
    public ArrayList<FaceRecord> faces;
    public Classification classification = new Classification();
    public Content content;
    public CropInfo cropInfo = new CropInfo();
    /** 편집 정보 (필터, 콜라주, 스티커) */
    public AnimationController editInfo = new AnimationController();
    public AnimationController filterInfo;
    public VideoInfo videoInfo;
    public StickerLayer stickerLayer;

    public FaceInfo() {
    }

    public FaceInfo(int id) {
        this.id = id;
    }

    /**
     * Copies the metadata fields, but faces, editInfo, filterInfo and videoInfo are shared
     * references, so changes through the copy reach the source. The scale, classification,
     * content, cropInfo and stickerLayer fields start fresh instead.
     */
    public FaceInfo(FaceInfo source) {
        id = source.id;
        mediaId = source.mediaId;
        title = source.title;
        name = source.name;
        fileName = source.fileName;
        path = source.path;
        filePath = source.filePath;
        imagePath = source.imagePath;
        mimeType = source.mimeType;
        orientation = source.orientation;
        rotation = source.rotation;
        size = source.size;
        dateTaken = source.dateTaken;
        timestamp = source.timestamp;
        width = source.width;
        height = source.height;
        faces = source.faces;
        editInfo = source.editInfo;
        filterInfo = source.filterInfo;
        videoInfo = source.videoInfo;
    }

    /** 시작과 끝 영역이 지정된 경우 Ken Burns 효과 사용 */
    public boolean isKenBurnsEnabled() {
        return editInfo != null && editInfo.startViewport != null && editInfo.endViewport != null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FaceInfo)) {
            return false;
        }
        FaceInfo other = (FaceInfo) o;
        // Two images are equal when their ids match and their paths match, and two null paths
        // count as equal. hashCode uses the same two fields, so the two methods stay consistent
        // for hash sets and maps.
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return id * 31 + (path == null ? 0 : path.hashCode());
    }

    /** 이미지 분류 결과 */
    public static class Classification implements Serializable {
        public ArrayList<Category> categories = new ArrayList<Category>();
    }

    public static class Category implements Serializable {
        public String mainCategory;
        public String subCategory;
        public float score;
    }

    /** 이미지에 붙은 스티커 구성 */
    public static class Content implements Serializable {
        public ArrayList<StickerItem> items = new ArrayList<StickerItem>();
    }

    public static class StickerLayer implements Serializable {
        public ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
    }

    /** 콜라주 영역 안에서의 이미지 위치와 크기 */
    public static class CropInfo implements Serializable {
        public PointD position = new PointD(0, 0);
        public float scale = 1.0f;
        public int rotation;

        /**
         * Restores the field initializer defaults: origin position, scale 1 and no rotation.
         */
        public void reset() {
            position = new PointD(0, 0);
            scale = 1.0f;
            rotation = 0;
        }
    }

    /** 동영상 구간 정보 */
    public static class VideoInfo implements Serializable {
        public String videoPath;
        public long startPosition;
        public long endPosition;
        public long duration;
    }
}
