/*
 * Does nothing on click. Setting it with setOnClickListener still makes a view clickable, so its
 * clicks stop there.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

class DrawingEmptyClickListener implements View.OnClickListener {
    final DrawingEffectActivity activity;

    DrawingEmptyClickListener(DrawingEffectActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {}
}
