/*
 * Shows the open-source license text. onCreate inflates the layout, applies the shared background,
 * reads a bundled license asset into a text view and wires the back row to a close listener.
 */
package com.priralio.pluscamera.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class SettingOpenSourceGuideActivity extends KiwiBaseActivity {
    
	private LinearLayout backLayout = null;
	private RelativeLayout opensourceLayout = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_opensources);
		
		opensourceLayout = (RelativeLayout)findViewById(R.id.setting_opensource_layout);
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			View scrollview = findViewById(R.id.setting_opensource_content_scrollview);
			scrollview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		backLayout = (LinearLayout)findViewById(R.id.setting_opensource_back_layout);
		setBackgroundImage(opensourceLayout);
		clearKeepScreenOn();
		
		backLayout.setOnClickListener(new OpenSourceGuideCloseListener(this));
	}
	
    /**
     * Reads the license asset whole into a byte array and sets it as the sub-content text; any
     * error is only printed, leaving the text view as the layout defined it.
     */
    private void clearKeepScreenOn()
    {
        try {
        	InputStream openSourceStream = getAssets().open("license_pluscamera.txt");
        	 
    		int size = openSourceStream.available();
    		byte[] buffer = new byte[size];
    		openSourceStream.read(buffer);
    		openSourceStream.close();
    		
    		// Decoded with the platform default charset.
    		String openSourceText = new String(buffer);
    		
    		TextView openSourceView = (TextView)findViewById(R.id.setting_opensource_sub_content);
    		openSourceView.setText(openSourceText);
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		} 
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
