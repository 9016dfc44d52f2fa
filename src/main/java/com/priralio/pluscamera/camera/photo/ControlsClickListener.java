package com.priralio.pluscamera.camera.photo;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.MarketFilterListActivity;
import com.priralio.pluscamera.obrara.storage.CameraSizeUtils;
import com.priralio.pluscamera.story.service.VideoCreationService;

class PhotoModule$12
implements View.OnClickListener {
    final PhotoModule this$0;

    PhotoModule$12(PhotoModule photoModule) {
        this.this$0 = photoModule;
    }

    /**
     * One click handler for every photo-screen button, dispatching on the view id. Several
     * branches return early unless mCameraState is 1.
     */
    @Override
    public void onClick(View view) {
        int hidden = 8;
        int id = view.getId();
        if (R.id.btn_photo_change_flash_portrait == id || R.id.btn_photo_change_flash_landscape == id) {
            // The flash toggle is ignored unless mCameraState is 1. This is a separate if, so the
            // flash button ids then pass through the chain below without a match.
            if (this.this$0.mCameraState != 1) return;
            this.this$0.changeFlashBtnState(true, null);
        }
        if (R.id.btn_photo_change_flash_off_land == id || R.id.btn_photo_change_flash_off_port == id) {
            this.this$0.selectFlashState("off");
        } else if (R.id.btn_photo_change_flash_on_land == id || R.id.btn_photo_change_flash_on_port == id) {
            this.this$0.selectFlashState("on");
        } else if (R.id.btn_photo_change_flash_auto_land == id || R.id.btn_photo_change_flash_auto_port == id) {
            this.this$0.selectFlashState("auto");
        } else if (R.id.btn_photo_change_front_camera_landscape == id || R.id.btn_photo_change_front_camera_portrait == id) {
            if (this.this$0.mCameraState == 1 && this.this$0.mCameraState == 1) {
                // The buffered preview callback is cleared on the current device before the
                // switch. The device may be null.
                if (this.this$0.mCameraDevice != null) {
                    this.this$0.mCameraDevice.setPreviewCallbackWithBuffer(null);
                }
                this.this$0.changeStateCameraSwitch();
            }
        } else if (R.id.btn_photo_toucn_mode_up_landscape == id || R.id.btn_photo_touch_mode_portrait == id) {
            if (this.this$0.mCameraState != 1) return;
            // Flash is reset to the stored preference, "off" by default, even when the filter
            // check below returns early.
            this.this$0.selectFlashState(this.this$0.mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
            // In mode 0 this opens the mode picker dialog, but only when filters are enabled. In
            // any other mode it returns straight to mode 0.
            if (this.this$0.mCurrentCameraMode == 0) {
                if (!this.this$0.isEnabledFilter()) return;
                AppMain.sendClickEvent(this.this$0.mActivity, this.this$0.mActivity.getString(R.string.screens_code_camera), this.this$0.mActivity.getString(R.string.events_code_camera_mode));
                this.this$0.mSelectCameraModeFragment = SelectCameraModeFragment.newInstance(this.this$0.mCurrentAngle, this.this$0.mCameraId);
                this.this$0.mSelectCameraModeFragment.show(this.this$0.mActivity.getFragmentManager(), "dialog");
            } else {
                this.this$0.selectCameraMode(0, 0);
            }
        } else if (R.id.image_view == id) {
            this.this$0.closeFlashMenuBtn();
            this.this$0.startGalleryActivity();
        } else if (R.id.photo_module_gif_info == id || R.id.photo_module_gif_info_close == id
                || R.id.photo_module_gif_info_land == id || R.id.photo_module_gif_info_close_land == id) {
            this.this$0.hideGifPopup();
        } else if (R.id.btn_filter == id || R.id.photo_module_filter_info == id
                || R.id.photo_module_filter_info_landscape == id || R.id.photo_module_filter_info_landscape == id) {
            this.this$0.hideHelpPopup();
            // While a video is being created, this button cancels creation instead of toggling the
            // filter list.
            if (!VideoCreationService.isCreating()) {
                // The click event is logged when either list is hidden, that is, when the toggle
                // is about to open one.
                if (this.this$0.mFilterListLayoutPort.getVisibility() == 8 || this.this$0.mFilterListLayoutLand.getVisibility() == 8) {
                    AppMain.sendClickEvent(this.this$0.mActivity, this.this$0.mActivity.getString(R.string.screens_code_camera), this.this$0.mActivity.getString(R.string.events_code_camera_filter));
                }
                this.this$0.closeFlashMenuBtn();
                // Each orientation's list flips between VISIBLE (0) and GONE (8) on its own, so
                // the two stay matched only if they started matched.
                this.this$0.mFilterListLayoutPort.setVisibility(this.this$0.mFilterListLayoutPort.getVisibility() == 0 ? 8 : 0);
                this.this$0.mFilterListLayoutLand.setVisibility(this.this$0.mFilterListLayoutLand.getVisibility() != 0 ? 0 : hidden);
            } else {
                VideoCreationService.cancelCreation(this.this$0.mActivity);
            }
        } else if (R.id.camera_photo_module_take_picture == id) {
            // Flash is reset to the stored preference before the capture message is queued.
            this.this$0.selectFlashState(this.this$0.mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
            this.this$0.mHandler.sendInstanceMessage(501);
        } else if (R.id.photo_module_anti_shake_info == id) {
            this.this$0.mAntiShakeInfo.setVisibility(8);
        } else if (R.id.photo_module_filter_info_close == id || R.id.photo_module_filter_info_close_land == id) {
            this.this$0.hideHelpPopup();
        } else if (R.id.btn_photo_camera_setting_portrait == id || R.id.btn_photo_camera_setting_landscape == id) {
            // The flash reset runs even when the state check below returns early.
            this.this$0.selectFlashState(this.this$0.mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
            if (this.this$0.mCameraState != 1) return;
            AppMain.sendClickEvent(this.this$0.mActivity, this.this$0.mActivity.getString(R.string.screens_code_camera), this.this$0.mActivity.getString(R.string.events_code_camera_setting));
            Point[] aspectRatioSizes = CameraSizeUtils.getAspectRatioSizes(this.this$0.mParameters);
            // Aspect ratios are offered only outside modes 4 and 5 and without a server filter other than id 1
            Point[] offeredSizes = this.this$0.mCurrentCameraMode == 4 || this.this$0.mCurrentCameraMode == 5
                    || this.this$0.mFilterData != null && this.this$0.mFilterData.mServerId != 1 ? null : aspectRatioSizes;
            // The dialog receives two supported-option lists, the offered sizes (null hides them),
            // the current white balance, the raw "iso" value and the current picture size.
            this.this$0.mSelectCameraSettingFragment = SelectCameraSettingFragment.newInstance(CamParamSettingUtils.getSupportedCameraOptions(3, this.this$0.mParameters), CamParamSettingUtils.getSupportedCameraOptions(2, this.this$0.mParameters), offeredSizes, this.this$0.mParameters.getWhiteBalance(), this.this$0.mParameters.get("iso"), new Point(this.this$0.mParameters.getPictureSize().width, this.this$0.mParameters.getPictureSize().height));
            this.this$0.mSelectCameraSettingFragment.show(this.this$0.mActivity.getFragmentManager(), "Camera setting dialog");
        } else if (R.id.photo_module_filter_market_portrait == id || R.id.photo_module_filter_market_landscape == id) {
            AppMain.sendScreenClickEvent(this.this$0.mActivity, this.this$0.mActivity.getString(R.string.screens_code_camera), this.this$0.mActivity.getString(R.string.events_code_camera_filter), this.this$0.mActivity.getString(R.string.events_code_camera_filtermarket));
            Intent intent = new Intent(this.this$0.mActivity, MarketFilterListActivity.class);
            // The result comes back to the activity under request code 1009.
            this.this$0.mActivity.startActivityForResult(intent, 1009);
        } else if (R.id.btn_photo_camera_shutter_portrait == id || R.id.btn_photo_camera_shutter_landscape == id) {
            this.this$0.changeShutterMuteState();
        }
    }
}
