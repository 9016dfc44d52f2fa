package com.obrara.imageanalysis.edit.template;

import android.content.Context;

import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.collage.TemplateManager;

import java.util.ArrayList;

/**
 * 테마의 콜라주 템플릿 목록
 */
public class TemplateLoader {
    private final Context context;

    public TemplateLoader(Context context) {
        this.context = context;
    }

    public ArrayList<CollageTemplate> loadTemplates(String theme) {
        return loadTemplates(theme, -1);
    }

    /** singleFrame이면 프레임이 하나인 템플릿만 */
    public ArrayList<CollageTemplate> loadTemplates(String theme, boolean singleFrame) {
        return loadTemplates(theme, singleFrame ? 1 : -1);
    }

    /** frameCount가 0 이상이면 그 프레임 수의 템플릿만. 테마 없는 템플릿은 어느 테마에나 든다 */
    public ArrayList<CollageTemplate> loadTemplates(String theme, int frameCount) {
        ArrayList<CollageTemplate> result = new ArrayList<CollageTemplate>();
        for (CollageTemplate template : TemplateManager.getInstance(context).getAllTemplates()) {
            // 테마 없는 기본 템플릿은 모든 테마에 속한다
            if (theme != null && template.getTheme() != null && !theme.equals(template.getTheme())) {
                continue;
            }
            if (frameCount >= 0 && template.getFrameCount() != frameCount) {
                continue;
            }
            result.add(template);
        }
        return result;
    }
}
