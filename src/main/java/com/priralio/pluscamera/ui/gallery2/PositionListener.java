/*
 * Callback interface with one method that receives a new integer position.
 */
package com.priralio.pluscamera.ui.gallery2;

public interface PositionListener
{
    void onPositionChanged( int position );
}
