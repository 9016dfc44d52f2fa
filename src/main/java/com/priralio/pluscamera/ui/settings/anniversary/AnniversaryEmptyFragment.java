package com.priralio.pluscamera.ui.settings.anniversary;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.pluscamera.R;

/**
 * Shown while no anniversary is stored: a guide text and the add button, whose click reaches
 * SettingAnniversaryActivity.addAnniversary through the layout's onClick.
 */
public class AnniversaryEmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.obrara_story_setting_anniversary_empty, container, false);
    }
}
