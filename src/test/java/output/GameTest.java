/*
 * Plays the game through the running MIDlet, which is started once and shared by all tests.
 * newGame brings any leftover game screen back to the main menu and starts a fresh game. Each test
 * then works by keys and by direct calls on the canvas, and waits for the game thread through
 * MidletHarness.waitFor conditions on the canvas's fields.
 */
package output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static output.MidletHarness.FIRE;
import static output.MidletHarness.LEFT_SOFT;
import static output.MidletHarness.RIGHT_SOFT;
import static output.MidletHarness.key;
import static output.MidletHarness.keys;
import static output.MidletHarness.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.MusicThread;
import unnamed.TextLoader;

/** The game jobs, each started from the main menu with a new game. */
public class GameTest
{
    /**
     * The shared MIDlet's canvas, fetched again by each newGame.
     */
    private GameCanvas c;

    @Before
    public void newGame() throws Exception
    {
        c = MidletHarness.start();
        // An earlier test may have left the game running with its notice or action menu open; both
        // are closed first so RIGHT_SOFT opens the in-game menu.
        if (c.screenState == 2)
        {
            if (c.noticeShown)
            {
                key(LEFT_SOFT);
            }
            if (c.actionMenuOpen)
            {
                key(Canvas.KEY_NUM4);
            }
            // the in-game menu's "main menu" entry
            key(RIGHT_SOFT);
            // Entry 1 of the in-game menu leads to the main menu.
            while (c.gameMenuItem != 1)
            {
                key(Canvas.KEY_NUM8);
            }
            key(FIRE);
        }
        // RIGHT_SOFT backs out of any other screen until the main menu, state 1, shows.
        while (c.screenState != 1)
        {
            key(RIGHT_SOFT);
        }
        // Main menu entry 1 is "new game"; KEY_NUM8 steps down and wraps.
        while (c.mainMenuItem != 1)
        {
            key(Canvas.KEY_NUM8);
        }
        key(FIRE);
        assertEquals(2, c.screenState);
        // the notice shown at the start is dismissed by a key
        assertTrue(c.noticeShown);
        key(LEFT_SOFT);
        assertFalse(c.noticeShown);
    }

    /**
     * Requires orderRunning to be 0 as well, so a walk counts as done only once it has stopped on
     * the cell, not while passing it.
     */
    private static MidletHarness.Condition playerAt(final int room, final int x, final int y)
    {
        return new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.orderRunning == 0 && g.playerPos[0] == room && g.playerPos[1] == x && g.playerPos[2] == y;
            }
        };
    }

    /** Moves the cursor to (x, y) of the shown room with the arrow keys. */
    private void cursorTo(int x, int y) throws Exception
    {
        // Moves along x first, then y, one cell per key: 6 right, 4 left, 8 down, 2 up. Each key
        // settles before the position is read again.
        while (c.cursorX != x)
        {
            key(c.cursorX < x ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
        while (c.cursorY != y)
        {
            key(c.cursorY < y ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
        }
    }

    @Test
    public void newGameLoadsTheGameAndShufflesTheCharacters() throws Exception
    {
        assertTrue(c.checkImages(false));
        assertTrue("Cancel".equals(TextLoader.actionNames[0]) || "Отмена".equals(TextLoader.actionNames[0]));
        // A sum of 3 is what a shuffle of 0, 1 and 2 gives.
        assertEquals(3, c.playerOrder[0] + c.playerOrder[1] + c.playerOrder[2]);
        assertEquals(0, c.dayNumber);
        assertEquals(5, GameCanvas.currentRoom);
        assertTrue(c.hours >= 6 && c.hours < 8);
        for (int i = 0; i < 3; i++)
        {
            assertTrue(c.planLengths[i] > 1);
            assertTrue(c.mood[i] >= 10 && c.mood[i] <= 45);
        }
        // The game clock must advance within 1.5 seconds of real time.
        int minutes = c.hours * 60 + c.minutes;
        Thread.sleep(1500);
        assertTrue(c.hours * 60 + c.minutes > minutes);
    }

    @Test
    public void thePlayerWalksToTheChosenCellAndActsThere() throws Exception
    {
        // an empty cell of the player's room: a plain walk
        cursorTo(4, 3);
        key(FIRE);
        // Up to 10 seconds for the walk to end on (4, 3) in room 5.
        waitFor(playerAt(5, 4, 3), 10000);
        // the bed offers "lie down" and "cancel"; lying down puts the player in mode 2
        cursorTo(2, 6);
        key(FIRE);
        assertTrue(c.actionMenuOpen);
        assertEquals(2, c.actionMenuSize);
        // Action 3 is "lie down"; FIRE picks the first entry.
        assertEquals(3, c.actionBuffer[0]);
        key(FIRE);
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.mode == 2;
            }
        }, 10000);
        assertFalse(c.actionMenuOpen);
        // in bed only "stand up" is offered
        key(FIRE);
        assertEquals(1, c.actionMenuSize);
        assertEquals(2, c.actionBuffer[0]);
        key(FIRE);
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.mode == 0 && g.orderRunning == 0;
            }
        }, 10000);
    }

    @Test
    public void theCursorPassesAnOpenDoorAndTheWalkFollowsIt() throws Exception
    {
        cursorTo(6, 2);
        // From (6, 2) one more step right crosses the door, and the shown room changes with the
        // cursor.
        key(Canvas.KEY_NUM6);
        // through the door at (7, 2) into the hall
        assertEquals(6, GameCanvas.currentRoom);
        key(Canvas.KEY_NUM6);
        // The walk target is the cursor's cell in the hall, read back rather than fixed.
        int x = c.cursorX;
        int y = c.cursorY;
        key(FIRE);
        // A longer timeout, as this walk crosses from room 5 into room 6.
        waitFor(playerAt(6, x, y), 15000);
        // the view comes back to the player with 0 held
        cursorTo(5, 3);
        // The held key arrives as keyRepeated, so it is sent directly rather than through key().
        c.keyRepeated(Canvas.KEY_NUM0);
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.cursorX == g.playerPos[1] && g.cursorY == g.playerPos[2];
            }
        }, 5000);
    }

    @Test
    public void aLockedDoorStopsTheCursor() throws Exception
    {
        // Locks the door at (7, 2) of room 5, so the step right keeps the cursor in room 5.
        c.lockDoor(5, 7, 2);
        cursorTo(6, 2);
        key(Canvas.KEY_NUM6);
        assertEquals(5, GameCanvas.currentRoom);
        c.unlockDoor(5, 7, 2);
        // Steps back to (6, 2) and right again, now through the unlocked door.
        key(Canvas.KEY_NUM4);
        key(Canvas.KEY_NUM6);
        assertEquals(6, GameCanvas.currentRoom);
    }

    @Test
    public void theCharactersFollowTheirDay() throws Exception
    {
        final int[][] start = new int[3][];
        for (int i = 0; i < 3; i++)
        {
            start[i] = c.characterPos[i].clone();
        }
        // Waits up to a minute for every character's plan to pass its first step.
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.planStep[0] > 0 && g.planStep[1] > 0 && g.planStep[2] > 0;
            }
        }, 60000);
        boolean moved = false;
        for (int i = 0; i < 3; i++)
        {
            // Passes when at least one character has moved.
            moved |= c.characterPos[i][0] != start[i][0] || c.characterPos[i][1] != start[i][1] || c.characterPos[i][2] != start[i][2];
        }
        assertTrue(moved);
    }

    @Test
    public void quickSaveAndLoadRestoreTheGame() throws Exception
    {
        // The in-game menu opens on entry 0, the quick save.
        key(RIGHT_SOFT);
        assertTrue(c.gameMenuOpen);
        assertEquals(0, c.gameMenuItem);
        int[] mood = c.mood.clone();
        key(FIRE);
        assertFalse(c.gameMenuOpen);
        // the "saved" notice, dismissed by a key
        assertTrue(c.noticeShown);
        key(FIRE);
        assertFalse(c.noticeShown);
        int day = c.dayNumber;
        int[] player = c.playerPos.clone();
        // Between the copy and now, no mood may have risen.
        for (int i = 0; i < 3; i++)
        {
            assertTrue(c.mood[i] <= mood[i]);
        }
        // The moods as saved, expected back after loading.
        int[] saved = c.mood.clone();

        cursorTo(4, 3);
        key(FIRE);
        waitFor(playerAt(5, 4, 3), 10000);
        // Changed after the save, so the load must overwrite it.
        c.mood[0] = 77;

        // "load saved game" from the in-game menu
        key(RIGHT_SOFT);
        // Entry 2 of the in-game menu loads the saved game.
        while (c.gameMenuItem != 2)
        {
            key(Canvas.KEY_NUM8);
        }
        key(FIRE);
        assertEquals(day, c.dayNumber);
        assertEquals(player[1], c.playerPos[1]);
        assertEquals(player[2], c.playerPos[2]);
        assertEquals(saved[0], c.mood[0]);
    }

    @Test
    public void theCheatRaisesEveryBarByTenUpToAHundred() throws Exception
    {
        // Keys 5, 6, 8, 3 and 7 in turn raise each mood by 10, capped at 100. So 95 gives 100, 20
        // gives 30 and 50 gives 60; the ranges allow for moods falling by up to 2 while the keys
        // are handled.
        c.mood[0] = 95;
        c.mood[1] = 20;
        c.mood[2] = 50;
        keys(Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM3, Canvas.KEY_NUM7);
        assertEquals(100, c.mood[0]);
        assertTrue(c.mood[1] >= 28 && c.mood[1] <= 30);
        assertTrue(c.mood[2] >= 58 && c.mood[2] <= 60);
    }

    @Test
    public void aWinRanksInTheTableAndALossGoesBackToTheMenu() throws Exception
    {
        // A mood of 0 leads to screen 3; RIGHT_SOFT there returns to the main menu.
        c.mood[1] = 0;
        MidletHarness.screen(3);
        key(RIGHT_SOFT);
        assertEquals(1, c.screenState);

        // a new game that everybody enjoys
        newGame();
        c.mood[0] = 100;
        c.mood[1] = 100;
        c.mood[2] = 100;
        // All moods at 100 lead to screen 5; RIGHT_SOFT there opens name entry, screen 6.
        MidletHarness.screen(5);
        key(RIGHT_SOFT);
        assertEquals(6, c.screenState);
        // multi-tap: 2 gives A, pressed again soon B; # switches to small letters
        keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertEquals("B", c.typedName);
        // RIGHT_SOFT deletes the typed character.
        key(RIGHT_SOFT);
        assertEquals("", c.typedName);
        // Two different keys give two letters.
        keys(Canvas.KEY_NUM5, Canvas.KEY_NUM6);
        assertEquals(2, c.typedName.length());
        // LEFT_SOFT enters the name and shows the table, screen 4, with the new best row, row 0,
        // highlighted.
        key(LEFT_SOFT);
        assertEquals(4, c.screenState);
        assertEquals(0, c.highlightedScoreRow);
        // scoreLines holds a name and then its result line, so index 1 is the result of row 0.
        assertEquals(c.typedName, c.scoreLines[0]);
        assertEquals(" 1", c.scoreLines[1].substring(0, 2));
        // kept in the record store
        c.openStore();
        c.loadScoreLines();
        c.closeStore();
        assertEquals(c.typedName, c.scoreLines[0]);
    }

    @Test
    public void aDialogScrollsWithUpAndDownAndCloses() throws Exception
    {
        // as a TV show ends for a character watching with the player
        c.unlocked[16] = true;
        // Sets the dialog open at its top row. With 9 rows shown, the last top row is the line
        // count minus 9.
        c.dialogTopRow = 0;
        c.dialogIndex = 16;
        int last = TextLoader.dialogLineCounts[16] - 9;
        assertTrue(last > 0);
        // One press more than needed, so the top row must stop at last.
        for (int i = 0; i <= last; i++)
        {
            key(Canvas.KEY_NUM8);
        }
        assertEquals(last, c.dialogTopRow);
        key(Canvas.KEY_NUM2);
        assertEquals(last - 1, c.dialogTopRow);
        // FIRE closes the dialog: its index becomes -1 and its unlocked flag is cleared.
        key(FIRE);
        assertEquals(-1, c.dialogIndex);
        assertFalse(c.unlocked[16]);
    }

    @Test
    public void hidingPausesTheGameAndShowingResumesItsTrack() throws Exception
    {
        MusicThread music = c.musicThread;
        // The game screen plays clip 1.
        assertSame(music.clips[1], music.currentClip);
        assertTrue(music.currentClip.isPlaying());
        // Called directly, as the platform does when the canvas is hidden.
        c.hideNotify();
        assertTrue(c.gamePaused);
        assertFalse(music.currentClip.isPlaying());
        // animTick must not move during half a second of pause.
        int tick = c.animTick;
        Thread.sleep(500);
        assertEquals(tick, c.animTick);
        c.showNotify();
        assertFalse(c.gamePaused);
        assertTrue(music.clips[1].isPlaying());
        // Showing the canvas again replays the game track.
        assertEquals("/sounds/Oskar3_game.mmf", MusicThread.lastPlayedSound);
        assertNotNull(TextLoader.actionNames[0]);
    }
}
