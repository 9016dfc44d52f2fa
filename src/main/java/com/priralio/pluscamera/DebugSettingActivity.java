/*
 * Debug screen for choosing which server type the app uses, editing that type's ubox API URLs and
 * auth credentials, and toggling verbose logging. The type is stored in PreferenceUtil as 0, 1 or
 * 3, one value per radio button. loadServerSettings shows the stored type and the current
 * UboxConfig values. applyServerDefaults refills the fields for the type and saves them.
 * saveServerSettings writes the field contents to the preferences of the type in force. Picking a
 * radio button first stores the new type and then applies that type's defaults, so every type
 * change refills the fields.
 */
package com.priralio.pluscamera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.PreferenceUtil;

public class DebugSettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup serverGroup;

	private EditText uboxApiUrlInput;
	private EditText uboxOpenApiUrlInput;
	private Button resetUboxButton;
	private EditText uboxAuthIdInput;
	private EditText uboxAuthKeyInput;
	private Button setUboxButton;

	private CheckBox showLogCheckBox;

	private TextView appVersionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is added before super.onCreate and keeps the screen on while this activity is
		// visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_setting_layout);

		serverGroup = (RadioGroup) findViewById(R.id.debug_server_group);

		uboxApiUrlInput = (EditText) findViewById(R.id.debug_ubox_api_url);
		uboxOpenApiUrlInput = (EditText) findViewById(R.id.debug_ubox_openapi_url);
		resetUboxButton = (Button) findViewById(R.id.debug_reset_ubox);
		resetUboxButton.setOnClickListener(this);

		appVersionView = (TextView) findViewById(R.id.debug_app_version);
		appVersionView.setText(getAppVersionText(getApplicationContext()));

		uboxAuthIdInput = (EditText) findViewById(R.id.debug_ubox_auth_id);
		uboxAuthKeyInput = (EditText) findViewById(R.id.debug_ubox_auth_key);
		setUboxButton = (Button) findViewById(R.id.debug_set_ubox);
		setUboxButton.setOnClickListener(this);

		showLogCheckBox = (CheckBox) findViewById(R.id.show_log);
		showLogCheckBox.setClickable(true);
		showLogCheckBox.setOnClickListener(this);

		// The radio group listener is attached after the stored selection is shown, so showing it
		// saves no defaults over the stored settings.
		loadServerSettings();
		serverGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Builds "App Ver " followed by the package's versionName. A NameNotFoundException for the
	 * app's own package is rethrown as IllegalStateException.
	 */
	private String getAppVersionText(Context context) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("getPackageInfo failed");
		}

		StringBuilder sb = new StringBuilder();
		sb.append("App Ver ").append(pi.versionName);
		return sb.toString();
	}

	private void loadServerSettings() {
		// A stored type other than 0, 1 or 3 checks no button and leaves the fields enabled or
		// disabled as the layout set them.
		switch (PreferenceUtil.getServerType()) {
		case 0:
			serverGroup.check(R.id.debug_server1);
			uboxApiUrlInput.setEnabled(true);
			uboxOpenApiUrlInput.setEnabled(true);
			uboxAuthIdInput.setEnabled(true);
			uboxAuthKeyInput.setEnabled(true);
			break;
		case 1:
			serverGroup.check(R.id.debug_server2);
			uboxApiUrlInput.setEnabled(true);
			uboxOpenApiUrlInput.setEnabled(true);
			uboxAuthIdInput.setEnabled(true);
			uboxAuthKeyInput.setEnabled(true);
			break;
		case 3:
			serverGroup.check(R.id.debug_server4);
			// Type 3 makes the fields read-only here, and saveServerSettings writes nothing for
			// that type.
			uboxApiUrlInput.setEnabled(false);
			uboxOpenApiUrlInput.setEnabled(false);
			uboxAuthIdInput.setEnabled(false);
			uboxAuthKeyInput.setEnabled(false);
			break;
		}
		// The fields show the settings of the type in force.
		uboxApiUrlInput.setText(UboxConfig.getUBoxDefaultServerUrl());
		uboxOpenApiUrlInput.setText(UboxConfig.getUBoxServerUrl());
		uboxAuthIdInput.setText(UboxConfig.getUBoxAuthId());
		uboxAuthKeyInput.setText(UboxConfig.getUBoxAuthKey());
	}

	/**
	 * Fills the fields for the current type and then saves them. For types 0 and 1 the preset URLs
	 * and credentials replace the stored ones. Type 3 shows the UboxConfig values, and the save
	 * that follows writes nothing.
	 */
	private void applyServerDefaults() {
		switch (PreferenceUtil.getServerType()) {
			case 0:
				serverGroup.check(R.id.debug_server1);
				uboxApiUrlInput.setEnabled(true);
				uboxOpenApiUrlInput.setEnabled(true);
				uboxAuthIdInput.setEnabled(true);
				uboxAuthKeyInput.setEnabled(true);
				// Types 0 and 1 use the same API URL and credential values and differ only in the
				// open API URL.
				uboxApiUrlInput.setText("http://203.0.113.10");
				uboxOpenApiUrlInput.setText("http://203.0.113.20");
				uboxAuthIdInput.setText("YOUR_UBOX_AUTH_ID");
				uboxAuthKeyInput.setText("YOUR_UBOX_AUTH_KEY");
				break;
			case 1:
				serverGroup.check(R.id.debug_server2);
				uboxApiUrlInput.setEnabled(true);
				uboxOpenApiUrlInput.setEnabled(true);
				uboxAuthIdInput.setEnabled(true);
				uboxAuthKeyInput.setEnabled(true);
				uboxApiUrlInput.setText("http://203.0.113.10");
				uboxOpenApiUrlInput.setText("http://203.0.113.30");
				uboxAuthIdInput.setText("YOUR_UBOX_AUTH_ID");
				uboxAuthKeyInput.setText("YOUR_UBOX_AUTH_KEY");
				break;
			case 3:
				serverGroup.check(R.id.debug_server4);
				uboxApiUrlInput.setEnabled(false);
				uboxOpenApiUrlInput.setEnabled(false);
				uboxAuthIdInput.setEnabled(false);
				uboxAuthKeyInput.setEnabled(false);
				uboxApiUrlInput.setText(UboxConfig.getUBoxDefaultServerUrl());
				uboxOpenApiUrlInput.setText(UboxConfig.getUBoxServerUrl());
				uboxAuthIdInput.setText(UboxConfig.getUBoxAuthId());
				uboxAuthKeyInput.setText(UboxConfig.getUBoxAuthKey());
				break;
		}

		saveServerSettings();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Reset refills and saves the type's defaults; Set saves whatever is typed in the fields.
		if (v.getId() == R.id.debug_reset_ubox){
			applyServerDefaults();
		} else if (v.getId() == R.id.debug_set_ubox){
			saveServerSettings();
		}else if (v.getId() == R.id.show_log) {
			// The checkbox writes LogUtil's static flag directly. It is not stored in preferences
			// here.
			if(showLogCheckBox.isChecked()){
				LogUtil.loggingEnabled = true;
			}else {
				LogUtil.loggingEnabled = false;
			}
        }
	}

	private void saveServerSettings() {
		// Type 0 saves to the dev URL keys and type 1 to the alpha URL keys. Both types go through
		// the same auth id and key setters.
		if (PreferenceUtil.getServerType() == 0) {
			if(uboxAuthIdInput.getText().toString().trim().length() >= 0){
				PreferenceUtil.setUboxAuthId(uboxAuthIdInput.getText().toString());
			}

			if(uboxAuthKeyInput.getText().toString().trim().length() >= 0){
				PreferenceUtil.setUboxAuthKey(uboxAuthKeyInput.getText().toString());
			}

			// A blank URL field keeps the stored URL. For example, "   " trims to length 0 and is
			// skipped. When a field is saved, its untrimmed text is what gets written.
			if(uboxApiUrlInput.getText().toString().trim().length() > 0){
				PreferenceUtil.setDevApiUrl(uboxApiUrlInput.getText().toString());
			}

			if(uboxOpenApiUrlInput.getText().toString().trim().length() > 0){
				PreferenceUtil.setDevOpenApiUrl(uboxOpenApiUrlInput.getText().toString());
			}

		} else if(PreferenceUtil.getServerType() == 1) {
			if (uboxAuthIdInput.getText().toString().trim().length() >= 0) {
				PreferenceUtil.setUboxAuthId(uboxAuthIdInput.getText().toString());
			}

			if(uboxAuthKeyInput.getText().toString().trim().length() >= 0){
				PreferenceUtil.setUboxAuthKey(uboxAuthKeyInput.getText().toString());
			}

			if(uboxApiUrlInput.getText().toString().trim().length() > 0){
				PreferenceUtil.setAlphaApiUrl(uboxApiUrlInput.getText().toString());
			}

			if(uboxOpenApiUrlInput.getText().toString().trim().length() > 0){
				PreferenceUtil.setAlphaOpenApiUrl(uboxOpenApiUrlInput.getText().toString());
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The type is stored before applyServerDefaults runs, because that method reads the type
		// from PreferenceUtil and not from checkedId.
		switch (checkedId) {
		case R.id.debug_server1:
			LogUtil.verbose("DebugSettingActivity","Server Type : DEV");
			PreferenceUtil.setServerType(0);
			break;
		case R.id.debug_server2:
			LogUtil.verbose("DebugSettingActivity","Server Type : ALPHA1");
			PreferenceUtil.setServerType(1);

			break;
			case R.id.debug_server4:
				LogUtil.verbose("DebugSettingActivity","Server Type : RELEASE");
				PreferenceUtil.setServerType(3);

				break;
		default:
			break;
		}

		// Runs for every change, including an unknown id, which re-applies the defaults of the
		// type already stored.
		applyServerDefaults();
	}

}
