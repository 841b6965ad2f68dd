/*
 * Checks that the shared MIDlet reaches the main menu, state 1, with its images checked and both
 * the select label and the first help section loaded.
 */
package output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.TextLoader;

public class StartTest
{
    @Test
    public void startReachesTheMainMenuWithItsImagesAndHelpTexts() throws Exception
    {
        GameCanvas canvas = MidletHarness.start();
        assertEquals(1, canvas.screenState);
        assertTrue(canvas.checkImages(true));
        assertNotNull(TextLoader.selectLabel);
        assertNotNull(TextLoader.helpSection1[0]);
    }
}
