/*
 * Stand-in for the device's sign-in service (the activity that answers the
 * "com.lg.das.intent.service" action in the sign-in app, a service that is not rebuilt here). It
 * keeps the sign-in accounts in the device's AccountManager (type "lg.das.account", the SSO key as
 * the account's "SSO_KEY" data): COUNT_ACCOUNT counts them, LIST_ACCOUNT lists their names, each
 * followed by ";;", ADD_ACCOUNT keeps USER_ID with its SSO_KEY, DELETE_ACCOUNT removes USER_ID, and
 * EASY_LOGIN and GET_ACCOUNT give the SSO key kept with the account of USER_ID, or "06002" (no
 * account) and an empty key when there is none. It shows nothing and finishes at once.
 */
package com.lg.das.stub;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lg.das.IntegrationConstants;

public class SignInServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String function = getIntent().getStringExtra("FUNCTION_NAME");
		String userId = getIntent().getStringExtra("USER_ID");
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccountsByType(IntegrationConstants.ACCOUNT_TYPE);
		Intent result = new Intent();
		result.putExtra("RESULT", function);
		result.putExtra("RT", IntegrationConstants.RT_SUCCESS);

		if (IntegrationConstants.FUNCTION_COUNT_ACCOUNT.equals(function)) {
			result.putExtra("COUNT", String.valueOf(accounts.length));
		} else if (IntegrationConstants.FUNCTION_LIST_ACCOUNT.equals(function)) {
			StringBuilder list = new StringBuilder();
			for (Account account : accounts) {
				list.append(account.name).append(";;");
			}
			result.putExtra("LIST", list.toString());
		} else if (IntegrationConstants.FUNCTION_ADD_ACCOUNT.equals(function)) {
			Account account = new Account(userId, IntegrationConstants.ACCOUNT_TYPE);
			manager.addAccountExplicitly(account, null, null);
			manager.setUserData(account, "SSO_KEY", getIntent().getStringExtra("SSO_KEY"));
		} else if (IntegrationConstants.FUNCTION_DELETE_ACCOUNT.equals(function)) {
			for (Account account : accounts) {
				if (account.name.equals(userId)) {
					manager.removeAccountExplicitly(account);
				}
			}
		} else if (IntegrationConstants.FUNCTION_EASY_LOGIN.equals(function) || IntegrationConstants.FUNCTION_GET_ACCOUNT.equals(function)) {
			String ssoKey = null;
			for (Account account : accounts) {
				if (account.name.equals(userId)) {
					ssoKey = manager.getUserData(account, "SSO_KEY");
				}
			}
			result.putExtra("USER_ID", userId);
			result.putExtra("SSO_KEY", ssoKey == null ? "" : ssoKey);
			if (ssoKey == null) {
				result.putExtra("RT", IntegrationConstants.RT_NOT_ONEID);
				result.putExtra("RT_MSG", IntegrationConstants.RT_MSG_NOT_ONEID);
			}
		}

		setResult(RESULT_OK, result);
		finish();
	}
}
