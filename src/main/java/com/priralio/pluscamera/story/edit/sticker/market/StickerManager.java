/*
 * Keeps a single process-wide list of sticker packages: built-in packages parsed from a JSON
 * asset, and downloaded packages stored as a serialized list in app files. getInstance creates the
 * instance lazily, and the constructor calls initialize to fill both lists. getStickerCategories
 * and reloadStickers combine a history entry, the downloaded packages (filtered when
 * onlyDownloaded is set) and the built-in packages, in that order, for display. recordUsage
 * reorders the downloaded list and writes it back at once.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import android.content.Context;

import com.obrara.imageanalysis.model.sticker.Sticker;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.storage.FileHelper;
import com.priralio.pluscamera.story.edit.sticker.StickerHistory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class StickerManager {

    private static final String logTag = StickerManager.class.getSimpleName();
    private static StickerManager instance;

    //sticker resource root (フルパス)
    private String stickerDir;

    private ArrayList<StickerItem> embeddedPackages = new ArrayList<StickerItem>();
    private ArrayList<StickerItem> downloadedPackages = new ArrayList<StickerItem>();

    private Context context = null;
    private boolean initialized = false;
    
    private boolean onlyDownloaded = false;

    private StickerManager(Context context) throws JsonParseException, IOException {
        this.context = context;
        // StickerDownloader creates this same folder path when it saves and unpacks downloads, and
        // loadDownloadedPackages builds the same path independently.
        this.stickerDir = context.getFilesDir().toString() + File.separator + "sticker";
        if (!BitmapLoader.exists(stickerDir)) {
            new File(stickerDir).mkdirs();
        }
        initialize();
        initialized = true;
    }
    
    /**
     * If construction throws a parse or IO error, the error is logged and null is returned, and
     * the next call tries again. The context given to the first successful call is kept; later
     * contexts are used only when the stored one is null.
     */
    public static StickerManager getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new StickerManager(context);
            } catch (JsonParseException e) {
                Logger.error(logTag, "Failed init sticker manager", e);
            } catch (IOException e) {
                Logger.error(logTag, "Failed init sticker manager", e);
            }
        }

        // recovery(nullの場合になる)
        if (instance != null && instance.context == null) {
            instance.context = context;
        }

        return instance;
    }
    
    public String getStickerDir() {
        return stickerDir;
    }
    
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Both lists are cleared first, so a failure partway leaves them empty or partly filled.
     * downloadedPackages is then replaced by a new list object, so earlier references from
     * getDownloadedPackages no longer see changes.
     */
    private void initialize() throws JsonParseException, IOException {
        embeddedPackages.clear();
        downloadedPackages.clear();

        InputStream is = null;
        Logger.info(logTag, "Sticker Initialize Start");
        is = context.getResources().getAssets().open("sticker/defaultSticker.json");
        loadPackages(embeddedPackages, is);

        Logger.info(logTag, "Sticker Initialize Embedded Complete");

        downloadedPackages = loadDownloadedPackages();

        Logger.info(logTag, "Sticker Initialize Download Complete");
    }

    /**
     * Expects a top-level object and reads only the "StickerPackageList" array. Each element is
     * read by StickerItem.readFromJson, and loadImageSizes runs on it before it is added. The loop
     * ends at the closing brace of the top-level object.
     */
    private void loadPackages(ArrayList<StickerItem> packages, InputStream is) throws JsonParseException, IOException {
        JsonParser jp = null;
        try {
            jp = new JsonFactory().createJsonParser(is);

            jp.nextToken(); //first object
            while (jp.nextToken() != JsonToken.END_OBJECT) { //loop of sticker package json objects
                String fieldname = jp.getCurrentName();
                jp.nextToken();

                if ("StickerPackageList".equals(fieldname)) {
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        //Get One package (read until End Object)
                        StickerItem p = new StickerItem();
                        p.readFromJson(jp);
                        p.loadImageSizes(context, p.stickerId);
                        packages.add(p);
                    }
                }
            }
        } finally {
            if (is != null) {
                try {is.close();} catch (IOException e) {Logger.error(logTag, "setStickerPackage1 IOException", e);}
            }
            if (jp != null) {
                try {jp.close();} catch (IOException e) {Logger.error(logTag, "setStickerPackage2 IOException", e);}
            }
        }
    }

    //Category tab / store display
    public ArrayList<StickerItem> getStickerCategories() {
        ArrayList<StickerItem> packages = new ArrayList<StickerItem>();

        // The history entry is always first and has its folderName replaced with the localized
        // category label. The !onlyDownloaded argument tells getHistory whether to include
        // built-in stickers.
        StickerItem historyCategory = StickerHistory.getInstance(context).getHistory(!onlyDownloaded);
        historyCategory.folderName =
                context.getString(R.string.sticker_category_history);
        packages.add(historyCategory);

        if (downloadedPackages != null) {
            // With onlyDownloaded set, packages for which isAniUplusGb returns true are left out.
            // Built-in packages are still added below.
            if (!onlyDownloaded) {
                packages.addAll(downloadedPackages);
            } else {
                for (int i = 0; i < downloadedPackages.size(); i++) {
                    StickerItem category = downloadedPackages.get(i);
                    if (!category.isAniUplusGb()) {
                        packages.add(category);
                    }
                }
            }
        }

        if (embeddedPackages != null) {
            packages.addAll(embeddedPackages);
        }

        return packages;
    }

    //휴대폰보관함 카테고리 설정
    public void setOnlyDownloaded(boolean onlyDownloadedPackage) {
        onlyDownloaded = onlyDownloadedPackage;
    }


    public ArrayList<StickerItem> getDownloadedPackages() {
        return downloadedPackages;
    }


    //Category tab / store UI 표시용
    public ArrayList<StickerItem> reloadStickers() {
        // The history entry is fetched before initialize reloads the lists. A failure while
        // loading is only printed, and the lists as they stand after the failure are returned.
        ArrayList<StickerItem> packages = new ArrayList<StickerItem>();

        packages.add(StickerHistory.getInstance(context).getHistory(!onlyDownloaded));

        try {
            initialize();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (downloadedPackages != null && downloadedPackages != null) {
            if (!onlyDownloaded) {
                packages.addAll(downloadedPackages);
            } else {
                for (int i = 0; i < downloadedPackages.size(); i++) {
                    StickerItem category = downloadedPackages.get(i);
                    if (!category.isAniUplusGb()) {
                        packages.add(category);
                    }
                }
            }
        }

        if (embeddedPackages != null) {
            packages.addAll(embeddedPackages);
        }

        return packages;
    }

    /**
     * A new package is inserted at index 0, and a package already present is moved to the end;
     * both cases rewrite the saved file. contains and remove rely on StickerItem's equality.
     */
    public void recordUsage(StickerItem sticker) {
        if (!downloadedPackages.contains(sticker)) {
            downloadedPackages.add(0, sticker);
            saveDownloadedPackages();
        } else {
            downloadedPackages.remove(sticker);
            downloadedPackages.add(sticker);
            saveDownloadedPackages();
        }
    }

    //package list
    private ArrayList<StickerItem> loadDownloadedPackages() {
        ArrayList<StickerItem> packages = null;
        try {
            packages = (ArrayList<StickerItem>) FileHelper.readObject(context.getFilesDir() + File.separator + ".market_sticker_packages");
        } catch (Exception e) {
            Logger.error(logTag, "readDownloadStickerPackages", e);
        }

        if (packages == null) packages = new ArrayList<StickerItem>();

        final String stickerRootPath = context.getFilesDir().toString() + File.separator + "sticker"
                + File.separator;
        for (StickerItem p : packages) {
            final String packagePath = stickerRootPath + p.stickerId + File.separator;
            for (Sticker stickerInfo : p.stickers) {
                // path and framePaths are what the sticker screens read; imagePath and
                // imagePathList mirror them.
                if (stickerInfo.path != null && !stickerInfo.path.contains(File.separator)) {
                    stickerInfo.path = packagePath + stickerInfo.path;
                }
                stickerInfo.imagePath = stickerInfo.path;

                // Only the first frame path is checked. If it has no separator, all frames get the
                // package folder prefix; otherwise the list is left as stored.
                if (stickerInfo.framePaths != null &&
                        !stickerInfo.framePaths.isEmpty() &&
                        !stickerInfo.framePaths.get(0).contains(File.separator)) {
                    ArrayList<String> toolkit = new ArrayList<String>();
                    for (int i=0; i<stickerInfo.framePaths.size(); i++) {
                        toolkit.add(packagePath + stickerInfo.framePaths.get(i));
                    }

                    stickerInfo.framePaths = toolkit;
                }
                // This assigns the same list object, so later changes to one are visible through
                // the other.
                stickerInfo.imagePathList = stickerInfo.framePaths;
            }
        }
        return packages;
    }

    /**
     * The write is skipped while context is null. getInstance can restore the context later.
     */
    private void saveDownloadedPackages() {
        if (context != null)
            FileHelper.writeObject(downloadedPackages, context.getFilesDir() + File.separator + ".market_sticker_packages");
    }

}
