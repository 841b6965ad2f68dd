package output;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import unnamed.GameCanvas;

/**
 * Starts OskarMidlet once, as the phone does, in MicroEmulator without a window, and feeds keys
 * through the canvas's own keyPressed.
 */
public final class MidletHarness
{
    private static boolean started;

    public static GameCanvas start() throws Exception
    {
        return start("memory");
    }

    /** rms is MicroEmulator's record store kind: memory, or file (kept under user.home). */
    public static synchronized GameCanvas start(String rms) throws Exception
    {
        if (!started)
        {
            started = true;
            Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "output.OskarMidlet"});
        }
        waitFor(new Condition()
        {
            public boolean holds(GameCanvas c)
            {
                return c.screenState != 0 && c.screenChangeDelay == 0;
            }
        }, 30000);
        return OskarMidlet.gameCanvas;
    }

    /** Closes the MIDlet as the phone does and starts it again. */
    public static GameCanvas restart(String rms) throws Exception
    {
        OskarMidlet.instance.destroyApp(true);
        started = false;
        return start(rms);
    }

    public interface Condition
    {
        boolean holds(GameCanvas c);
    }

    public static void waitFor(Condition condition, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (OskarMidlet.gameCanvas == null || !condition.holds(OskarMidlet.gameCanvas))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Presses a key and waits until the game thread has taken it and the screen has settled. */
    public static void key(int code) throws Exception
    {
        final GameCanvas c = OskarMidlet.gameCanvas;
        waitFor(settled(), 5000);
        c.keyPressed(code);
        waitFor(new Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.queuedKeyCount == 0;
            }
        }, 5000);
        Thread.sleep(120);
        waitFor(settled(), 5000);
    }

    /** Waits for the screen to show, for its assets to load and for its key pause to run out. */
    public static void screen(final int state) throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.screenState == state;
            }
        }, 10000);
        Thread.sleep(600);
        waitFor(settled(), 5000);
    }

    public static void keys(int... codes) throws Exception
    {
        for (int code : codes)
        {
            key(code);
        }
    }

    private static Condition settled()
    {
        return new Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.screenChangeDelay == 0;
            }
        };
    }

    public static final int FIRE = Canvas.KEY_NUM5;
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
}
