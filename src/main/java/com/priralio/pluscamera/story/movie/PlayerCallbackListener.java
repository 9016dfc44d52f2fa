/*
 * Implements MusicSelectListener around the given music fragment and defines no methods of its
 * own.
 */
package com.priralio.pluscamera.story.movie;

class PlayerCallbackListener implements MovieEditMusicFragment.MusicSelectListener {
    final MovieEditMusicFragment fragment;
    PlayerCallbackListener(MovieEditMusicFragment fragment){
        this.fragment = fragment;
    }
}
