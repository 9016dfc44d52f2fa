/*
 * Ignores each tick, so the timer can call its listener without null checks.
 */
package com.obrara.multimedia.preview;

final class NullTickListener implements IntervalTimer.TickListener {

    @Override
    public void onTick() {
        // Nop
    }
}
