/*
 * Handles the answer to the preview's delete confirmation. A yes deletes the image's media-store
 * row and file when the origin flags allow, then shows a toast and dismisses the preview. If the
 * file still exists afterward, only the confirm dialog closes and the preview stays. A no just
 * closes the confirm dialog, and every path clears deleteDialog.
 */
package com.priralio.pluscamera.obrara.activities;

import android.view.View;
import android.widget.Toast;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.dialog.ConfirmDialog;
import com.priralio.pluscamera.util.FileUtil;
import com.priralio.pluscamera.util.ImageUtil;

import java.io.File;
import java.io.IOException;

class PreviewDeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener
{
    PreviewDeleteConfirmListener(CameraPreviewDialog cameraPreviewDialog) { fragment = cameraPreviewDialog; }

    @Override
    public void onClick(View view, boolean flag)
    {
        if(flag)
        {
            // For example, fromUbox false, fromCapture true and fromGetImage false skip deletion,
            // yet still toast and dismiss the preview.
            if(!fragment.fromUbox && (!fragment.fromCapture || fragment.fromGetImage))
            {
                ImageUtil.removeDatabaseImage(fragment.getActivity().getContentResolver(), fragment.imagePath, AppConstants.MEDIA_TYPE_IMAGE);
                try
                {
                    FileUtil.deleteFile(fragment.imagePath);
                }
                catch(IOException ioexception)
                {
                    // An IOException is only logged; the exists check below decides whether the
                    // preview closes.
                    ioexception.printStackTrace();
                }
                // deleteFile answers false, without throwing, when the file could not be deleted.
                if(new File(fragment.imagePath).exists())
                {
                    fragment.deleteDialog.dismiss();
                    fragment.deleteDialog = null;
                    return;
                }
            }
            Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.camera_preview_delete_toast), Toast.LENGTH_SHORT).show();
            fragment.dismiss();
        }
        fragment.deleteDialog.dismiss();
        fragment.deleteDialog = null;
    }

    final CameraPreviewDialog fragment;
}
