/*
 * Forwards the position picked in the condition dialog to the hidden activity. It first marks JSON
 * generation as in progress, so back presses are ignored, and then starts the generation.
 */
package com.priralio.pluscamera.story.hidden;

class ConditionPickHandler implements ConditionPickerDialog.OnConditionSelectedListener {

    final HiddenMainActivity activity;

    ConditionPickHandler( HiddenMainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onConditionSelected( int which ) {
        activity.jsonInProgress = true;
        activity.startJsonGeneration( which );
    }

}
