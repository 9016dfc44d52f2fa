/*
 * Shows the given strings as a multiple-choice list and keeps the ticked ones in the order they
 * were ticked. Item clicks add or drop an entry according to the list's checked state, and the
 * confirm and back buttons hand over to their own listeners.
 */
package com.priralio.pluscamera.story.scenario;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priralio.pluscamera.R;

import java.util.ArrayList;

/**
 * Lets the user pick some of the items given in "stringDataList"; the confirm button returns the
 * picked ones under the same extra, the back button returns nothing.
 */
public class ScenarioCategoryActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Held in tick order, and never holds the same string twice.
     */
    final ArrayList<String> selectedItems = new ArrayList<String>();
    private ArrayList<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obrara_story_scenario_category);

        // With no extra the list is simply empty.
        items = getIntent().getStringArrayListExtra("stringDataList");
        if (items == null) {
            items = new ArrayList<String>();
        }
        ListView listView = (ListView) findViewById(R.id.obrara_story_scenario_category_list);
        // Multiple choice mode makes the list track each row's checked state, which onItemClick
        // reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, items));
        listView.setOnItemClickListener(this);

        findViewById(R.id.obrara_story_scenario_category_back).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.obrara_story_scenario_category_confirm).setOnClickListener(new ConfirmSelectionClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = items.get(position);
        // The list has already toggled the row's check by the time this listener runs, so this is
        // the new state.
        if (((ListView) parent).isItemChecked(position)) {
            // The contains check keeps a row from being added twice.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
    }
}
