/*
 * Callback for the outcome of a UBox login broadcast.
 */
package com.priralio.pluscamera.story.movie.share;

public interface UBoxLoginListener {

    public abstract void onLoginSuccess();

    public abstract void onLoginFailure();

}
