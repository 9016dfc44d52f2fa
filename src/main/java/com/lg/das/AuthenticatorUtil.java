/*
 * Reads device identity and account data through Android system services and returns it as plain
 * strings or a string array: telephony supplies the line number, operator name and SIM serial, and
 * AccountManager supplies account names. Every method is static and keeps no state. Each takes a
 * Context only to reach those services, so the methods can be called in any order.
 */
package com.lg.das;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AuthenticatorUtil {
	public static String getCTN(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String ctn = null;

		if (tm != null && tm.getLine1Number() != null) {

			// The "+82" prefix becomes a leading "0", and the next step inserts another "0" after
			// the first three characters. For example, "+821012345678" becomes "01012345678" and
			// then "010012345678". A missing service, a missing number or a result of three
			// characters or fewer leaves ctn null.
			String strTmp = tm.getLine1Number().replace("+82", "0");
			if (strTmp.length() > 3) {
				ctn = strTmp.substring(0, 3) + "0" + strTmp.substring(3);
			}
		}
		return ctn;
	}
	public static String getNetworkOperatorName(Context context){
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}
	
	public static String getGmail(Context context) {

		AccountManager am = AccountManager.get(context);

		Account[] gmail = am.getAccountsByType("com.google");
		
		String strGmail = "";
		
		for (Account a : gmail) {
			strGmail += a.name+";;";
		}
		
		return strGmail;
	}
	
	public static String[] getAllAccount(Context context) {

		int idx = 0;
		
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccounts();
		
        int size = accounts.length;
        
        // LinkedHashMap keeps insertion order, so names from the first pass come before those from
        // the second, and the null checks below skip duplicates.
        Map map = new LinkedHashMap();
        
		Pattern emailPattern = Pattern
				.compile("^(?:\\w+\\.?)*\\w+@(?:\\w+\\.)+\\w+$");
        
        for(int j=0; j<=1; j++){
            for(int i = 0 ; i < size ; i++) { 
            	
                Account account = accounts[i];
                if( j==0 ) {
            		// The first pass keeps every account of this type without the email-pattern
            		// check.
            		if("com.google".equals(account.type)){
            			if(map.get(account.name)==null){
            				map.put(account.name, account.name);
            			}
            		}
            	} else {
	            	// 구글 계정은 첫 번째 순회에서 처리됨, 내부 계정 타입도 제외
	            	if("com.google".equals(account.type) || "lg.uplusbox".equals(account.type) || "lg.das.account".equals(account.type)){
	            		continue;
	            	}
	                
	                String id = account.name;
	                
	                // These two account types hold bare user names, so a domain suffix is appended
	                // before the email check. Names of other types must already look like an
	                // address to be kept.
	                if("com.nhn.android.naveraccount".equals(account.type)){
	                	id = id+"@naver.com";
	                } else if("net.daum.android.account".equals(account.type)){
	                	id = id+"@daum.net";
	                }
	                
	                boolean emailMatches = emailPattern.matcher(id).matches();
	                if(emailMatches){
	                	if(map.get(id)==null){
	                		map.put(id, id);
	                	}
	                }
            	}
            }//for i
        }//for j
        
        // This entry is added after both passes, so it ends the array. If an account with the same
        // name was already added, the put keeps that entry's earlier position.
        map.put("직접입력", "직접입력");
        
		// The array is sized from the map, and each value equals its key, so the array lists the
		// names in insertion order.
		String[] data = new String[map.size()];
        
        try{
            Iterator it = map.keySet().iterator(); 
            while(it.hasNext() ) { 
            	try{
                    String key = (String)it.next();

                    data[idx++] = (String) map.get(key);
                    
                    Log.i("drawMapData", key+" : "+(String) map.get(key));
            	}catch(Exception e){
            		continue;
            	}
            }
        }catch(Exception e) { 
            e.printStackTrace(); 
        } 
		
		return data;
	}
	
	public static String getUSIMSerialNo(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerialNumber = "";

		// Returns "" rather than null when the service or the serial is unavailable, and the value
		// is also written to the log.
		if (tm != null && tm.getSimSerialNumber() != null) {

			simSerialNumber = tm.getSimSerialNumber();
		}
		
		Log.i("usim serial : ", simSerialNumber);
		
		return simSerialNumber;
	}
}
