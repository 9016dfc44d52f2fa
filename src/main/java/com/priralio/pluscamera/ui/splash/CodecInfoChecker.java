/*
 * Probes the device's H.264 (video/avc) codecs and stores the resulting video limits in
 * StoryPreferences, re-running only when the OS build changes. collectCodecInfo walks
 * MediaCodecList and passes every color format and profile level of each matching codec through
 * the name helpers. Those helpers have side effects: they set static flags as well as building log
 * text. avcLevelName raises hdSupported or fhdSupported, and colorFormatName raises
 * unsupportedMdVideo for some vendor formats on decoders. After the scan the flags decide
 * max_width, max_height and the attached-video count, and then they are reset to false.
 */
package com.priralio.pluscamera.ui.splash;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.os.Build;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.util.DeviceUtils;

public class CodecInfoChecker {

    /**
     * Raised by avcLevelName for AVCLevel32, AVCLevel4 or AVCLevel41, and consulted only when
     * fhdSupported stays false. All four flags hold state for a single collectCodecInfo call and
     * are returned to false at its end.
     */
    private static boolean hdSupported = false;
    /**
     * Raised by AVCLevel42 and higher, and also by any level value avcLevelName does not list; it
     * takes precedence over hdSupported when both are set.
     */
    private static boolean fhdSupported = false;
    /**
     * Once true, nothing later in the scan clears it, and the attached-video count is stored as 0
     * whatever the resolution flags say.
     */
    private static boolean unsupportedMdVideo = false;
    /**
     * Set by collectCodecInfo for the codec being scanned before its color formats are named,
     * because colorFormatName reads it as a hidden input.
     */
    private static boolean isDecoder = false;
    
    /**
     * Maps a color-format value to a label for the debug log; a value without a case yields "not
     * found(n)". Calling it is not free of side effects: for some vendor values it also marks
     * unsupportedMdVideo when the current codec is a decoder.
     */
    private static String colorFormatName(final int colorFormat) {
        String colorName = "not found(" + colorFormat + ")";
        switch (colorFormat) {
        case 1:
            colorName = "COLOR_FormatMonochrome";
            break;
        case 2:
            colorName = "COLOR_Format8bitRGB332";
            break;
        case 3:
            colorName = "COLOR_Format12bitRGB444";
            break;
        case 4:
            colorName = "COLOR_Format16bitARGB4444";
            break;
        case 5:
            colorName = "COLOR_Format16bitARGB1555";
            break;
        case 6:
            colorName = "COLOR_Format16bitRGB565";
            break;
        case 7:
            colorName = "COLOR_Format16bitBGR565";
            break;
        case 8:
            colorName = "COLOR_Format18bitRGB666";
            break;
        case 9:
            colorName = "COLOR_Format18bitARGB1665";
            break;
        case 10:
            colorName = "COLOR_Format19bitARGB1666";
            break;
        case 11:
            colorName = "COLOR_Format24bitRGB888";
            break;
        case 12:
            colorName = "COLOR_Format24bitBGR888";
            break;
        case 13:
            colorName = "COLOR_Format24bitARGB1887";
            break;
        case 14:
            colorName = "COLOR_Format25bitARGB1888";
            break;
        case 15:
            colorName = "COLOR_Format32bitBGRA8888";
            break;
        case 16:
            colorName = "COLOR_Format32bitARGB8888";
            break;
        case 41:
            colorName = "COLOR_Format18BitBGR666";
            break;
        case 42:
            colorName = "COLOR_Format24BitARGB6666";
            break;
        case 43:
            colorName = "COLOR_Format24BitABGR6666";
            break;
        case 17:
            colorName = "COLOR_FormatYUV411Planar";
            break;
        case 18:
            colorName = "COLOR_FormatYUV411PackedPlanar";
            break;
        case 19:
            colorName = "COLOR_FormatYUV420Planar";
            break;
        case 20:
            colorName = "COLOR_FormatYUV420PackedPlanar";
            break;
        case 21:
            colorName = "COLOR_FormatYUV420SemiPlanar";
            break;
        case 22:
            colorName = "COLOR_FormatYUV422Planar";
            break;
        case 23:
            colorName = "COLOR_FormatYUV422PackedPlanar";
            break;
        case 24:
            colorName = "COLOR_FormatYUV422SemiPlanar";
            break;
        case 25:
            colorName = "COLOR_FormatYCbYCr";
            break;
        case 26:
            colorName = "COLOR_FormatYCrYCb";
            break;
        case 27:
            colorName = "COLOR_FormatCbYCrY";
            break;
        case 28:
            colorName = "COLOR_FormatCrYCbY";
            break;
        case 29:
            colorName = "COLOR_FormatYUV444Interleaved";
            break;
        case 30:
            colorName = "COLOR_FormatRawBayer8bit";
            break;
        case 31:
            colorName = "COLOR_FormatRawBayer10bit";
            break;
        case 32:
            colorName = "COLOR_FormatRawBayer8bitcompressed";
            break;
        case 33:
            colorName = "COLOR_FormatL2";
            break;
        case 34:
            colorName = "COLOR_FormatL4";
            break;
        case 35:
            colorName = "COLOR_FormatL8";
            break;
        case 36:
            colorName = "COLOR_FormatL16";
            break;
        case 37:
            colorName = "COLOR_FormatL24";
            break;
        case 38:
            colorName = "COLOR_FormatL32";
            break;
        case 39:
            colorName = "COLOR_FormatYUV420PackedSemiPlanar";
            break;
        case 40:
            colorName = "COLOR_FormatYUV422PackedSemiPlanar";
            break;
        // Among the vendor values, only 2141391872, 2141391873 and 2141391875 mark decoders as
        // unsupported; 2141391874 and 2141391876 are only named and change no flag.
        case 2141391872:
            colorName = "COLOR_QCOM_FormatYUV420SemiPlanar";
            if (isDecoder) {
                unsupportedMdVideo = true; // TODO isDecoder를 사용하지 않는 구조로 개선.
            }
            break;
        case 2141391873:
            colorName = "QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka";
            if (isDecoder) {
                unsupportedMdVideo = true; // TODO isDecoder를 사용하지 않는 구조로 개선.
            }
            break;
        case 2141391874:
            colorName = "YUV420PackedSemiPlanar16m2ka";
            break;
        case 2141391875:
            colorName = "QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka";
            if (isDecoder) {
                unsupportedMdVideo = true;// TODO isDecoder를 사용하지 않는 구조로 개선.
            }
            break;
        case 2141391876:
            colorName = "YUV420PackedSemiPlanar32m";
            break;
        }
        return colorName;
    }

    /**
     * Labels a profile for the log. A profile without a case is rendered in hex by the default
     * branch, e.g. value 65536 becomes "0x10000".
     */
    private static String avcProfileName(final int profile) {
        String profileName = "not found(" + profile + ")";

        switch (profile) {
        case CodecProfileLevel.AVCProfileBaseline:
            profileName = "Baseline";
            break;
        case CodecProfileLevel.AVCProfileExtended:
            profileName = "Extended";
            break;
        case CodecProfileLevel.AVCProfileHigh:
            profileName = "High";
            break;
        case CodecProfileLevel.AVCProfileHigh10:
            profileName = "High10";
            break;
        case CodecProfileLevel.AVCProfileHigh422:
            profileName = "High422";
            break;
        case CodecProfileLevel.AVCProfileHigh444:
            profileName = "High444";
            break;
        case CodecProfileLevel.AVCProfileMain:
            profileName = "Main";
            break;
        default:
            profileName = "0x" + Integer.toHexString(profile);
            break;
        }
        return profileName;
    }

    /**
     * Labels a level for the log and records the resolution class it implies. Each case only ever
     * sets a flag to true, so across all codecs the outcome is an OR. For example, codecs listing
     * AVCLevel31 and AVCLevel41 leave hdSupported true and fhdSupported false.
     */
    private static String avcLevelName(final int level) {
        String levelName = "not found(" + level + ")";

        switch (level) {
        case CodecProfileLevel.AVCLevel1:
            levelName = "1";
            break;
        case CodecProfileLevel.AVCLevel11:
            levelName = "11";
            break;
        case CodecProfileLevel.AVCLevel12:
            levelName = "12";
            break;
        case CodecProfileLevel.AVCLevel13:
            levelName = "13";
            break;
        case CodecProfileLevel.AVCLevel1b:
            levelName = "1b";
            break;
        case CodecProfileLevel.AVCLevel2:
            levelName = "2";
            break;
        case CodecProfileLevel.AVCLevel21:
            levelName = "21";
            break;
        case CodecProfileLevel.AVCLevel22:
            levelName = "22";
            break;
        case CodecProfileLevel.AVCLevel3:
            levelName = "3";
            break;
        case CodecProfileLevel.AVCLevel31:
            levelName = "31";
            break;
        case CodecProfileLevel.AVCLevel32:
            levelName = "32";
            hdSupported = true;
            break;
        case CodecProfileLevel.AVCLevel4:
            levelName = "4";
            hdSupported = true;
            break;
        case CodecProfileLevel.AVCLevel41:
            levelName = "41";
            hdSupported = true;
            break;
        case CodecProfileLevel.AVCLevel42:
            levelName = "42";
            fhdSupported = true;
            break;
        case CodecProfileLevel.AVCLevel5:
            levelName = "5";
            fhdSupported = true;
            break;
        case CodecProfileLevel.AVCLevel51:
            levelName = "51";
            fhdSupported = true;
            break;
        case CodecProfileLevel.AVCLevel52:
            levelName = "52";
            fhdSupported = true;
            break;
        // An unlisted level is shown in hex and is treated as FHD-capable.
        default:
            levelName = "0x" + Integer.toHexString(level);
            fhdSupported = true;
            break;
        }
        return levelName;
    }
    
    /**
     * Scans every codec, writes capability limits and version markers to StoryPreferences, and
     * logs a timed report. It relies on the static flags being false on entry, which the reset at
     * the end of the previous call provides.
     */
    public static void collectCodecInfo(Context context) {
        long startTime = System.currentTimeMillis();

        MediaCodecInfo ci = null;
        String[] supportedTypes = null;
        MediaCodecInfo.CodecCapabilities capabilities = null;
        
        // Report text is only passed to Logger.debug at the end and is never stored.
        StringBuffer info = new StringBuffer();
        StoryPreferences os = StoryPreferences.getInstance(context);
        
        for (int i = 0, count = MediaCodecList.getCodecCount(); i < count; i++) {
            ci = MediaCodecList.getCodecInfoAt(i);
            
            // The match is case-sensitive, so only codecs whose names contain lowercase "audio" or
            // "google" are skipped.
            if (ci.getName().contains("audio")
                    || ci.getName().contains("google")) {
                continue;
            }
            
            // This must be assigned before the color formats below are named, since
            // colorFormatName marks unsupportedMdVideo only while isDecoder is true.
            if(ci.isEncoder()){
                isDecoder =false;
            }else{
                isDecoder =true;
            }

            try {
                String temp;
                supportedTypes = ci.getSupportedTypes();

                // A codec can list several MIME types; only video/avc entries, compared ignoring
                // case, add to the report and the flags.
                for (int j = 0, jCount= supportedTypes.length; j < jCount; j++) {
                    temp = supportedTypes[j];
                    if (temp.equalsIgnoreCase("video/avc")) {
                        info.append("name:").append(ci.getName()).append(" ");
                        info.append("is encoder:").append(ci.isEncoder()).append("\n");
                        info.append("type:").append(temp).append("\n");

                        capabilities = ci.getCapabilitiesForType(temp);

                        for (int c : capabilities.colorFormats) {
                            info.append("\tColor Format: ").append(c).append(" ").append(colorFormatName(c)).append("\n");
                        }

                        String profileAndLevelInfo = null;
                        CodecProfileLevel codec = null;
                        for (int profileLevelIndex = 0, profileLevelCount = capabilities.profileLevels.length
                                ; profileLevelIndex < profileLevelCount; profileLevelIndex++) {
                            codec = capabilities.profileLevels[profileLevelIndex];
                            // avcLevelName runs for every profile-level pair, so even a Baseline
                            // entry with a high level raises the resolution flags.
                            profileAndLevelInfo = avcLevelName(codec.level);
                            info.append("\tCodec Profile info : ").append(avcProfileName(codec.profile))
                                .append(" (").append(profileAndLevelInfo).append(")\n");
                        }
                    }
                }

            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException, for example from getCapabilitiesForType, is logged,
                // and the remaining types of this codec are skipped. The outer loop then continues
                // with the next codec.
                Logger.error(e.getMessage());
            }

        }
        info.append("\t").append(Build.VERSION.SDK_INT).append("\n");

        // A flagged decoder format forces the count to 0. Otherwise, on API 18 (JELLY_BEAN_MR2) or
        // later, FHD wins over HD, so both flags true stores 1920x1080; with neither flag the
        // count is 0. Below API 18 only the count is stored, from getMaxAttachedVideoCount(false),
        // and max_width and max_height are not written.
        if(!unsupportedMdVideo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (fhdSupported) {
                    os.putInt("max_width", 1920);
                    os.putInt("max_height", 1080);
                    int maxAttached = DeviceUtils.getMaxAttachedVideoCount(true);
                    StoryPreferences.getInstance(context).putInt("obrara_pref_max_attached_video_count", maxAttached);
                } else if (hdSupported) {
                    os.putInt("max_width", 1280);
                    os.putInt("max_height", 720);
                    int maxAttached = DeviceUtils.getMaxAttachedVideoCount(true);
                    StoryPreferences.getInstance(context).putInt("obrara_pref_max_attached_video_count", maxAttached);
                }else {
                    StoryPreferences.getInstance(context).putInt("obrara_pref_max_attached_video_count", 0);
                }
            }else {
                int maxAttached = DeviceUtils.getMaxAttachedVideoCount(false);
                StoryPreferences.getInstance(context).putInt("obrara_pref_max_attached_video_count", maxAttached);
            }
        }else {
            StoryPreferences.getInstance(context).putInt("obrara_pref_max_attached_video_count", 0);
        }
        
		// checkCodecInfoIfChanged compares these three values on later launches, and they are
		// written even when the count was forced to 0.
		os.putBoolean("isCheckedCodecInfo", true);
		os.putInt("version_sdk", Build.VERSION.SDK_INT);
		os.putString("version_release", Build.VERSION.RELEASE);

        Logger.debug("[Codec Info] Support fhd : " + fhdSupported + ", hd : " + hdSupported + "\ncodec info ::\n" + info.toString());
        Logger.debug("[Codec Info] " + (unsupportedMdVideo ? "Unsupport M/D Video " : "Support M/D Video"));
        Logger.debug("[Codec Info] v.sdk :" + Build.VERSION.SDK_INT);
        Logger.debug("[Codec Info] v.release :" + Build.VERSION.RELEASE);
        Logger.debug("[Codec info] checking time : " + (System.currentTimeMillis() - startTime) + "ms");
        
        //초기화
        fhdSupported = false;
        // Together with the line above, this returns every static flag to false, so a later scan,
        // such as one after an OS update, starts unbiased by this one.
        hdSupported = false;
        unsupportedMdVideo = false;
        isDecoder = false;
    }
    
    public static void checkCodecInfoIfChanged(Context context) {

		StoryPreferences os = StoryPreferences.getInstance(context);
		final int oldV = os.getInt("version_sdk", 0);
		final String oldR = os.getString("version_release", null);
		final boolean isChecked = os.getBoolean("isCheckedCodecInfo");

		Logger.debug("old.V : " + oldV + ", new.V : " + Build.VERSION.SDK_INT + ", isCheckedDeviceInfo :" + isChecked);
		Logger.debug("old.R.V : " + oldR + ", new.R.V : " + Build.VERSION.RELEASE);

		// The scan is skipped only if the checked flag is set, the SDK level is unchanged and the
		// stored release matches ignoring case. A missing release is read as null and forces a
		// scan. After an update from SDK 23 to 24 the levels differ, so the scan runs again.
		if (isChecked && oldV == Build.VERSION.SDK_INT && oldR != null && oldR.equalsIgnoreCase(Build.VERSION.RELEASE)) {
			return;
		}

        collectCodecInfo(context);
    }
}
