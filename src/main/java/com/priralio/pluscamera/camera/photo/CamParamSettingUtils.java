/*
 * Reads and applies camera options, each chosen by an integer selector code. Queries accept either
 * a Camera or its Parameters and return the supported values as a string array. ISO comes from a
 * raw comma-separated parameter string, and every other option comes from a typed list getter.
 * setCameraOption reads the proxy's parameters, changes the one selected field and writes them all
 * back. A rejected write is logged, not thrown.
 */
package com.priralio.pluscamera.camera.photo;

import android.hardware.Camera;
import android.util.Log;

import com.priralio.pluscamera.camera.CameraManager;

import java.util.List;

public class CamParamSettingUtils {
    
    private static String TAG = "CamParamSettingUtils";
    /**
     * When true, each supported value and each successful setting is written to the info log.
     */
    private static boolean DBG = true;

    /**
     * Selector codes shared by the query and set methods. A code outside 1 to 7 gives null from
     * the queries, and setCameraOption then returns without touching the camera.
     */
    public static final int COLOR_EFFECT = 1;
    public static final int ISO_VALUE = 2;
    public static final int WHITE_BALANCE = 3;
    public static final int SCENE_MODE = 4;
    public static final int FLASH_MODE = 5;
    public static final int FOCUS_MODE = 6;
    public static final int ANTI_BANDING = 7;

    public static String[] getSupportedCameraOptions(int infoType, Camera camera) {
        return (camera != null) ? getSupportedCameraOptions(infoType, camera.getParameters()) : null;
    }

    /**
     * Returns null for a null parameter set, an unknown code, or a list that is absent or empty,
     * so this path never returns a zero-length array.
     */
    public static String[] getSupportedCameraOptions(int infoType, Camera.Parameters param) {
        String[] retStr = null;
        
        if (param == null) return retStr;

        int length = 0;
        List<String> items = null;
        String typeString = "";
        switch(infoType) {
        case COLOR_EFFECT:
            typeString = "COLOR_EFFECT";
            items = param.getSupportedColorEffects();
            break;
            
        case FLASH_MODE:
            typeString = "FLASH_MODE";
            items = param.getSupportedFlashModes();
            break;
            
        case SCENE_MODE:
            typeString = "SCENE_MODE";
            items = param.getSupportedSceneModes();
            break;
                
        case FOCUS_MODE:
            typeString = "FOCUS_MODE";
            items = param.getSupportedFocusModes();
            break;
            
        case WHITE_BALANCE:
            typeString = "WHITE_BALANCE";
            items = param.getSupportedWhiteBalance();
            break;
            
        case ANTI_BANDING:
            typeString = "ANTI_BANDING";
            items = param.getSupportedAntibanding();
            break;
            
        // ISO is read from the raw parameter string rather than from a typed list.
        case ISO_VALUE:
            return getSupportedIsoValues(param);
        }

        // The assignment in the condition stores the size once, and both the array allocation and
        // the log loop use it.
        if (items != null && (length = items.size()) != 0) {
            retStr = new String[length];
            items.toArray(retStr);

            if (DBG) {
                for (int i = 0; i < length; i++) {
                    Log.i(TAG, "Supported " + typeString + " " + "[" + i + "] : " + retStr[i]);
                }
            }
        }

        return retStr;
    }

    public static String[] getSupportedIsoValues(Camera camera) {
        return (camera != null) ?  getSupportedIsoValues(camera.getParameters()) : null;
    }

    public static String[] getSupportedIsoValues(Camera.Parameters param) {
        String[] retStr = null;

        if (param == null) return retStr;
        
        // The raw value is a comma-separated list. split keeps spaces, so "auto, 100" gives "auto"
        // and " 100". A missing key returns null.
        String isoStr = param.get("iso-values");
        if (DBG) Log.i(TAG, "Supported ISO Values : " + isoStr);

        if (isoStr != null) {
            retStr = isoStr.split(",");

            if (DBG) {
                for (int i = 0; i < retStr.length; i++) {
                    Log.i(TAG, "Supported Iso Values " + "[" + i + "] : " + retStr[i]);
                }

            }
        }
        return retStr;
    }

    public static void setCameraOption(int infoType, String set, CameraManager.CameraProxy camera) {
        
        if (camera == null) return;
        
        // All parameters are read, one field is changed and the full set is written back, so every
        // other setting is re-sent with its current value.
        Camera.Parameters mParam = camera.getParameters();

        if (mParam == null) return;
        
        String typeString = "";
        switch (infoType) {
        case COLOR_EFFECT:
            typeString = "COLOR_EFFECT";
            mParam.setColorEffect(set);
          break;

        case ISO_VALUE:
            typeString = "ISO_VALUE";
            // ISO is written under the raw "iso" key instead of through a typed setter.
            mParam.set("iso", set);
          break;

        case WHITE_BALANCE:
            typeString = "WHITE_BALANCE";
            mParam.setWhiteBalance(set);
          break;

        case SCENE_MODE:
            typeString = "SCENE_MODE";
            mParam.setSceneMode(set);
          break;

        case FLASH_MODE:
            typeString = "FLASH_MODE";
            mParam.setFlashMode(set);
          break;

        case FOCUS_MODE:
            typeString = "FOCUS_MODE";
            mParam.setFocusMode(set);
          break;

        case ANTI_BANDING:
            typeString = "ANTI_BANDING";
            mParam.setAntibanding(set);
            break;

         // Unknown codes return before setParameters, so nothing is sent to the camera.
         default:
             return;
        }
            
        // A rejected value surfaces as a RuntimeException. It is logged and swallowed, so callers
        // get no signal that the setting failed.
        try {
            camera.setParameters(mParam);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera Setting Failed" + " " +"(" + typeString + ") : " +  e.getLocalizedMessage());
            return;
        }
        
        if (DBG) Log.i(TAG, "Camera Setting Success" + " " + "(" + typeString + ") : " + set);
    }
}
