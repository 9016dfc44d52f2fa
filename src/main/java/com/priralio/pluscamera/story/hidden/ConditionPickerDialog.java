/*
 * Shows a title-less dialog listing four fixed search conditions; tapping a row passes that row's
 * position to the registered listener and closes the dialog. The list and its adapter are built in
 * onCreate, so they exist only once the dialog is shown. The listener has to be set before any row
 * can be tapped.
 */
package com.priralio.pluscamera.story.hidden;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priralio.pluscamera.R;

import java.util.ArrayList;

public class ConditionPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView conditionList;
    private ArrayList<String> conditions;
    private ConditionPickerAdapter adapter;
    private Context context;
    private OnConditionSelectedListener listener;

    public ConditionPickerDialog( Context context ) {
        super( context );
        this.context = context;

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.obrara_story_search_condition_picker );

        setupConditions();
    }

    public void setConditionListener( OnConditionSelectedListener listener ) {
        this.listener = listener;
    }

    /**
     * Row order defines the index handed to the listener: 0 for the first label through 3 for the
     * last, and callers act on that number alone.
     */
    private void setupConditions() {
        conditions = new ArrayList<>();

        conditions.add("Yesterday");
        conditions.add("One Two Three years ago today");
        conditions.add("Location Base");
        conditions.add("Main date");

        adapter = new ConditionPickerAdapter( context, R.layout.obrara_story_search_condition_picker_line, conditions );

        conditionList = (ListView) findViewById( R.id.obrara_story_search_conidtion_picker );
        conditionList.setAdapter( adapter );
        conditionList.setOnItemClickListener( this );
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // The listener is called without a null check, so setConditionListener must run before the
        // dialog is shown.
        listener.onConditionSelected( position );
        dismiss();
    }

    /**
     * Receives the zero-based row position of the chosen condition.
     */
    public interface OnConditionSelectedListener {
        public void onConditionSelected( int which );
    }
}
