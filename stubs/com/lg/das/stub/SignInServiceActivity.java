/*
 * Stand-in for the device's sign-in service (the activity that answers the
 * "com.lg.das.intent.service" action in the sign-in app, a service that is not rebuilt here). It
 * answers from the sign-in accounts the device holds (AccountManager, type "lg.das.account"):
 * COUNT_ACCOUNT counts them, and EASY_LOGIN gives the SSO key kept with the account of USER_ID, or
 * "06002" (no account) when there is none. It shows nothing and finishes at once.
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
		Account[] accounts = AccountManager.get(this).getAccountsByType(IntegrationConstants.ACCOUNT_TYPE);
		Intent result = new Intent();
		result.putExtra("RESULT", function);

		if (IntegrationConstants.FUNCTION_COUNT_ACCOUNT.equals(function)) {
			result.putExtra("RT", IntegrationConstants.RT_SUCCESS);
			result.putExtra("COUNT", String.valueOf(accounts.length));
		} else if (IntegrationConstants.FUNCTION_EASY_LOGIN.equals(function)) {
			String userId = getIntent().getStringExtra("USER_ID");
			String ssoKey = null;
			for (Account account : accounts) {
				if (account.name.equals(userId)) {
					ssoKey = AccountManager.get(this).getUserData(account, "SSO_KEY");
				}
			}
			if (ssoKey == null) {
				result.putExtra("RT", IntegrationConstants.RT_NOT_ONEID);
				result.putExtra("RT_MSG", IntegrationConstants.RT_MSG_NOT_ONEID);
			} else {
				result.putExtra("RT", IntegrationConstants.RT_SUCCESS);
				result.putExtra("USER_ID", userId);
				result.putExtra("SSO_KEY", ssoKey);
			}
		}

		setResult(RESULT_OK, result);
		finish();
	}
}
