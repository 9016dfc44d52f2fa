/*
 * A title-less activity whose only job is showing an install prompt in a TwoButtonDialog built
 * from string resources. The dialog gets a FinishOnDismissListener and a
 * PhotoInstallConfirmListener, each bound to this activity. onDestroy dismisses the dialog if it
 * is still up.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

public class MovieEditPhotoInstallActivity extends KiwiBaseActivity {

    private TwoButtonDialog installDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Window features must be requested before any content is set, hence this call comes ahead
        // of super.onCreate.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate( savedInstanceState );

        showInstallDialog( getString( R.string.str_dialog_photostore_install_message ),
                getString( R.string.str_dialog_photostore_install_sub_message ),
                getString( R.string.str_install ) );
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the window of the destroyed
        // activity.
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
            installDialog = null;
        }
    }

    protected void showInstallDialog( String messageTop, String messageBottom, String buttonLabel ) {
        // Builds a dialog only when none is showing, so a second call while it is up does nothing.
        // Empty or null strings leave the dialog's own text in place. The OK text colour is always
        // taken from a colour resource.
        if (installDialog == null || !installDialog.isShowing()) {
            installDialog = new TwoButtonDialog( this );
            installDialog.setOnDismissListener( new FinishOnDismissListener( this ) );

            if (!TextUtils.isEmpty( messageTop )) {
                installDialog.setMessage1( messageTop );
            }

            if (!TextUtils.isEmpty( messageBottom )) {
                installDialog.setMessage2( messageBottom );
            }

            if (!TextUtils.isEmpty( buttonLabel )) {
                installDialog.setOkText( buttonLabel );
            }

            int okTextColor = getResources().getColor( R.color.bitnpulse_textcolor_pink );
            installDialog.setOkTextColor( okTextColor );
            installDialog.setClickListener( new PhotoInstallConfirmListener( this ) );
            installDialog.show();
        }
    }
}
