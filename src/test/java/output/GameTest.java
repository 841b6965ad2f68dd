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
    private GameCanvas c;

    @Before
    public void newGame() throws Exception
    {
        c = MidletHarness.start();
        if (c.screenState == 2)
        {
            if (c.gameOver)
            {
                key(LEFT_SOFT);
            }
            if (c.choosingTarget)
            {
                key(Canvas.KEY_NUM4);
            }
            // the in-game menu's "main menu" entry
            key(RIGHT_SOFT);
            while (c.mode2 != 1)
            {
                key(Canvas.KEY_NUM8);
            }
            key(FIRE);
        }
        while (c.screenState != 1)
        {
            key(RIGHT_SOFT);
        }
        while (c.currentStage != 1)
        {
            key(Canvas.KEY_NUM8);
        }
        key(FIRE);
        assertEquals(2, c.screenState);
        // the notice shown at the start is dismissed by a key
        assertTrue(c.gameOver);
        key(LEFT_SOFT);
        assertFalse(c.gameOver);
    }

    private static MidletHarness.Condition playerAt(final int room, final int x, final int y)
    {
        return new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.ballY == 0 && g.playerPos[0] == room && g.playerPos[1] == x && g.playerPos[2] == y;
            }
        };
    }

    /** Moves the cursor to (x, y) of the shown room with the arrow keys. */
    private void cursorTo(int x, int y) throws Exception
    {
        while (c.actorX != x)
        {
            key(c.actorX < x ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
        while (c.actorY != y)
        {
            key(c.actorY < y ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
        }
    }

    @Test
    public void newGameLoadsTheGameAndShufflesTheCharacters() throws Exception
    {
        assertTrue(c.checkImages(false));
        assertTrue("Cancel".equals(TextLoader.prompts[0]) || "Отмена".equals(TextLoader.prompts[0]));
        assertEquals(3, c.playerOrder[0] + c.playerOrder[1] + c.playerOrder[2]);
        assertEquals(0, c.level);
        assertEquals(5, GameCanvas.difficulty4);
        assertTrue(c.hours >= 6 && c.hours < 8);
        for (int i = 0; i < 3; i++)
        {
            assertTrue(c.entryCounts[i] > 1);
            assertTrue(c.health[i] >= 10 && c.health[i] <= 45);
        }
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
        waitFor(playerAt(5, 4, 3), 10000);
        // the bed offers "lie down" and "cancel"; lying down puts the player in mode 2
        cursorTo(2, 6);
        key(FIRE);
        assertTrue(c.choosingTarget);
        assertEquals(2, c.cursorLimit);
        assertEquals(3, c.actionBuffer[0]);
        key(FIRE);
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.mode == 2;
            }
        }, 10000);
        assertFalse(c.choosingTarget);
        // in bed only "stand up" is offered
        key(FIRE);
        assertEquals(1, c.cursorLimit);
        assertEquals(2, c.actionBuffer[0]);
        key(FIRE);
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.mode == 0 && g.ballY == 0;
            }
        }, 10000);
    }

    @Test
    public void theCursorPassesAnOpenDoorAndTheWalkFollowsIt() throws Exception
    {
        cursorTo(6, 2);
        key(Canvas.KEY_NUM6);
        // through the door at (7, 2) into the hall
        assertEquals(6, GameCanvas.difficulty4);
        key(Canvas.KEY_NUM6);
        int x = c.actorX;
        int y = c.actorY;
        key(FIRE);
        waitFor(playerAt(6, x, y), 15000);
        // the view comes back to the player with 0 held
        cursorTo(5, 3);
        c.keyRepeated(Canvas.KEY_NUM0);
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.actorX == g.playerPos[1] && g.actorY == g.playerPos[2];
            }
        }, 5000);
    }

    @Test
    public void aLockedDoorStopsTheCursor() throws Exception
    {
        c.setCellVisited(5, 7, 2);
        cursorTo(6, 2);
        key(Canvas.KEY_NUM6);
        assertEquals(5, GameCanvas.difficulty4);
        c.clearCellVisited(5, 7, 2);
        key(Canvas.KEY_NUM4);
        key(Canvas.KEY_NUM6);
        assertEquals(6, GameCanvas.difficulty4);
    }

    @Test
    public void theCharactersFollowTheirDay() throws Exception
    {
        final int[][] start = new int[3][];
        for (int i = 0; i < 3; i++)
        {
            start[i] = c.enemyPos[i].clone();
        }
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.frameIndex2[0] > 0 && g.frameIndex2[1] > 0 && g.frameIndex2[2] > 0;
            }
        }, 60000);
        boolean moved = false;
        for (int i = 0; i < 3; i++)
        {
            moved |= c.enemyPos[i][0] != start[i][0] || c.enemyPos[i][1] != start[i][1] || c.enemyPos[i][2] != start[i][2];
        }
        assertTrue(moved);
    }

    @Test
    public void quickSaveAndLoadRestoreTheGame() throws Exception
    {
        key(RIGHT_SOFT);
        assertTrue(c.flagged);
        assertEquals(0, c.mode2);
        int[] health = c.health.clone();
        key(FIRE);
        assertFalse(c.flagged);
        // the "saved" notice, dismissed by a key
        assertTrue(c.gameOver);
        key(FIRE);
        assertFalse(c.gameOver);
        int day = c.level;
        int[] player = c.playerPos.clone();
        for (int i = 0; i < 3; i++)
        {
            assertTrue(c.health[i] <= health[i]);
        }
        int[] saved = c.health.clone();

        cursorTo(4, 3);
        key(FIRE);
        waitFor(playerAt(5, 4, 3), 10000);
        c.health[0] = 77;

        // "load saved game" from the in-game menu
        key(RIGHT_SOFT);
        while (c.mode2 != 2)
        {
            key(Canvas.KEY_NUM8);
        }
        key(FIRE);
        assertEquals(day, c.level);
        assertEquals(player[1], c.playerPos[1]);
        assertEquals(player[2], c.playerPos[2]);
        assertEquals(saved[0], c.health[0]);
    }

    @Test
    public void theCheatRaisesEveryBarByTenUpToAHundred() throws Exception
    {
        c.health[0] = 95;
        c.health[1] = 20;
        c.health[2] = 50;
        keys(Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM3, Canvas.KEY_NUM7);
        assertEquals(100, c.health[0]);
        assertTrue(c.health[1] >= 28 && c.health[1] <= 30);
        assertTrue(c.health[2] >= 58 && c.health[2] <= 60);
    }

    @Test
    public void aWinRanksInTheTableAndALossGoesBackToTheMenu() throws Exception
    {
        c.health[1] = 0;
        MidletHarness.screen(3);
        key(RIGHT_SOFT);
        assertEquals(1, c.screenState);

        // a new game that everybody enjoys
        newGame();
        c.health[0] = 100;
        c.health[1] = 100;
        c.health[2] = 100;
        MidletHarness.screen(5);
        key(RIGHT_SOFT);
        assertEquals(6, c.screenState);
        // multi-tap: 2 gives A, pressed again soon B; # switches to small letters
        keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertEquals("B", c.statusText);
        key(RIGHT_SOFT);
        assertEquals("", c.statusText);
        keys(Canvas.KEY_NUM5, Canvas.KEY_NUM6);
        assertEquals(2, c.statusText.length());
        key(LEFT_SOFT);
        assertEquals(4, c.screenState);
        assertEquals(0, c.hoverIndex);
        assertEquals(c.statusText, c.labels[0]);
        assertEquals(" 1", c.labels[1].substring(0, 2));
        // kept in the record store
        c.openStore();
        c.loadScoreLines();
        c.closeStore();
        assertEquals(c.statusText, c.labels[0]);
    }

    @Test
    public void aDialogScrollsWithUpAndDownAndCloses() throws Exception
    {
        // as a TV show ends for a character watching with the player
        c.unlocked[16] = true;
        c.activeSub = 0;
        c.activeEntry = 16;
        int last = TextLoader.clueCounts[16] - 9;
        assertTrue(last > 0);
        for (int i = 0; i <= last; i++)
        {
            key(Canvas.KEY_NUM8);
        }
        assertEquals(last, c.activeSub);
        key(Canvas.KEY_NUM2);
        assertEquals(last - 1, c.activeSub);
        key(FIRE);
        assertEquals(-1, c.activeEntry);
        assertFalse(c.unlocked[16]);
    }

    @Test
    public void hidingPausesTheGameAndShowingResumesItsTrack() throws Exception
    {
        MusicThread board = c.board;
        assertSame(board.clips[1], board.currentClip);
        assertTrue(board.currentClip.isPlaying());
        c.hideNotify();
        assertTrue(c.paused2);
        assertFalse(board.currentClip.isPlaying());
        int tick = c.animTick;
        Thread.sleep(500);
        assertEquals(tick, c.animTick);
        c.showNotify();
        assertFalse(c.paused2);
        assertTrue(board.clips[1].isPlaying());
        assertEquals("/sounds/Oskar3_game.mmf", MusicThread.lastPlayedSound);
        assertNotNull(TextLoader.prompts[0]);
    }
}
