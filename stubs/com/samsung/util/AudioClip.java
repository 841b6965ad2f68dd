package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the phone maker's AudioClip device API, which no registry serves. It opens the
 * clip resource it is given (a missing file fails, as on the phone) and keeps whether it is
 * playing; it makes no sound.
 */
public class AudioClip
{
    private boolean playing;

    public AudioClip(int type, String path) throws IOException
    {
        InputStream in = AudioClip.class.getResourceAsStream(path);
        if (in == null)
        {
            throw new IOException("no clip: " + path);
        }
        in.close();
    }

    public void play(int loop, int volume)
    {
        playing = true;
    }

    public void stop()
    {
        playing = false;
    }

    public boolean isPlaying()
    {
        return playing;
    }
}
