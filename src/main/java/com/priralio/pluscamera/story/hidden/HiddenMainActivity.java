/*
 * Debug screen whose buttons start the analysis service now or for the next 4 AM, toggle the
 * stored manual-audio preference, set the immediate-analysis flag, open the story editor, call the
 * story database's JSON file deletion, or generate JSON for a chosen condition. Generation runs as
 * a chain: the make button opens ConditionPickerDialog, and its ConditionPickHandler sets
 * jsonInProgress and calls startJsonGeneration. That method hides the buttons and runs
 * JsonGenerationTask off the main thread. On completion, JsonFinishedHandler shows the buttons
 * again and clears the flag, and the back key is swallowed while the flag is set.
 */
package com.priralio.pluscamera.story.hidden;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.analysis.AnalysisStore;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.edit.EditStoryMainActivity;
import com.priralio.pluscamera.story.service.UplusStoryAnalysisService;
import com.priralio.pluscamera.story.utils.StoryPreferences;

import java.util.Calendar;

public class HiddenMainActivity extends KiwiBaseActivity implements View.OnClickListener {

    private Context context;

    Button analyzeImmediateButton;
    Button analyzeFourAmButton;
    Button makeJsonButton;
    Button deleteJsonButton;
    Button editButton;
    View jsonProgressView;
    /**
     * Set by ConditionPickHandler before generation starts and cleared by JsonFinishedHandler;
     * onKeyDown reads it. It and the button fields are package-private so those handlers can reach
     * them.
     */
    boolean jsonInProgress = false;
    private Button editAnalysisImmediateButton;
    private Button editAnalysisButton;
    private TextView jsonProgressInfo;
    private JsonGenerationTask jsonTask;
    private StoryPreferences storySettings = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.obrara_story_hidden_main );

        this.context = this;

        analyzeImmediateButton = (Button) findViewById( R.id.hidden_analyze_immeidate_button );
        analyzeImmediateButton.setOnClickListener( this );

        analyzeFourAmButton = (Button) findViewById( R.id.hidden_analyze_four_am_button );
        analyzeFourAmButton.setOnClickListener( this );

        makeJsonButton = (Button) findViewById( R.id.hidden_make_json_button );
        makeJsonButton.setOnClickListener( this );

        deleteJsonButton = (Button) findViewById( R.id.hidden_delete_json_button );
        deleteJsonButton.setOnClickListener( this );

        editButton = (Button) findViewById( R.id.hidden_edit_button );
        editButton.setOnClickListener( this );

        this.storySettings = StoryPreferences.getInstance( this );
        this.editAnalysisImmediateButton = (Button) findViewById( R.id.hidden_edit_analysis_immediate_button );
        this.editAnalysisImmediateButton.setOnClickListener( this );
        this.editAnalysisButton = (Button) findViewById( R.id.hidden_edit_analysis_button );
        this.editAnalysisButton.setOnClickListener( this );
        // The label mirrors the stored manual-audio preference, so the button opens showing the
        // persisted state.
        if (storySettings.isManualAudio())
            editAnalysisButton.setText( "Manual Analisys Audio ON" );

        else
            editAnalysisButton.setText( "Manual Analisys Audio OFF" );

        this.jsonProgressView = findViewById( R.id.hidden_json_progress );
        this.jsonProgressInfo = (TextView) findViewById( R.id.hidden_json_progress_info );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.hidden_analyze_immeidate_button :
                startImmediateAnalysis();
                break;
            case R.id.hidden_analyze_four_am_button :
                scheduleFourAmAnalysis();
                break;
            case R.id.hidden_make_json_button :
                makeJson();
                break;
            case R.id.hidden_delete_json_button :
                deleteJson();
                break;
            case R.id.hidden_edit_button :
                startActivity( new Intent( this, EditStoryMainActivity.class ) );
                break;
            case R.id.hidden_edit_analysis_button :
                // Flips the stored preference and relabels the button to match the new value,
                // keeping text and setting in step.
                if (storySettings.isManualAudio()) {
                    storySettings.setManualAudio( false );
                    editAnalysisButton.setText( "Manual Analisys Audio OFF" );

                } else {
                    storySettings.setManualAudio( true );
                    editAnalysisButton.setText( "Manual Analisys Audio ON" );

                }
                break;
            case R.id.hidden_edit_analysis_immediate_button :
                AnalysisStore store = AnalysisStore.getInstance( getApplicationContext() );
                // Only ever sets the flag to true; nothing on this screen clears it.
                store.setImmediateAnalysis( true );
                break;
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        switch( keyCode ) {
            case KeyEvent.KEYCODE_BACK :
                // Returning true consumes the back key, so the activity cannot be left while the
                // task runs and its buttons are hidden.
                if (jsonInProgress) {
                    return true;
                }
                break;
        }

        return super.onKeyDown( keyCode, event );
    }

    private void startImmediateAnalysis() {
        Intent intent = new Intent( this, UplusStoryAnalysisService.class );
        intent.setAction( "service_start_action" );
        // The start time is five seconds from now in epoch milliseconds; a press at 1,000,000 ms
        // sends 1,005,000.
        intent.putExtra( "service_time", System.currentTimeMillis() + 5000 );
        intent.putExtra( "service_type", "service_immediate" );
        startService( intent );
    }

    private void scheduleFourAmAnalysis() {
        Calendar now = Calendar.getInstance();
        Calendar fourAM = (Calendar) now.clone();
        fourAM.setTimeInMillis( System.currentTimeMillis() );
        fourAM.set( Calendar.HOUR_OF_DAY, 4 );
        fourAM.set( Calendar.MINUTE, 0 );
        fourAM.set( Calendar.SECOND, 0 );
        fourAM.set( Calendar.MILLISECOND, 0 );

        // Gives the next 4:00:00.000 local time. At 03:30 today's 04:00 is still ahead and is sent
        // as is; at exactly 04:00:00.000 or at 10:15 the comparison is <= 0, so a day is added and
        // tomorrow's 04:00 is sent.
        if (fourAM.compareTo( now ) <= 0) {
            fourAM.add( Calendar.DAY_OF_MONTH, 1 );
        }

        Intent intent = new Intent( this, UplusStoryAnalysisService.class );
        intent.setAction( "service_start_action" );
        intent.putExtra( "service_time", fourAM.getTimeInMillis() );
        intent.putExtra( "service_type", "service_four_am" );
        startService( intent );
    }

    public void makeJson() {
        showConditionPicker();
    }

    public void deleteJson() {
        StoryDatabase storyDatabase = StoryDatabase.getInstance( getApplicationContext() );
        storyDatabase.deleteJsonFiles();
    }

    private void showConditionPicker() {
        // A new dialog and handler are made on each press; the handler holds this activity so it
        // can set the flag and call startJsonGeneration.
        ConditionPickerDialog dialog = new ConditionPickerDialog( this );
        dialog.setConditionListener( new ConditionPickHandler( this ) );
        dialog.show();
    }

    /**
     * Receives the picked row position from ConditionPickHandler and passes it unchanged to
     * StoryCreator.generate. The five action buttons stay hidden until JsonFinishedHandler shows
     * them again, so no second run can be started in the meantime.
     */
    void startJsonGeneration( int index ) {
        JsonFinishedListener listener = new JsonFinishedHandler( this );

        analyzeImmediateButton.setVisibility( View.GONE );
        analyzeFourAmButton.setVisibility( View.GONE );
        makeJsonButton.setVisibility( View.GONE );
        deleteJsonButton.setVisibility( View.GONE );
        editButton.setVisibility( View.GONE );

        jsonProgressView.setVisibility( View.VISIBLE );
        jsonProgressInfo.setText( "JSON 생성 중" );

        jsonTask = new JsonGenerationTask( index, listener );
        jsonTask.execute();
    }

    /**
     * Runs StoryCreator off the main thread and reports back to the listener on the main thread.
     */
    private class JsonGenerationTask extends AsyncTask<Void, Void, Void> {

        private final int index;
        private final JsonFinishedListener listener;

        public JsonGenerationTask( int index, JsonFinishedListener listener ) {
            this.index = index;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground( Void... stories ) {
            // The worker thread may have no Looper, so one is prepared before StoryCreator runs
            // and quit afterwards. An existing Looper is reused instead, since Looper.prepare
            // throws when the thread already has one.
            if (Looper.myLooper() == null)
                Looper.prepare();

            StoryCreator creator = new StoryCreator( context );
            creator.generate( index );

            Looper.myLooper().quit();
            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {
            super.onPostExecute( result );
            // onPostExecute runs on the main thread, so the listener may change views directly.
            listener.onFinished();
        }
    }

    /**
     * Called once when a generation task has finished.
     */
    interface JsonFinishedListener {
        public void onFinished();
    }

}
