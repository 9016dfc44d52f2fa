/*
 * Adds nothing to ImageDatabase and only passes the Context to the parent constructor.
 */
package com.obrara.imageanalysis.face;

import android.content.Context;

import com.obrara.imageanalysis.database.ImageDatabase;

public class FaceDatabase extends ImageDatabase {
    public FaceDatabase(Context context) {
        super(context);
    }
}
