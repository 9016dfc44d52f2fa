/*
 * Builds the video preference group over Robolectric camera parameters whose flash modes are
 * narrowed to off and torch and whose white balance offers only auto. ComboPreferences.setLocalId
 * picks which camera's store local reads and writes use, so each test sets it before touching
 * values. The tests check which entries survive, that a refused value leaves the stored one alone,
 * that switching cameras hides the other camera's values but not the camera id, and that the
 * upgrade calls reset a camera id of 5 and a stored exposure to 0.
 */
package com.priralio.pluscamera.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.hardware.Camera;

import com.priralio.pluscamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The settings read from the preferences XML: only what the camera supports, stored per camera
 * except the camera id.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreferencesTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        // Built but not created: it only serves as a Context.
        mActivity = Robolectric.buildActivity(Activity.class).get();
    }

    private PreferenceGroup videoSettings(int cameraId) {
        Camera.Parameters parameters = Camera.open(cameraId).getParameters();
        Shadows.shadowOf(parameters).setSupportedFlashModes("off", "torch");
        // Set through the raw parameter key, so the supported white balance list is just "auto".
        parameters.set("whitebalance-values", "auto");
        return new CameraSettings(mActivity, parameters, cameraId,
                CameraHolder.instance().getCameraInfo()).getPreferenceGroup(R.xml.video_preferences);
    }

    @Test
    public void unsupportedValuesAndSingleChoicesAreDropped() {
        ComboPreferences preferences = new ComboPreferences(mActivity);
        preferences.setLocalId(mActivity, 0);
        PreferenceGroup group = videoSettings(0);

        assertArrayEquals(new CharSequence[]{"off", "torch"},
                group.findPreference(CameraSettings.KEY_VIDEO_FLASH_MODE).getEntryValues());
        assertArrayEquals(new CharSequence[]{"0", "1"},
                group.findPreference(CameraSettings.KEY_CAMERA_ID).getEntryValues());
        // Only "auto" is left, so there is nothing to choose.
        assertNull(group.findPreference(CameraSettings.KEY_WHITE_BALANCE));
    }

    @Test
    public void valuesAreKeptPerCameraButTheCameraIdIsShared() {
        ComboPreferences preferences = new ComboPreferences(mActivity);
        preferences.setLocalId(mActivity, 0);
        PreferenceGroup group = videoSettings(0);
        ListPreference flash = group.findPreference(CameraSettings.KEY_VIDEO_FLASH_MODE);
        assertEquals("off", flash.getValue());
        flash.setValue("torch");
        // The camera id is changed while the local id is still 0; the check at the end shows it
        // lands in the shared store.
        group.findPreference(CameraSettings.KEY_CAMERA_ID).setValue("1");

        try {
            // Refused because "red-eye" is not among the entry values off and torch.
            flash.setValue("red-eye");
            fail("a value the camera does not offer is refused");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("torch", preferences.getString(CameraSettings.KEY_VIDEO_FLASH_MODE, null));

        // Camera 1's store is empty, so the flash value reads null while the shared camera id
        // still reads 1.
        preferences.setLocalId(mActivity, 1);
        assertNull(preferences.getString(CameraSettings.KEY_VIDEO_FLASH_MODE, null));
        assertEquals(1, CameraSettings.readPreferredCameraId(preferences));
    }

    @Test
    public void upgradeResetsACameraIdTheDeviceLacks() {
        ComboPreferences preferences = new ComboPreferences(mActivity);
        // Written straight into the global store, bypassing the list of offered values; commit()
        // finishes before the upgrade reads it.
        preferences.getGlobal().edit().putString(CameraSettings.KEY_CAMERA_ID, "5").commit();
        CameraSettings.upgradeGlobalPreferences(preferences.getGlobal());
        assertEquals(0, CameraSettings.readPreferredCameraId(preferences));

        preferences.setLocalId(mActivity, 0);
        preferences.getLocal().edit().putString(CameraSettings.KEY_EXPOSURE, "2").commit();
        assertEquals(2, CameraSettings.readExposure(preferences));
        // Exposure reads 2 before the upgrade and 0 after it, so the upgrade resets it in camera
        // 0's store.
        CameraSettings.upgradeLocalPreferences(preferences.getLocal());
        assertEquals(0, CameraSettings.readExposure(preferences));
    }
}
