/*
 * Chooses the main menu's exit entry and checks the shutdown it causes. The canvas reference, the
 * game thread and the music thread are cleared, the clip stops, and the language index set
 * beforehand is found in the record store.
 */
package output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.MusicThread;

public class ExitTest
{
    @Test
    public void exitSavesTheSettingsAndStopsTheThreadAndTheMusic() throws Exception
    {
        GameCanvas canvas = MidletHarness.start();
        canvas.languageIndex = 2;
        MusicThread music = canvas.musicThread;
        assertTrue(music.currentClip.isPlaying());
        // Up from the first entry wraps to exit, entry 6.
        MidletHarness.key(Canvas.KEY_NUM2);
        assertEquals(6, canvas.mainMenuItem);
        // FIRE goes straight to keyPressed: key() would wait for a canvas that exit sets to null
        // and time out.
        canvas.keyPressed(MidletHarness.FIRE);
        // Polls for up to 250 × 20 ms, about 5 seconds.
        for (int i = 0; i < 250 && OskarMidlet.gameCanvas != null; i++)
        {
            Thread.sleep(20);
        }
        assertNull(OskarMidlet.gameCanvas);
        // the run loop's flag: the thread leaves its loop and is dropped
        assertTrue(GameCanvas.stopRequested);
        assertNull(GameCanvas.gameThread);
        assertNull(canvas.musicThread);
        assertFalse(music.currentClip.isPlaying());
        RecordStore store = RecordStore.openRecordStore("O3_gold_sam", false);
        // Record 12 holds the language index as text; 2 was set before exit.
        assertEquals("2", new String(store.getRecord(12)));
        store.closeRecordStore();
    }
}
