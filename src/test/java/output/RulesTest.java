/*
 * Checks game rules by calling canvas methods directly on a paused game, so the tests set
 * positions, moods, plans and the clock themselves without the game loop changing them in between.
 * pausedGame enters a game if needed, pauses it and places the player in room 5 at (2, 4), with
 * the three characters in rooms 0, 1 and 2. After each test the game runs again for the next one.
 */
package output;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static output.MidletHarness.FIRE;
import static output.MidletHarness.LEFT_SOFT;
import static output.MidletHarness.key;
import static output.MidletHarness.waitFor;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.GameCanvas;

/** The rules the game jobs rest on, checked on a paused game. */
public class RulesTest
{
    /**
     * The shared MIDlet's canvas, set up by pausedGame.
     */
    private GameCanvas c;

    @Before
    public void pausedGame() throws Exception
    {
        c = MidletHarness.start();
        if (c.screenState != 2)
        {
            // From the main menu FIRE starts a game and LEFT_SOFT dismisses its notice.
            key(FIRE);
            key(LEFT_SOFT);
        }
        c.gamePaused = true;
        // Gives the game thread time to see the pause before the fields are overwritten.
        Thread.sleep(200);
        c.playerPos = new int[] {5, 2, 4};
        // The drawn position is set to match the player's position.
        c.drawnPlayerPos = new int[] {5, 2, 4};
        c.mode = 0;
        c.orderRunning = 0;
        c.chosenAction = 0;
        c.walkSteps = 0;
        for (int i = 0; i < 3; i++)
        {
            // Each character is put at (2, 3) of rooms 0, 1 and 2, out of room 5.
            c.characterPos[i] = new int[] {i, 2, 3};
        }
        // Selects the layers of room 5, the player's room; the detour test selects room 4 the same
        // way.
        c.selectLevelLayers(5);
    }

    @After
    public void run()
    {
        // Unpauses so the shared game runs for the next test.
        c.gamePaused = false;
    }

    private void runUntilMidnight() throws Exception
    {
        // The clock is set just before midnight and the game runs until hours reaches 0, then it
        // is paused again.
        c.hours = 23;
        c.minutes = 59;
        c.animTick = 5759;
        c.gamePaused = false;
        waitFor(new MidletHarness.Condition()
        {
            public boolean holds(GameCanvas g)
            {
                return g.hours == 0;
            }
        }, 5000);
        c.gamePaused = true;
        Thread.sleep(200);
    }

    @Test
    public void midnightStartsANewDayOnlyWhenEveryoneSleepsAtTheEndOfTheirPlan() throws Exception
    {
        // Every plan is put at its last step with pose 2, except that character 1 stays awake.
        // That midnight still advances the day but leaves the plans at their last step. With
        // everyone asleep, the next midnight advances the day, restarts every plan at step 0 and
        // resets animTick.
        int day = c.dayNumber;
        for (int i = 0; i < 3; i++)
        {
            c.planStep[i] = c.planLengths[i] - 1;
            c.characterPose[i] = 2;
        }
        c.characterPose[1] = 0;
        runUntilMidnight();
        assertEquals(day + 1, c.dayNumber);
        assertEquals(c.planLengths[0] - 1, c.planStep[0]);

        for (int i = 0; i < 3; i++)
        {
            c.planStep[i] = c.planLengths[i] - 1;
            c.characterPose[i] = 2;
        }
        runUntilMidnight();
        assertEquals(day + 2, c.dayNumber);
        assertArrayEquals(new int[] {0, 0, 0}, c.planStep);
        assertTrue(c.animTick < 40);
    }

    @Test
    public void aScheduleIsReadWithTheCharactersOwnActionsAndCaughtUpToASave() throws Exception
    {
        // Each plan entry is {action, start minute, end minute}. The first entry starts at 0, each
        // next one starts one minute after the previous ends, and the last runs past 1440, into
        // the next day.
        c.dayNumber = 0;
        assertTrue(c.loadSchedule(1, 200));
        assertEquals(11, c.planLengths[1]);
        // Bob's bed is action 25, his seats at the table, the TV and the cards are 31, 17 and 38
        assertEquals(25, c.planEntries[1][0][0]);
        assertEquals(31, c.planEntries[1][2][0]);
        assertEquals(17, c.planEntries[1][7][0]);
        assertEquals(38, c.planEntries[1][8][0]);
        assertEquals(0, c.planEntries[1][0][1]);
        for (int i = 0; i + 1 < c.planLengths[1]; i++)
        {
            assertEquals(c.planEntries[1][i][2] + 1, c.planEntries[1][i + 1][1]);
        }
        assertTrue(c.planEntries[1][10][2] > 1440);

        // A resume entry for step 4 with the same action is restored with its saved times, 700 to
        // 760. With action 99 the load returns false and leaves planStep at 0.
        c.resumeEntry[1] = new int[] {c.planEntries[1][4][0], 700, 760};
        c.resumeStep[1] = 4;
        assertTrue(c.loadSchedule(1, 4));
        assertEquals(4, c.planStep[1]);
        assertArrayEquals(new int[] {c.resumeEntry[1][0], 700, 760}, c.planEntries[1][4]);
        c.resumeEntry[1][0] = 99;
        c.planStep[1] = 0;
        assertFalse(c.loadSchedule(1, 4));
        assertEquals(0, c.planStep[1]);
    }

    @Test
    public void theTableRanksByDayThenTimeAndKeepsInsertedRows() throws Exception
    {
        // The table alternates names and result lines; null marks the empty last row.
        c.scoreLines = new String[] {"A", " 2 10:00", "B", " 3 08:00", "C", " 3 09:30", "D", "99 23:59", "E", "99 23:59", null, null};
        c.dayNumber = 2;
        c.hours = 9;
        c.minutes = 0;
        assertEquals(2, c.findInsertPosition());
        c.dayNumber = 0;
        assertEquals(0, c.findInsertPosition());
        c.dayNumber = 98;
        c.hours = 23;
        c.minutes = 59;
        assertEquals(6, c.findInsertPosition());

        // Row 2 is array index 4: Z is placed there, C and D move down one row and E drops out of
        // the first ten entries.
        c.insertHighScore(2, "Z", " 3 09:00");
        assertArrayEquals(new String[] {"A", " 2 10:00", "B", " 3 08:00", "Z", " 3 09:00", "C", " 3 09:30", "D", "99 23:59"},
                java.util.Arrays.copyOf(c.scoreLines, 10));
        RecordStore store = RecordStore.openRecordStore("O3_gold_sam", false);
        // Array index i is kept in record i + 1, so "Z" at index 4 is record 5 and "C" at index 6
        // is record 7.
        assertEquals("Z", new String(store.getRecord(5)));
        assertEquals("C", new String(store.getRecord(7)));
        store.closeRecordStore();
    }

    @Test
    public void theWalkStopsAtALockedDoorAndWaitsForACharacterInTheWay() throws Exception
    {
        // With the door locked, a walk toward room 6 ends at once and the player does not move.
        c.lockDoor(5, 7, 2);
        c.orderRunning = 1;
        c.walkPlayer(6, 2, 3);
        assertEquals(0, c.orderRunning);
        assertArrayEquals(new int[] {5, 2, 4}, c.playerPos);
        c.unlockDoor(5, 7, 2);

        // Character 0 stands on (3, 4), the next cell toward (4, 4): the walk waits with the order
        // still running. Once the character leaves, the next call moves the player one cell.
        c.characterPos[0] = new int[] {5, 3, 4};
        c.orderRunning = 1;
        c.walkPlayer(5, 4, 4);
        assertArrayEquals(new int[] {5, 2, 4}, c.playerPos);
        assertEquals(1, c.orderRunning);
        c.characterPos[0] = new int[] {0, 2, 3};
        c.walkPlayer(5, 4, 4);
        assertArrayEquals(new int[] {5, 3, 4}, c.playerPos);
    }

    @Test
    public void theWalkFindsADetourThatTurnsBackFromTheDirectWay() throws Exception
    {
        // in room 4 the way down from (1, 2) to (1, 5) is blocked at (1, 4)
        c.playerPos = new int[] {4, 1, 2};
        c.drawnPlayerPos = new int[] {4, 1, 2};
        c.selectLevelLayers(4);
        c.orderRunning = 1;
        // Each walkPlayer call moves at most one step; 40 calls bound the detour.
        for (int i = 0; i < 40 && c.orderRunning != 0; i++)
        {
            c.walkPlayer(4, 1, 5);
        }
        assertArrayEquals(new int[] {4, 1, 5}, c.playerPos);
    }

    @Test
    public void anActionIsDoneFromTheCellBesideItsTarget() throws Exception
    {
        // Action 3, lying down, aimed at the bed at (2, 6).
        c.chosenAction = 3;
        c.orderRunning = 1;
        for (int i = 0; i < 20 && c.orderRunning != 0; i++)
        {
            c.walkPlayer(5, 2, 6);
        }
        assertEquals(0, c.orderRunning);
        assertEquals(2, c.mode);
        // the place before lying down is kept for standing up
        assertEquals(2, c.storedPlayerPos[1]);
        assertEquals(5, c.storedPlayerPos[2]);
    }

    @Test
    public void aCharacterIsBlockedByThePlayerOrAnotherCharacterAhead() throws Exception
    {
        // Character 0 at (2, 3), direction 2, tries to step onto (2, 4). It gets -2 when the
        // player stands there and -1 when another character in room 5 does. Character 1 in room 2
        // does not block, so the step succeeds with 1.
        c.characterPos[0] = new int[] {5, 2, 3};
        c.characterDir[0] = 2;
        c.playerPos = new int[] {5, 2, 4};
        assertEquals(-2, c.performAction(2, 0));
        c.playerPos = new int[] {5, 5, 5};
        c.characterPos[1] = new int[] {5, 2, 4};
        assertEquals(-1, c.performAction(2, 0));
        c.characterPos[1] = new int[] {2, 2, 3};
        assertEquals(1, c.performAction(2, 0));
        assertArrayEquals(new int[] {5, 2, 4}, c.characterPos[0]);
        // standing up puts the character back
        assertEquals(0, c.performAction(0, 0));
        assertArrayEquals(new int[] {5, 2, 3}, c.characterPos[0]);
    }

    @Test
    public void enteringTheBathroomOfAnAwakeCharacterCostsItTwo() throws Exception
    {
        // Character 0 is awake in room 7 with plan action 1 and mood 50; the player entering room
        // 7 lowers that mood by 2 and sets the character to lock its door.
        c.characterPos[0] = new int[] {7, 1, 2};
        c.characterPose[0] = 0;
        c.planEntries[0][c.planStep[0]][0] = 1;
        c.mood[0] = 50;
        c.penalizeRoomEntry(7);
        assertEquals(48, c.mood[0]);
        assertTrue(c.locksDoor[0]);
        // characters keep out of the bathroom and toilet while the player is there
        c.playerPos = new int[] {7, 3, 3};
        assertTrue(c.isPlayerInRoom(7, 7));
        assertFalse(c.isPlayerInRoom(8, 8));
    }

    @Test
    public void aCharacterKeepsItsDoorLockedUntilItsOwnMoodRisesBy20() throws Exception
    {
        // Since the lock started, moods have risen by 5, 10 and 40; only character 2 reached 20,
        // so only its lock is cleared by one tick.
        c.mood = new int[] {55, 60, 90};
        c.moodAtLockStart = new int[] {50, 50, 50};
        c.locksDoor = new boolean[] {true, true, true};
        c.tick();
        assertArrayEquals(new boolean[] {true, true, false}, c.locksDoor);
    }

    @Test
    public void talkingToAnEmptyCellTouchesNoCharacter() throws Exception
    {
        // Action 18 aimed at (2, 4) of room 5, where no character stands, returns 0 and leaves the
        // talk partner's mood at 50.
        c.talkPartner = 1;
        c.mood[1] = 50;
        assertEquals(0, c.applyAction(18, 5, 2, 4, 1, c.cellTable));
        assertEquals(50, c.mood[1]);
    }
}
