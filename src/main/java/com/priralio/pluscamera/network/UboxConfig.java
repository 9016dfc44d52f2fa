/*
 * Central network configuration: constants for server addresses, credentials, HTTP method codes,
 * request-type codes, server result codes with their user-facing messages, network status codes,
 * timeouts and transfer-client choices. The four static getters pick the active server URL and
 * credentials from PreferenceUtil.getServerType(). Type 3 resolves to fixed values, and types 1,
 * 2, 4 and any other value read stored preferences. getUBoxServerUrl also writes the shared static
 * AppConstants.restApiPath, so the REST path prefix always matches the server type read in that
 * call.
 */
package com.priralio.pluscamera.network;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.util.PreferenceUtil;

/**
 * Holds only static members, so every caller reads the same values and nothing needs an instance.
 */
public class UboxConfig {

    /* AUTHKEY & AUTH ID */
    public static final String UBOX_REL_SERVER_URL = "https://api.cloudbox.example";
    /**
     * getUBoxAuthId returns this same literal for server type 3 instead of referencing this
     * constant, so changing one does not change the other.
     */
    public static final String UBOX_REL_AUTH_ID = "YOUR_UBOX_AUTH_ID";
    /**
     * getUBoxAuthKey returns this same literal for server type 3, written out separately from this
     * constant.
     */
    public static final String UBOX_REL_AUTH_KEY = "YOUR_UBOX_AUTH_KEY";

    /* DEV AUTHKEY & AUTH ID */
    public static final String UBOX_DEV_SERVER_URL = "http://203.0.113.7";
    public static final String UBOX_DEV_AUTH_ID = "YOUR_UBOX_AUTH_ID";
    public static final String UBOX_DEV_AUTH_KEY = "YOUR_UBOX_AUTH_KEY";

    /* API SERVER */
    public static final String UBOX_API_REL_SERVER_URL = "http://www.cloudbox.example";
    public static final String UBOX_API_DEV_SERVER_URL = "http://203.0.113.6";

    /* ALPHA SERVER */
    public static final String UBOX_ALPHA_SERVER_URL = "http://203.0.113.5";

    /* Family Album SERVER */
    public static final String FAMILY_ALBUM_REL_SERVER_URL  = "http://album.cloudbox.example:8080/fa_api/service";
    public static final String FAMILY_ALBUM_DEV_SERVER_URL  = "http://203.0.113.3:8080/fa_api/service";

    /* Family Album ALPHA SERVER */
    public static final String FAMILY_ALBUM_ALPAH_SERVER1_URL  = "http://203.0.113.1:8080/fa_api/service";
    public static final String FAMILY_ALBUM_ALPAH_SERVER2_URL  = "http://203.0.113.2:8080/fa_api/service";


    /* LTE STREAM SERVER */
    public static final String LTE_STREAM_REL_SERVER_URL  = "stream.carrier.example";
    public static final String LTE_STREAM_DEV_SERVER_URL  = "203.0.113.4";


    /**
     * Codes that pick the kind of HTTP request. They are plain ints, not an enum, so any int can
     * be passed where one is expected.
     */
    public static final int NETWORK_METHOD_TYPE_POST               = 1;
    public static final int NETWORK_METHOD_TYPE_GET                = 2;
    public static final int NETWORK_METHOD_TYPE_PUT                = 3;
    public static final int NETWORK_METHOD_TYPE_DELETE            = 4;
    public static final int NETWORK_METHOD_TYPE_POST_FAMILY_SERVER = 5;
    public static final int NETWORK_METHOD_TYPE_GET_DOWNLOAD       = 6;
    public static final int NETWORK_METHOD_TYPE_POST_UPLOAD        = 5;

    /****************************************************************
     * Family Album API Code
     ****************************************************************
     */
    public static final int RES_DATA_TYPE_FA_CREATE_GROUP          = 1;
    /**
     * Family album request types use 1 to 9, the generic HTTP download uses 10 and the cloud
     * storage requests continue from 11 to 31, so no two request types in these groups share a
     * number.
     */
    public static final int RES_DATA_TYPE_FA_DELETE_FILE           = 2;
    public static final int RES_DATA_TYPE_FA_DELETE_GROUP          = 3;
    public static final int RES_DATA_TYPE_FA_FILE_LIST             = 4;
    public static final int RES_DATA_TYPE_FA_GROUP_LIST            = 5;
    public static final int RES_DATA_TYPE_FA_OUT_GROUP             = 6;
    public static final int RES_DATA_TYPE_FA_REGISTER_FILE         = 7;
    public static final int RES_DATA_TYPE_FA_USER_JOIN             = 8;
    public static final int RES_DATA_TYPE_FA_USER_LIST             = 9;

    public static final int RES_DATA_TYPE_HTTP_DOWNLOAD            = 10;

    /* Cloud storage API Code */
    public static final int RES_DATA_TYPE_UB_AVAIL_STORAGE         = 11;
    /**
     * The cloud storage codes run consecutively, so a new request type added at the end would take
     * 32.
     */
    public static final int RES_DATA_TYPE_UB_CREATE_FOLDER         = 12;    //폴더 생성
    public static final int RES_DATA_TYPE_UB_DOWNLOAD              = 13;
    public static final int RES_DATA_TYPE_UB_DOWNLOAD_SERVERINFO   = 14;  // 파일 다운로드 서버 정보 조회
    public static final int RES_DATA_TYPE_UB_FILE_METAINFO         = 15;
    public static final int RES_DATA_TYPE_UB_FOLDER_QUERY          = 16;  // 폴더 목록 조회
    public static final int RES_DATA_TYPE_UB_HASH_LOGIN            = 17;
    public static final int RES_DATA_TYPE_UB_HOLD_SESSION          = 18;
    public static final int RES_DATA_TYPE_UB_LINK                  = 19;  // 폴더 공유 생성
    public static final int RES_DATA_TYPE_UB_LINK_QUERY            = 20;  // 폴더 공유 조회
    public static final int RES_DATA_TYPE_UB_LOGIN                 = 21;
    public static final int RES_DATA_TYPE_UB_LOGOUT                = 22;
    public static final int RES_DATA_TYPE_UB_UNLINK                = 23;  // 폴더 공유 해제
    public static final int RES_DATA_TYPE_UB_UPLOAD                = 24;  // 파일 업로드
    public static final int RES_DATA_TYPE_UB_UPLOAD_SERVERINFO     = 25;  // 파일 업로드 서버 정보 조회
    public static final int RES_DATA_TYPE_UB_LINK_DETAIL_QUERY	   = 26;
    public static final int RES_DATA_TYPE_UB_SIMPLE_DOWNLOAD	   = 27;
    public static final int RES_DATA_TYPE_UB_CREATE_PHOTOBOOK       = 28;
    public static final int RES_DATA_TYPE_UB_GET_SESSION            = 29;
    public static final int RES_DATA_TYPE_RECENT_VER                = 30;    // 최신 버전 확인
    public static final int RES_DATA_TYPE_UBOX_MYMEDIA_NOTICELIST   = 31;    // 공지사항.

    /****************************************************************
     * API Error Code
     ****************************************************************
     */
    public static final int UBOX_RT_CODE_9000 = 9000;
    /**
     * Numeric server error codes. Each has a message constant below with the same numeric suffix,
     * for example UBOX_RT_CODE_304 pairs with UBOX_RT_MSG_RT_304.
     */
    public static final int UBOX_RT_CODE_101 = 101;
    public static final int UBOX_RT_CODE_102 = 102;
    public static final int UBOX_RT_CODE_103 = 103;
    public static final int UBOX_RT_CODE_106 = 106;
    public static final int UBOX_RT_CODE_107 = 107;
    public static final int UBOX_RT_CODE_110 = 110;
    public static final int UBOX_RT_CODE_304 = 304;
    public static final int UBOX_RT_CODE_701 = 701;
    public static final int UBOX_RT_CODE_702 = 702;
    public static final int UBOX_RT_CODE_703 = 703;
    public static final int UBOX_RT_CODE_704 = 704;
    public static final int UBOX_RT_CODE_706 = 706;

    /**
     * These result codes are strings, not ints, because leading zeros are part of the value. For
     * example "0301" differs from "301" as text, so they must be compared with equals rather than
     * parsed.
     */
    public static final String UBOX_RT_CODE_SUCESS = "0000";
    public static final String UBOX_RT_CODE_DB_ERROR = "1000";
    public static final String UBOX_RT_CODE_CONVERSION_ONEID_USER = "5023";
    public static final String UBOX_RT_CODE_SERVER_MAINTENANCE = "1900";
    public static final String UBOX_RT_CODE_EXPIRED_SESSION = "2001";
    public static final String UBOX_RT_CODE_LOGIN_INFO_INCONRRECT = "2002";
    public static final String UBOX_RT_CODE_NO_RETRY = "2004";
    public static final String UBOX_RT_CODE_OVER_COUNT = "2020";
    public static final String UBOX_RT_CODE_OVER_COUNT_MONTH = "2022";
    public static final String UBOX_RT_CODE_EXPIRED_NONCE = "2030";
    public static final String UBOX_RT_CODE_NO_NONCE = "2031";
    public static final String UBOX_RT_CODE_FOLDER_DUPLICATED = "3002";
    public static final String UBOX_RT_CODE_FOLDER_CREATE_ERROR = "3009";
    public static final String UBOX_RT_CODE_SESSION_INFO_PART = "8002";
    public static final String UBOX_RT_CODE_ERROR = "9999";
    public static final String UBOX_RT_CODE_NOT_ENOUGH_STORAGE = "3018";
    public static final String UBOX_RT_CODE_EMPTY_LIST = "0301";
    public static final String UBOX_RT_CODE_NO_FILE_LIST = "0702";


    /**
     * User-facing messages matched to the numeric codes above by suffix. Several codes share
     * identical text, for example 101 and 102, and also 702 and 703.
     */
    public static final String UBOX_RT_MSG_RT_101 = "요청 항목이 유효하지 않습니다.";
    public static final String UBOX_RT_MSG_RT_102 = "요청 항목이 유효하지 않습니다.";
    public static final String UBOX_RT_MSG_RT_103 = "CloudBox 아이디가 존재하지 않습니다.";
    public static final String UBOX_RT_MSG_RT_106 = "요청 항목의 자릿수가 초과되었습니다";
    public static final String UBOX_RT_MSG_RT_107 = "필수 항목이 누락되었습니다.";
    public static final String UBOX_RT_MSG_RT_110 = "지원하지 않는 형태입니다.";
    public static final String UBOX_RT_MSG_RT_304 = "다른 기기에서 같은 아이디로 접속했습니다. 로그아웃 후 다시 이용해주세요.";      //, 중복로그인
    public static final String UBOX_RT_MSG_RT_701 = "Together 폴더가 존재하지 않습니다.";
    public static final String UBOX_RT_MSG_RT_702 = "Together 폴더 내 파일이 존재하지 않습니다.";
    public static final String UBOX_RT_MSG_RT_703 = "Together 폴더 내 파일이 존재하지 않습니다.";
    public static final String UBOX_RT_MSG_RT_704 = "응답 코드 오류가 발생했습니다.";
    public static final String UBOX_RT_MSG_RT_706 = "서버 오류가 발생했습니다.";
    public static final String UBOX_RT_MSG_RT_9000 = "시스템 오류가 발생했습니다.";

    /**
     * Five digits long, so it cannot equal any of the four-digit string result codes above.
     */
    public static final String UNKNOWN_NETWORK_ERROR = "99999";

    /**
     * Network outcome codes, separate from the server result codes. Success is 100, and the error
     * values reuse familiar HTTP numbers such as 404.
     */
    public static final int NETWORK_SUCCESS                 = 100;
    public static final int NETWORK_ERROR                   = 400;
    public static final int NETWORK_FILE_NOT_FOUND          = 404;
    public static final int NETWORK_ERROR_CONNECTION_EXCEPTION = 401;


    /**
     * The request timeout is 2000 larger than the network timeout.
     */
    public static final int REQUEST_TIME_OUT                = 12000;
    public static final int NETWORK_TIME_OUT                = 10000;


    /**
     * Zero means success and negatives mean failure. The network-specific failures use -10 to -12,
     * and the generic unknown and IO failures use -1 and -2.
     */
    public static final int RESULT_ERROR_NETWORK_TIMEOUT    = -10;
    public static final int RESULT_ERROR_NETWORK_UNKNOWN    = -11;
    public static final int RESULT_ERROR_NETWORK_CONNECTION = -12;
    public static final int RESULT_ERROR_UNKNOWN            = -1;
    public static final int RESULT_ERROR_IO                 = -2;
    public static final int RESULT_SUCCESS                  = 0;



    /**
     * Upload and download constants share the values 100 and 200, so one int can describe the
     * transfer client for either direction.
     */
    public static final int UPLOAD_TYPE_HTTP_CLIENT         = 100;
    public static final int DOWNLOAD_TYPE_HTTP_CLIENT       = 100;
    public static final int UPLOAD_TYPE_HTTP_URL_CONNECTION = 200;
    public static final int DOWNLOAD_TYPE_HTTP_URL_CONNECTION = 200;


    /**
     * Picks the base API server from the server type. Type 1 reads the alpha URL preference and
     * type 3 returns a fixed host. Type 4 and every other value read the API server preference, so
     * case 4 behaves exactly like the default; for example, type 2 falls through to
     * getApiServerUrl().
     */
    public static String getUBoxDefaultServerUrl() {

        // The switch has a default branch, so this empty starting value is always replaced before
        // the return.
        String url = "";

        // switch on the configured server type
        switch (PreferenceUtil.getServerType()) {
            case 1:
                url = PreferenceUtil.getAlphaServerUrl();
                break;
            case 3:
                url = "http://www.cloudbox.example";
                break;
            case 4:
                url = PreferenceUtil.getApiServerUrl();
                break;
            default:
                url = PreferenceUtil.getApiServerUrl();
                break;
        }
        return url;
    }

    /**
     * Returns the open API server URL and, as a side effect, stores the matching REST path prefix
     * in the static AppConstants.restApiPath. Code that reads restApiPath sees the value from the
     * most recent call of this method.
     */
    public static String getUBoxServerUrl() {

        String url = "";
        // Reads the server type here for logging and again in the switch, so the logged value and
        // the branch taken come from two separate reads.
        Logger.d("getUBoxServerUrl......PreferenceUtil.getServerType():" + PreferenceUtil.getServerType());
        // switch on the configured server type; also selects the REST API path
        switch (PreferenceUtil.getServerType()) {
            // Types 1 and 2 use the "/cloudrestapi" prefix. Type 3, type 4 and any other value use
            // "/restapi", and only type 3 ignores the stored URL preference.
            case 1:
                AppConstants.restApiPath = "/cloudrestapi";
                url = PreferenceUtil.getOpenApiServerUrl();
                break;
            case 2:
                AppConstants.restApiPath = "/cloudrestapi";
                url = PreferenceUtil.getOpenApiServerUrl();
                break;
            case 3:
                AppConstants.restApiPath = "/restapi";
                // This literal matches UBOX_REL_SERVER_URL but is written out directly, so the two
                // are not linked.
                url = "https://api.cloudbox.example";
                break;
            case 4:
                AppConstants.restApiPath = "/restapi";
                url = PreferenceUtil.getOpenApiServerUrl();
                break;
            default:
                AppConstants.restApiPath = "/restapi";
                url = PreferenceUtil.getOpenApiServerUrl();
                break;
        }
        return url;
    }

    /**
     * Type 3 returns a fixed auth id, and every other type reads the stored preference. Case 4 and
     * default are identical.
     */
    public static String getUBoxAuthId() {
        String authId = "";
        switch (PreferenceUtil.getServerType()) {
            case 3:
                authId = "YOUR_UBOX_AUTH_ID";
                break;
            case 4:
                authId = PreferenceUtil.getAuthId();
                break;
            default:
                authId = PreferenceUtil.getAuthId();
                break;
        }
        return authId;
    }

    /**
     * Follows the same branching as getUBoxAuthId, so for any server type the id and key come from
     * the same source: both fixed for type 3, and both from preferences otherwise.
     */
    public static String getUBoxAuthKey() {
        String key = "";
        switch (PreferenceUtil.getServerType()) {
            case 3:
                key = "YOUR_UBOX_AUTH_KEY";
                break;
            case 4:
                key = PreferenceUtil.getAuthKey();
                break;
            default:
                key = PreferenceUtil.getAuthKey();
                break;
        }
        return key;
    }
}
