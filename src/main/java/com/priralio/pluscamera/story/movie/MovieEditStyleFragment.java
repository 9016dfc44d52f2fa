/*
 * Style tab of the movie edit screen. It shows the story title, music, theme name and icon, and
 * the image, video and duration counts, read from the host MovieEditMainActivity, StoryDatabase
 * and PreviewManager. onResume reloads the activity's JSON when needed and calls
 * refreshFromActivity to fill the views. ThemeApplyTask runs applyRandomTheme off the main thread,
 * which picks a theme and reports it through StyleEditCallback; refreshThemeView then redraws the
 * labels and icon, and the activity's busy and preview flags are reset. The host must be a
 * MovieEditMainActivity, and setStyleCallback must run before a title Enter reaches
 * TitleKeyListener.
 */
package com.priralio.pluscamera.story.movie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrara.mediaframework.MediaFrameworkException;
import com.obrara.multimedia.json.ScheduleJsonObject;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.theme.Theme;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StoryBaseFragment;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.scenario.AsyncTaskBase;
import com.priralio.pluscamera.story.service.VideoCreationService;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.FileUrlUtils;
import com.priralio.pluscamera.story.views.StoryEditText;

import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieEditStyleFragment extends StoryBaseFragment {
    View rootView;

    /**
     * Host activity, cast in onCreateView; the fragment reads and writes story data and flags on
     * it.
     */
    MovieEditMainActivity activity;
    private TextView imageNumTv;
    private TextView movieNumTv;
    private TextView durationTv;

    private StoryDatabase database;
    TextView musicDescriptionTv;
    TextView themeDescriptionTv;
    ImageView themeIconImageView;
    LinearLayout themeArea;
    LinearLayout musicArea;
    LinearLayout scenarioArea;

    StoryEditText titleEditText;
    Button randomButton;

    private PreviewManager previewManager;

    private StyleEditCallback styleCallback;
    private List<Theme> themeList = null; // ThemeManager를 통해 지원되는 테마 리스트
    /**
     * Theme on screen: set from activity.themeName in refreshFromActivity and by the random pick,
     * and read by refreshThemeView.
     */
    Theme currentTheme;

    /**
     * Registered with the activity in onResume.
     */
    MovieEditMainActivity.CompletionCallback movieEditListener = new MainMovieListenerAdapter(this);

    public interface StyleEditCallback {
        public void onReset();

        public void onRefresh();

        public void onTitleChanged(String title);
        /**
         * outSchedule is null if reading the preview schedule failed; prevTheme is the theme that
         * matched activity.themeName before the change.
         */
        public void onThemeApplied(JSONObject outSchedule, Theme selectedTheme, Theme prevTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.obrara_story_story_edit_main_fragment, container, false);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        activity = (MovieEditMainActivity) getActivity();

        database = StoryDatabase.getInstance(activity.getApplicationContext());

        themeArea = (LinearLayout) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentThemeArea);
        musicArea = (LinearLayout) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentMusicArea);
        scenarioArea = (LinearLayout) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentScenarioArea);

        randomButton = (Button) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleRandomBtn);

        // The theme, music and scenario areas and the random button share one listener instance.
        themeArea.setOnClickListener(areaClickListener);
        musicArea.setOnClickListener(areaClickListener);
        scenarioArea.setOnClickListener(areaClickListener);
        randomButton.setOnClickListener(areaClickListener);

        musicDescriptionTv = (TextView) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentMusicDiscriptionTv);
        themeDescriptionTv = (TextView) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentThemeDiscriptionTv);
        themeIconImageView = (ImageView) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentThemeIconBackgroundIv);

        imageNumTv = (TextView) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentScenarioImageNumTv);
        movieNumTv = (TextView) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentScenarioMovieNumTv);
        durationTv = (TextView) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentScenarioDurationTv);

        titleEditText = (StoryEditText) rootView.findViewById(R.id.obraraStoryEditMainMainFragmentTitleEditTextEt);

        previewManager = PreviewManager.getInstance(getActivity().getApplicationContext());

        // 테마 목록 가져오기
        themeList = ThemeManager.getInstance(activity.getApplicationContext()).getThemeList();

        activity.updateToolbarVisibility(0);

    	return rootView;
    }

    public void setTitle(String movieTitle) {
        titleEditText.setText(movieTitle);
        // Listeners are attached anew on every call, replacing the key listener set by an earlier
        // call.
        titleEditText.setOnKeyListener(new TitleKeyListener());
        titleEditText.setRestoreTextListener(new RestoreTextListener(this));
    }

    class TitleKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up of Enter acts, so one press records the title once rather than on
            // both down and up.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                // Same action event, filed under the ubox or the regular preview category.
                if (activity.isUboxMode()) {
                    AppMain.sendActionEvent(activity, activity.getString(R.string.events_code_ubox_movie_diary_preview),
                            activity.getString(R.string.events_code_movie_diary_title_edit), null);
                } else {
                    AppMain.sendActionEvent(activity, activity.getString(R.string.events_code_movie_diary_preview),
                            activity.getString(R.string.events_code_movie_diary_title_edit), null);
                }
            	
            	
                activity.storyTitle = titleEditText.getText().toString();
                // styleCallback is used without a null check, so it must be set before the user
                // can press Enter.
                styleCallback.onTitleChanged(activity.storyTitle);
            }
            // Returning false lets the edit text handle the key as usual.
            return false;
        }
    }

    @Override
    public void onResume() {
       super.onResume();

       // While a video is being created, the fragment neither registers its listener nor touches
       // the data.
       if(VideoCreationService.isRunning()){
           return;
       }
       activity.setOneIDListener(movieEditListener);
       if(activity.isDataInvalidState()){
          return;
       }
 
       try{
           // Reloads only when no theme name is loaded yet; refreshFromActivity loads the JSON
           // again in any case.
           if(activity.themeName == null){
               // 테마 이름이 없으면 JSON 데이터를 다시 로딩
              activity.loadJsonData(activity.getIntent());
           }
        } catch (NullPointerException | IllegalStateException e) {
           e.printStackTrace();
           // Only an exception that is also a MediaFrameworkException marks a codec error and
           // leaves the screen. Other exceptions are printed, and the refresh below still runs if
           // a theme name is set.
           if(e instanceof MediaFrameworkException){
               // 미디어 프레임워크 오류면 오류 상태를 표시하고 화면을 닫음
               activity.isCodecError = true;
               activity.onBackPressed();
               return;
           }
        }

        if (activity.themeName != null) {
            refreshFromActivity();
        }

     }

    public void refreshFromActivity() {
        // Reloads the JSON on every call, so the views follow the activity's current data.
        activity.loadJsonData(activity.getIntent());
        setTitle(activity.storyTitle);
        musicDescriptionTv.setText(activity.bgMusicTitle);

        String tempString = activity.themeName;

        // themeName must be non-null here. The rename is for display only: the label reads
        // Travel1, but the theme is still looked up by the original name.
        if (tempString.equals("Travel")) {
            tempString = "Travel1";
        }

        themeDescriptionTv.setText(tempString);
        currentTheme = ThemeManager.getInstance(activity).getTheme(activity.themeName);
        // Built-in themes take their icon from a drawable resource named iconName. Downloaded
        // themes load iconName.png from the theme folder; a missing file gives a null bitmap and
        // an empty icon.
        if (!ThemeManager.getInstance(activity).isDownloadedTheme(currentTheme.name)) {
            themeIconImageView.setImageResource(activity.getResources().getIdentifier(currentTheme.iconName, "drawable",
                    activity.getPackageName()));
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(ThemeManager.getInstance(activity).getThemePath(currentTheme.name) + File.separator + currentTheme.iconName + ".png");
            themeIconImageView.setImageBitmap(bitmap);
        }

        updateStatistics();
    }

    private void updateStatistics() {
        try {
            imageNumTv.setText(String.valueOf(database.getImageList(false).length));
            movieNumTv.setText(String.valueOf(database.getVideoCount()));
            int duration = PreviewManager.getInstance(getActivity()).getPreview().getDuration();
            Logger.debug("duration :  " + duration);
            StringBuffer sb = new StringBuffer();
            sb.append("(").append(FileUrlUtils.formatDuration(duration)).append(")");
            durationTv.setText(sb.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    // 스타일 편집 결과를 전달받을 콜백 설정
    public void setStyleCallback(StyleEditCallback callback) {
        styleCallback = callback;;
    }

    View.OnClickListener areaClickListener = new StyleButtonClickListener(this);

    private void applyRandomTheme() {
        Theme baseTheme;
        ScheduleJsonObject outSchedule = null;

        // Uniform index in 0..size-1: with 5 themes and Math.random() 0.93, 4.65 truncates to 4.
        // The current theme can be picked again, and an empty list makes get(0) throw.
        currentTheme = themeList.get((int) (Math.random() * themeList.size()));
        
        Logger.debug("random theme change : " + currentTheme.name);

        

        try {
            // On JSONException, outSchedule stays null and is still passed to the callback.
            outSchedule = previewManager.getScheduleJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // EVENT 전달
        if (styleCallback != null) {
            // activity.themeName still holds the previous theme here, so that theme is passed as
            // prevTheme.
            baseTheme = ThemeManager.getInstance(activity.getApplicationContext()).getTheme(activity.themeName);
            styleCallback.onThemeApplied(outSchedule, currentTheme ,baseTheme);
        }
    }

    class ThemeApplyTask extends AsyncTaskBase<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Gives this pool thread a Looper if it has none, since Looper.prepare throws when one
            // already exists; the Looper is quit once applyRandomTheme returns.
            if (Looper.myLooper() == null) Looper.prepare();
            applyRandomTheme();
            Looper.myLooper().quit();

            // params is returned unchanged, and onPostExecute does not use it.
            return params;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread: the views are refreshed before the busy flag is cleared and
            // the preview is re-enabled.
            refreshThemeView();
            activity.hideLoading();
            activity.isBusy = false;

            activity.isSongSelected = false;
            activity.setPreviewEnabled(true);
        }
    }

    private void refreshThemeView() {
        if(styleCallback != null){
            // Reset, then refresh, and only if a callback is set.
            styleCallback.onReset();
            styleCallback.onRefresh();
        }
       
        // The song title is the last '/'-separated part of musicPath, cut at its first '.':
        // bgm/happy_day.mp3 gives happy_day.mp3, then happy_day. musicPath needs at least one
        // character other than '/', or songTitle is still null when the second tokenizer is built.
        StringTokenizer tokenizer = new StringTokenizer(currentTheme.musicPath, "/");

        int i = 0;
        String songTitle = null;
        while (tokenizer.hasMoreTokens()) {
            songTitle = tokenizer.nextToken();
            i++;
        }
        tokenizer = new StringTokenizer(songTitle, ".");

        while (tokenizer.hasMoreTokens()) {
            songTitle = tokenizer.nextToken();
            break;
        }

        musicDescriptionTv.setText(songTitle);
        themeDescriptionTv.setText(currentTheme.name);
        updateStatistics();

        // Same icon rule as refreshFromActivity.
        if (!ThemeManager.getInstance(activity).isDownloadedTheme(currentTheme.name)) {
            themeIconImageView.setImageResource(activity.getResources().getIdentifier(currentTheme.iconName, "drawable", activity.getPackageName()));
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(ThemeManager.getInstance(activity).getThemePath(currentTheme.name) + File.separator + currentTheme.iconName + ".png");
            themeIconImageView.setImageBitmap(bitmap);
        }
        
        // Called last, after the new theme is on screen.
        activity.cleanupStory();
    }

}
