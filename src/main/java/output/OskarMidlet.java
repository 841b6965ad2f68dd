/*
 * MIDlet entry point: building it creates one shared game canvas and starts its thread, startApp
 * shows that canvas, and destroyApp releases it and tells the platform to end. Static fields let
 * other code reach the MIDlet, display and canvas.
 */
package output;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class OskarMidlet extends MIDlet
{
  public static GameCanvas gameCanvas;
  public static OskarMidlet instance = null;
  public static Display display;

  public OskarMidlet()
  {
    System.gc();
    instance = this;
    display = Display.getDisplay(this);
    try
    {
      // A canvas left in the static field is reused, so no second canvas or thread starts.
      if (gameCanvas == null)
      {
        gameCanvas = new GameCanvas(this);
        gameCanvas.startThread();
      }

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void startApp()
  {
    if (gameCanvas != null)
    {
      System.gc();
      display.setCurrent(gameCanvas);
    }
  }

  public void pauseApp()
  {}

  public void destroyApp(boolean unconditional)
  {
    gameCanvas.releaseResources();
    // Clearing the field lets a later construction build a new canvas.
    gameCanvas = null;
    System.gc();
    notifyDestroyed();
  }

  public void quit()
  {
    destroyApp(false);
  }
}
