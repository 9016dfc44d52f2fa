/*
 * Dispatches clicks from the photo screen's buttons to operations on the shared PhotoModule,
 * matching each button by view id, usually as a portrait and landscape pair. Branches read and
 * change module fields directly (mCameraState, mCurrentCameraMode, mParameters, the filter list
 * layouts), so the module must have set them before clicks arrive. Several actions first reapply
 * the flash mode stored under "pref_camera_photo_flashmode_key", defaulting to "off", and several
 * return early unless the camera state is IDLE, so switching camera, mode or settings is refused
 * while a capture or focus is in progress.
 */
package com.priralio.pluscamera.camera.photo;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.activities.MarketFilterListActivity;
import com.priralio.pluscamera.obrara.storage.CameraSizeUtils;
import com.priralio.pluscamera.story.service.VideoCreationService;

class ControlsClickListener
implements View.OnClickListener {
    /**
     * Owning module; every branch reads or mutates its fields.
     */
    final PhotoModule photoModule;

    ControlsClickListener(PhotoModule photoModule) {
        this.photoModule = photoModule;
    }

    @Override
    public void onClick(View view) {
        // One id is tested against each pair of portrait and landscape button ids in turn.
        int id = view.getId();
        // The flash toggle only changes the flash button state while IDLE. The chain below is a
        // separate if, but none of its ids match these buttons, so nothing more happens.
        if (R.id.btn_photo_change_flash_portrait == id || R.id.btn_photo_change_flash_landscape == id) {
            if (this.photoModule.mCameraState != PhotoModule.IDLE) return;
            this.photoModule.changeFlashBtnState(true, null);
        }
        // Buttons in the expanded flash menu pass their mode string straight to selectFlashState.
        if (R.id.btn_photo_change_flash_off_land == id || R.id.btn_photo_change_flash_off_port == id) {
            this.photoModule.selectFlashState("off");
        } else if (R.id.btn_photo_change_flash_on_land == id || R.id.btn_photo_change_flash_on_port == id) {
            this.photoModule.selectFlashState("on");
        } else if (R.id.btn_photo_change_flash_auto_land == id || R.id.btn_photo_change_flash_auto_port == id) {
            this.photoModule.selectFlashState("auto");
        } else if (R.id.btn_photo_change_front_camera_landscape == id || R.id.btn_photo_change_front_camera_portrait == id) {
            if (this.photoModule.mCameraState == PhotoModule.IDLE && this.photoModule.mCameraState == PhotoModule.IDLE) {
                // The buffered preview callback is cleared on the current device before the
                // switch, so no further preview frames are delivered to it from that device.
                if (this.photoModule.mCameraDevice != null) {
                    this.photoModule.mCameraDevice.setPreviewCallbackWithBuffer(null);
                }
                this.photoModule.changeStateCameraSwitch();
            }
        } else if (R.id.btn_photo_toucn_mode_up_landscape == id || R.id.btn_photo_touch_mode_portrait == id) {
            if (this.photoModule.mCameraState != PhotoModule.IDLE) return;
            // Reapplies the stored flash mode, or "off" when none is saved, before the mode
            // change.
            this.photoModule.selectFlashState(this.photoModule.mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
            // In the normal mode this opens the mode picker dialog, but only when filters are
            // enabled. In any other mode it returns straight to the normal mode.
            if (this.photoModule.mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_NORMAL) {
                if (!this.photoModule.isEnabledFilter()) return;
                // The click is reported only on the path that actually opens the picker.
                AppMain.sendClickEvent(this.photoModule.mActivity, this.photoModule.mActivity.getString(R.string.screens_code_camera), this.photoModule.mActivity.getString(R.string.events_code_camera_mode));
                // The picker is built with the current angle and camera id.
                this.photoModule.mSelectCameraModeFragment = SelectCameraModeFragment.newInstance(this.photoModule.mCurrentAngle, this.photoModule.mCameraId);
                this.photoModule.mSelectCameraModeFragment.show(this.photoModule.mActivity.getFragmentManager(), "dialog");
            } else {
                this.photoModule.selectCameraMode(0, 0);
            }
        } else if (R.id.image_view == id) {
            // The flash menu is closed before the gallery opens.
            this.photoModule.closeFlashMenuBtn();
            this.photoModule.startGalleryActivity();
        } else if (R.id.photo_module_gif_info == id || R.id.photo_module_gif_info_close == id
                || R.id.photo_module_gif_info_land == id || R.id.photo_module_gif_info_close_land == id) {
            this.photoModule.hideGifPopup();
        } else if (R.id.btn_filter == id || R.id.photo_module_filter_info == id
                || R.id.photo_module_filter_info_landscape == id || R.id.photo_module_filter_info_landscape == id) {
            // Any open help popup is hidden whether the list is toggled or a video creation is
            // cancelled.
            this.photoModule.hideHelpPopup();
            // While a video is being created, this button cancels that creation instead of
            // toggling the filter list.
            if (!VideoCreationService.isCreating()) {
                // The click is reported only when at least one of the two lists is hidden, that
                // is, when this click opens a list.
                if (this.photoModule.mFilterListLayoutPort.getVisibility() == View.GONE || this.photoModule.mFilterListLayoutLand.getVisibility() == View.GONE) {
                    AppMain.sendClickEvent(this.photoModule.mActivity, this.photoModule.mActivity.getString(R.string.screens_code_camera), this.photoModule.mActivity.getString(R.string.events_code_camera_filter));
                }
                this.photoModule.closeFlashMenuBtn();
                // The portrait and landscape lists are toggled separately. Starting with both
                // GONE, one click shows both and the next hides both.
                this.photoModule.mFilterListLayoutPort.setVisibility(this.photoModule.mFilterListLayoutPort.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                this.photoModule.mFilterListLayoutLand.setVisibility(this.photoModule.mFilterListLayoutLand.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            } else {
                VideoCreationService.cancelCreation(this.photoModule.mActivity);
            }
        } else if (R.id.camera_photo_module_take_picture == id) {
            this.photoModule.selectFlashState(this.photoModule.mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
            // The capture is not started here but is queued on the module's handler as
            // HANDLER_MESSAGE_DOWORK.
            this.photoModule.mHandler.sendInstanceMessage(PhotoModule.HANDLER_MESSAGE_DOWORK);
        } else if (R.id.photo_module_anti_shake_info == id) {
            this.photoModule.mAntiShakeInfo.setVisibility(View.GONE);
        } else if (R.id.photo_module_filter_info_close == id || R.id.photo_module_filter_info_close_land == id) {
            this.photoModule.hideHelpPopup();
        } else if (R.id.btn_photo_camera_setting_portrait == id || R.id.btn_photo_camera_setting_landscape == id) {
            // Unlike the touch-mode branch, the flash mode is reapplied here before the IDLE
            // check, so it also happens when the dialog is refused.
            this.photoModule.selectFlashState(this.photoModule.mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
            if (this.photoModule.mCameraState != PhotoModule.IDLE) return;
            AppMain.sendClickEvent(this.photoModule.mActivity, this.photoModule.mActivity.getString(R.string.screens_code_camera), this.photoModule.mActivity.getString(R.string.events_code_camera_setting));
            // Picture sizes supported by the current parameters, grouped by aspect ratio.
            Point[] aspectRatioSizes = CameraSizeUtils.getAspectRatioSizes(this.photoModule.mParameters);
            // Aspect ratios are offered only outside modes 4 and 5 and without a server filter other than id 1
            Point[] offeredSizes = this.photoModule.mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_GIF || this.photoModule.mCurrentCameraMode == SelectCameraModeFragment.CAMERA_MODE_IA
                    || this.photoModule.mFilterData != null && this.photoModule.mFilterData.mServerId != 1 ? null : aspectRatioSizes;
            // The dialog receives the supported white balance and ISO options, the offered sizes
            // (possibly null), and the current white balance, "iso" value and picture size.
            this.photoModule.mSelectCameraSettingFragment = SelectCameraSettingFragment.newInstance(CamParamSettingUtils.getSupportedCameraOptions(CamParamSettingUtils.WHITE_BALANCE, this.photoModule.mParameters), CamParamSettingUtils.getSupportedCameraOptions(CamParamSettingUtils.ISO_VALUE, this.photoModule.mParameters), offeredSizes, this.photoModule.mParameters.getWhiteBalance(), this.photoModule.mParameters.get("iso"), new Point(this.photoModule.mParameters.getPictureSize().width, this.photoModule.mParameters.getPictureSize().height));
            this.photoModule.mSelectCameraSettingFragment.show(this.photoModule.mActivity.getFragmentManager(), "Camera setting dialog");
        } else if (R.id.photo_module_filter_market_portrait == id || R.id.photo_module_filter_market_landscape == id) {
            AppMain.sendScreenClickEvent(this.photoModule.mActivity, this.photoModule.mActivity.getString(R.string.screens_code_camera), this.photoModule.mActivity.getString(R.string.events_code_camera_filter), this.photoModule.mActivity.getString(R.string.events_code_camera_filtermarket));
            Intent intent = new Intent(this.photoModule.mActivity, MarketFilterListActivity.class);
            // The result comes back to the activity under REQ_CODE_MARKET_FILTER_LIST.
            this.photoModule.mActivity.startActivityForResult(intent, Constants.REQ_CODE_MARKET_FILTER_LIST);
        } else if (R.id.btn_photo_camera_shutter_portrait == id || R.id.btn_photo_camera_shutter_landscape == id) {
            this.photoModule.changeShutterMuteState();
        }
    }
}
