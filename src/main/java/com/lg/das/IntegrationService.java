/*
 * Wraps REST calls for SSO key confirmation, SSO key deletion and phone-number confirmation behind
 * one shared instance. Public methods check their inputs and put the values into a map keyed by
 * RestAPIParameterEnum names. A private request method then fills the server host into a
 * RestAPIEnum URI and sends the request through RestHttpClientService. Failures become result maps
 * with RT and RT_MSG instead of exceptions, and an RT of "06001" from confirmation triggers
 * deletion of the same key within the same call.
 */
package com.lg.das;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IntegrationService {
	
	/**
	 * Created eagerly when the class loads. The private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final IntegrationService instance = new IntegrationService();
	/**
	 * Public and non-final, so every caller of getInstance shares this one client and can replace
	 * it.
	 */
	public RestHttpClientService restHttpClientService = new RestHttpClientService();

	public static IntegrationService getInstance() {
		return instance;
	}
	
	private IntegrationService() {}
	
	//==========================================================================================================================================
	//SSO 연동
	/**
	 * SSO 연동
	 * @param rParams
	 * @return Map
	 * @throws Exception
	 */
	private Map requestSsoConfirm(Context context,Map rParams) throws Exception{
		
		  String targetURL = RestAPIEnum.SsoConfirm_rest.uri();
		  
		  // Only the host placeholder is substituted into the URI; the service code, user id and
		  // key are sent as request parameters.
		  targetURL = targetURL.replace(RestAPIParameterEnum.DAS_SERVER.replaceStr(), IntegrationConstants.DAS_SERVER);
		  
		  Map param = new HashMap();
		  param.put(RestAPIParameterEnum.SERVICE_CD.name(),rParams.get(RestAPIParameterEnum.SERVICE_CD.name()));
		  param.put(RestAPIParameterEnum.USER_ID.name(),rParams.get(RestAPIParameterEnum.USER_ID.name()));
		  param.put(RestAPIParameterEnum.SSO_KEY.name(),rParams.get(RestAPIParameterEnum.SSO_KEY.name()));
		  
		  Map resultMap = restHttpClientService.httpGetSend(targetURL, param);
		  
		  if(resultMap!=null){
			  if(resultMap.get("RT")!=null){
				  // Deletion runs before the confirm result is returned, and the caller still gets
				  // the confirm map with "06001", not the delete result. deleteSso catches its own
				  // exceptions, so a failed delete does not change what is returned here.
				  if("06001".equals(resultMap.get("RT"))){
					  //해당 SSO KEY를 삭제한다.
					  deleteSso(context, (String)rParams.get(RestAPIParameterEnum.SERVICE_CD.name()),(String)rParams.get(RestAPIParameterEnum.USER_ID.name()),(String)rParams.get(RestAPIParameterEnum.SSO_KEY.name()));
				  }
			  }
		  }
		  
		  return resultMap;
	}
	
	/**
	 * SSO 연동 삭제
	 * @param rParams
	 * @return Map
	 * @throws Exception
	 */
	private Map requestSsoDelete(Map rParams) throws Exception{
		
		  String targetURL = RestAPIEnum.SsoDelete_rest.uri();
		  
		  targetURL = targetURL.replace(RestAPIParameterEnum.DAS_SERVER.replaceStr(), IntegrationConstants.DAS_SERVER);
		  
		  Map param = new HashMap();
		  param.put(RestAPIParameterEnum.SERVICE_CD.name(),rParams.get(RestAPIParameterEnum.SERVICE_CD.name()));
		  param.put(RestAPIParameterEnum.USER_ID.name(),rParams.get(RestAPIParameterEnum.USER_ID.name()));
		  param.put(RestAPIParameterEnum.SSO_KEY.name(),rParams.get(RestAPIParameterEnum.SSO_KEY.name()));
		  
		  return restHttpClientService.httpDeleteSend(targetURL, param);
	}
	
	/**
	 * CTN 본인인증
	 * @param rParams
	 * @return Map
	 * @throws Exception
	 */
	private Map requestCtnConfirm(Map rParams) throws Exception{
		
		String targetURL = RestAPIEnum.CtnConfirm_rest.uri();
		  
		targetURL = targetURL.replace(RestAPIParameterEnum.DAS_SERVER.replaceStr(), IntegrationConstants.DAS_SERVER);
		// rParams must hold a non-null CTN, because String.replace throws NullPointerException for
		// a null replacement. Unlike the SSO calls, the number goes into the URI, and only
		// SERVICE_CD is sent as a parameter.
		targetURL = targetURL.replace(RestAPIParameterEnum.CTN.replaceStr(), (String)rParams.get(RestAPIParameterEnum.CTN.name()));
		  
		Map param = new HashMap();
		param.put(RestAPIParameterEnum.SERVICE_CD.name(),rParams.get(RestAPIParameterEnum.SERVICE_CD.name()));
		  
		return restHttpClientService.httpGetSend(targetURL, param);
	}
	
	//==========================================================================================================================================
	
	//==========================================================================================================================================
	//API 서비스
	
	/**
	 * API 서비스 - 자동로그인
	 * @param context
	 * @param serviceCd
	 * @param userId
	 * @param ssoKey
	 * @return Map
	 */
	public Map autoLogin(Context context, String serviceCd, String userId, String ssoKey) {
		
		Map rParams = new HashMap();
		Map resultMap = new HashMap();
		
		// A null or empty id or key returns RT_NOT_ONEID with the connection-error message and
		// makes no network call. For example, userId "" never reaches the server.
		if(userId == null || "".equals(userId) || ssoKey == null || "".equals(ssoKey)){
			resultMap.put("RT", IntegrationConstants.RT_NOT_ONEID);
			resultMap.put("RT_MSG", IntegrationConstants.RT_MSG_NOT_CONNECT);
			return resultMap;
		}
		
		try{
			
			rParams.put(RestAPIParameterEnum.SERVICE_CD.name(),serviceCd);
			rParams.put(RestAPIParameterEnum.USER_ID.name(),userId);
			rParams.put(RestAPIParameterEnum.SSO_KEY.name(),ssoKey);
			
			resultMap = requestSsoConfirm(context, rParams);
			
			// Guarantees a non-null map: a null reply and any thrown exception both become
			// RT_NOT_CONNECT, so callers can always read "RT".
			if(resultMap == null){
				resultMap = new HashMap();
				resultMap.put("RT", IntegrationConstants.RT_NOT_CONNECT);
				resultMap.put("RT_MSG", IntegrationConstants.RT_MSG_NOT_CONNECT);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			resultMap = new HashMap();
			resultMap.put("RT", IntegrationConstants.RT_NOT_CONNECT);
			resultMap.put("RT_MSG", IntegrationConstants.RT_MSG_NOT_CONNECT);
		}
		
		return resultMap;
	}
	
	public Map deleteSso(Context context, String serviceCd, String userId, String ssoKey) {

		Map rParams = new HashMap();
		Map resultMap = new HashMap();
		
		// Only null is rejected here. Empty strings, which autoLogin refuses, are still sent to
		// the server.
		if(userId == null || ssoKey == null ){
			resultMap.put("RT", IntegrationConstants.RT_NOT_ONEID);
			resultMap.put("RT_MSG", IntegrationConstants.RT_MSG_NOT_CONNECT);
			return resultMap;
		}
		
		try{
			
			rParams.put(RestAPIParameterEnum.SERVICE_CD.name(),serviceCd);
			rParams.put(RestAPIParameterEnum.USER_ID.name(),userId);
			rParams.put(RestAPIParameterEnum.SSO_KEY.name(),ssoKey);
			
			// Also reached from requestSsoConfirm when the server reports "06001". Any exception
			// becomes an RT_NOT_CONNECT map instead of propagating.
			resultMap = requestSsoDelete(rParams);
			
			RestUtil.drawMapData(resultMap);
			
		}catch(Exception e){
			e.printStackTrace();
			resultMap = new HashMap();
			resultMap.put("RT", IntegrationConstants.RT_NOT_CONNECT);
			resultMap.put("RT_MSG", IntegrationConstants.RT_MSG_NOT_CONNECT);
		}
		
		return resultMap;
	}
	
	//==========================================================================================================================================
}
