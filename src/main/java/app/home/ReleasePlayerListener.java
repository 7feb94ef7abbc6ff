/*
 * The completion listener that playSound attaches to each player. A single shared instance serves
 * all of them, because it acts only on the player passed in.
 */
package app.home;

import android.media.MediaPlayer;

public final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    public static final ReleasePlayerListener INSTANCE = new ReleasePlayerListener();

    public ReleasePlayerListener() {
    }

    // Frees the player once playback has finished
    @Override
    public final void onCompletion(MediaPlayer mp) {
        // reset returns the player to its idle state before release frees its resources; after
        // release that player can't be used again.
        mp.reset();
        mp.release();
    }
}
