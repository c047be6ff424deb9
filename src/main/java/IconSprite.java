/*
 * Holds a sprite's position, speed, direction and active flag, and draws one 12 by 12 cell of the
 * icon sheet chosen by column and row; the sheet and scaredTime are static and shared.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconSprite implements Alphabet
{
  public int x = 0;
  public int y = 0;
  public boolean active;
  public int speed;
  public static Image icon = CrazyMIDlet.loadImage("/priserka.png");
  public int direction = 0;
  public static int scaredTime = 0;

  public IconSprite()
  {
    active = false;
    speed = 0;
  }

  public void drawIcon(Graphics g, int x, int y, int col, int row)
  {
    g.setClip(x, y, 12, 12);
    g.drawImage(icon, x - 12 * col, y - 12 * row, 0);
    g.setClip(0, 0, 176, 208);
  }
}
