/*
 * Hosts one WebView for login, sign-up and account flows. onCreate picks a server page and form
 * body from the launching intent's FUNCTION_NAME extra and posts it; the page then calls back
 * through AndroidBridge, which is exposed to JavaScript as "HybridApp". Bridge callbacks do one of
 * two things. Some send requests to another activity through startIntent; the replies arrive in
 * onActivityResult and are pushed back into the page as javascript: calls. Others write result
 * extras into the launching intent and close the activity through FinishTask, which waits briefly
 * while isSendCnt shows requests still outstanding. urlHistory records each request (URL, method,
 * params) so onBackPressed can replay the previous one, and chkBackSubmit lets the current page
 * take over back presses through its fn_submit function.
 */
package com.lg.das;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class HybridWebView extends Activity {

	WebView mWebView;
	/**
	 * The launching intent, reused as the result carrier: bridge callbacks add extras to it and
	 * FinishTask returns it. Extras build up on this one object, so keys written by an earlier
	 * callback stay in the result unless overwritten.
	 */
	Intent intent;
	/**
	 * Account names from AuthenticatorUtil.getAllAccount, read once in onCreate and shown by the
	 * dialog. The positive button treats the last entry specially and sends an empty value for it.
	 */
	String[] accountList;
	private AlertDialog.Builder accountDlg;
	/**
	 * Index of the row last tapped in the account dialog; as an int field it starts at 0, matching
	 * the dialog's initially checked row.
	 */
	int choicdAccount;
	Context ctCtext;
	/**
	 * Set by the page through setChkBackSubmit and cleared in onPageStarted, so each newly loaded
	 * page must opt in again before back presses and webviewFinish are routed to its fn_submit.
	 */
	boolean chkBackSubmit = false;
	
	/**
	 * Created on the main thread with the activity. JavascriptInterface methods are invoked on a
	 * WebView background thread, so bridge code that touches mWebView posts its work here.
	 */
	final Handler handler = new Handler();
	
    /**
     * Requests sent through startIntent and not yet answered: incremented before each send and
     * decremented in onActivityResult for request code 1. FinishTask polls it to decide how long
     * to delay closing.
     */
    int isSendCnt=0;	
	
	
	/**
	 * Navigation stack that backs onBackPressed. Each entry is a map with "url", "method" ("get"
	 * or "post", lower-cased) and "param" (query or form string). Entries are added by onCreate,
	 * by onActivityResult and by the page through sendRequestParam.
	 */
	List<Map<String, String>> urlHistory = new ArrayList<Map<String,String>>();
	
    /**
     * Closes the activity when the page calls window.close(), returning the intent with whatever
     * extras have been set so far and RESULT_OK.
     */
    private class HelloWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
        	Log.i("HelloWebChromeClient", "onCloseWindow");
            new FinishTask().execute();        	
            
            super.onCloseWindow(window);
        }
    }	
	
    private class HelloWebViewClient extends WebViewClient {
    	
    	private Message mdontResend;
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	Log.i("shouldOverrideUrlLoading", "url : "+url);
        	
	    	if(url.indexOf("mailto:")>-1 || url.indexOf("tel:")>-1) {
	    		return false;
	    	} else {
	    		return super.shouldOverrideUrlLoading(view,url);
	    	}
        }
        
        /**
         * After the base handling, any load error calls this activity's onDestroy override
         * directly; that override only delegates to the superclass.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
        		String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        	onDestroy();
        }
        
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		
    		// Clears the back-submit opt-in on every new page load, before the page's scripts can
    		// set it again.
    		chkBackSubmit = false;
    		
    		super.onPageStarted(view, url, favicon);
    	}
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    	}
    }
    
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because bridge callbacks and onActivityResult later write result extras
        // into this same object.
        intent = getIntent();
        
        ctCtext = this;
        mWebView = new WebView(ctCtext);
        
        // Built once and shown later by the bridge's getGmail. Accounts added after onCreate do
        // not appear in it.
        accountDlg = new AlertDialog.Builder(ctCtext);
        accountList = AuthenticatorUtil.getAllAccount(ctCtext);
        
        accountDlg.setTitle("계정선택");
        accountDlg.setSingleChoiceItems(accountList, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				choicdAccount = which;
			}
		});
        
        accountDlg.setNegativeButton("취소", null);
        accountDlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				// The escaped account name is sent with ";;" appended. Example: with three
				// entries, choosing index 0 sends jsEscape(accountList[0]) followed by ";;", while
				// choosing index 2, the last, sends only ";;".
				handler.post(new Runnable() {
					@Override
					public void run() {
				        
						if(choicdAccount == accountList.length-1)
							mWebView.loadUrl("javascript:setGmail(';;')");
				        else
				        	mWebView.loadUrl("javascript:setGmail('"+jsEscape(accountList[choicdAccount])+";;')");
			    	}
				});
			}
		});
        
        accountDlg.setCancelable(true);
        
        
        RelativeLayout layout = new RelativeLayout(ctCtext);
        RelativeLayout.LayoutParams fullSize = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(fullSize);
        
        // The WebView fills the parent, so the centering rules have no visible effect while
        // MATCH_PARENT is used in both directions.
        RelativeLayout.LayoutParams midCentor = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
        midCentor.addRule(RelativeLayout.CENTER_VERTICAL);
        midCentor.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mWebView.setLayoutParams(midCentor);
        
        layout.addView(mWebView);
        

        // JavaScript must be on for the HybridApp bridge and for every javascript: URL this
        // activity loads to push data back into the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollbarOverlay(true);
        
        // Fixes text zoom at 100 percent so that page layout does not scale with the device font
        // setting.
        mWebView.getSettings().setTextZoom(100);
        
        // The page reaches the bridge as window.HybridApp; only methods annotated with
        // @JavascriptInterface are callable from script.
        mWebView.addJavascriptInterface(new AndroidBridge(),
                "HybridApp");       
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.setWebChromeClient(new HelloWebChromeClient());  

        // If FUNCTION_NAME is missing or unrecognised, these stay empty and chkLoad stays true, so
        // the post at the end still runs with an empty URL and body.
        String muPostUrl = "";
        String muPostString = "";
    	boolean chkLoad = true;
    	
    	Log.i("AuthenticationService", "#######################################");
    	Log.i("AuthenticationService", "FUNCTION_NAME : "+intent.getStringExtra("FUNCTION_NAME"));        
    	
    	// nullToEmpty makes a missing FUNCTION_NAME compare as "" rather than throw. Each branch
    	// below checks the same extra against one function name.
    	if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("DEFAULT_LOGIN")){
    		
			// DEFAULT_LOGIN loads no page at first. It asks the service activity for the account
			// count, and onActivityResult decides what to post. If the request cannot be started,
			// the result extras are preset to the failure code and the activity closes.
			Intent msg = new Intent("com.lg.das.intent.service");
			msg.putExtra("FUNCTION_NAME", "COUNT_ACCOUNT");
			
			if(!startIntent(msg)){
				intent.putExtra("RESULT", "LOGIN_RESPONSE");
				intent.putExtra("RT", "06002");
				intent.putExtra("RT_MSG", "계정및 동기화에 계정정보가 존재하지 않습니다.");
				intent.putExtra("SSO_KEY", "");
				intent.putExtra("LOGIN_TYPE", "");
				intent.putExtra("USER_ID", "");
				intent.putExtra("ONEID_KEY", "");
				intent.putExtra("SERVICE_KEY", "");
				intent.putExtra("NAME", "");
				intent.putExtra("LGT_TYPE", "");
				intent.putExtra("PW_UPDATE_DT", "");
				
				new FinishTask().execute();
			}else{
				// the page is loaded once the account count arrives in onActivityResult
				chkLoad = false;
			}
       		
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("IDPW_LOGIN")){
    		
			muPostUrl = "https://auth.example/das/login/loginView.do";

    		
			// Each placeholder that RestAPIParameterEnum.replaceStr() returns is replaced by the
			// intent extra named by that constant's name(). Missing extras become empty strings,
			// so the parameter is still sent with an empty value.
			muPostString = 
					"serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.USER_ID.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.USER_ID.name())))
					.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));		
			
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("ACCOUNT_IDPW_LOGIN")){
    		
			muPostUrl = "https://auth.example/das/login/accountLoginView.do";

    		
			muPostString = 
					"serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.USER_ID.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.USER_ID.name())))
					.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));		
			
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("USER_SIGNUP")){
			muPostUrl = "https://auth.example/das/signup/acceptTerms.do";
			// Unlike the login flows, CTN and USIM come from the device through AuthenticatorUtil
			// rather than from the intent. LGT_TYPE becomes "Y" only when the network operator
			// name equals the fixed string, and "N" otherwise.
			muPostString = 
					"serviceCd={SERVICE_CD}&ctn={CTN}&usim={USIM}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.CTN.replaceStr(), nullToEmpty(AuthenticatorUtil.getCTN(ctCtext)))
					.replace(RestAPIParameterEnum.USIM.replaceStr(), nullToEmpty(AuthenticatorUtil.getUSIMSerialNo(ctCtext)))
					.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr(), (AuthenticatorUtil.getNetworkOperatorName(ctCtext).equals("LG U+"))?"Y":"N")
					.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));		
    		
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("TEST_USER_SIGNUP")){
    		
			muPostUrl = "https://auth.example/das/signup/acceptTest.do";

    		
			muPostString = 
					"serviceCd={SERVICE_CD}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())));				
    		
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("TOS_REQUEST")){
			muPostUrl = "https://auth.example/das/login/autoLoginSwitchOneid.do";
			// The password is replaced in a separate step so that it can be URL-encoded as UTF-8.
			// If encoding threw, the placeholder would stay in the body as literal text. The other
			// values are inserted as given.
			muPostString = 
					"serviceCd={SERVICE_CD}&loginType={LOGIN_TYPE}&authType={AUTH_TYPE}&oneidEmailAddr={USER_ID}&pswd={USER_PASSWORD}&ssoKey={SSO_KEY}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.LOGIN_TYPE.name())))
					.replace(RestAPIParameterEnum.AUTH_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.AUTH_TYPE.name())))
					.replace(RestAPIParameterEnum.USER_ID.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.USER_ID.name())));			
			try{
				muPostString = muPostString.replace(RestAPIParameterEnum.USER_PASSWORD.replaceStr(), URLEncoder.encode(nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.USER_PASSWORD.name())),"UTF-8"));			
			}catch(Exception e){}
			muPostString = muPostString.replace(RestAPIParameterEnum.SSO_KEY.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SSO_KEY.name())));
    			
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("ID_SEARCH")){
			muPostUrl = "https://auth.example/das/idPasswordSearch/idSearchView.do";

			muPostString = 
					"serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));				
    		
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("PASSWORD_RESET")){
			muPostUrl = "https://auth.example/das/idPasswordSearch/passwordSearchView.do";

			muPostString = 
					"serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));				
    		
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("AUTH_MOBILE")){
			muPostUrl = "https://auth.example/das/member/authMobileView.do";
			muPostString = 
					"serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&oneidMbrNo={ONEID_KEY}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.USER_ID.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.USER_ID.name())))
					.replace(RestAPIParameterEnum.ONEID_KEY.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.ONEID_KEY.name())));				
    		
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("CONVERSION_REQUEST")){
			muPostUrl = "https://auth.example/das/switch/oldIdView.do";
			// Only CI is URL-encoded, in its own try block; the remaining placeholders are filled
			// afterwards. The order does not matter because every placeholder is distinct.
			muPostString = 
					"serviceCd={SERVICE_CD}&serviceKey={SERVICE_KEY}&ci={CI}&ctn={CTN}&entrNo={ENTR_NO}&serviceUserId={SERVICE_USER_ID}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.SERVICE_KEY.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_KEY.name())))					
					.replace(RestAPIParameterEnum.SERVICE_USER_ID.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_USER_ID.name())));
			
			try{
				muPostString = muPostString.replace(RestAPIParameterEnum.CI.replaceStr(), URLEncoder.encode(nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.CI.name())),"UTF-8"));			
			}catch(Exception e){}
			muPostString = muPostString.replace(RestAPIParameterEnum.CTN.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.CTN.name())))
									   .replace(RestAPIParameterEnum.ENTR_NO.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.ENTR_NO.name())))
									   .replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
			
			Log.i("CONVERSION_REQUEST", muPostUrl);
			Log.i("CONVERSION_REQUEST", muPostString);
			
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("ONEID_CONFIG")){
			muPostUrl = "https://auth.example/das/member/loginManagerView.do";
			muPostString = 
					"serviceCd={SERVICE_CD}&oneidEmailAddr={USER_ID}&oneidMbrNo={ONEID_KEY}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.USER_ID.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.USER_ID.name())))
					.replace(RestAPIParameterEnum.ONEID_KEY.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.ONEID_KEY.name())));				
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("USER_MANUAL_SIGNUP")){
			muPostUrl = "https://auth.example/das/signup/m2mSignUpView.do";
			muPostString = 
					"serviceCd={SERVICE_CD}&ctn={CTN}&lgtType={LGT_TYPE}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.CTN.replaceStr(), nullToEmpty(AuthenticatorUtil.getCTN(ctCtext)))
					.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr(), (AuthenticatorUtil.getNetworkOperatorName(ctCtext).equals("LG U+"))?"Y":"N")
					.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
    	}else if(nullToEmpty(intent.getStringExtra("FUNCTION_NAME")).equals("UFLIX_INFO")){
			muPostUrl = "https://auth.example/das/member/uflixInfoView.do";
			// This template holds only the service code and login type, so the CTN, USIM and
			// LGT_TYPE replacements match nothing and leave the string unchanged, although the
			// device lookups still run.
			muPostString = 
					"serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}"
					.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
					.replace(RestAPIParameterEnum.CTN.replaceStr(), nullToEmpty(AuthenticatorUtil.getCTN(ctCtext)))
					.replace(RestAPIParameterEnum.USIM.replaceStr(), nullToEmpty(AuthenticatorUtil.getUSIMSerialNo(ctCtext)))
					.replace(RestAPIParameterEnum.LGT_TYPE.replaceStr(), (AuthenticatorUtil.getNetworkOperatorName(ctCtext).equals("LG U+"))?"Y":"N")
					.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
    	}
    	
		// The first request goes into urlHistory before it is posted, so it becomes the bottom
		// entry that back navigation can return to.
		if(chkLoad){
        	Map<String, String> tapPostData = new HashMap<String, String>();
        	tapPostData.put("url", muPostUrl);
        	tapPostData.put("method", "post");
        	tapPostData.put("param", muPostString);
        	urlHistory.add(tapPostData);
    	
        	mWebView.postUrl(muPostUrl, EncodingUtils.getBytes(muPostString, "BASE64"));
		}          

        setContentView(layout);
        // Defaults to canceled so that leaving by back press or the system returns no success.
        // FinishTask later replaces this with RESULT_OK.
        setResult(RESULT_CANCELED, intent);
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Canceled replies and replies without data are dropped here without decrementing
        // isSendCnt, so FinishTask then relies on its one-second cap.
        if(resultCode != RESULT_CANCELED){
        	
            if(data == null){
                
            	return;
            	
            }else {            
                // Request code 1 is the only code startIntent uses, so every reply handled here
                // belongs to a bridge or onCreate request.
                switch(requestCode){
                    case 1: 
                    	isSendCnt--;
                    	
                        // The reply must carry a RESULT extra, since equals is called on it
                        // directly.
                        final String result = data.getStringExtra("RESULT");
                        
                        if(result.equals("COUNT_ACCOUNT")){
                        	String rt = data.getStringExtra("RT");
                        	String rt_msg = data.getStringExtra("RT_MSG");
                        	String count = data.getStringExtra("COUNT");
                        	
                        	// COUNT is parsed as an int, and a non-numeric value throws. A
                        	// positive count posts the easy-login page and records it in
                        	// urlHistory; a missing or zero count reports the same failure extras
                        	// as onCreate and closes.
                        	if(count != null && Integer.parseInt(count) > 0){
                        		
                        		String muPostString = 
                        				"serviceCd={SERVICE_CD}&serviceLoginType={SERVICE_LOGIN_TYPE}"
                        				.replace(RestAPIParameterEnum.SERVICE_CD.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_CD.name())))
                        				.replace(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.replaceStr(), nullToEmpty(intent.getStringExtra(RestAPIParameterEnum.SERVICE_LOGIN_TYPE.name())));
                            			
                        		Map<String, String> tapPostData = new HashMap<String, String>();
                        		tapPostData.put("url", "https://auth.example/das/login/setEasyLoginView.do");
                        		tapPostData.put("method", "post");
                        		tapPostData.put("param", muPostString);
                        		urlHistory.add(tapPostData);
                        		
                        		mWebView.postUrl("https://auth.example/das/login/setEasyLoginView.do", EncodingUtils.getBytes(muPostString, "BASE64"));                        		
                        	}else{
                				intent.putExtra("RESULT", "LOGIN_RESPONSE");
                				intent.putExtra("RT", "06002");
                				intent.putExtra("RT_MSG", "계정및 동기화에 계정정보가 존재하지 않습니다.");
                				intent.putExtra("SSO_KEY", "");
                				intent.putExtra("LOGIN_TYPE", "");
                				intent.putExtra("USER_ID", "");
                				intent.putExtra("ONEID_KEY", "");
                				intent.putExtra("SERVICE_KEY", "");
                				intent.putExtra("NAME", "");
                				intent.putExtra("LGT_TYPE", "");
                				intent.putExtra("PW_UPDATE_DT", "");
                				
                				new FinishTask().execute();
                        	}
                        
	                        
                        }else if(result.equals("LIST_ACCOUNT")){                               
                        	String rt = data.getStringExtra("RT");
                        	String rt_msg = data.getStringExtra("RT_MSG");
                        	String list = data.getStringExtra("LIST");
                            
                        	
                            // The LIST string is escaped into a single-quoted JavaScript literal;
                            // a null LIST reaches the page as the text "null".
                            mWebView.loadUrl("javascript:setAccountList('"+jsEscape(list)+"')");
                        }else if(result.equals("GET_ACCOUNT")){                               
                        
                        	String rt = data.getStringExtra("RT");
                        	String rt_msg = data.getStringExtra("RT_MSG");
                        	String user_id = data.getStringExtra("USER_ID");
                        	String sso_key = data.getStringExtra("SSO_KEY");
                            // Hands the account's user id and SSO key back to the page, which
                            // requested them through getAccountSsoKey.
                            mWebView.loadUrl("javascript:setAccountSsoKey('"+jsEscape(user_id)+"','"+jsEscape(sso_key)+"')");
                        }
                        
                        break;
                    default :
                        break;
                }
            }
        }           
    }  
    
	@Override
	public void onBackPressed() {                 		
		
		// When the current page has opted in, back is handled by the page's fn_submit function and
		// no history entry is consumed.
		if(chkBackSubmit){
    		handler.post(new Runnable() {
				@Override
				public void run() {
			     	
					try{
			     	  mWebView.loadUrl("javascript:fn_submit()");
					}catch(Exception e){}
					
			     }
			});			
		}else{
			
			// Example: with history [A, B, C], entry B (index size-2) is loaded again as a GET
			// with "?param" or as a POST with param as the body, then C is removed, leaving [A,
			// B]. With one entry or none, the default back behaviour closes the activity.
			if(urlHistory != null && urlHistory.size()>1){
				Map<String, String> urlMap = new HashMap<String, String>();
				urlMap = urlHistory.get(urlHistory.size()-2);
				
				String url = urlMap.get("url");
				String method = urlMap.get("method");
				String param = urlMap.get("param");
				
				if(urlMap != null && method!=null && method.equals("get")){
					mWebView.loadUrl(url+"?"+param);
				}else if(urlMap != null && method!=null && method.equals("post")){
		    		
		    		mWebView.postUrl(url, EncodingUtils.getBytes(param, "BASE64"));
		    		
				}else{
					super.onBackPressed();
				}
			
				// The last entry is removed even when its method was neither get nor post and the
				// default back behaviour ran instead.
				urlHistory.remove(urlHistory.size()-1);
			
			}else{
				super.onBackPressed();
			}
		}
	
	}    
    
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
    /**
     * Every public method here is callable from page JavaScript on a WebView background thread.
     * Methods that update mWebView post to the main-thread handler; methods that only set result
     * extras start FinishTask directly.
     */
    class AndroidBridge {

    	private AndroidBridge() {}

    	@JavascriptInterface
   		public void loginResult(String rt, String rt_msg, String sso_key, String login_type, String user_id, String oneid_key, String service_key, String name, String lgt_type, String pw_update_dt, String tos_service_cd){

			Log.i("loginResult", "RT : "+rt);
			Log.i("loginResult", "RT_MSG : "+rt_msg);
			Log.i("loginResult", "LOGIN_TYPE : "+login_type);
			Log.i("loginResult", "USER_ID : "+user_id);
			Log.i("loginResult", "LGT_TYPE : "+lgt_type);
			Log.i("loginResult", "PW_UPDATE_DT : "+pw_update_dt);
    		
			if(rt.equals("00000")){
				
				if(login_type.equals("2")){
    				Intent msg = new Intent("com.lg.das.intent.service");
    				msg.putExtra("FUNCTION_NAME", "ADD_ACCOUNT");
    				msg.putExtra("USER_ID", user_id);
    				msg.putExtra("SSO_KEY", sso_key);
    				// Raises isSendCnt, so the FinishTask started below waits up to one second for
    				// the ADD_ACCOUNT reply before closing.
    				startIntent(msg);					
				}
			}else if("06001".equals(rt) || "00005".equals(rt)){
    			Intent msg = new Intent("com.lg.das.intent.service");
    			msg.putExtra("FUNCTION_NAME", "DELETE_ACCOUNT");
    			msg.putExtra("SERVICE_CD", "A03");
    			msg.putExtra("USER_ID", user_id);
    			startIntent(msg);					
			}
			
			
			intent.putExtra("RESULT", "LOGIN_RESPONSE");
			intent.putExtra("RT", rt);
			intent.putExtra("RT_MSG", rt_msg);
			intent.putExtra("SSO_KEY", sso_key);
			intent.putExtra("LOGIN_TYPE", login_type);
			intent.putExtra("USER_ID", user_id);
			intent.putExtra("ONEID_KEY", oneid_key);
			intent.putExtra("SERVICE_KEY", service_key);
			intent.putExtra("NAME", name);
			intent.putExtra("LGT_TYPE", lgt_type);
			intent.putExtra("PW_UPDATE_DT", pw_update_dt);
			intent.putExtra("TOS_SERVICE_CD", tos_service_cd);
			
			new FinishTask().execute();
    	}
    	@JavascriptInterface
   		public void deleteAccountID(final String userId){
    	
    		// Sends the delete request without waiting; the boolean from startIntent is ignored.
    		Intent msg = new Intent("com.lg.das.intent.service");
    		msg.putExtra("FUNCTION_NAME", "DELETE_ACCOUNT");
    		msg.putExtra("SERVICE_CD", "A03");
    		msg.putExtra("USER_ID", userId);
    		
    		startIntent(msg);

    	}
    	
    	@JavascriptInterface
   		public void addAccountID(String serviceCd, String serviceUserId, String userId, String sso_key){
    	
    		Intent msg = new Intent("com.lg.das.intent.service");
    		msg.putExtra("FUNCTION_NAME", "ADD_ACCOUNT");
    		msg.putExtra("USER_ID", userId);
    		msg.putExtra("SSO_KEY", sso_key);
    		
    		startIntent(msg);
    	}
    	
    	@JavascriptInterface
   		public void getAccountList(){
    		// The account list comes back asynchronously through onActivityResult's LIST_ACCOUNT
    		// branch. If the request cannot be started, the page receives an empty list at once
    		// instead.
    		handler.post(new Runnable() {
				@Override
				public void run() {
					
					Intent msg = new Intent("com.lg.das.intent.service");
		    		msg.putExtra("FUNCTION_NAME", "LIST_ACCOUNT");
		    		if(!startIntent(msg))
		    			mWebView.loadUrl("javascript:setAccountList('')");
		    		
		        }
			});
    	}     	
    	
    	@JavascriptInterface
   		public void getAcceptTermsUrl(String acceptTermUrl){
    		
    		// Opens the page-supplied URL in an external viewer. startActivity throws if no
    		// installed app handles it. This local variable shadows the activity's intent field.
    		Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(acceptTermUrl));
    		startActivity(intent);					
    	}    	
    	
    	@JavascriptInterface
   		public void getAccountSsoKey(final String userId){
    		// The reply arrives in onActivityResult's GET_ACCOUNT branch. If the request cannot be
    		// started, the page gets the escaped user id with an empty key.
    		handler.post(new Runnable() {
				@Override
				public void run() {
					
					Intent msg = new Intent("com.lg.das.intent.service");
		    		msg.putExtra("FUNCTION_NAME", "GET_ACCOUNT");
		    		msg.putExtra("USER_ID", userId);
		    		if(!startIntent(msg))
		    			mWebView.loadUrl("javascript:setAccountSsoKey('"+jsEscape(userId)+"','')");
		    		
		        }
			});
    	}
    	
    	@JavascriptInterface
   		public void getGmail(){
    		
    		// With zero or one account the dialog is not shown, so setGmail is never called back.
    		if(accountList.length>1)
    			accountDlg.show();
    	}        	
    	
    	@JavascriptInterface
   		public void signUpResult(String rt, String rt_msg, String user_id){
    		
    		// Reports a sign-up outcome to the caller. signUpResult2 differs only by also setting
    		// CLOSE_ST.
    		intent.putExtra("RESULT", "USER_SIGNUP");
    		intent.putExtra("RT", rt);
    		intent.putExtra("RT_MSG", rt_msg);
    		intent.putExtra("USER_ID", user_id);
    		
    		new FinishTask().execute();
    	}
    	
    	@JavascriptInterface
   		public void signUpResult2(String rt, String rt_msg, String user_id, String close_st){
    		
    		intent.putExtra("RESULT", "USER_SIGNUP");
    		intent.putExtra("RT", rt);
    		intent.putExtra("RT_MSG", rt_msg);
    		intent.putExtra("USER_ID", user_id);
    		intent.putExtra("CLOSE_ST", close_st);
    		
    		new FinishTask().execute();
    	}    	
    	
    	@JavascriptInterface
   		public void signUpTransitionResult(String rt, String rt_msg, String oneid_key, String user_id){
    		
    		// Reports a conversion outcome under the CONVERSION_RESPONSE result; the "2" variant
    		// below also sets CLOSE_ST.
    		intent.putExtra("RESULT", "CONVERSION_RESPONSE");
    		intent.putExtra("RT", rt);
    		intent.putExtra("RT_MSG", rt_msg);
    		intent.putExtra("ONEID_KEY", oneid_key);
    		intent.putExtra("USER_ID", user_id);
    		
    		new FinishTask().execute();
    	}
    	
    	@JavascriptInterface
   		public void signUpTransitionResult2(String rt, String rt_msg, String oneid_key, String user_id, String close_st){
    		
    		intent.putExtra("RESULT", "CONVERSION_RESPONSE");
    		intent.putExtra("RT", rt);
    		intent.putExtra("RT_MSG", rt_msg);
    		intent.putExtra("ONEID_KEY", oneid_key);
    		intent.putExtra("USER_ID", user_id);
    		intent.putExtra("CLOSE_ST", close_st);
    		
    		new FinishTask().execute();
    	}    	
    	
    	@JavascriptInterface
   		public void callExistingLogin(String serviceUserId, String serviceUserPw, String loginType){
    		
    		// Hands the entered id, password and login type back to the caller so that it can run
    		// its own login, then closes.
    		intent.putExtra("RESULT", "CALL_OLD_LOGIN");
    		intent.putExtra("SERVICE_USER_ID", serviceUserId);
    		intent.putExtra("SERVICE_USER_PW", serviceUserPw);
    		intent.putExtra("LOGIN_TYPE", loginType);
    		
    		new FinishTask().execute();
    	}    	
    	
    	@JavascriptInterface
   		public void getTosView(){
    		
    		handler.post(new Runnable() {
				@Override
				public void run() {
					
					// Reads from the shared intent, which holds either the launch extras or values
					// that loginResult wrote earlier in this session.
					String oneidKey = nullToEmpty(intent.getStringExtra("ONEID_KEY"));
					String oneidEmail = nullToEmpty(intent.getStringExtra("USER_ID"));
					String lgtType = nullToEmpty(intent.getStringExtra("LGT_TYPE"));
					
					mWebView.loadUrl("javascript:setTosView('"+jsEscape(oneidKey)+"', '"+jsEscape(oneidEmail)+"', '"+jsEscape(lgtType)+"')");
		    		
		        }
			});
    	}
    	
    	
    	@JavascriptInterface
   		public void idPwSearch(String searchType){
    		
    		// These result-only callbacks just set RESULT (and SEARCH_TYPE here) so the caller can
    		// decide what to open next; each closes the activity.
    		intent.putExtra("RESULT", "RC_SEARCH_OLD_IDPW");
    		intent.putExtra("SEARCH_TYPE", searchType);
    		
    		new FinishTask().execute();    		
    	}    	
    	
    	@JavascriptInterface
   		public void serviceIdSearch(){
    		
    		intent.putExtra("RESULT", "SERVICE_ID_SEARCH");
    		
    		new FinishTask().execute();
    	}
    	
    	@JavascriptInterface
   		public void servicePasswordReset(){
    		
    		intent.putExtra("RESULT", "SERVICE_PASSWORD_RESET");
    		
    		new FinishTask().execute();
    	}    	
    	
    	@JavascriptInterface
   		public void getPasswordEncryption(final String password){
    		handler.post(new Runnable() {
				@Override
				public void run() {
					
					try {
			    		// The hash comes back through setPasswordEncryption. Any exception is
			    		// swallowed, and in that case the page receives no callback at all.
			    		String encryptPwd = CryptUtil.base64_sha512(password);
			    		mWebView.loadUrl("javascript:setPasswordEncryption('"+jsEscape(encryptPwd)+"')");
					} catch (Exception e) {}
					
		        }
			});
    	}     	
    	
    	@JavascriptInterface
   		public void logout(){
    		
    		intent.putExtra("RESULT", "LOGOUT");
    		
    		new FinishTask().execute();
    	}
    	
    	
    	@JavascriptInterface
   		public void getSignUpData(){
    		
    		handler.post(new Runnable() {
				@Override
				public void run() {
					
					try {
						// Sends the device CTN, the USIM serial and the operator flag ("Y" only
						// for the fixed operator name); any failure is swallowed without a
						// callback.
						mWebView.loadUrl("javascript:setSignUpData2('"+jsEscape(nullToEmpty(AuthenticatorUtil.getCTN(ctCtext)))+"', '"+jsEscape(nullToEmpty(AuthenticatorUtil.getUSIMSerialNo(ctCtext)))+"', '"+((AuthenticatorUtil.getNetworkOperatorName(ctCtext).equals("LG U+"))?"Y":"N")+"')");
					} catch (Exception e) {}
					
		        }
			});
    	}    	
    	
    	@JavascriptInterface
   		public void webviewFinish(){
    		
    		// Applies the same opt-in rule as onBackPressed. Without the opt-in, the activity
    		// closes with CLOSE_ST "1".
    		if(chkBackSubmit){
        		handler.post(new Runnable() {
    				@Override
    				public void run() {

    					try{
    						mWebView.loadUrl("javascript:fn_submit()");
    					}catch(Exception e){}

    				}
    			});

    		}else{
            	intent.putExtra("RESULT", "CLOSE");
    			intent.putExtra("CLOSE_ST", "1");
    			
    			new FinishTask().execute();
    		}
    	}
    	
    	@JavascriptInterface
   		public void webviewFinish2(){
    		// Closes with CLOSE_ST "0" whatever the value of chkBackSubmit.
    		intent.putExtra("RESULT", "CLOSE");
    		intent.putExtra("CLOSE_ST", "0");
    		
    		new FinishTask().execute();    		
    	}
    	
    	@JavascriptInterface
   		public void setChkBackSubmit(){
    		// Stays true only until the next onPageStarted clears it.
    		chkBackSubmit = true;
    	}    	
    	
    	@JavascriptInterface
   		public void sendRequestParam(String url, String method, String param){
    		Map<String, String> tapPostData = new HashMap<String, String>();

            Log.i("sendRequestParam", "################################################");
    		Log.i("sendRequestParam", "################################################");
    		Log.i("sendRequestParam", "################################################");
    		
    		Log.i("sendRequestParam", "url : "+url);
    		// method is lower-cased so that values such as "POST" or "Get" match the comparisons
    		// in onBackPressed; a null method throws here before anything is recorded.
    		Log.i("sendRequestParam", "method : "+method.toLowerCase());
    		Log.i("sendRequestParam", "param : "+param);

    		tapPostData.put("url", url);
    		tapPostData.put("method", method.toLowerCase());
    		tapPostData.put("param", param);
    		// The page calls this for each request it makes itself, so that back navigation can
    		// replay that request later.
    		urlHistory.add(tapPostData);
    	}

    	@JavascriptInterface
   		public void clearSendRequestParam(){
    		
    		int presentSize = urlHistory.size();
    		
    		// Removes from the front until one entry is left. Example: 4 entries means 3 removals,
    		// leaving only the newest; 0 or 1 entries means no removals.
    		for(int i=0;i<presentSize-1;i++)
    			urlHistory.remove(0);
    	}    
    	
    	@JavascriptInterface
   		public void clearAllSendRequestParam(){
    		
    		int presentSize = urlHistory.size();
    		
    		// Empties the history, so the next back press without the opt-in uses the default
    		// behaviour and closes the activity.
    		for(int i=0;i<presentSize;i++)
    			urlHistory.remove(0);
    	}    	
    	
    	@JavascriptInterface
   		public void getLibraryVersion(){
    		
    		// Replies with a fixed version string through setLibraryVersion.
    		handler.post(new Runnable() {
				@Override
				public void run() {
					
					try {
						mWebView.loadUrl("javascript:setLibraryVersion('1.3.4')");
					} catch (Exception e) {}
					
		        }
			});
    	} 
    }
    
	/**
	 * Every outgoing request uses request code 1 and raises isSendCnt before the start. The method
	 * returns false when startActivityForResult throws, for example when no activity handles the
	 * action. The parameter shadows the activity's intent field.
	 */
	final boolean startIntent(Intent intent){
		boolean result = true;
		try{
			isSendCnt++;
			startActivityForResult(intent, 1);
		}catch(Exception e){
			result = false;
		}
		return result;
	}	    
    
    /**
     * Used wherever an extra may be absent, so that string building and equals never see null.
     */
    final String nullToEmpty(String input){
		return (input == null)?"":input;
	}
    
    private static String jsEscape(String input){
		String value = String.valueOf(input);
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char ch = value.charAt(i);
			if((ch>='a' && ch<='z') || (ch>='A' && ch<='Z') || (ch>='0' && ch<='9')){
				sb.append(ch);
			}else{
				// toHexString of a char gives one to four lowercase hex digits, so the padding
				// loop adds between zero and three leading zeros.
				String hex = Integer.toHexString(ch);
				sb.append("\\u");
				for(int j=hex.length();j<4;j++)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}
    
    /**
     * Every close path goes through this task so that outstanding requests can be answered before
     * the result is returned.
     */
    private class FinishTask extends AsyncTask<Integer, Void, Integer> {
    	
		@Override
		protected Integer doInBackground(Integer... params) {
			
			Long StartTime = System.currentTimeMillis();
			
			// wait up to one second for pending service results
			while(true){
				try{
					// Polls every 100 ms and stops when isSendCnt reaches 0 or more than 1000 ms
					// have passed. Example: a single request answered after 250 ms is noticed at
					// the 300 ms check; an unanswered one ends the wait shortly after one second.
					if(isSendCnt == 0 || (System.currentTimeMillis()-StartTime)>1000)
						break;
					else
					Thread.sleep(100);
				}catch(Exception e){}
			}

			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread and replaces the RESULT_CANCELED set in onCreate with
			// RESULT_OK and the intent as it now stands.
			HybridWebView.this.setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		protected void onPreExecute() {}
    }    
 }
