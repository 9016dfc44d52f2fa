/*
 * Flips the preview toggle button's selected state and saves the new state as the preview-enabled
 * preference. It sends a screen click event only when the toggle is turned off.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.PreferenceUtil;

class CameraPreviewToggleClickListener implements View.OnClickListener
{
    CameraPreviewToggleClickListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }
    @Override
    public void onClick(View view)
    {
        fragment.toggleButton.setSelected(!fragment.toggleButton.isSelected());
        PreferenceUtil.setPreviewEnabled(fragment.toggleButton.isSelected());
        // The state is read after the flip, so the event fires only when the preview becomes
        // disabled; turning it on sends nothing.
        if(!fragment.toggleButton.isSelected())
            AppMain.sendScreenClickEvent(fragment.getActivity(), fragment.getString(R.string.screens_code_camera), fragment.getString(R.string.events_code_camera_preview), fragment.getString(R.string.events_code_camera_preview_off));
    }
    final CameraPreviewDialog fragment;
}
