/*
 * Extends TransitionEffect to hold a context and a collection scene, and publishes default text
 * size, line spacing and text constants.
 */
package com.obrara.scheduler.effect.collection;

import android.content.Context;
import com.obrara.scheduler.effect.TransitionEffect;
import com.obrara.scheduler.model.SceneInfo;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;

public class TextElementDefaults extends TransitionEffect
{
    private Context context = null;
    private CollectionSceneInfo element;
    
    public static final int UPLUS_VALUE_SCENE_TEXT_DEFAULT_LINE_SPACE = 20;
    
    public static final float UPLUS_VALUE_TEXT_ELEMENT_STORY_DEFAULT_SIZE = 18;
    
    public static final float UPLUS_VALUE_TEXT_ELEMENT_DEFAULT_SIZE = 24;
    public static final String UPLUS_VALUE_TEXT_ELEMENT_DEFAULT_TEXT = "MOVIE DIARY";    
    
    /**
     * Leaves both context and element null.
     */
    public TextElementDefaults()
    {
        super();
    }
    
    public TextElementDefaults( Context context, SceneInfo element ) 
    {
        super();
        this.context = context;
        // Throws ClassCastException for any non-CollectionSceneInfo scene; null passes through.
        this.element = (CollectionSceneInfo) element;
    }

}
