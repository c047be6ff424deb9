import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts CrazyMIDlet in MicroEmulator's headless device, stops the screen's own thread and steps
 * its frames by hand.
 */
public class Phone
{
  static CrazyCanvas canvas;

  static void start() throws InterruptedException
  {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CrazyMIDlet"});
    for (int i = 0; i < 400 && !(CrazyMIDlet.instance != null
        && Display.getDisplay(CrazyMIDlet.instance).getCurrent() instanceof CrazyCanvas); i++)
      Thread.sleep(25);
    canvas = (CrazyCanvas) Display.getDisplay(CrazyMIDlet.instance).getCurrent();
    CrazyMIDlet.instance.pauseApp();
    fade();
  }

  static void frames(int n)
  {
    for (int i = 0; i < n; i++)
      canvas.frame();
  }

  /** Runs frames until the screen on show has faded in. */
  static void fade()
  {
    do
      canvas.frame();
    while (MainGame.fadeStep > -1);
  }

  static int action(int gameAction)
  {
    return canvas.getKeyCode(gameAction);
  }

  /** Presses a key for one frame. */
  static void press(int keyCode)
  {
    canvas.keyPressed(keyCode);
    canvas.frame();
    canvas.keyReleased(keyCode);
    canvas.frame();
  }
}
