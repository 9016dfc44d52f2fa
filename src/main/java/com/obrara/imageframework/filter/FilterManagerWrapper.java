/*
 * Process-wide singleton holding the app's filter list and a separate frame-filter list. Both are
 * filled from JSON assets, and the main list is extended with downloaded entries. Every list
 * access is synchronized on the instance, and the getters return copies. The asynchronous apply
 * methods run FilterManager.apply on TaskExecutor and post the outcome to the listener on the main
 * thread. There the listener gets either the complete or the failure callback, then
 * onFilterProcessed.
 */
package com.obrara.imageframework.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.obrara.storage.ExifUtils;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 앱이 쓰는 필터 목록 (기본, 마켓, 프레임)과 필터 적용 진입점. 비동기 적용은 작업 스레드에서
 * 처리하고 결과는 메인 스레드에서 알린다.
 */
public class FilterManagerWrapper {
    /**
     * Created lazily by the synchronized getInstance, so the first caller's context is kept and
     * later contexts are ignored.
     */
    private static FilterManagerWrapper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<FilterData> filters = new ArrayList<FilterData>();
    private final ArrayList<FilterData> frameFilters = new ArrayList<FilterData>();
    /**
     * Only a successful setFilterAsset sets this; loading frame filters does not.
     */
    private boolean initialized;

    private FilterManagerWrapper(Context context) {
        // Holding the application context, when there is one, keeps the singleton from retaining a
        // shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FilterManagerWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new FilterManagerWrapper(context);
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** assets의 JSON 배열에서 기본 필터 목록을 읽는다 */
    public synchronized boolean setFilterAsset(String assetName) {
        // When the asset can't be opened or parsed, the current list stays as it was and false is
        // returned.
        ArrayList<FilterData> list = readAsset(assetName);
        if (list == null) {
            return false;
        }
        filters.clear();
        filters.addAll(list);
        initialized = true;
        return true;
    }

    public synchronized boolean setFrameFilterAsset(String assetName) {
        ArrayList<FilterData> list = readAsset(assetName);
        if (list == null) {
            return false;
        }
        frameFilters.clear();
        frameFilters.addAll(list);
        return true;
    }

    private ArrayList<FilterData> readAsset(String assetName) {
        // The stream is closed in finally on every path, and a failure while closing is ignored.
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return parseList(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** FilterData 객체의 JSON 배열을 읽는다 */
    public static ArrayList<FilterData> parseList(InputStream in) throws IOException {
        JsonParser parser = new JsonFactory().createJsonParser(in);
        ArrayList<FilterData> list = new ArrayList<FilterData>();
        // The top level must be a JSON array, otherwise an IOException is thrown.
        if (parser.nextToken() != JsonToken.START_ARRAY) {
            throw new IOException("filter list is not an array");
        }
        // Reading stops at the first element that is not an object, normally the END_ARRAY. Each
        // FilterData.parse returns on its object's END_OBJECT.
        while (parser.nextToken() == JsonToken.START_OBJECT) {
            list.add(FilterData.parse(parser));
        }
        return list;
    }

    public synchronized ArrayList<FilterData> getFilterData() {
        // Returns a copy so callers can iterate without holding the lock; the FilterData objects
        // inside are still shared.
        return new ArrayList<FilterData>(filters);
    }

    public ArrayList<FilterData> getFilterdataList() {
        return getFilterData();
    }

    public synchronized ArrayList<FilterData> getFrameFilterdataList() {
        return new ArrayList<FilterData>(frameFilters);
    }

    /** 목록 끝에 추가 (같은 id가 있으면 바꾸지 않음) */
    public synchronized void addFilterData(FilterData data) {
        // contains goes through FilterData.equals, so it matches by id. When that id is already
        // present, the new entry is neither added nor marked downloaded.
        if (!filters.contains(data)) {
            data.mDownloaded = true;
            filters.add(data);
        }
    }

    /** 같은 id의 항목을 바꾸고, 없으면 추가 */
    public synchronized void mergeFilter(FilterData data) {
        // The entry is marked downloaded even when it replaces one. Replacing happens at the same
        // index, so list order is kept.
        data.mDownloaded = true;
        int index = filters.indexOf(data);
        if (index >= 0) {
            filters.set(index, data);
        } else {
            filters.add(data);
        }
    }

    public synchronized void mergeFilter(java.util.List<FilterData> list) {
        for (FilterData data : list) {
            mergeFilter(data);
        }
    }

    public synchronized boolean isDownloadFilter(int serverId) {
        FilterData data = find(serverId);
        return data != null && data.mDownloaded;
    }

    /**
     * The main list is searched before the frame list, so if an id is in both, the main entry
     * wins. The live entry is returned, not a copy.
     */
    public synchronized FilterData find(int serverId) {
        for (FilterData data : filters) {
            if (data.mServerId == serverId) {
                return data;
            }
        }
        for (FilterData data : frameFilters) {
            if (data.mServerId == serverId) {
                return data;
            }
        }
        return null;
    }

    /** serverId 필터를 적용한 Bitmap. 모르는 필터면 null */
    public Bitmap applyFilterImage(Bitmap source, int serverId) throws RemoteException {
        FilterData data = find(serverId);
        // A null source also gives null; otherwise the result is always a new bitmap.
        if (data == null || source == null) {
            return null;
        }
        return FilterManager.apply(context, source, data.mFilter);
    }

    /** 비동기 적용. 결과는 onCompleteFilterProcess(bitmap, 제목, serverId, extraData) */
    public void applyFilterImage(final Bitmap source, final int serverId,
            final FilterManager.FilterProcessListener listener, final Object extraData) {
        // The lookup runs on the calling thread before the task is queued. The serverId is later
        // passed to the listener in the requestWidth argument.
        final FilterData data = find(serverId);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An unknown id or a null source gives a null result, which deliver reports as a
                // failure.
                final Bitmap result = data == null || source == null ? null
                        : FilterManager.apply(context, source, data.mFilter);
                deliver(listener, result, data == null ? null : data.mTitle, serverId, extraData);
            }
        });
    }

    /** 파일에 serverId 필터를 적용해 같은 경로에 저장 */
    public void applyFilterImage(String path, int width, int serverId,
            FilterManager.FilterProcessListener listener, Object extraData) {
        FilterData data = find(serverId);
        // An unknown id passes a null Filter, and FilterManager.apply then returns a plain copy,
        // so the file is saved again without a filter.
        applyFilterImage(path, width, data == null ? null : data.mFilter, listener, extraData);
    }

    /** 파일에 filter를 적용해 같은 경로에 저장. 읽거나 쓰지 못하면 onFailureFilterProcess */
    public void applyFilterImage(final String path, final int width, final Filter filter,
            final FilterManager.FilterProcessListener listener, final Object extraData) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    // The EXIF is read from the original file before saveBitmap overwrites that
                    // same path; doing it later would read the new file's EXIF.
                    Bitmap source = BitmapLoader.loadBitmap(path, width, Bitmap.Config.ARGB_8888);
                    ExifInterface exif = new ExifInterface(path);
                    result = FilterManager.apply(context, source, filter);
                    BitmapLoader.saveBitmap(result, path, Bitmap.CompressFormat.JPEG);
                    // 원본의 EXIF (회전 포함)를 필터 결과에 다시 쓴다
                    ExifUtils.copyExif(context, exif, new ExifInterface(path), System.currentTimeMillis(), true);
                } catch (IOException e) {
                    result = null;
                }
                // For file requests, the path is passed as the name.
                deliver(listener, result, path, width, extraData);
            }
        });
    }

    private void deliver(final FilterManager.FilterProcessListener listener, final Bitmap result,
            final String name, final int width, final Object extraData) {
        // With no listener, the result is simply dropped.
        if (listener == null) {
            return;
        }
        // Posted to the main looper, so every callback runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onFailureFilterProcess(width, extraData);
                } else {
                    listener.onCompleteFilterProcess(result, name, width, extraData);
                }
                listener.onFilterProcessed();
            }
        });
    }
}
