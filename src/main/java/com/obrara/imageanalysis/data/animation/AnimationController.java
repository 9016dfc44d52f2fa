/*
 * Exposes TemplateLoader's template loading for collage use. loadThemeTemplates passes the theme
 * straight to loadTemplates.
 */
package com.obrara.imageanalysis.data.animation;

import android.content.Context;

import com.obrara.imageanalysis.edit.template.TemplateLoader;

/**
 * 테마 템플릿 목록 (콜라주 어댑터용)
 */
public class AnimationController extends TemplateLoader {
    public AnimationController(Context context) {
        super(context);
    }

    public java.util.ArrayList<com.obrara.imageframework.collage.CollageTemplate> loadThemeTemplates(String theme) {
        return loadTemplates(theme);
    }
}
