/*
 * Drives the main menu and its screens by keys, each test starting on the main menu at entry 1. It
 * covers menu wrapping, the settings and their storage, the score table and its reset, help tabs
 * that load their text and scroll, and the scrolling of the about list.
 */
package output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static output.MidletHarness.FIRE;
import static output.MidletHarness.LEFT_SOFT;
import static output.MidletHarness.RIGHT_SOFT;
import static output.MidletHarness.key;
import static output.MidletHarness.keys;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.TextLoader;

/** The menu jobs, driven by keys through the running MIDlet. */
public class MenuTest
{
    /**
     * The shared MIDlet's canvas, fetched by toMainMenu before each test.
     */
    private GameCanvas canvas;

    @Before
    public void toMainMenu() throws Exception
    {
        canvas = MidletHarness.start();
        // RIGHT_SOFT backs out of whatever screen an earlier test left open.
        while (canvas.screenState != 1)
        {
            key(RIGHT_SOFT);
        }
        // back to the first entry, "new game"
        while (canvas.mainMenuItem != 1)
        {
            key(Canvas.KEY_NUM2);
        }
    }

    /**
     * Steps only downward, relying on the menu wrapping, then opens the entry with FIRE.
     */
    private void open(int stage) throws Exception
    {
        while (canvas.mainMenuItem != stage)
        {
            key(Canvas.KEY_NUM8);
        }
        key(FIRE);
    }

    @Test
    public void mainMenuCyclesWithinItsEntriesAndOpensThem() throws Exception
    {
        // continue is hidden until a saved game exists, so up from the first entry wraps to exit
        key(Canvas.KEY_NUM2);
        assertEquals(6, canvas.mainMenuItem);
        key(Canvas.KEY_NUM8);
        assertEquals(1, canvas.mainMenuItem);
        // Each pair is a menu entry and the screen state it opens: 2 gives 7, 3 gives 4, 4 gives 9
        // and 5 gives 8. RIGHT_SOFT returns each one to state 1.
        int[][] screens = {{2, 7}, {3, 4}, {4, 9}, {5, 8}};
        for (int i = 0; i < screens.length; i++)
        {
            open(screens[i][0]);
            assertEquals(screens[i][1], canvas.screenState);
            key(RIGHT_SOFT);
            assertEquals(1, canvas.screenState);
        }
    }

    @Test
    public void settingsToggleSoundAndLanguageAndKeepThem() throws Exception
    {
        // The settings screen opens on the sound row; FIRE toggles it. Turning sound off clears
        // the music thread's clip, and turning it on starts a clip again.
        open(2);
        assertTrue(GameCanvas.soundEnabled);
        key(FIRE);
        assertFalse(GameCanvas.soundEnabled);
        assertNull(canvas.musicThread.currentClip);
        key(FIRE);
        assertTrue(GameCanvas.soundEnabled);
        assertTrue(canvas.musicThread.currentClip.isPlaying());

        // The second row switches the language between 0 and 2 and reloads the texts; the select
        // label shows which set is loaded.
        key(Canvas.KEY_NUM8);
        int before = canvas.languageIndex;
        key(FIRE);
        assertEquals(before == 0 ? 2 : 0, canvas.languageIndex);
        assertEquals(canvas.languageIndex == 2 ? "Select" : "Выбор", TextLoader.selectLabel);
        key(RIGHT_SOFT);
        assertEquals(1, canvas.screenState);

        // the next start reads the stored language back
        int chosen = canvas.languageIndex;
        canvas.languageIndex = before;
        canvas.openStore();
        canvas.loadSettings();
        canvas.closeStore();
        assertEquals(chosen, canvas.languageIndex);
    }

    @Test
    public void highScoresShowTheStoredRowsAndResetTheTable() throws Exception
    {
        // A row inserted at 0 shows first; index 2, the next row's name, keeps its default
        // "Noname".
        canvas.insertHighScore(0, "Tester", " 3 10:20");
        open(3);
        assertEquals(4, canvas.screenState);
        assertEquals("Tester", canvas.scoreLines[0]);
        assertEquals("Noname", canvas.scoreLines[2]);
        // LEFT_SOFT resets the table to default rows of "Noname" with "99 23:59".
        key(LEFT_SOFT);
        assertEquals("Noname", canvas.scoreLines[0]);
        assertEquals("99 23:59", canvas.scoreLines[1]);
    }

    @Test
    public void helpTabsLoadTheirSectionAndScroll() throws Exception
    {
        open(4);
        assertEquals(0, canvas.helpTab);
        // Tab 0 scrolls by itself, so its first visible line rises above 0 within 20 seconds.
        MidletHarness.waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas c)
            {
                return GameCanvas.firstVisible > 0;
            }
        }, 20000);
        key(Canvas.KEY_NUM6);
        assertEquals(1, canvas.helpTab);
        assertEquals(0, GameCanvas.firstVisible);
        MidletHarness.waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas c)
            {
                return TextLoader.helpSection2[0] != null;
            }
        }, 5000);
        // From tab 1, two steps left land on tab 2, so left wraps from the first tab to the last.
        key(Canvas.KEY_NUM4);
        key(Canvas.KEY_NUM4);
        assertEquals(2, canvas.helpTab);
        // A manual scroll stops the auto-scroll and moves one line.
        key(Canvas.KEY_NUM8);
        assertFalse(canvas.autoScroll);
        assertEquals(1, GameCanvas.firstVisible);
        key(Canvas.KEY_NUM2);
        // The second press up stays at 0, the top.
        key(Canvas.KEY_NUM2);
        assertEquals(0, GameCanvas.firstVisible);
    }

    @Test
    public void aboutScrollsWithinItsList() throws Exception
    {
        open(5);
        assertEquals(8, canvas.screenState);
        // With 9 lines shown, the last top line is the list length minus 9. Two extra presses
        // check that scrolling stops there.
        int last = TextLoader.infoLines.length - 9;
        for (int i = 0; i < last + 2; i++)
        {
            key(Canvas.KEY_NUM8);
        }
        assertEquals(last, GameCanvas.firstVisible);
        key(Canvas.KEY_NUM2);
        assertEquals(last - 1, GameCanvas.firstVisible);
    }
}
