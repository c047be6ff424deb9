/*
 * Draws strings from one font image by clipping the graphics to a single glyph cell and offsetting
 * the image so that glyph lands in it. measureText returns the same advance that drawText ends
 * with, so callers can size or centre text first. Letters sit in the row at y 0, and digits and
 * symbols in the row at y 9. Each glyph is 9 pixels tall and usually 7 wide.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont implements Alphabet
{
  private Image fontImage;

  public BitmapFont()
  {
    fontImage = CrazyMIDlet.loadImage("/f.png");
  }

  public void drawText(int x, int y, String text, Graphics g)
  {
    // source x in the font image; kept from the previous character for unknown ones
    int srcX = 0;
    // Pixels advanced from x so far; after the loop it equals measureText(text).
    int cursor = 0;
    for (int n = 0; n < text.length(); n++)
    {
      // Reset for each character: only the cases below change it from 7, and srcY likewise returns
      // to the letter row.
      int width = 7;
      int srcY = 0;
      // A character with no case keeps the previous srcX, reads from the letter row and advances
      // 6; after a space it draws nothing.
      switch (text.charAt(n))
      {
      case 'A':
        srcX = 0;
        break;
      case 'B':
        srcX = 7;
        break;
      case 'C':
        srcX = 14;
        break;
      case 'D':
        srcX = 21;
        break;
      case 'E':
        srcX = 28;
        break;
      case 'F':
        srcX = 35;
        break;
      case 'G':
        srcX = 42;
        break;
      case 'H':
        srcX = 49;
        break;
      case 'I':
        srcX = 56;
        width = 4;
        break;
      case 'J':
        srcX = 60;
        break;
      case 'K':
        srcX = 67;
        break;
      case 'L':
        srcX = 74;
        break;
      case 'M':
        srcX = 81;
        break;
      case 'N':
        srcX = 88;
        break;
      case 'O':
        srcX = 95;
        break;
      case 'P':
        srcX = 102;
        break;
      case 'Q':
        srcX = 109;
        break;
      case 'R':
        srcX = 116;
        break;
      case 'S':
        srcX = 123;
        break;
      case 'T':
        srcX = 130;
        width = 8;
        break;
      case 'U':
        srcX = 138;
        break;
      case 'V':
        srcX = 145;
        break;
      case 'W':
        srcX = 152;
        width = 8;
        break;
      case 'X':
        srcX = 160;
        break;
      case 'Y':
        srcX = 167;
        break;
      case 'Z':
        srcX = 174;
        break;
      case '0':
        srcX = 0;
        srcY = 9;
        break;
      case '1':
        srcX = 7;
        srcY = 9;
        break;
      case '2':
        srcX = 14;
        srcY = 9;
        break;
      case '3':
        srcX = 21;
        srcY = 9;
        break;
      case '4':
        srcX = 28;
        srcY = 9;
        break;
      case '5':
        srcX = 35;
        srcY = 9;
        break;
      case '6':
        srcX = 42;
        srcY = 9;
        break;
      case '7':
        srcX = 49;
        srcY = 9;
        break;
      case '8':
        srcX = 56;
        srcY = 9;
        break;
      case '9':
        srcX = 63;
        srcY = 9;
        break;
      case '.':
        srcX = 74;
        srcY = 9;
        width = 4;
        break;
      case ':':
        srcX = 70;
        srcY = 9;
        width = 4;
        break;
      case '-':
        srcX = 78;
        srcY = 9;
        break;
      case '_':
        srcX = 92;
        srcY = 9;
        break;
      case '#':
        srcX = 119;
        srcY = 9;
        break;
      case '*':
        srcX = 85;
        srcY = 9;
        break;
      case '<':
        srcX = 109;
        srcY = 9;
        width = 10;
        break;
      case '>':
        srcX = 99;
        srcY = 9;
        width = 10;
        break;
      case ' ':
        // -1: nothing to draw
        srcX = -1;
        width = 4;
        break;
      default:
        break;
      }
      if (srcX > -1)
      {
        g.setClip(x + cursor, y, width, 9);
        // Shifting the image left by srcX and up by srcY puts that glyph inside the clip: B at x
        // 10 draws the image at x 3, so its column 7 lands at 10.
        g.drawImage(fontImage, x + cursor - srcX, y - srcY, 0);
      }
      // Each character advances by its width minus one, so neighbours share a pixel column; for
      // AB, A draws at cursor 0 and B at 6.
      cursor += (width - 1);
    }
    g.setClip(0, 0, 176, 208);
  }

  /**
   * Widths here must match drawText case for case; for IT the result is 3 + 7 = 10, and an empty
   * string gives 0.
   */
  public int measureText(String text)
  {
    int total = 0;
    for (int j = 0; j < text.length(); j++)
    {
      int width = 7;
      switch (text.charAt(j))
      {
      case 'I':
        width = 4;
        break;
      case 'T':
        width = 8;
        break;
      case 'W':
        width = 8;
        break;
      case '.':
        width = 4;
        break;
      case ':':
        width = 4;
        break;
      case '<':
        width = 10;
        break;
      case '>':
        width = 10;
        break;
      case ' ':
        width = 4;
      }
      total += (width - 1);
    }
    return total;
  }
}
