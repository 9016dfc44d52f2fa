/*
 * Holds the constants shared by the integration layer: the server host and page URLs, query-string
 * templates, function and result-code names, server return codes with their messages, and a
 * loading-time limit. Every field is static final, and every URL is concatenated from DAS_SERVER
 * at compile time, so changing that one host moves all of them. IntegrationService reads
 * DAS_SERVER, the RT codes and the messages from here.
 */
package com.lg.das;

public class IntegrationConstants {
	
	//SDK Version
	public static final String VERSION = "1.3.4";

	/**
	 * The media type for JSON bodies.
	 */
	public static final String CONTENT_TYPE = "application/json";
	
	public static final String DAS_SERVER = "auth.carrier.example";
	public static final String URL_IDPW_LOGIN = "https://"+DAS_SERVER+"/das/login/loginView.do";
	public static final String URL_EASY_LOGIN = "https://"+DAS_SERVER+"/das/login/setEasyLoginView.do";
	
	public static final String URL_AUTH_MOBILE = "https://"+DAS_SERVER+"/das/member/authMobileView.do";
	public static final String URL_ONEID_CONFIG = "https://"+DAS_SERVER+"/das/member/loginManagerView.do";
	public static final String URL_CONVERSION_REQUEST = "https://"+DAS_SERVER+"/das/switch/oldIdView.do";
	public static final String URL_UFLIX_INFO = "https://"+DAS_SERVER+"/das/member/uflixInfoView.do";
	
	public static final String URL_ID_SEARCH = "https://"+DAS_SERVER+"/das/idPasswordSearch/idSearchView.do";
	public static final String URL_PASSWORD_RESET = "https://"+DAS_SERVER+"/das/idPasswordSearch/passwordSearchView.do";
	public static final String URL_ACCOUNT_IDPW_LOGIN = "https://"+DAS_SERVER+"/das/login/accountLoginView.do";
	
	public static final String URL_TEST_USER_SIGNUP = "https://"+DAS_SERVER+"/das/signup/acceptTest.do";
	public static final String URL_USER_SIGNUP = "https://"+DAS_SERVER+"/das/signup/acceptTerms.do";
	public static final String URL_USER_MANUAL_SIGNUP = "https://"+DAS_SERVER+"/das/signup/m2mSignUpView.do";
	
	public static final String URL_PAGE_LOAD_DELAY_ERR = "https://"+DAS_SERVER+"/das/common/pageLoadDelayErr.do";
	
	
	public static final String URL_TOS_REQUEST = "https://"+DAS_SERVER+"/das/login/autoLoginSwitchOneid.do";
	public static final String URL_ENCODE = "UTF-8";
	
	//REQUEST Parameter
	public static final String PARAM_NORMAL_LOGIN = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	
	/**
	 * Each template is a query string whose brace-wrapped names are placeholders for values. The
	 * names reuse RestAPIParameterEnum constant names, such as SERVICE_CD and USER_ID, which
	 * IntegrationService also uses as map keys.
	 */
	public static final String PARAM_EASY_LOGIN = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}";

	/**
	 * PARAM_NORMAL_LOGIN, PARAM_IDPW_LOGIN and PARAM_ACCOUNT_IDPW_LOGIN hold identical text, as do
	 * PARAM_AUTH_MOBILE and PARAM_ONEID_CONFIG. Editing one of them leaves the others unchanged.
	 */
	public static final String PARAM_IDPW_LOGIN = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	
	public static final String PARAM_ACCOUNT_IDPW_LOGIN = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	
	public static final String PARAM_AUTH_MOBILE = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&oneidMbrNo={ONEID_KEY}";
	public static final String PARAM_ONEID_CONFIG = "serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&oneidMbrNo={ONEID_KEY}";
	public static final String PARAM_UFLIX_INFO = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	public static final String PARAM_CONVERSION_REQUEST = "serviceCd={SERVICE_CD}&serviceKey={SERVICE_KEY}&ci={CI}&ctn={CTN}&entrNo={ENTR_NO}&serviceUserId={SERVICE_USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	
	public static final String PARAM_ID_SEARCH = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	public static final String PARAM_PASSWORD_RESET = "serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	
	public static final String PARAM_TEST_USER_SIGNUP = "serviceCd={SERVICE_CD}";
	public static final String PARAM_USER_SIGNUP = "serviceCd={SERVICE_CD}&ctn={CTN}&usim={USIM}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	public static final String PARAM_USER_MANUAL_SIGNUP = "serviceCd={SERVICE_CD}&ctn={CTN}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}";
	
	public static final String PARAM_TOS_REQUEST = "serviceCd={SERVICE_CD}&loginType={LOGIN_TYPE}&authType={AUTH_TYPE}&oneidEmailAddr={USER_ID}&pswd={USER_PASSWORD}&ssoKey={SSO_KEY}";
	
	
	//계정 타입 KEY
	public static final String ACCOUNT_TYPE = "lg.das.account";
	
	// 아이디비밀번호 이관여부 플래그
	public static final String RC_SEARCH_OLD_IDPW = "RC_SEARCH_OLD_IDPW";
	/**
	 * RC_USER_SIGNUP has the same text as FUNCTION_USER_SIGNUP, so a string comparison cannot tell
	 * them apart. The same holds for the RC and FUNCTION pairs for EASY_LOGIN, ADD_ACCOUNT,
	 * AUTO_LOGIN and the four account operations.
	 */
	public static final String RC_USER_SIGNUP = "USER_SIGNUP";
	
	public static final String RC_SERVICE_PASSWORD_RESET = "SERVICE_PASSWORD_RESET";
	public static final String RC_SERVICE_ID_SEARCH = "SERVICE_ID_SEARCH";
	
	/**
	 * "ACCOUNT_ADD" is a different string from RC_ADD_ACCOUNT's "ADD_ACCOUNT", so the two never
	 * compare equal.
	 */
	public static final String RC_ACCOUNT_ADD = "ACCOUNT_ADD";
	
	public static final String RC_LOGOUT = "LOGOUT";
	public static final String RC_CLOSE = "CLOSE";
	
	public static final String FUNCTION_IDPW_LOGIN = "IDPW_LOGIN";
	public static final String FUNCTION_EASY_LOGIN = "EASY_LOGIN";
	
	public static final String FUNCTION_UTIL = "UTIL";
	public static final String FUNCTION_DEFAULT_LOGIN = "DEFAULT_LOGIN";
	public static final String FUNCTION_ADD_ACCOUNT = "ADD_ACCOUNT";
	public static final String FUNCTION_AUTH_MOBILE = "AUTH_MOBILE";
	public static final String FUNCTION_ONEID_CONFIG = "ONEID_CONFIG";
	public static final String FUNCTION_CONVERSION_REQUEST = "CONVERSION_REQUEST";
	public static final String FUNCTION_UFLIX_INFO = "UFLIX_INFO";
	
	public static final String FUNCTION_AUTO_LOGIN = "AUTO_LOGIN";
	public static final String FUNCTION_ID_SEARCH = "ID_SEARCH";
	public static final String FUNCTION_PASSWORD_RESET = "PASSWORD_RESET";
	
	public static final String FUNCTION_ACCOUNT_IDPW_LOGIN = "ACCOUNT_IDPW_LOGIN";
	
	public static final String FUNCTION_TEST_USER_SIGNUP = "TEST_USER_SIGNUP";
	public static final String FUNCTION_USER_SIGNUP = "USER_SIGNUP";
	public static final String FUNCTION_USER_MANUAL_SIGNUP = "USER_MANUAL_SIGNUP";
	
	public static final String FUNCTION_GET_ACCOUNT = "GET_ACCOUNT";
	public static final String FUNCTION_LIST_ACCOUNT = "LIST_ACCOUNT";
	public static final String FUNCTION_COUNT_ACCOUNT = "COUNT_ACCOUNT";
	public static final String FUNCTION_DELETE_ACCOUNT = "DELETE_ACCOUNT";
	
	public static final String FUNCTION_TOS_REQUEST = "TOS_REQUEST";
	
	public static final String ACCOUNT_FILE = "acount.dat";
	
	public static final String ACCOUNT_SIGN_INFO= "ACCOUNT_SIGN_INFO";
	
	/**
	 * These outcome words are separate from the five-digit RT codes below.
	 */
	public static final String RESULT_SUCCESS = "SUCCESS";
	public static final String RESULT_FAIL = "FAIL";
	public static final String RESULT_CANCEL = "CANCEL";
	
	public static final String RC_EASY_LOGIN = "EASY_LOGIN";
	public static final String RC_ADD_ACCOUNT = "ADD_ACCOUNT";
	public static final String RC_AUTO_LOGIN = "AUTO_LOGIN";
	public static final String RC_CALL_OLD_LOGIN = "CALL_OLD_LOGIN";
	
	public static final String RC_GET_ACCOUNT = "GET_ACCOUNT";
	public static final String RC_LIST_ACCOUNT = "LIST_ACCOUNT";
	public static final String RC_COUNT_ACCOUNT = "COUNT_ACCOUNT";
	public static final String RC_DELETE_ACCOUNT = "DELETE_ACCOUNT";
	public static final String RC_LOGIN_RESPONSE = "LOGIN_RESPONSE";
	public static final String RC_CONVERSION_RESPONSE = "CONVERSION_RESPONSE";
	
	/**
	 * Server return codes are five-digit strings compared as text. For example, IntegrationService
	 * checks the RT value against "06001" to trigger SSO key deletion, and it returns RT_NOT_ONEID
	 * when an id or SSO key is missing.
	 */
	public static final String RT_SUCCESS = "00000";
	public static final String RT_NOT_TOS = "00009";
	public static final String RT_NOT_ONEID = "06002";
	public static final String RT_NOT_CONNECT = "02003";
	
	/**
	 * Callers pair codes with messages; this class does not. IntegrationService pairs both
	 * RT_NOT_ONEID and RT_NOT_CONNECT with RT_MSG_NOT_CONNECT.
	 */
	public static final String RT_MSG_NOT_ONEID = "등록된 계정및 동기화 없음";
	public static final String RT_MSG_NOT_CONNECT = "서비스 연동 시 오류가 발생하였습니다.";
	
	public static final String returnCode_success = "";
	
	/**
	 * 1000 * 60 * 3 = 180000, which fits in int arithmetic before it is widened to long.
	 */
	public static final long PAGE_LOADING_ERR_TIME=1000*60*3; //3분
}
