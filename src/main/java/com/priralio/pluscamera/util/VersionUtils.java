package com.priralio.pluscamera.util;

public class VersionUtils {
    public static int getUpdateFlag(String serverVersion, String currentVersion){
    	/*
    	 * 결과 값:
    	 *	1 : 서버의 major 또는 minor 버전이 더 높음
    	 *	2 : major, minor 가 같고 서버의 patch 버전만 더 높음
    	 *	0 : 그 외 (버전 형식이 맞지 않는 경우 포함)
    	 */
    	int updateFlag = 1;
    	
    	LogUtil.verbose("VersionUtil", "hasUpdate(serversionName : " + serverVersion + ", currentVersionName : " + currentVersion + ")");
    	String[] server_versionName_array = serverVersion.split("[.]");	// 2.8.13
    	String[] current_versionName_array = currentVersion.split("[.]");	// 2.8.13
    	
    	// Anything other than exactly three dot-separated parts gives 0; non-numeric parts throw
    	// NumberFormatException.
    	if(server_versionName_array != null && current_versionName_array != null && server_versionName_array.length==3 && current_versionName_array.length==3) {
    		// Parts compare as numbers, so 2.10.0 ranks above 2.9.0.
    		if( Integer.parseInt(server_versionName_array[0]) <= Integer.parseInt(current_versionName_array[0])) {
    			if( Integer.parseInt(server_versionName_array[0]) == Integer.parseInt(current_versionName_array[0]) ) {
    				if(Integer.parseInt(server_versionName_array[1]) <= Integer.parseInt(current_versionName_array[1])  ) {
    					if( Integer.parseInt(server_versionName_array[1]) == Integer.parseInt(current_versionName_array[1])  ) {
    						// E.g. server 2.8.14 against current 2.8.13 gives 2, and 2.9.0 against
    						// 2.8.13 keeps 1.
    						if( Integer.parseInt(server_versionName_array[2]) > Integer.parseInt(current_versionName_array[2])  ) {
    					    	updateFlag = 2;
    					    	
    					    } else {
    					    	updateFlag = 0;
    					    }
    					}else {
    						updateFlag = 0;	//update 필요 없는 version
    					}
    				}
    			} else {
    				updateFlag = 0;	//update 필요 없는 version
    			}
    		} 
    	} else {
    		updateFlag = 0;
    	}
		LogUtil.verbose("VersionUtil", "hasUpdate() updateFlag : " + updateFlag);
    	return updateFlag;
    }
    
	
    
}
