/*
 * Checks that a game quick-saved to a file-backed record store is offered as "continue" and
 * restored after the MIDlet is closed and started again. The test plays a short game that ends in
 * a save, copies the player's position, moods and clock, restarts, and compares them after
 * choosing continue.
 */
package output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static output.MidletHarness.FIRE;
import static output.MidletHarness.LEFT_SOFT;
import static output.MidletHarness.RIGHT_SOFT;
import static output.MidletHarness.key;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import unnamed.GameCanvas;

public class ContinueTest
{
    @Test
    public void continueRestoresTheQuickSaveAfterARestart() throws Exception
    {
        // user.home points at a new temporary directory, so the file record store kept there
        // starts with no saved game and "continue" is hidden.
        File home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());
        GameCanvas c = MidletHarness.start("file");
        // the first entry, "continue", shows only when a game is saved
        assertEquals(1, c.mainMenuFirst);
        // Starts a new game, dismisses the start notice, opens the in-game menu, saves with its
        // first entry and dismisses the "saved" notice.
        key(FIRE);
        key(LEFT_SOFT);
        key(RIGHT_SOFT);
        key(FIRE);
        key(LEFT_SOFT);
        int[] player = c.playerPos.clone();
        int[] mood = c.mood.clone();
        int minutes = c.hours * 60 + c.minutes;

        // Destroys the running MIDlet and starts a new one on the same file store.
        GameCanvas again = MidletHarness.restart("file");
        assertNotSame(c, again);
        // the menu opens on "continue"
        assertEquals(0, again.mainMenuFirst);
        assertEquals(0, again.mainMenuItem);
        key(FIRE);
        assertEquals(2, again.screenState);
        assertEquals(player[0], again.playerPos[0]);
        assertEquals(player[1], again.playerPos[1]);
        assertEquals(player[2], again.playerPos[2]);
        assertEquals(mood[0], again.mood[0]);
        assertEquals(mood[2], again.mood[2]);
        // The clock may move on by a minute between the save and this reading, hence the delta of
        // 1.
        assertEquals(minutes, again.hours * 60 + again.minutes, 1);
    }
}
