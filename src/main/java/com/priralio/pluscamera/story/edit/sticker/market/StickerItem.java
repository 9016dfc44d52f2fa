/*
 * Models one sticker package, either embedded or from the market. readFromJson fills its fields
 * from a Jackson JSON object, including the nested array of sticker images. loadImageSizes then
 * goes through those images, rewriting market paths to full file paths and recording their pixel
 * bounds. isDownloaded checks the package folder under the StickerManager directory against the
 * expected png count and byte size, and caches a positive result. Equality and hashing use
 * stickerId alone, so a package from one response matches the same package held elsewhere.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obrara.imageanalysis.data.sticker.StickerImage;
import com.obrara.imageanalysis.model.sticker.Sticker;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * When an instance is serialized, the Sticker elements held in stickers must be serializable as
 * well, since ArrayList writes out each element.
 */
public class StickerItem implements Serializable {
    private static final String logTag = StickerItem.class.getSimpleName();

    public String stickerId;
    public String mainImage;
    public String subImage;
    public String stickerSnapshot; // 스티커 뷰어 용 이미지
    public String mainIcon;
    public String primarySticker;
    public String filePath;
    public String folderName;
    private String folderNameEn;
    public int downloadCount;
    public int count;
    public long size;
    public String version;
    public String copyright;
    public String detail;
    public int flash;
    public int originalFlash;
    /**
     * Holds the JSON yyyy/MM/dd value reformatted as yy/MM/dd, and stays null when the value is
     * null, empty, "0" or unparseable.
     */
    private String expireDate;
    /**
     * Holds the same date in (MMM dd, yyyy) form, with the month name taken from the default
     * locale.
     */
    private String expireDisplay;
    public boolean isPromotion;
    public boolean isNew;
    public boolean isDiscount; //  스티커할인 여부 (1-할일, 0-비할인)
    /**
     * Only CATEGORY_TYPE_EMBEDDED and CATEGORY_TYPE_MARKET select a decode branch in
     * loadImageSizes.
     */
    public int categoryType; //카테고리 타입(1-기본스티커, 2-추가스티커)
    public boolean isPurchase; //구매 여부 (1-구매한 스티커, 0-미구매 스티커)
    public String promotionImage;
    private boolean aniUplusGb;

    /** 실제 스티커 이미지가 있는 스티커 리스트 */
    public ArrayList<Sticker> stickers = new ArrayList<Sticker>();

    /**
     * Set once isDownloaded finds matching files and never cleared, so files removed later go
     * unnoticed by this instance.
     */
    private boolean verified;

    public static final int CATEGORY_TYPE_EMBEDDED = 1;
    public static final int CATEGORY_TYPE_MARKET = 2;

    /**
     * The parser must be on the object's START_OBJECT, so that each nextToken in the loop lands on
     * a field name and the next one on its value. Any JSON null leaves the field at its prior
     * value.
     */
    public void readFromJson(JsonParser jsonParser) throws JsonParseException, IOException {
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();

            if (jsonParser.nextToken() == JsonToken.VALUE_NULL) {
                continue;
            }

            if ("id".equals(fieldName)) {
                this.stickerId = jsonParser.getText();
            } else if ("main_img".equals(fieldName)) {
                this.mainImage = jsonParser.getText();
            } else if ("sub_img".equals(fieldName)) {
                this.subImage = jsonParser.getText();
            } else if ("sticker_snapshot".equals(fieldName)) {
                this.stickerSnapshot = jsonParser.getText();
            } else if ("main_icon".equals(fieldName)) {
                this.mainIcon = jsonParser.getText();
            } else if ("primary_sticker".equals(fieldName)) {
                this.primarySticker = jsonParser.getText();
            } else if ("file_path".equals(fieldName)) {
                this.filePath = jsonParser.getText();
            } else if ("folder_name".equals(fieldName)) {
                this.folderName = jsonParser.getText();
            } else if ("folder_name_en".equals(fieldName)) {
                this.folderNameEn = jsonParser.getText();
            } else if ("download_count".equals(fieldName)) {
                this.downloadCount = jsonParser.getIntValue();
            } else if ("count".equals(fieldName)) {
                this.count = jsonParser.getIntValue();
            } else if ("size".equals(fieldName)) {
                this.size = jsonParser.getLongValue();
            } else if ("version".equals(fieldName)) {
                this.version = jsonParser.getText();
            } else if ("copyright".equals(fieldName)) {
                this.copyright = jsonParser.getText();
            } else if ("detail".equals(fieldName)) {
                this.detail = jsonParser.getText();
            } else if ("flash".equals(fieldName)) {
                this.flash = jsonParser.getIntValue();
            } else if ("original_flash".equals(fieldName)) {
                this.originalFlash = jsonParser.getIntValue();
            } else if ("expire_date".equals(fieldName)) {
                String dateString = jsonParser.getText();

                // Empty and "0" both mean no expiry, and both formatted fields are left unchanged.
                if (!TextUtils.isEmpty(dateString) && !"0".equals(dateString)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

                    try {
                        // A parse failure is logged and sets neither field, so the two formatted
                        // values are always set together.
                        Date expireDate = dateFormat.parse(dateString);
                        this.expireDate = new SimpleDateFormat("yy/MM/dd").format(expireDate);
                        this.expireDisplay = new SimpleDateFormat("(MMM dd, yyyy)").format(expireDate);
                    } catch (ParseException e) {
                        Logger.logError(logTag, "Parsing expire date error: ", e);
                    }
                }
            } else if ("is_promotion".equals(fieldName)) {
                int isPromotion = jsonParser.getIntValue();
                // Only the number 1 counts as true, so 0, 2 or any other value gives false; the
                // same rule applies to every flag below.
                this.isPromotion = isPromotion == 1;
            } else if ("is_new".equals(fieldName)) {
                int isNew = jsonParser.getIntValue();
                this.isNew = (isNew == 1);
            } else if ("is_discount".equals(fieldName)) {
                int isDiscount = jsonParser.getIntValue();
                this.isDiscount = (isDiscount == 1);
            } else if ("category_type".equals(fieldName)) {
                this.categoryType = jsonParser.getIntValue();
            } else if ("is_purchase".equals(fieldName)) {
                int isPurchase = jsonParser.getIntValue();
                this.isPurchase = (isPurchase == 1);
            } else if ("promotion_img".equals(fieldName)) {
                this.promotionImage = jsonParser.getText();
            } else if ("ani_uplus_gb".equals(fieldName)) {
                int aniUplusGb = jsonParser.getIntValue();
                this.aniUplusGb = aniUplusGb == 1;
            } else if ("stickers".equals(fieldName)) {
                // Each nextToken here reaches an element's START_OBJECT, which
                // StickerImage.readFromJson consumes. Entries are appended, so reading into the
                // same instance twice doubles the list.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    StickerImage stickImage = new StickerImage();
                    stickImage.readFromJson(jsonParser);
                    stickers.add(stickImage);
                }

            }
        }
    }

    /** 스티커 사이즈 정보를 로딩 함 */
    public void loadImageSizes(Context context, String packageId) {
        // A sticker is skipped only when both width and height are already known. One with a
        // single -1 dimension is processed again, and one with an empty path is never processed.
        for (Sticker sticker : stickers) {
            if (sticker.width != -1 && sticker.height != -1) continue;
            if (TextUtils.isEmpty(sticker.path)) continue;

            // inJustDecodeBounds makes the decode read only the image header into outWidth and
            // outHeight and return null, so no pixel memory is allocated.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            Bitmap bitmap = null;
            if (this.categoryType == CATEGORY_TYPE_EMBEDDED) {
                int res = BitmapLoader.getResourceId(context, sticker.path);
                bitmap = BitmapFactory.decodeResource(context.getResources(), res, options);
            } else if (this.categoryType == CATEGORY_TYPE_MARKET) {
                // With sticker directory D, packageId P and path a.png, the path becomes
                // D/P/a.png. P must be the folder the package was unpacked into, or decodeFile
                // finds nothing.
                StickerManager manager = StickerManager.getInstance(context);
                // path (the name the sticker screens read; imagePath mirrors it) is overwritten
                // with the full path stickerDir/packageId/path.
                sticker.path = new StringBuilder().append(manager.getStickerDir()).append(File.separator)
                             .append(packageId).append(File.separator).append(sticker.path).toString();
                sticker.imagePath = sticker.path;
                bitmap = BitmapFactory.decodeFile(sticker.path, options);
            }

            // A resource's bounds come before its density scaling, so an embedded sticker keeps -1
            // and takes the size of its decoded picture where it is placed.
            if (this.categoryType == CATEGORY_TYPE_MARKET && options.outWidth > 0 && options.outHeight > 0) {
                // A failed decode leaves non-positive bounds, so width and height keep -1 and the
                // sticker is tried again on the next call.
                sticker.width = options.outWidth;
                sticker.height = options.outHeight;
            }
        }
    }

    /**
     * Counts only the .png files directly inside stickerDir/stickerId and requires both their
     * number and their total bytes to equal count and size from JSON. For example, count 20 needs
     * exactly twenty pngs whose lengths sum to size. A mismatch logs each kind that differs and
     * returns false without caching.
     */
    public boolean isDownloaded(Context context) {
        // Once verified, the disk is not read again.
        if (verified) return verified;

        StickerManager manager = StickerManager.getInstance(context);
        File fl = new File(manager.getStickerDir() + File.separator + this.stickerId);
        if (fl.exists() && fl.isDirectory()) {
            long fileCount = 0;
            long fileSize = 0;

            File[] files = fl.listFiles();
            for (int listIterator = files.length - 1; listIterator >= 0; listIterator--) {
                // endsWith is case-sensitive, so a file ending in .PNG is not counted.
                if (!files[listIterator].getName().endsWith(".png")) continue;

                fileCount++;
                fileSize += files[listIterator].length();
            }

            if (fileCount == this.count && fileSize == this.size) {
                verified = true;
            } else {
                if (fileCount != this.count) {
                    Logger.log(logTag, "Stickers count invalid");
                }
                if (fileSize != this.size) {
                    Logger.log(logTag, "Stickers size invalid");
                }
            }
        }

        return verified;
    }

    public boolean isAniUplusGb() {
        return aniUplusGb;
    }

    @Override
    public boolean equals(Object o) {
        // Compares stickerId only, which is what lets StickerMarketAdapter find a package in
        // getDownloadedPackages() by contains. A null stickerId on this instance throws
        // NullPointerException.
        return (o != null && o instanceof StickerItem && this.stickerId.equals(((StickerItem) o).stickerId));
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping hash-based collections
        // consistent.
        return this.stickerId.hashCode();
    }
}
