import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's start: shows the game screen, which runs MainGame's states until EXIT.
 */
public class CrazyMIDlet extends MIDlet
{
  public static CrazyMIDlet instance;
  private CrazyCanvas canvas;

  /**
   * An image from the jar's resources, or null when it cannot be read.
   */
  public static Image loadImage(String path)
  {
    try
    {
      return Image.createImage(path);
    }
    catch (IOException e)
    {
      return null;
    }
  }

  protected void startApp()
  {
    instance = this;
    if (canvas == null)
      canvas = new CrazyCanvas();
    canvas.start();
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp()
  {
    canvas.stop();
  }

  protected void destroyApp(boolean unconditional)
  {
    canvas.stop();
  }
}
