/*
 * Gives the beauty screens one shared front: it forwards face selection to the CosmeticProcessor
 * singleton and runs effect requests as TaskExecutor tasks, reporting the changed request bitmap
 * to a listener. setEffect answers through onFilterApplied on this manager's listener. applyFilter
 * answers through onFilterComplete on the filter listener, or on the processor's listener when no
 * filter listener is set. Each task reads the volatile listener fields once, and callbacks run on
 * the thread that executes the task.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.obrara.imageframework.util.task.TaskExecutor;

/**
 * 뷰티 화면들이 함께 쓰는 얼굴 선택 상태와 효과 요청 창구
 */
public class CosmeticManager {
    /** 효과 적용 결과. 쓰는 곳마다 필요한 콜백만 구현한다 */
    public interface CosmeticListener {
        /** setEffect, CosmeticProcessor.process의 결과 */
        default void onFilterApplied(Bitmap bitmap, Object obj) {
        }

        /** applyFilter의 결과 */
        default void onFilterComplete(Bitmap bitmap, Object param) {
        }
    }

    public interface FilterListener extends CosmeticProcessor.ProcessListener {
    }

    /** 화면 전체 효과 (결과는 CosmeticListener) */
    public static class CosmeticEffect extends CosmeticProcessor.FilterRequest {
        public CosmeticEffect(String name, Bitmap bitmap, float[] params, Object tag) {
            super(name, bitmap, params, tag);
        }
    }

    /** 영역 효과 (결과는 FilterListener) */
    public static class FilterRequest extends CosmeticProcessor.FilterRequest {
        public FilterRequest(String name, Bitmap bitmap, float[] params, Object tag) {
            super(name, bitmap, params, tag);
        }
    }

    private static CosmeticManager instance;
    private final CosmeticProcessor processor;
    /**
     * Package-visible so CosmeticProcessor.process can fall back to it.
     */
    volatile CosmeticListener listener;
    private volatile FilterListener filterListener;

    private CosmeticManager(Context context) {
        processor = CosmeticProcessor.getInstance(context);
    }

    /**
     * Only the first caller's context reaches the processor.
     */
    public static synchronized CosmeticManager getInstance(Context context) {
        if (instance == null) {
            instance = new CosmeticManager(context);
        }
        return instance;
    }

    public void setListener(CosmeticListener listener) {
        this.listener = listener;
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    public FaceInfo getFaceInfo() {
        return processor.getFaceInfo();
    }

    public void setFaceInfo(FaceInfo face) {
        processor.setFaceInfo(face);
    }

    public void setFaceInfos(FaceInfo[] faces) {
        processor.setFaces(faces);
    }

    public void setEffect(final CosmeticEffect effect) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The effect is written into effect.bitmap itself, so the callback receives the
                // same object the caller passed in.
                processor.applyInPlace(effect);
                CosmeticListener l = listener;
                if (l != null) {
                    l.onFilterApplied(effect.bitmap, effect.tag);
                }
            }
        });
    }

    public void applyFilter(final FilterRequest request) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                processor.applyInPlace(request);
                // 따로 준 리스너가 없으면 처리기의 리스너에게 알린다
                CosmeticListener l = filterListener != null ? filterListener : processor.listener;
                if (l != null) {
                    l.onFilterComplete(request.bitmap, request.tag);
                }
            }
        });
    }
}
