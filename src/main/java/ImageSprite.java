/*
 * Draws one 12 by 12 cell of its image, picked by column along a single row, then resets the clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite implements Alphabet
{
  private Image image;

  public ImageSprite(String path)
  {
    image = CrazyMIDlet.loadImage(path);
  }

  public void drawIcon(Graphics g, int x, int y, int col)
  {
    g.setClip(x, y, 12, 12);
    g.drawImage(image, x - 12 * col, y, 0);
    g.setClip(0, 0, 176, 208);
  }
}
