/*
 * Plays one of two background clips through Samsung AudioClip: a menu tune in slot 0 and a game
 * tune in slot 1. loadClips fills the slots and starts the thread. Its loop then keeps the static
 * lastPlayedSound path in step with track every half second. playTrack starts a clip, and reset
 * stops it and clears the chosen clip.
 */
package unnamed;

import com.samsung.util.AudioClip;

public final class MusicThread extends Thread
{
    public GameCanvas game;
    public AudioClip[] clips;
    public AudioClip currentClip;
    public boolean running;
    public boolean stopped;
    public static String lastPlayedSound;
    public int track;
    
    /**
     * Errors from stopping are reported through GameCanvas.showError, not thrown, so reset goes on
     * to clear the clip.
     */
    public final void stopSound() {
        try {
            if (this.currentClip != null) {
                this.currentClip.stop();
            }
        }
        catch (Exception ex) {
            GameCanvas.showError("gond van: stop", ex);
        }
    }
    
    public final void playTrack(final int track, final boolean soundOn) {
        try {
            // Nothing plays while sound is off or the game is in the background, and track and
            // lastPlayedSound keep their old values.
            if (!GameCanvas.soundEnabled || GameCanvas.inBackground) {
                return;
            }
            switch (track) {
                case 1: {
                    this.track = track;
                    MusicThread.lastPlayedSound = "/sounds/Oskar3_game.mmf";
                    break;
                }
                default: {
                    this.track = track;
                    MusicThread.lastPlayedSound = "/sounds/Oskar3_menu.mmf";
                    break;
                }
            }
            // A clip is taken from clips only when none is held; after reset, track 1 gives
            // clips[1].
            if (this.currentClip == null && (this.track == 0 || this.track == 1)) {
                this.currentClip = this.clips[this.track];
            }
            this.currentClip.play(0, 3);
            this.stopped = false;
            this.game.musicOn = true;
            System.out.println("inditom: " + this.stopped + " ez az: " + MusicThread.lastPlayedSound);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Polls every 500 ms until running is false; track -1, set by reset or loadClips, falls to the
     * default branch and reports the menu path.
     */
    public final void run() {
        while (this.running) {
            try {
                if (GameCanvas.soundEnabled && !GameCanvas.inBackground) {
                    switch (this.track) {
                        case 1: {
                            MusicThread.lastPlayedSound = "/sounds/Oskar3_game.mmf";
                            break;
                        }
                        default: {
                            MusicThread.lastPlayedSound = "/sounds/Oskar3_menu.mmf";
                            break;
                        }
                    }
                }
                Thread.sleep(500L);
            }
            catch (Exception ex) {
                GameCanvas.showError("gond van: lejatszas", ex);
            }
        }
    }
    
    public final void reset() {
        MusicThread.lastPlayedSound = null;
        this.track = -1;
        this.stopped = true;
        this.stopSound();
        // Clearing the clip after stopping it lets the next playTrack pick one by track.
        this.currentClip = null;
    }
    
    public final void loadClips() {
        try {
            this.clips[0] = new AudioClip(0, "/sounds/Oskar3_menu.mmf");
            this.clips[1] = new AudioClip(0, "/sounds/Oskar3_game.mmf");
            this.currentClip = null;
            this.track = -1;
            // A second start() throws IllegalThreadStateException, which is caught and reported
            // here.
            this.start();
        }
        catch (Exception ex) {
            GameCanvas.showError("gond van: betoltes", ex);
        }
    }
    
    public MusicThread(final GameCanvas game) {
        // loadClips puts the menu clip at 0 and the game clip at 1, matching track values 0 and 1.
        this.clips = new AudioClip[2];
        this.running = true;
        this.stopped = true;
        this.track = 0;
        this.game = game;
    }
    
    static {
        MusicThread.lastPlayedSound = null;
    }
}
