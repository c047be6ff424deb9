/*
 * Holds the player's pixel position, lives, facing, animation frame and turn-request flags, and
 * draws it from a 12-pixel sprite sheet. move changes only direction and position, so
 * updateTilePosition must run afterwards before the tile and offset fields match the new position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite implements Alphabet
{
  public int safeTime = 0;
  public int frame = 0;
  public int direction = 3;
  public int posX = 36;
  public int posY = 36;
  public int lives = 3;
  public int step = 2;

  public boolean alive = true;
  public boolean wantLeft = false;
  public boolean wantRight = false;
  public boolean wantUp = false;
  public boolean wantDown = false;
  public int centerTileX = 0;
  public int centerTileY = 0;
  public int tileX = 0;
  public int tileY = 0;
  public int offsetX = 0;
  public int offsetY = 0;

  private Image image;

  public PlayerSprite()
  {
    image = CrazyMIDlet.loadImage("/chlap.png");
  }

  /**
   * centerTileX and centerTileY use the tile under the sprite's centre (+6 is half a tile). tileX
   * and tileY use the top-left tile. With posX 42, centerTileX is 4, tileX is 3 and offsetX is 6.
   */
  public void updateTilePosition()
  {
    this.centerTileX = ((this.posX + 6) / 12);
    this.centerTileY = ((this.posY + 6) / 12);
    this.tileX = (this.posX / 12);
    this.tileY = (this.posY / 12);
    this.offsetX = (this.posX % 12);
    this.offsetY = (this.posY % 12);
  }

  public void draw(Graphics g, int x, int y)
  {
    int dir = this.direction;
    // Direction 4 is drawn with the column of direction 3.
    if (this.direction == 4)
      dir = 3;
    int row = 0;
    // Frame halves 0 to 3 give rows 0, 1, 2, 1; frame 8 or higher leaves row 0.
    switch (this.frame / 2)
    {
    case 0:
      row = 0;
      break;
    case 1:
      row = 1;
      break;
    case 2:
      row = 2;
      break;
    case 3:
      row = 1;
    }
    g.setClip(x, y, 12, 12);
    if (this.alive)
      g.drawImage(this.image, x - 12 * dir, y - 12 * row, 0);
    else
      g.drawImage(this.image, x - 48, y - 12 * (this.frame / 2), 0);
    g.setClip(0, 0, 176, 208);
  }

  public void move(int dir)
  {
    this.direction = dir;
    // 0 and 1 move left and right, 2 and 3 up and down; any other value changes only direction.
    switch (dir)
    {
    case 0:
      this.posX -= this.step;
      break;
    case 1:
      this.posX += this.step;
      break;
    case 2:
      this.posY -= this.step;
      break;
    case 3:
      this.posY += this.step;
    }
  }
}
