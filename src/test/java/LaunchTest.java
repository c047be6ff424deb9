/*
 * Starts the MIDlet and steps frames until the timed opening screen ends by itself, at tick 81,
 * then checks that FIRE on the title opens the menu with music player 2 started, and paints the
 * canvas to compare two pixels with the menu's background colour.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LaunchTest
{
  @Test
  public void timedScreenThenTitleThenMenu() throws Exception
  {
    Phone.start();
    assertEquals(-18, MainGame.state);
    while (MainGame.state == -18 && MainGame.tick < 200)
      Phone.frames(1);
    assertEquals(81, MainGame.tick);
    Phone.fade();
    assertEquals(0, MainGame.state);
    Phone.frames(20);
    assertEquals(0, MainGame.state);
    Phone.press(Phone.action(Canvas.FIRE));
    Phone.fade();
    assertEquals(55, MainGame.state);
    assertEquals(400, MainGame.players[2].getState());
    // the menu with its arrows over START, on m.png
    Image screen = Image.createImage(176, 208);
    Phone.canvas.paint(screen.getGraphics());
    int[] pixel = new int[1];
    screen.getRGB(pixel, 0, 1, 0, 0, 1, 1);
    assertEquals(0x141e5a, pixel[0] & 0xffffff);
    screen.getRGB(pixel, 0, 1, 48, 98, 1, 1);
    assertNotEquals(0x141e5a, pixel[0] & 0xffffff);
  }
}
