/*
 * Plays looping MIDI background music on a thread that polls every half second. selectTrack sets
 * trackIndex, and run maps that index to a resource path on each pass: index 0 gives the menu
 * tune, 1 gives the game tune, and any other value, such as the -1 set by startMusic or release,
 * gives none. The state field is shared between callers and the thread: 1 asks run to build and
 * start a new Player, and run sets it to 0 once the player reports STARTED. Music is handled only
 * while Game.musicEnabled is true and Game.muted is false.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer extends Thread
{
    public Game game;
    public Player player;
    public boolean running = true;
    public int state = 0;
    public static String trackPath = null;
    public int trackIndex = 0;

    public MusicPlayer(Game p_game)
    {
        String tracksNames[] =
        {
            "miden okes", "", "", "", ""
        };
        game = p_game;
    }

    /**
     * Leaves no track selected, so the thread runs silent until selectTrack is called; a second
     * call makes Thread.start throw, and the catch ignores it.
     */
    public final void startMusic()
    {
        try
        {
            state = 1;
            player = null;
            trackIndex = -1;

            start();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * State 1 with trackIndex -1 means run builds no new player until selectTrack picks a track;
     * if player is already null, deallocate throws and the catch skips the rest of that cleanup.
     */
    public final void release()
    {
        trackPath = null;
        trackIndex = -1;
        state = 1;
        stopPlayer();
        try
        {
            player.deallocate();
            player.close();
            player = null;
        }
        catch(Exception e){};

        System.gc();
    }

    public final void run()
    {
        while(running)
        {
            try
            {
                if (Game.musicEnabled && !Game.muted)
                {
                    // The path is recomputed from trackIndex on every pass, so a path written by
                    // selectTrack is replaced here.
                    switch (trackIndex)
                    {
                        case 0:
                            trackPath = "/sounds/Oskar3_menu.mid";
                            break;

                        case 1:
                            trackPath = "/sounds/Oskar3_game.mid";
                            break;

                        default:
                            trackPath = null;
                            break;
                    }

                    if (state == 1){

                        if (trackPath != null)
                        {
                            // A player that did not start is closed before the next one is made.
                            if (player != null) {player.close();}
                            player = Manager.createPlayer(getClass().getResourceAsStream(trackPath), "audio/midi");
                            try
                            {
                            player.prefetch();
                            // A loop count of -1 makes the player repeat the track without end.
                            player.setLoopCount(-1);
                            player.start();
                            }catch(Exception e){}
                            // If prefetch or start failed, state stays 1 and creation is retried
                            // on the next pass, 500 ms later.
                            if ( player != null){if (player.getState() == Player.STARTED) {state = 0;};}
                        }
                    }
                    // If a started player has stopped, it is closed and state is set to 1, so the
                    // next pass creates a new one.
                    if ( player != null && player.getState() != Player.STARTED && state == 0 && game.soundLevel > 0 )
                    {
                        state = 1;
                        player.close();
                        player = null;
                    }
                }

                Thread.sleep(500);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                System.out.println("baj van de nagy");
            }
        }
    }

    public final void stopPlayer()
    {
        try
        {
            if(player != null){player.stop();}
        }
        catch(Exception e){};
}

    /**
     * The name flag is not read, and ids other than 0 and 1 leave both fields unchanged. Changing
     * the index alone does not switch a playing tune, since run builds a player only while state
     * is 1.
     */
    public final void selectTrack(int id,boolean name)
    {
        try
        {
            switch(id)
            {
                case 0:
                    trackIndex = id;
                    trackPath = "/sounds/Oskar3_menu.mid";
                    break;

                case 1:
                    trackIndex = id;
                    trackPath = "/sounds/Oskar3_game.mid";
                    break;

                default:
                    break;
            }
            System.out.println("inditom: " + state + " ez az: " + trackIndex+", "+trackPath);
        }
        catch(Exception e)
        {
        }
    }
}
