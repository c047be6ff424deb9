import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. One thread steps a frame every 50 ms: the update of the screen on show, then
 * its drawing into a 176x208 buffer that paint shows. When MainGame.state names another screen,
 * the old one fades to black, the new one is set up and fades in.
 */
public class CrazyCanvas extends Canvas implements Runnable
{
  private MainGame game;
  private Image buffer;
  // the state whose screen is on show
  private int shown = 0;
  private Thread loop;

  public CrazyCanvas()
  {
    setFullScreenMode(true);
    game = new MainGame();
    buffer = Image.createImage(176, 208);
    MainGame.state = -18;
  }

  public synchronized void start()
  {
    if (loop == null)
    {
      loop = new Thread(this);
      loop.start();
    }
  }

  public synchronized void stop()
  {
    loop = null;
  }

  public void run()
  {
    while (true)
    {
      long begin = System.currentTimeMillis();
      synchronized (this)
      {
        if (loop != Thread.currentThread())
          return;
        frame();
      }
      repaint();
      long wait = 50 - (System.currentTimeMillis() - begin);
      try
      {
        Thread.sleep(wait > 5 ? wait : 5);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  /**
   * One frame: no update while a fade runs.
   */
  public void frame()
  {
    MainGame.tick++;
    Graphics g = buffer.getGraphics();
    if (MainGame.state != shown)
    {
      if (game.fadeOut(g))
        enter();
    }
    else if (MainGame.fadeStep > -1)
    {
      draw(g);
      game.fadeIn(g);
    }
    else
    {
      update();
      draw(g);
    }
  }

  /**
   * Sets up the screen of MainGame.state while the screen is black.
   */
  private void enter()
  {
    if (shown == 1 || shown == 55)
      MainGame.stopMusic();
    switch (MainGame.state)
    {
    case -18:
    case 8:
      game.loadMenuImage();
      break;
    case -17:
      MainGame.state = 0;
      break;
    case -3:
    case 12:
    case 55:
      MainGame.state = 55;
      game.loadMenuImage();
      MainGame.playSound(2);
      break;
    case -5:
      MainGame.level++;
      MainGame.saveData[0] = (byte) MainGame.level;
      MainGame.saveData[1] = (byte) MainGame.hero.lives;
      game.saveData();
      // falls through: the next level starts
    case 1:
      MainGame.state = 1;
      game.initLevel();
      game.buildLevelImage();
      MainGame.playSound(3);
      break;
    case 98:
      CrazyMIDlet.instance.destroyApp(true);
      CrazyMIDlet.instance.notifyDestroyed();
      break;
    }
    shown = MainGame.state;
  }

  private void update()
  {
    switch (shown)
    {
    case 1:
      game.updateGame();
      game.updateEnemies();
      break;
    case 55:
      game.updateMenu();
      break;
    case 0:
    case 51:
      game.updateTitle();
      break;
    default:
      game.updateTransition();
    }
  }

  private void draw(Graphics g)
  {
    switch (shown)
    {
    case 1:
      game.drawGame(g);
      break;
    case 55:
      game.drawMenu(g);
      break;
    case 51:
      game.drawScore(g);
      break;
    case 8:
      game.drawWin(g);
      break;
    default:
      g.drawImage(game.background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  protected void paint(Graphics g)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  protected void keyPressed(int keyCode)
  {
    setKey(keyCode, true);
  }

  protected void keyReleased(int keyCode)
  {
    setKey(keyCode, false);
  }

  /**
   * Arrows or 4, 6, 2, 8 steer; FIRE selects; the right soft key confirms, the left one cancels;
   * 5 is the start key and * the pause key.
   */
  private void setKey(int keyCode, boolean down)
  {
    int action = 0;
    try
    {
      action = getGameAction(keyCode);
    }
    catch (IllegalArgumentException e)
    {
    }
    if (action == LEFT || keyCode == KEY_NUM4)
      MainGame.leftKey = down;
    if (action == RIGHT || keyCode == KEY_NUM6)
      MainGame.rightKey = down;
    if (action == UP || keyCode == KEY_NUM2)
      MainGame.upKey = down;
    if (action == DOWN || keyCode == KEY_NUM8)
      MainGame.downKey = down;
    if (action == FIRE)
      MainGame.selectKey = down;
    if (keyCode == -7)
      MainGame.okKey = down;
    if (keyCode == -6)
      MainGame.cancelKey = down;
    if (keyCode == KEY_NUM5)
      MainGame.startKey = down;
    if (keyCode == KEY_STAR)
      MainGame.pauseKey = down;
  }
}
