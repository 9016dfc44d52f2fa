package com.priralio.pluscamera.obrara;

import android.os.Environment;

import java.io.File;

/**
 * Shared keys, request codes, sizes and asset paths used across the app.
 */
public class Constants {
	// Extra 데이터
	public static final String EXTRA_IMAGE_PATH = "extra_image_path";
	public static final String EXTRA_STICKER_RES_ID = "extra_sticker_res_id";
	public static final String EXTRA_FILTER_LIST = "extra_filter_list";

	public static final String EXTRA_FROM_COLLAGE = "extra_from_collage";

	// onActivityResult 코드 데이터
	public static final int REQ_CODE_STIKER_SELECT = 1001;
	/**
	 * Request codes are told apart in onActivityResult, so each must stay unique. The range
	 * 1001-1020 is sequential and the OEM code sits apart at 2000.
	 */
	public static final int REQ_CODE_STIKER_PREVIEW = 1002;
	public static final int REQ_CODE_PICK_PICTURE = 1003;
	public static final int REQ_CODE_GALLERY = 1004;
	// 필터 선택 요청 코드
	public static final int REQ_CODE_FILTER_SELECT = 1005;
	// 필터별 옵션용 요청 코드
	public static final int REQ_CODE_FILTER_DETAIL = 1006;
	// 회전 및 대칭용 요청 코드
	public static final int REQ_CODE_EDIT_ROTATION = 1007;
	// 사진비율 변경용 요청 코드
	public static final int REQ_CODE_EDIT_RATIO = 1008;
	// 장터 필터 리스트 요청 코드
	public static final int REQ_CODE_MARKET_FILTER_LIST = 1009;
	// 사진 저장 요청 코드
	public static final int REQ_CODE_PHOTO_SAVE = 1010;
	// 카메라 모드 변경 요청 코드
	public static final int REQ_CODE_SELECT_CAMERA_MODE = 1011;
	// 카메라 실행 요청 코드
	public static final int REQ_CODE_CAMERA_PREVIEW = 1012;
	// 카메라 설정 값 변경 요청 코드
	public static final int REQ_CODE_SELECT_CAMERA_SETTING = 1013;
	// 카메라 뷰티 필터 요청 코드
	public static final int REQ_CODE_BEAUTY_EFFECT = 1014;	
	// 콜라주 화면 이동 요청 코드
	public static final int REQ_CODE_COLLAGE = 1015;	
	// 콜라주 갤러리 호출 요청 코드
	public static final int REQ_CODE_COLLAGE_GALLERY = 1016;
	// 프레임 효과 화면 이동 요청 코드
	public static final int REQ_CODE_FRAME_EFFECT = 1017;
	// 드로잉 효과 화면 이동 요청 코드
	public static final int REQ_CODE_DRAWING_EFFECT = 1018;
	// 콜라주 카메라 요청 코드
	public static final int REQ_CODE_COLLAGE_CAMERA = 1019;
	// 움짤 카메라 요청 코드
	public static final int REQ_CODE_GIF_CAMERA_PREVIEW = 1020;
	// OEM mode select
	public static final int REQ_CODE_OEM_MODE = 2000;
	
	/**
	 * These fields are not final, so any caller can change them at runtime and every reader sees
	 * the change.
	 */
	public static boolean enabled = false;
	public static int smallSize = 90;
    public static int mediumSize = 320;
    public static int largeSize = 640;
    /**
     * Sizes are plain pixel counts, ordered small < medium < large < max.
     */
    public static int maxSize = 1600;
    
    //장터 
    public static final String SCHEME_MAGICHOUR = "http://schemas.vendor.example/imaging";
    
    // 외부 저장소 카메라 임시 파일 경로 
    public static final String IMAGE_DCIM_SHARE_CAMERA_TEMP_PATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM) + File.separator + "PhotoStudio" + File.separator + "temp.jpg";
	
	//프리셋 데이터
	public static final String PRESET_FILTER_DATA_IN_ASSETS = "defaultFilter.json";
	/**
	 * Paths are relative to the assets folder. The templates file sits in a subfolder.
	 */
	public static final String PRESET_FRAME_FILTER_DATA_IN_ASSETS = "defaultFrameFilter.json";
	public static final String PRESET_TEMPLATES_DATA_IN_ASSETS = "template/defaultTemplates.json";
	
}
