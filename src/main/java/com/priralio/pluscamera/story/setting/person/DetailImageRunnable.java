/*
 * Shows the detail activity's decoded bitmap in its crop view, then removes the loading view. The
 * activity's bitmap field must be filled before this runs.
 */
package com.priralio.pluscamera.story.setting.person;

class DetailImageRunnable implements Runnable {
    final SettingPersonPictureDetailActivity.DecodeImageTask holder;

    DetailImageRunnable(SettingPersonPictureDetailActivity.DecodeImageTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.cropImageView.setImageBitmap(holder.activity.bitmap);
        holder.activity.removeLoadingView();
    }
}
