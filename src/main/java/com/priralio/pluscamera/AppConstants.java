/*
 * Central holder of app-wide values: server selectors, share and photobook limits, intent extra
 * keys and broadcast actions, request and result codes, MIME types, view-type and data-type ids,
 * and reference display sizes. Most members are compile-time constants that callers read directly,
 * and the class keeps no per-instance state. The exceptions are a few mutable static fields (the
 * REST path, three feature switches and two version numbers) that any code in the process can
 * overwrite. Their current value therefore depends on whatever assigned them last. Its only method
 * picks one of two background drawables at random.
 */
package com.priralio.pluscamera;

import java.util.Random;

public class AppConstants {
    /**
     * 서버 구분
     */
    public static final int SERVER_TYPE_DEV = 0;
    public static final int SERVER_TYPE_ALPHA1 = 1;
    public static final int SERVER_TYPE_ALPHA2 = 2;
    public static final int SERVER_TYPE_RELEASE = 3;
    /**
     * The default points at the release server (value 3); USER (4) is declared after it and is not
     * the default.
     */
    public static final int SERVER_TYPE_DEFAULT = SERVER_TYPE_RELEASE;
    public static final int SERVER_TYPE_USER = 4;

    /**
     * 스티커 최대 추가 개수
     */
    public static final int STICKER_ATTACH_COUNT_LIMIT = 30;
    /**
     * 스티커 최대 추가 개수 초과시 사용자 알림 메시지
     */
    public static final int STICKER_LIMIT_MSG = R.string.sticker_attach_limit_over;

    /**
     * 미디어 편집 요청 코드
     */
    public static final int REQUEST_CODE_MEDIA_EDIT = 10;

    /**
     * 미디어 타입
     */
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    /**
     *  디스플레이 사이즈 기준값
     */
    public static final int BASE_DISPLAY_DENSITY = 320;

    /**
     * 버전 업데이트 구분
     */
    public static final int UPDATE_FLAG_NONE = 0;
    public static final int UPDATE_FLAG_MAJOR = 1;
    public static final int UPDATE_FLAG_MINOR = 2;

    /**
     * 유박스 기능 지원 버전
     */
    public static final int UBOX_SUPPORT_ONEID_VERSION = 30500;
    public static final int UBOX_SUPPORT_PHOTOSTORE_VERSION = 30404;

    public static final int BASE_RESOLUTION_WIDTH = 720;
    /**
     * The base size is portrait, 720 wide by 1280 high, a 9:16 ratio.
     */
    public static final int BASE_RESOLUTION_HEIGHT = 1280;

    /* 유박스 호출 여부 인텐트 파라미터 */
    public static final String INTENT_EXTRA_FROM_UBOX = "intent_extra_from_ubox";

    /* 유박스 연동 관련 사용할 인텐트 파라미터 정의 */
    public static final String INTENT_EXTRA_UBOX_MEDIA_PATH = "intent_extra_ubox_media_path";   //공유 미디어 파일 목록
    public static final String INTENT_EXTRA_UPLOAD_MODE = "intent_extra_upload_mode";           //업로드 모드
    public static final String INTENT_EXTRA_UPLOAD_ID_LIST = "intent_extra_upload_id_list";     //업로드 된 데이터 ID 목록
    public static final String INTENT_EXTRA_REQUEST_ACTIVITY = "intent_extra_request_activity"; //호출한 액티비티
    public static final String INTENT_EXTRA_REQUEST_STAY_TAB = "intent_extra_request_stay_tab";
    public static final String INTENT_ACTION_PICK = "com.priralio.pluscamera.intent.action.ACTION_PICK";

    /**
     * REST API 경로
     */
    public static final String DEFAULT_RESTAPI = "/restapi";
    public static final String TEST_RESTAPI = "/cloudrestapi";
    /**
     * Mutable: it starts at the default path and can be switched at runtime, for example to
     * TEST_RESTAPI, and every reader in the process sees the latest assignment.
     */
    public static String restApiPath = DEFAULT_RESTAPI;

    /**
     * These switches and the two version numbers are plain static fields, not constants. They
     * start at these values on each process start, hold whatever was assigned last, and are not
     * saved by this class.
     */
    public static boolean uploadEnabled = false;
    public static boolean cacheEnabled = false;
    public static boolean syncEnabled = false;
    public static int cachedVersion = 305;
    public static int pendingVersion = 305;

    /**
     * 공유 관련
     */
    public static final int SHARE_UBOX_IMAGE_MAX_COUNT = 1000;  //공유 UBOX 이미지 최대 개수
    public static final int SHARE_IMAGE_MAX_COUNT = 300;    //공유 이미지 최대 개수
    /**
     * Only one video can be shared at a time, whereas up to 300 images can.
     */
    public static final int SHARE_VIDEO_MAX_COUNT = 1;      //공유 동영상 최대 개수
    /**
     * 1024*1024*1024 = 1,073,741,824 bytes still fits an int (max 2,147,483,647). Adding two such
     * sizes in int arithmetic overflows to a negative number, so widen to long before summing.
     */
    public static final int SHARE_IMAGE_MAX_SIZE = 1024 * 1024 * 1024;      //공유 이미지 총 용량 제한(1GBytes)
    public static final int SHARE_LIVE_VIDEO_MAX_SIZE = 1024 * 1024 * 1024; //공유 동영상 1개 최대 용량 제한(1GBytes)
    public static final int SHARE_VIDEO_MAX_SIZE = 1024 * 1024 * 1024;      //공유 동영상 총 용량 제한(1GBytes)

    //유박스 사용 가능 최대 용량(500MBytes)
    public static final int UBOX_AVAIABLE_USAGE_MAX = 500 * 1024 * 1024;

    //한번에 조회하는 데이터 최대 개수
    public static final int MAX_QUERY_COUNT = 100;

    /**
     *내부 공유 관련 인텐트 파라미터 정의
     */
    public static final String INTENT_KEY_SHARE_CMD = "intent_key_share_cmd";
    public static final String INTENT_KEY_SHARE_COUNT = "intent_key_share_count";
    public static final String INTENT_KEY_SHARE_ID = "intent_key_share_id";
    public static final String INTENT_KEY_SHARE_NAME = "intent_key_share_name";
    public static final String INTENT_KEY_SHARE_RESULT = "intent_key_share_result";

    /**
     *공유 request 요청값
     */
    public static final String INTENT_EXTRA_SHARE_PACKAGE = "intent_extra_share_package";
    public static final String INTENT_EXTRA_SHARE_URL = "intent_extra_share_url";
    public static final String INTENT_EXTRA_MEDIA_ID = "intent_extra_media_id";
    public static final String INTENT_EXTRA_MEDIA_PATH = "intent_extra_media_path";

    /**
     * Broadcast action names; the sender and the receiver must use these exact strings.
     */
    public static final String ACTION_SHARE_DOWNLOAD_START = "com.priralio.pluscamera.SHARE_DOWNLOAD_START";
    public static final String ACTION_SHARE_DOWNLOAD_COMPLETED = "com.priralio.pluscamera.SHARE_DOWNLOAD_COMPLETED";

    //갤러리 인텐트 파라미터
    public static final String INTENT_EXTRA_GALLERY_MODE = "gallery_mode";
    public static final String INTENT_KEY_GALLERY_MODE = "intent_key_gallery_mode";

    public static final String INTENT_EXTRA_IS_FROM_CAMERA = "intent_extra_from_camera";
    public static final String UBOX_FOLDER_MYFOLDER = "UplusCamera";
    public static final String UBOX_FOLDER_PHOTOBOOK = "포토북";
    public static final String UBOX_FOLDER_IMAGE = "PHOTO";
    public static final String UBOX_FOLDER_VIDEO = "MOVIE";

    /**
     * Page ids are not contiguous: the movie diary page is 7, not 4.
     */
    public static final int MAIN_PAGE_HOME = 1; // 홈 페이지
    public static final int MAIN_PAGE_CAMERA = 2; // 카메라 페이지
    public static final int MAIN_PAGE_GALLERY = 3; // 갤러리 페이지
    public static final int MAIN_PAGE_MOVIE_DIARY = 7; // 영상 다이어리

    /**
     * The wildcard types match any image or video subtype; the entries after them are concrete
     * subtypes.
     */
    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String MIME_TYPE_VIDEO = "video/*";
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_PNG = "image/png";
    public static final String MIME_TYPE_3GPP = "video/3gpp";
    public static final String MIME_TYPE_AVC = "video/avc";
    public static final String MIME_TYPE_X_VND = "video/x-vnd.on2.vp8";
    public static final String MIME_TYPE_MP4 = "video/mp4v-es";

    /**
     * 뷰 타입
     */
    public static final int VIEW_TYPE_CHECK_NOT = 10;              // 체크비활성화
    public static final int VIEW_TYPE_DELETE = 11;                 // 삭제하기 (갤러리)
    public static final int VIEW_TYPE_SHARE_IMAGE = 12;            // 공유기능 (사진)
    public static final int VIEW_TYPE_SHARE_UBOX_IMAGE = 13;       // 유박스 파일 공유기능 - viewtype
    public static final int VIEW_TYPE_SHARE_KAKAOTALK_IMAGE = 14;  // 카카오톡 공유기능 (사진)
    public static final int VIEW_TYPE_SHARE_VIDEO = 15;            // 공유기능 (비디오)
    public static final int VIEW_TYPE_SHARE_UBOX_VIDEO = 16;       // 유박스 파일 공유기능 - viewtype
    public static final int VIEW_TYPE_SHARE_KAKAOTALK_VIDEO = 17;  // 카카오톡 공유기능 (비디오)
    public static final int VIEW_TYPE_COLLAGE = 19;                // 콜라주 기능
    public static final int VIEW_TYPE_PHOTOBOOK = 20;              // 포토북 기능
    public static final int VIEW_TYPE_SAVE_GALLERY = 22;           // 갤러리 저장 기능
    public static final int VIEW_TYPE_SAVE_GALLERY_DOWNLOADING = 23; // 갤러리 저장 기능 (다운로드 중)

    public static final String GUIDE_URL_PHOTOBOOK = "http://www.mediabox.example/event/sms/photoBookCover.jsp?appType=1"; // 포토북 이용 방법 링크

    /**
     * 스토리 공유
     */
    // Mimetype
    public static final String STORY_FILE_MIMETYPE = "image/story";
    // File extension
    public static final String STORY_FILE_EXTENTION = ".story";
    // File path
    public static final String STORY_FILE_PATH = "filePath";
    // Action
    public static final String STORY_ACTION_STORY = "com.priralio.story.STORY.STORY";

    /**
     * Custom activity result code; the platform's RESULT_OK is -1 and RESULT_CANCELED is 0, so 2
     * does not collide with either.
     */
    public static final int RESULT_FINISH = 2;

    public static final String INTENT_KEY_MEDIA_MEET_ID = "intent_key_media_meet_id";
    public static final String INTENT_KEY_MEDIA_GROUP_FILE_ID = "intent_key_media_group_file_id";
    public static final String INTENT_KEY_MEDIA_GROUP_FILE_LIST = "intent_key_media_group_file_list";

    public static final String USER_TERMS_URL =  "http://api.mediabox.example/appServiceProvision.im?cmd=provisionForm";
    public static final String POLICY_URL =  "http://api.mediabox.example/appServiceProvision.im?cmd=consentMobileForm";

    public static final String INFORMATION_URL = "http://www.mediabox.example/front/upload/nScreen/mobile/app_guide/senscam/guide.htm";
    public static final String INFORMATION_URL_EN = "http://www.mediabox.example/front/upload/nScreen/mobile/app_guide/senscam/guide_en.htm";

    public static final int NOTI_ID_NONE = -1;

    public static final String INTENT_EXTRA_LAUNCH_MODE = "launch_mode";
    public static final String INTENT_EXTRA_DETAIL_DISPLAY = "intent_extra_detail_display";
    public static final String INTENT_EXTRA_VIDEO_FILE_PATH = "intent_extra_video_file_path";
    /**
     * The request codes in this class are 1 for login, 2 for the together list, 10 for media edit
     * and 69 for the camera. All differ, so one onActivityResult can tell them apart.
     */
    public static final int REQUEST_CODE_CAMERA = 69;
    public static final int REQUEST_CODE_LOGIN = 1; // onActivityResult로 연결되는 request code
    public static final int REQUEST_CODE_TOGETHER_LIST = 2; // onActivityResult로 연결되는 request code

    public static final String INTENT_EXTRA_UPDATE_CHECK_RESULT = "intent_extra_update_check_result";                   // 버전 업데이트 확인 결과
    public static final String INTENT_EXTRA_UPDATE_VERSION = "intent_extra_update_version";                             // 버전 업데이트 version string
    public static final String INTENT_EXTRA_NEED_UPDATE = "intent_extra_need_update";
    public static final String INTENT_EXTRA_SELECT_MODE = "intent_extra_select_mode";
    public static final String INTENT_EXTRA_SELECT_MEDIA_COUNT = "intent_extra_select_media_count";

    public static final String INTENT_KEY_SHOW_DETAIL_VIEW = "intent_key_show_detail_view";
    public static final String INTENT_EXTRA_TITLE_TEXT = "intent_extra_title_text";
    /**
     * This key is short and unprefixed, unlike most keys here, so senders and receivers must both
     * use this constant.
     */
    public static final String INTENT_EXTRA_PHOTO_PATH_LIST = "photodata";
    public static final String INTENT_EXTRA_TOGETHER_MODE = "together_mode";
    public static final String INTENT_EXTRA_GUIDE_PAGER_MODE = "guide_pager_mode";
    public static final String INTENT_EXTRA_MEDIA = "intent_extra_media";
    public static final String INTENT_EXTRA_MEDIA_LIST = "intent_extra_media_list";
    public static final String INTENT_EXTRA_WEBVIEW_URL = "webview_url";
    public static final String INTENT_EXTRA_WEBVIEW_GUIDE_MODE = "webview_guide_mode";
    public static final String INTENT_EXTRA_WEBVIEW_TITLE = "intent_extra_webview_title";

    public static final String INTENT_KEY_SESSION_ID = "intent_key_session_id";
    public static final String INTENT_KEY_CAMERA_MODULE_INDEX = "intent_key_camera_module_index";
    public static final String INTENT_KEY_DOWNLOAD_LIST = "intent_key_download_list";
    public static final String INTENT_KEY_NOTIFICATION_ID = "intent_key_notification_id";
    public static final String INTENT_KEY_CLASS_NAME = "intent_key_class_name";
    public static final String INTENT_KEY_DOWNLOAD_TITLE = "intent_key_download_title";

    /**
     * Fixed at true; being final, they cannot be switched at runtime.
     */
    public static final boolean GALLERY2 = true;
    public static final boolean RELEASE = true;

    public static final int GALLERY_DATA_TYPE_HEADER = 0;
    /**
     * Gallery and together data types number their sizes differently: BIG is 1 here but 0 for
     * together, so a value from one group must not be tested against the other.
     */
    public static final int GALLERY_DATA_TYPE_BIG = 1;
    public static final int GALLERY_DATA_TYPE_SMALL = 2;

    public static final int TOGETHER_DATA_TYPE_BIG = 0;
    public static final int TOGETHER_DATA_TYPE_SMALL = 1;

    public static final String TOGETHER_DATA_TYPE_PHOTO = "PHOTO";
    public static final String TOGETHER_DATA_TYPE_VIDEO = "VIDEO";

    public static final int[] DRAWABLE_BG = {
            R.drawable.bg_img_1, R.drawable.bg_img_2,
    };

    /**
     * Resolution ids 4 to 6 run from the largest size (FHD) to the smallest.
     */
    public static final int MOVIE_DIARY_RESOLUTION_FHD = 4;
    public static final int MOVIE_DIARY_RESOLUTION_HD = 5;
    public static final int MOVIE_DIARY_RESOLUTION_NHD = 6;

    /**
     * Same 1 GiB total and 300-item count as the image share limits.
     */
    public static final int PHOTOBOOK_MAX_SIZE = 1024 * 1024 * 1024;
    public static final int PHOTOBOOK_MAX_COUNT = 300;

    /**
     * Sentinel -1, the same value as NOTI_ID_NONE.
     */
    public static final int NO_SOUND = -1;

    /**
     * Creates a fresh Random on each call and returns entry 0 or 1 with equal odds. A third
     * drawable added to DRAWABLE_BG would never be chosen unless this method changes.
     */
    public static int pickRandomBackground() {
        return new Random().nextBoolean() ? DRAWABLE_BG[0] : DRAWABLE_BG[1];
    }
}
