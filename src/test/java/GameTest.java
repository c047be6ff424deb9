/*
 * Drives the emulated game frame by frame through one phone session shared by every test, checking
 * menu moves, hero movement, eating, lives, levels, saving and sound. The class set-up starts the
 * MIDlet once and reads the device codes for FIRE and the arrows. Before each test the menu is
 * forced back on with a fixed random seed and the cursor on START. MainGame's fields are static
 * and kept between tests, so each test sets what it needs through the menu or by writing the
 * fields directly.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{
  static int fire, left, right, up, down;
  /**
   * Raw codes the canvas reads as the confirm and cancel soft keys; star is its pause key.
   */
  static final int OK = -7, CANCEL = -6, PAUSE = Canvas.KEY_STAR;

  @BeforeClass
  public static void start() throws Exception
  {
    Phone.start();
    fire = Phone.action(Canvas.FIRE);
    left = Phone.action(Canvas.LEFT);
    right = Phone.action(Canvas.RIGHT);
    up = Phone.action(Canvas.UP);
    down = Phone.action(Canvas.DOWN);
  }

  /** Each test starts on the menu, with START under the arrows. */
  @Before
  public void menu()
  {
    // A fixed seed gives each test the same random draws.
    MainGame.random = new Random(7);
    // State 55 makes the canvas fade out the screen on show and set up the menu; fade then runs
    // frames until it has faded in.
    MainGame.state = 55;
    Phone.fade();
    // Placed after the fade, so the test starts from entry 0 whatever the set-up leaves.
    MainGame.menuIndex = 0;
  }

  /**
   * Moves the cursor down entry times, selects with FIRE and fades in the chosen screen; below, 0
   * starts a game, 1 loads, 2 is sound and 3 shows scores.
   */
  static void choose(int entry)
  {
    for (int i = 0; i < entry; i++)
      Phone.press(down);
    Phone.press(fire);
    Phone.fade();
  }

  /**
   * Keeps the key down for the given frames, unlike press, which holds it one frame and then runs
   * one more released.
   */
  static void hold(int key, int frames)
  {
    Phone.canvas.keyPressed(key);
    Phone.frames(frames);
    Phone.canvas.keyReleased(key);
  }

  /**
   * Turning every tile 4 and 5 into tile 3 leaves nothing to eat, so the level counts as cleared.
   */
  static void clearBoxes()
  {
    for (int x = 0; x < MainGame.mapWidth; x++)
      for (int y = 0; y < MainGame.mapHeight; y++)
        if (MainGame.map[x][y] == 4 || MainGame.map[x][y] == 5)
          MainGame.map[x][y] = 3;
  }

  /** Puts the hero on the enemy's start in level 1 (tile 20 at 9, 9), so it is caught next frame. */
  static void caught()
  {
    // A lost life sets safeTime above zero; clearing it makes the touch count.
    MainGame.hero.safeTime = 0;
    // 108 is 9 tiles of 12 pixels.
    MainGame.hero.posX = 108;
    MainGame.hero.posY = 108;
    Phone.frames(1);
    assertFalse(MainGame.hero.alive);
  }

  static byte[] stored() throws Exception
  {
    return RecordStore.openRecordStore("PM1034", false).getRecord(1);
  }

  @Test
  public void menuArrowsMoveOncePerPressWithinTheFiveEntries()
  {
    // UP on the first entry stays at 0; five held frames of DOWN move one entry, and six more
    // presses stop at index 4, the last of five.
    Phone.press(up);
    assertEquals(0, MainGame.menuIndex);
    hold(down, 5);
    Phone.frames(1);
    assertEquals(1, MainGame.menuIndex);
    for (int i = 0; i < 6; i++)
      Phone.press(down);
    assertEquals(4, MainGame.menuIndex);
  }

  @Test
  public void timedScreenMovesOnAtAKey()
  {
    MainGame.state = -18;
    Phone.fade();
    // Zeroed so the screen's own timer cannot be what ends it; the canvas then turns -17 into the
    // title, 0.
    MainGame.tick = 0;
    Phone.press(left);
    assertEquals(-17, MainGame.state);
    Phone.fade();
    assertEquals(0, MainGame.state);
  }

  @Test
  public void startBeginsLevelOneWithThreeLives()
  {
    choose(0);
    assertEquals(1, MainGame.state);
    assertEquals(1, MainGame.level);
    assertEquals(3, MainGame.hero.lives);
    assertEquals(0, MainGame.score);
    assertEquals(11, MainGame.mapWidth);
    // Tile 1 of 12-pixel tiles.
    assertEquals(12, MainGame.hero.posX);
    // an 11x11 map is centred
    assertEquals(22, MainGame.offsetX);
    assertEquals(36, MainGame.offsetY);
  }

  @Test
  public void heroEatsBoxesAndWallsBlock()
  {
    choose(0);
    // Walls on the left and above hold the hero at 12, 12.
    hold(left, 3);
    hold(up, 3);
    assertEquals(12, MainGame.hero.posX);
    assertEquals(12, MainGame.hero.posY);
    MainGame.map[3][1] = 5;
    hold(right, 4);
    assertEquals(1, MainGame.score);
    // No key is held here, yet five more points are expected, since the hero keeps moving and
    // eating.
    Phone.frames(6);
    assertEquals(6, MainGame.score);
  }

  @Test
  public void tileSixMakesEnemiesHarmless()
  {
    choose(0);
    // Tile 6 on the enemy's start: stepping on it sets scaredTime to 99 and the hero survives the
    // meeting.
    MainGame.map[9][9] = 6;
    MainGame.hero.safeTime = 0;
    MainGame.hero.posX = 108;
    MainGame.hero.posY = 108;
    Phone.frames(1);
    assertEquals(99, IconSprite.scaredTime);
    assertTrue(MainGame.hero.alive);
  }

  @Test
  public void heroTurnsOnlyWhenAlignedOnATile()
  {
    choose(0);
    // The hero moves 2 pixels a frame and keeps moving after release; DOWN at x 16, off the
    // 12-pixel grid, waits.
    hold(right, 1);
    hold(down, 1);
    assertEquals(16, MainGame.hero.posX);
    // at x 24 the hero turns down, where a pillar stops it
    Phone.frames(6);
    assertEquals(24, MainGame.hero.posX);
    assertEquals(12, MainGame.hero.posY);
    // Six frames from 24 reach 36, on the grid, so DOWN takes at once and y goes from 12 to 14.
    hold(right, 6);
    hold(down, 1);
    assertEquals(36, MainGame.hero.posX);
    assertEquals(14, MainGame.hero.posY);
  }

  @Test
  public void bigMapsScroll()
  {
    // Level 4, 25 tiles wide, is wider than the screen; after 50 frames right the camera has moved
    // and the hero stays within 112 pixels of its left edge.
    MainGame.saveData[0] = 4;
    choose(1);
    assertEquals(25, MainGame.mapWidth);
    assertEquals(0, MainGame.cameraX);
    hold(right, 50);
    assertTrue(MainGame.cameraX > 0);
    assertTrue(MainGame.hero.posX - MainGame.cameraX <= 112);
  }

  @Test
  public void caughtHeroLosesALifeAndThenTheGame()
  {
    choose(0);
    caught();
    Phone.frames(6);
    assertEquals(2, MainGame.hero.lives);
    assertTrue(MainGame.hero.alive);
    assertTrue(MainGame.hero.safeTime > 0);
    // Called by hand to return to the menu within one test.
    menu();
    choose(0);
    MainGame.hero.lives = 0;
    caught();
    // Score 0 keeps the last loss off the high score table, so the game ends at -3, which the
    // canvas sets up as the menu.
    MainGame.score = 0;
    Phone.frames(6);
    assertEquals(-3, MainGame.state);
    Phone.fade();
    assertEquals(55, MainGame.state);
  }

  @Test
  public void pauseKeyStopsAndResumes()
  {
    choose(0);
    Phone.press(PAUSE);
    assertTrue(MainGame.paused);
    hold(right, 5);
    assertEquals(12, MainGame.hero.posX);
    Phone.press(PAUSE);
    assertFalse(MainGame.paused);
    hold(right, 1);
    assertEquals(14, MainGame.hero.posX);
  }

  @Test
  public void cancelQuitsToTheMenu()
  {
    choose(0);
    Phone.press(CANCEL);
    assertEquals(-3, MainGame.state);
    Phone.fade();
    assertEquals(55, MainGame.state);
  }

  @Test
  public void clearedLevelLeadsToTheNextAndIsSaved() throws Exception
  {
    choose(0);
    clearBoxes();
    // Three frames show a cleared level does not move on by itself; OK does.
    Phone.frames(3);
    assertEquals(1, MainGame.state);
    Phone.press(OK);
    Phone.fade();
    assertEquals(1, MainGame.state);
    assertEquals(2, MainGame.level);
    assertEquals(13, MainGame.mapWidth);
    assertEquals(2, stored()[0]);
    assertEquals(3, stored()[1]);
  }

  @Test
  public void loadResumesAtTheSavedLevelAndLives()
  {
    // LOAD takes level and lives from saveData bytes 0 and 1; level 7's map is 9 tiles wide.
    MainGame.saveData[0] = 7;
    MainGame.saveData[1] = 2;
    choose(1);
    assertEquals(7, MainGame.level);
    assertEquals(2, MainGame.hero.lives);
    assertEquals(9, MainGame.mapWidth);
  }

  @Test
  public void highScoreTakesANameAndKeepsTheTableSorted() throws Exception
  {
    choose(0);
    MainGame.hero.lives = 0;
    caught();
    int top = MainGame.highScores[0];
    MainGame.score = top + 1;
    Phone.frames(6);
    assertTrue(MainGame.enteringScore);
    // Letters are indexes into Alphabet.letters: UP turns A into B, RIGHT moves to the second
    // letter, DOWN wraps A round to Z, giving BZA.
    MainGame.nameLetters[0] = 0;
    MainGame.nameLetters[1] = 0;
    MainGame.nameLetters[2] = 0;
    Phone.press(up);
    Phone.press(right);
    Phone.press(down);
    Phone.press(OK);
    assertFalse(MainGame.enteringScore);
    assertEquals(top + 1, MainGame.highScores[0]);
    assertEquals(top, MainGame.highScores[1]);
    assertEquals("BZA", new String(stored(), 5, 3));
    // The new top score goes first, the old one moves down, the name fills bytes 5 to 7 and byte 3
    // holds the hundreds.
    assertEquals((top + 1) / 100, stored()[3]);
    Phone.frames(3);
    assertEquals(-3, MainGame.state);
  }

  @Test
  public void allLevelsLoadAndTheLastClearedShowsTheWin()
  {
    choose(0);
    // Each level must start the hero on tile 3; clearing level 21 gives state 8, the win screen,
    // which stays until FIRE gives 12 and then the menu.
    for (int level = 1; level < 21; level++)
    {
      assertEquals(level, MainGame.level);
      assertEquals(3, MainGame.map[MainGame.hero.posX / 12][MainGame.hero.posY / 12]);
      clearBoxes();
      Phone.press(OK);
      Phone.fade();
    }
    assertEquals(21, MainGame.level);
    clearBoxes();
    MainGame.score = 0;
    Phone.press(OK);
    assertEquals(8, MainGame.state);
    Phone.fade();
    Phone.frames(5);
    assertEquals(8, MainGame.state);
    Phone.press(fire);
    assertEquals(12, MainGame.state);
    Phone.fade();
    assertEquals(55, MainGame.state);
  }

  @Test
  public void scoreShowsTheTableUntilAKey()
  {
    // Entry 3 shows the table, state 51, which stays until a key.
    choose(3);
    assertEquals(51, MainGame.state);
    Phone.frames(5);
    assertEquals(51, MainGame.state);
    Phone.press(fire);
    Phone.fade();
    assertEquals(55, MainGame.state);
  }

  @Test
  public void soundTogglesSavesAndStopsTheMusic() throws Exception
  {
    Phone.press(down);
    Phone.press(down);
    // RIGHT on the sound entry turns it off: byte 2 is 0 in saveData and the record, and music
    // player 2 is not started (400 is Player.STARTED), nor in a game.
    Phone.press(right);
    assertEquals(0, MainGame.saveData[2]);
    assertEquals(0, stored()[2]);
    assertFalse(MainGame.players[2].getState() == 400);
    // no game music either while sound is off
    Phone.press(up);
    Phone.press(up);
    choose(0);
    assertFalse(MainGame.players[2].getState() == 400);
    menu();
    Phone.press(down);
    Phone.press(down);
    Player old = MainGame.players[2];
    // LEFT turns sound on, saves 1 and starts a new player 2.
    Phone.press(left);
    assertEquals(1, stored()[2]);
    assertEquals(400, MainGame.players[2].getState());
    // the replaced music player is closed, not just dropped
    assertEquals(Player.CLOSED, old.getState());
  }

  @Test
  public void savedDataIsReadAgainOnRestart() throws Exception
  {
    MainGame game = new MainGame();
    MainGame.highScores[2] = 7;
    game.saveData();
    // Both arrays are emptied, so the values checked can only come back from the record, read by a
    // new MainGame.
    MainGame.saveData = new byte[18];
    MainGame.highScores = new int[3];
    new MainGame();
    assertEquals(7, MainGame.highScores[2]);
    assertEquals('T', MainGame.saveData[15]);
  }
}
