/*
 * Runs the game logic and drawing for a tile-maze game: a menu, level loading, hero and enemy
 * movement, pickups, high-score name entry, screen fades and sound. All game state sits in static
 * fields that the update and draw methods share. The update methods move between screens by
 * assigning screen codes to state (for example 1, 51, 98, -3, -5, 8). buildLevelImage reads a
 * level resource into the map grid and caches its tiles in mapImage, using the tile set that
 * initLevel picks; updateGame then repaints single cells of that image as boxes are eaten. Level,
 * lives, the sound setting and the high-score table persist in one record-store record, kept in
 * memory as saveData.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements Alphabet to get the letters table that name entry indexes with values 0 to 25.
 */
public class MainGame implements Alphabet {
    /**
     * One shared generator; randomInt clears its sign bit before taking a remainder.
     */
    public static Random random = new Random();

    public static BitmapFont font;
    public static PlayerSprite hero;
    /**
     * Debounce flag. It is set when a key press has been acted on, and the update methods clear it
     * only once every key is released, so a held key triggers one action.
     */
    public static boolean actionDone = false;
    public static int menuIndex = 0;
    public Image background;         // background image

    public static ImageSprite tiles;          // tile images

    /**
     * Indexed [column][row], 32 by 32, filled by loadLevel. Cells of 3 or more are passable, 4 and
     * 5 are the boxes hasBoxes counts, 6 adds scare time when eaten, and 20 to 22 mark enemy
     * starts in the level data.
     */
    public static byte[][] map;               // map of grid cells
    public static int cameraX = 0;            // map x offset
    public static int cameraY = 0;            // map y offset
    /**
     * Level size in cells, plus the pixel shift that centres a level smaller than the 176 by 208
     * screen; both offsets are 0 for levels that fill it.
     */
    public static int mapWidth = 0, mapHeight = 0,offsetX=0,offsetY=0;
     /**
      * Ten reusable slots: loadLevel deactivates them all and spawnEnemy fills a free one.
      */
     private static IconSprite[] enemies;   // dynamic enemies
 /**
  * Pre-rendered picture of the whole map at 12 pixels per cell, drawn into through mapGraphics; an
  * eaten pickup is erased by redrawing tile 3 over it.
  */
 public static Image mapImage;                  // view of the map
     public static Graphics mapGraphics;

     /**
      * paused freezes hero steering and enemies; pauseLatch stays true while the pause key is
      * held, so one press toggles once.
      */
     public static boolean paused=false,pauseLatch=false;


    /**
     * Runs between -1 and 30: fadeIn counts it down to -1 and fadeOut counts it up to 30.
     */
    public static int fadeStep = 30;          // fade progress
    public static int state = 0;              // screen state
    /**
     * Animation counter read by the draw methods and by updateTransition; initLevel resets it to
     * 0.
     */
    public static int tick = 1;

    public static int level = 1;              // level number
    public static int score = 0;              // player score

    // current keys
    public static boolean
            okKey = false, cancelKey = false, startKey = false,pauseKey=false,
            leftKey = false, rightKey = false, upKey = false,
            downKey = false, selectKey = false,menuKey=false;

    /**
     * Lowest map value the hero may enter; the enemy code uses the literal 3 for the same test.
     */
    public int floorTile = 3;                 // minimum walkable tile
    public static boolean enteringScore = false;
     public static int[] highScores = {100, 10, 1};
    /**
     * nameCursor selects which of the first three nameLetters entries the arrow keys edit, range 0
     * to 2.
     */
    public static int spare = 0, nameCursor = 0;
    /**
     * Indices into the letters table for the name being typed, each kept within 0 to 25.
     */
    public static int[] nameLetters = {0, 0, 0, 0};
    // [0] level, [1] lives, [2] sound on/off, then three 5-byte entries:
    // score / 100, score % 100 and three name letters
    public static byte[] saveData = {1, 1, 1, 0, 102, 84, 65, 90, 0, 101,
                                     84, 65, 90, 0, 100, 84, 65, 90};
     /**
      * Opened and closed around each read or write rather than held open.
      */
     public RecordStore store = null;
     /**
      * Indices 0 and 1 are effects that loadSound loads as .wav files; 2 and 3 are music tracks
      * that playSound loads as .mid into the shared music slot.
      */
     public static final String[] soundNames = {"/ok", "/naraz", "/1", "/2"};

      /**
       * Slots 0 and 1 hold prefetched effect players; slot 2 holds the current music player, which
       * is replaced each time music starts.
       */
      public static Player[] players;
      /**
       * Slot of players last started, or -1 before any sound has played.
       */
      public static int currentSound = -1;

    /**
     * Must first be called with 0, which allocates the player array. Calls with 0 and 1 then load
     * and prefetch an effect so it can start without delay; any other value changes nothing. A
     * load failure is swallowed and leaves that slot null, which playSound skips.
     */
    public static final void loadSound(int which) {
 if (which == 0) {
   players = new Player[3];
        }
        if (which < 2) {
   InputStream s = null;
            try {
           s = CrazyMIDlet.instance.getClass().getResourceAsStream(soundNames[which] +".wav");
                players[which] = Manager.createPlayer(s, "audio/x-wav");
                players[which].realize();
                players[which].prefetch();
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Does nothing while sound is off in saveData[2]. Values 2 and 3 restart music from the start
     * in slot 2, closing any earlier music player first. Values 0 and 1 stop whichever player
     * currentSound names, music included, then rewind and start that effect.
     */
    public static final void playSound(int which) {
     if (saveData[2] == 1) { // if sound is activated
        if (which > 1) { // if its background music
        InputStream s = null;
        try {
          // A running music player is stopped before being replaced.
          if (players[2] != null && players[2].getState() == Player.STARTED) {
            players[2].stop();
          }
          if (players[2] != null) {
            players[2].close();
          }
          players[2] = null;
          // Music is built fresh from the resource each time, so which 2 plays soundNames[2] and
          // which 3 plays soundNames[3], both in slot 2.
          s = CrazyMIDlet.instance.getClass().getResourceAsStream(soundNames[which] + ".mid");
          players[2] = Manager.createPlayer(s, "audio/midi");
          players[2].realize();
          players[2].prefetch();
          players[2].setMediaTime(0L);
          players[2].start();
          currentSound = 2;
        }
        catch (Exception ex) {
        }

}

else { // its Other sound effects

  try {
      // Only one player runs at a time here: the last one started is stopped before the effect
      // plays.
      if (currentSound > -1) {
          if (players[currentSound] != null &&
              players[currentSound].getState() == Player.STARTED) {
              players[currentSound].stop();
          }
      }
  }
catch (Exception ex) {
}

  if (players[which] != null) {
      try {
          // Rewinding lets the same prefetched effect replay from its start on every call.
          players[which].setMediaTime(0L);
          players[which].start();
          currentSound = which;

      }
      catch (Exception ex) {
      }
  }
}
}
}

/**
 * Stops players[currentSound] if it is running, mapping a value of 3 onto music slot 2, so after
 * an effect has played it is that effect, not the music, that gets stopped.
 */
public static final void stopMusic() {
  // only stop the music if sound is enabled and
  // there is something to be stopped
  if (saveData[2] == 1 && currentSound > -1) {
    try {
        if (currentSound == 3) currentSound = 2;
      if (players[currentSound] != null &&
          players[currentSound].getState() == Player.STARTED) {
          players[currentSound].stop();
        }
    }
    catch (Exception e) {
      // IGNORE //
    }
  }

}





    /**
     * Loads or creates the saved record, rebuilds the high-score ints from it, allocates the map
     * and the ten enemy objects, then loads the sounds. On the first run the default saveData
     * bytes become record 1; later runs replace saveData with record 1. A storage error leaves the
     * defaults in place.
     */
    public MainGame() {
        try {
          store = RecordStore.openRecordStore("PM1034", true);
          if (store.getNumRecords() == 0) {
            store.addRecord(saveData, 0, saveData.length);

          }
          else {
            saveData = store.getRecord(1);
          }
            store.closeRecordStore();
          }
        catch (Exception e) {
          // IGNORE
        }
  // Each score is stored as a hundreds byte and a remainder byte; for example, bytes 12 and 34
  // give 12 * 100 + 34 = 1234.
  highScores[0] = saveData[3] * 100 + saveData[4];
  highScores[1] = saveData[8] * 100 + saveData[9];
  highScores[2] = saveData[13] * 100 + saveData[14];
  map = new byte[32][32];
  enemies = new IconSprite[10];
            for (int i = 0; i < 10; i++)
               enemies[i] = new IconSprite();
           hero = new PlayerSprite();
       font = new BitmapFont();
             mapImage = null;
            mapGraphics = null;
         // loadSound(0) must come first because it allocates players; loadSound(2) adds nothing.
         for (int i = 0; i < 3; i++)
           loadSound(i);

    }



    /**
     * Splits each high score into hundreds and remainder (1234 gives 12 and 1234 - 1200 = 34),
     * then overwrites record 1. The byte cast wraps a hundreds part above 127, so scores of 12800
     * or more do not round-trip. Storage errors are ignored and the in-memory copy keeps the
     * change.
     */
    public void saveData() {
      saveData[3] = (byte) (highScores[0] / 100);
      saveData[4] = (byte) (highScores[0] - (highScores[0] / 100) * 100);
      saveData[8] = (byte) (highScores[1] / 100);
      saveData[9] = (byte) (highScores[1] - (highScores[1] / 100) * 100);
      saveData[13] = (byte) (highScores[2] / 100);
      saveData[14] = (byte) (highScores[2] - (highScores[2] / 100) * 100);
      try {
        store = RecordStore.openRecordStore("PM1034", true);
        store.setRecord(1, saveData, 0, saveData.length);
        store.closeRecordStore();
      }
      catch (Exception e) {
        // IGNORE //
      }
    }

    /**
     * Clearing the sign bit keeps the result in 0 to range - 1; range must be above 0, since 0
     * throws ArithmeticException.
     */
    public int randomInt(int range) {
            return (random.nextInt() & 0x7fffffff) % range;     }

    /**
     * Takes the first inactive slot among 0 to 8; when all of those are active the search stops at
     * 9, so slot 9 is used whether it is free or not.
     */
    private void spawnEnemy(int x, int y, int direction, int speed) {
            int e = 0;
            while (enemies[e].active && e < 9) e++;     // find empty dynamic
             enemies[e].active = true;                       // set appeared
              enemies[e].x = x;                                // set x coord
             enemies[e].y = y;                                // set y coord
            enemies[e].direction = direction;                        // set facing
           enemies[e].speed = speed;                          // set speed level
   }

    /**
     * Resets per-level state (pause, camera, tick and every key flag except startKey) and loads
     * the in-game background and the tile set that buildLevelImage draws with. Levels come in
     * groups of four: 1-4 use the first sheet, 5-8 the second, and so on up to 17-20; level 21 and
     * any value outside 1-20 use the sixth.
     */
    public void initLevel() {
       paused=false;
       cameraX = 0;                                      // reset map x offset
      cameraY = 0;                                      // reset map y offset
      tick = 0;
        upKey = false;
        rightKey = false;
    leftKey = false;
     downKey = false;
     selectKey = false;
       okKey = false;
      cancelKey = false;
      menuKey=false;
      pauseKey=false;
       background = null;
     background = CrazyMIDlet.loadImage("/p.png");
             tiles = null;
            if ((level == 1) || (level == 2) || (level == 3) || (level == 4)) {
                tiles = new ImageSprite("/g1.png");
            } else if ((level == 5) || (level == 6) || (level == 7) || (level == 8)) {
                tiles = new ImageSprite("/g2.png");
           } else if ((level == 9) || (level == 10)|| (level == 11) || (level == 12)) {
                tiles = new ImageSprite("/g3.png");
          } else if ((level == 13) || (level == 14)|| (level == 15) || (level == 16)) {
                tiles = new ImageSprite("/g4.png");
       } else if ((level == 17) || (level == 18)|| (level == 19) || (level == 20)) {
                tiles = new ImageSprite("/g5.png");
            } else               tiles = new ImageSprite("/g6.png");

    }

    /**
     * Loads the background that drawMenu paints.
     */
    public void loadMenuImage() {
     background = null;
     background = CrazyMIDlet.loadImage("/m.png");
    }

    /**
     * Handles one frame of menu input over five rows, menuIndex 0 to 4. Up and down move one row
     * per press because of actionDone. Rows 0, 1, 3 and 4 react to confirm keys; row 2 toggles
     * sound with left or right and saves at once.
     */
    public void updateMenu() {
        if (!leftKey && !rightKey && !upKey && !downKey && !okKey
                    && !cancelKey && !startKey && !selectKey) {
           actionDone = false;
        }

        if (!actionDone && upKey) {
            if (menuIndex > 0) {
    menuIndex--;
    actionDone = true;
                }
        }

        if (!actionDone && downKey) {
            if (menuIndex < 4) {
     menuIndex++;
    actionDone = true;
                }
       }

        // start new game
        if (!actionDone && (selectKey || okKey || startKey) && menuIndex == 0) {
            level = 1;
            hero.lives = 3;
           score = 0;
       state = 1;
        }

        // load level
        if (!actionDone && (selectKey || okKey|| startKey) && menuIndex == 1) {
            // Continues from the level and lives stored in saveData[0] and saveData[1], with the
            // score reset.
            level = saveData[0];
            hero.lives = saveData[1];
       score = 0;
        state = 1;
        }

        if (!actionDone && (leftKey || rightKey) && menuIndex == 2) { // sound
         // Turning sound on sets the flag before playSound(2), because playSound does nothing
         // while the flag is 0; turning it off calls stopMusic before clearing the flag, because
         // stopMusic has the same check.
         if (saveData[2] == 0) {   saveData[2] = 1;     playSound(2);  } else { stopMusic(); saveData[2] = 0;     }
         saveData();    actionDone = true;
       }

       // score
      if (!actionDone && (selectKey || okKey|| startKey) && menuIndex == 3) {    state = 51;    actionDone = true;
        }

        // exit
       if (!actionDone && (selectKey || okKey|| startKey) && menuIndex == 4) {
        // Saves before state 98 so the sound setting and the scores persist.
        saveData();
        state = 98;
       }
    }

      /**
       * In state -18, any key or tick above 80 moves to -17 without waiting for keys to be
       * released. In other states, a fresh confirm or cancel key moves to 12.
       */
      public void updateTransition() {

         if (!leftKey && !rightKey && !upKey && !downKey && !okKey
           && !cancelKey && !startKey && !selectKey) actionDone = false;

        if (state != -18 && !actionDone && (selectKey || okKey
                || cancelKey || startKey))
        state = 12;

        if (state == -18 && (selectKey || okKey || cancelKey || startKey
                             || leftKey || rightKey || upKey || downKey || tick > 80))    state = -17;
    }

    /**
     * A fresh confirm or cancel key moves from this screen to state 55.
     */
    public void updateTitle() {
        if (!leftKey && !rightKey && !upKey && !downKey && !okKey
            && !cancelKey && !startKey && !selectKey) {
           actionDone = false;
        }

        if (!actionDone && (okKey || cancelKey || startKey || selectKey))
        state = 55;
    }

     /**
      * Edits the three-letter name and, on a fresh confirm or cancel, inserts score into the
      * table. Left and right move nameCursor within 0 to 2; up and down cycle the letter with wrap
      * (25 up goes to 0, 0 down goes to 25). Confirm sets actionDone, so the edit keys below are
      * ignored in the same call.
      */
     public void updateNameEntry() {
       if (!leftKey && !rightKey && !upKey && !downKey && !okKey
             && !cancelKey && !startKey && !selectKey) {
          actionDone = false;
        }

         if (!actionDone && (okKey || cancelKey || startKey || selectKey)) {
         enteringScore = false;

         // rank ends as the best slot the score reaches: the scan runs from 2 down to 0 and each
         // hit overwrites it. For a table of 500, 300, 100 and a score of 350, slot 2 then slot 1
         // match, so rank is 1. If nothing matches, rank stays 0; updateGame opens name entry only
         // when the score reaches slot 2.
         int rank = 0;
        for (int i = 2; i > -1; i--)          if (score >= highScores[i])            rank = i;
       // Shifts the entries below rank down one place, scores and name bytes together. With rank
       // 1, entry 1 moves to entry 2 (name bytes 10-12 go to 15-17) and the old entry 2 is
       // dropped.
       for (int i = 2; i > rank; i--) {
        highScores[i] = highScores[i - 1];
        saveData[5 + i * 5] = saveData[i * 5];
        saveData[6 + i * 5] = saveData[i * 5 + 1];
        saveData[7 + i * 5] = saveData[i * 5 + 2];
                }
        // An entry's name letters sit at 5 + 5 * rank to 7 + 5 * rank; saveData() fills in its
        // score bytes.
        saveData[5 + rank * 5] = letters[nameLetters[0]];
        saveData[6 + rank * 5] = letters[nameLetters[1]];
        saveData[7 + rank * 5] = letters[nameLetters[2]];
        highScores[rank] = score;
       score = 0;

      saveData();
        nameCursor = 0;
        actionDone = true;
        }

        if (!actionDone && leftKey) {
      if (nameCursor > 0) nameCursor--;
    actionDone = true;
        }

       if (!actionDone && rightKey) {
      if (nameCursor < 2) nameCursor++;
      actionDone = true;
       }

      if (!actionDone && upKey) {
        nameLetters[nameCursor]++;
        if (nameLetters[nameCursor] >= 26) nameLetters[nameCursor] = 0;
        actionDone = true;
       }

      if (!actionDone && downKey) {
       nameLetters[nameCursor]--;
      if (nameLetters[nameCursor] < 0) nameLetters[nameCursor] = 25;
        actionDone = true;
        }
    }

    /**
     * Runs one frame of play: a debounced cancel to state -3, pause toggling, name entry,
     * level-end checks, then hero steering and walls, death and respawn, camera scrolling and
     * pickups. The animation, safeTime countdown, camera and pickup steps run even while paused.
     */
    public void updateGame() {

   if (!leftKey && !rightKey && !upKey && !downKey && !okKey
         && !cancelKey && !startKey && !selectKey&& !menuKey&& !pauseKey) actionDone = false;

   if (!actionDone && cancelKey)       state = -3;

   // Pause uses its own latch instead of actionDone, so each press toggles it even while other
   // keys are held.
   if(!pauseKey) pauseLatch=false;
   if (!pauseLatch && pauseKey) {
   paused = !paused;
   pauseLatch=true;
    }

    // Runs before the level-end checks below. After a confirm it has set score to 0 and
    // enteringScore to false, so on the last level the same key press can move straight on to
    // state 8.
    if (enteringScore) updateNameEntry();

      // Level 21 with no boxes left ends the game: a score reaching the lowest table entry opens
      // name entry, otherwise a confirm key moves to state 8, the state drawWin shows text for. On
      // other levels a cleared map waits for a confirm and moves to state -5.
      if (level == 21 && !hasBoxes()) {
    if (!enteringScore) {
    if (score >= highScores[2]) {
         enteringScore = true;
            } else if (okKey || startKey || selectKey)    {
         state = 8;
            }
     }
       } else if (!hasBoxes() && (okKey || startKey || selectKey)) {
       state = -5;
        }



      if (!paused && !enteringScore) {
         hero.updateTilePosition();

  // The want flags hold the requested direction. The last key checked wins.
  if (leftKey) {
   hero.wantLeft = true;
   hero.wantRight = false;
   hero.wantUp = false;
   hero.wantDown = false;
  }
    if (rightKey) {
   hero.wantLeft = false;
   hero.wantRight = true;
   hero.wantUp = false;
   hero.wantDown = false;
    }
      if (upKey) {
   hero.wantLeft = false;
   hero.wantRight = false;
   hero.wantUp = true;
   hero.wantDown = false;
      }
       if (downKey) {
   hero.wantLeft = false;
   hero.wantRight = false;
   hero.wantUp = false;
   hero.wantDown = true;
       }
       // A turn applies only when the hero's offset on the other axis is 0. A turn requested while
       // it is not stays in the want flags and is applied on a later call.
       if (hero.offsetY == 0 && hero.wantLeft == true) {
            hero.direction = 0;
                } if (hero.offsetY == 0 && hero.wantRight == true) {
            hero.direction = 1;
            } if (hero.offsetX == 0 && hero.wantUp == true) {
       hero.direction = 2;
               } if (hero.offsetX == 0 && hero.wantDown == true) {
      hero.direction = 3;
                    }

  // alive false means the hero has been caught, and the else branch plays the death frames.
  if (hero.alive) {
   // The hero moves only when both cells it overlaps on the far side are at least floorTile. (posX
   // + 11) / 12 rounds up to a column; posX 30 gives 3, so the cells checked are column 2 in row
   // tileY and in row (posY + 11) / 12. Direction 4, set on load and respawn, matches no branch
   // and keeps the hero still.
   if (hero.direction == 0 && map[(hero.posX + 12 - 1) / 12 - 1][hero.tileY] >= floorTile && map[(hero.posX + 12 - 1) / 12 - 1][(hero.posY + 12 - 1) / 12] >= floorTile) {
   hero.move(0);
            } else if (hero.direction ==1 && map[hero.tileX+1][hero.tileY] >= floorTile && map[hero.tileX + 1][(hero.posY + 12 - 1) / 12] >= floorTile) {
       hero.move(1);
          } else if (hero.direction == 2 && map[hero.tileX][(hero.posY + 12 - 1) / 12 - 1] >= floorTile && map[(hero.posX + 12 - 1) / 12][(hero.posY + 12 - 1) / 12 - 1] >= floorTile) {
       hero.move(2);
        } else if (hero.direction == 3 && map[hero.tileX][hero.tileY + 1] >= floorTile && map[(hero.posX + 12 - 1) / 12][hero.tileY + 1] >= floorTile) {
       hero.move(3);
        }
       } else {
     // While dead, the frame rises here and again further down, so outside name entry the death
     // frames advance by two per call.
     hero.frame = hero.frame + 1;
      // After six death frames a life is spent, shown as LIFE. With lives left, the hero respawns
      // with hero.safeTime 80 and blinks while contact is ignored. With none, the frame stays at
      // 5 and score entry or state -3 follows.
      if (hero.frame > 5) {
       if (hero.lives > 0) {
         hero.lives--;
        hero.frame = 0;
         hero.safeTime = 80;
         hero.alive = true;
        hero.wantLeft = false;
       hero.wantRight = false;
       hero.wantUp = false;
     hero.wantDown = false;
      hero.direction = 4;
              } else {
        hero.frame = 5;
            if (!enteringScore) {
              if (score >= highScores[2]) {
                  enteringScore = true;
            } else { state = -3;  }
             }
          }
      }
     }
    }
      // The frame cycles 0 to 7 for the hero animation. It is held during name entry, so a final
      // death pose stays on frame 5.
      if (!enteringScore) {  hero.frame = hero.frame + 1;}
        if (hero.frame > 7) {  hero.frame = 0; }
      // safeTime falls once per call; until it reaches 0, drawGame blinks the hero and the enemy
      // contact test is skipped.
      if (hero.safeTime > 0) hero.safeTime--;

      // Scrolling applies only to levels wider than 15 cells (180 pixels); right is the largest
      // cameraX, so 20 cells give 240 - 180 + 4 = 64. Each of the eight passes tests a threshold 6
      // pixels further out, so the camera moves faster the further the hero strays. At 106 pixels
      // from cameraX it moves on pass 0 (above 94) and pass 1 (above 100); then 104 is not above
      // 106, so the move is 2.
      if (mapWidth > 15) {
        int right = mapWidth * 12 - 180 + 4;
         for (int i = 0; i < 8; i++) {
         if (hero.posX - cameraX > 94 + i * 6 && cameraX < right)  cameraX++;
           if (hero.posX - cameraX < 70 - i * 6 && cameraX > 0)    cameraX--;
         }
        }
      // Same as above for heights over 17 cells, with the band from 86 to 110 and cameraY kept
      // between 2 and mapHeight * 12 - 200.
      if (mapHeight > 17) {
       int bottom = mapHeight * 12 - 204 + 4;
         for (int i = 0; i < 8; i++) {
            if (hero.posY - cameraY > 110 + i * 6 && cameraY < bottom)  cameraY++;
           if (hero.posY - cameraY < 86 - i * 6 && cameraY > 2)   cameraY--;
           }
          }
     // Eating a pickup sets the cell to 3 and repaints that cell in mapImage, since drawGame only
     // draws the cached image. Value 4 scores 1, value 5 scores 5 with a sound, and value 6 adds
     // 100 to the shared scaredTime.
     if (map[hero.centerTileX][hero.centerTileY] == 4) {
      score++;
     map[hero.centerTileX][hero.centerTileY] = 3;
        tiles.drawIcon(mapGraphics,hero.centerTileX * 12, hero.centerTileY * 12, 3);
      }

        if (map[hero.centerTileX][hero.centerTileY] == 5) {
        playSound(0);       score = score + 5;
        map[hero.centerTileX][hero.centerTileY] = 3;
       tiles.drawIcon(mapGraphics, hero.centerTileX * 12,hero.centerTileY * 12, 3);
     }
   if (map[hero.centerTileX][hero.centerTileY] == 6) {
        playSound(0);         IconSprite.scaredTime += 100;
       map[hero.centerTileX][hero.centerTileY] = 3;
         tiles.drawIcon(mapGraphics, hero.centerTileX * 12, hero.centerTileY * 12, 3);
       }
 }

   /**
    * Moves every active enemy one step while the game is not paused and boxes remain. Choices are
    * made only when an enemy lies exactly on a cell boundary in both axes: at a junction it may
    * turn, and when blocked ahead it picks a new open direction. After moving, contact kills the
    * hero unless enemies are scared, the hero is already dead, or safeTime is running.
    */
   public void updateEnemies() {      boolean canTurn = false;
       if (!paused && hasBoxes()) {
   int turn = 0;
  for (int i = 0; i < 10; i++) {          // loop through enemies
      if (enemies[i].active) {             // is it activated
                     int tX = enemies[i].x / 12;     // tile x
                  int tY = enemies[i].y / 12;                 // tile y

            if (enemies[i].x % 12 == 0 && enemies[i].y % 12 == 0) {
           // A junction is an open cell (value 3 or more) to either side of the current direction
           // of travel.
           if ((enemies[i].direction == 0&&map[tX][tY-1]>=3) || (enemies[i].direction == 0&&map[tX][tY+1]>=3) || // moving left, opening above or below
                 (enemies[i].direction == 1&&map[tX][tY-1]>=3) || (enemies[i].direction == 1&&map[tX][tY+1]>=3)|| // moving right, opening above or below
            (enemies[i].direction == 2&&map[tX-1][tY]>=3) || (enemies[i].direction == 2&&map[tX+1][tY]>=3)|| // moving up, opening left or right
            (enemies[i].direction == 3&&map[tX-1][tY]>=3) || (enemies[i].direction == 3&&map[tX+1][tY]>=3)) {
        // Repeats until the chosen direction is open and is not a reversal (0 against 1, 2 against
        // 3). At a junction a sideways opening exists, so random picks eventually find a usable
        // direction.
        do {
    canTurn = false;
      // Chasing happens only when enemies are not scared, with a chance of 1 in (8 - speed):
      // speeds 0, 1 and 2 give 1 in 8, 7 and 6. A chase moves along the axis with the larger gap
      // to the hero, ties going vertical; a hero 30 pixels left and 10 up gives turn 0, left.
      // Otherwise a random direction from 0 to 3 is tried.
      if (IconSprite.scaredTime == 0 &&  randomInt(8 - enemies[i].speed) == 0) {
    if (hero.posX <= enemies[i].x && hero.posY <= enemies[i].y && // top left
        enemies[i].x - hero.posX <= enemies[i].y - hero.posY)   turn = 2;
    else if (hero.posX <= enemies[i].x && hero.posY <= enemies[i].y && // top left
         enemies[i].x - hero.posX > enemies[i].y - hero.posY) turn = 0;
     else if (hero.posX <= enemies[i].x && hero.posY > enemies[i].y &&  // bottom left
            enemies[i].x - hero.posX <= hero.posY - enemies[i].y)  turn = 3;
     else if (hero.posX <= enemies[i].x && hero.posY > enemies[i].y &&  // bottom left
            enemies[i].x - hero.posX > hero.posY - enemies[i].y)
             turn = 0;
   else if (hero.posX > enemies[i].x && hero.posY <= enemies[i].y &&    // top right
             hero.posX-enemies[i].x<= enemies[i].y - hero.posY)
            turn = 2;
    else if (hero.posX > enemies[i].x && hero.posY <= enemies[i].y &&   // top right
           hero.posX - enemies[i].x > enemies[i].y - hero.posY)
          turn = 1;
    else if (hero.posX > enemies[i].x && hero.posY > enemies[i].y &&     // bottom right
         hero.posX - enemies[i].x <= hero.posY - enemies[i].y)
     turn = 3;
    else if (hero.posX > enemies[i].x && hero.posY > enemies[i].y &&     // bottom right
           hero.posX - enemies[i].x > hero.posY - enemies[i].y)
        turn = 1;
       } else { turn = randomInt(4); }
     switch (turn) {    // set the direction as either left, right, up or down
         case 0:{ if (map[tX - 1][tY] >= 3 && enemies[i].direction != 1) canTurn = true; break; }
          case 1:{ if (map[tX + 1][tY] >= 3 && enemies[i].direction != 0) canTurn = true; break; }
         case 2:{ if (map[tX][tY - 1] >= 3 && enemies[i].direction != 3) canTurn = true; break; }
        case 3:{ if (map[tX][tY + 1] >= 3 && enemies[i].direction != 2) canTurn = true; break; }
         default: { break; }
              }  // end switch
        } while (canTurn == false); enemies[i].direction = turn;
        } else if ((enemies[i].direction == 0 && map[tX - 1][tY] < 3) ||
             (enemies[i].direction == 1 && map[tX + 1][tY] < 3) ||
               (enemies[i].direction == 2 && map[tX][tY - 1] < 3) ||
              (enemies[i].direction == 3 && map[tX][tY + 1] < 3)) {
          canTurn = false;
          do {
                                         switch ((enemies[i].direction = randomInt(4))) {
            case 0:{ if (map[tX - 1][tY] >= 3) canTurn = true;  break; }
            case 1:{ if (map[tX + 1][tY] >= 3) canTurn = true;     break; }
          case 2:{ if (map[tX][tY - 1] >= 3) canTurn = true;    break; }
    case 3:{  if (map[tX][tY + 1] >= 3)  canTurn = true;	  break;	}
        	default: { break; }
    	}	// end switch
		} while (canTurn == false);
	}
			}
// Scared enemies move 1 pixel per call instead of 2.
int amount = 2;           // movement amount
 if (IconSprite.scaredTime > 0) amount = 1;
       switch (enemies[i].direction) {    // move in the direction
 case 0:{ enemies[i].x -= amount; break; }      // move left
     case 1:{ enemies[i].x += amount; break;   }    // move right
           case 2:{ enemies[i].y -= amount;break;}     // move up
                   case 3:{ enemies[i].y += amount;break;} // move down
        default: { break;} }
                  // check collision with the hero
            if (IconSprite.scaredTime == 0 && hero.alive &&  hero.safeTime == 0 &&
                              enemies[i].x - hero.posX < 6 && enemies[i].x - hero.posX > -6 &&
                   enemies[i].y - hero.posY < 6 && enemies[i].y - hero.posY > -6 && hasBoxes()) {
          playSound(1);
    hero.alive = false;
                 hero.frame = 0;
  }
      }
         }
       // scaredTime is shared by all enemies, so it falls by one per call for the whole group, and
       // only while this method gets past the pause and box check.
       if (IconSprite.scaredTime > 0) IconSprite.scaredTime--;
        }
         }

    /**
     * Paints the five menu rows 12 pixels apart from y 94 and brackets the row at menuIndex with
     * arrows that swing with tick % 6. For values 0 to 2 the left arrow moves from x 20 to 22, for
     * 3 to 5 it moves back from 23 to 21, and the right arrow mirrors it.
     */
    public void drawMenu(Graphics g) {
    g.drawImage(background, 0,0, Graphics.TOP | Graphics.LEFT );

  if (tick % 6 < 3) {
    font.drawText(20 + tick % 6, 94+ (menuIndex * 12), ">",g);
   font.drawText(90 - tick % 6, 94+ (menuIndex * 12), "<",g);
   } else {
     font.drawText(26 - tick % 6, 94+ (menuIndex * 12), ">",g);
  font.drawText(84 + tick % 6, 94+ (menuIndex * 12), "<",g);
   }
        font.drawText(45, 94, "START" ,g);
         font.drawText(48, 106, "LOAD" ,g);
    if (saveData[2] == 0) {
       font.drawText(34, 118, "SOUND OFF" ,g);
      } else {
     font.drawText(37, 118, "SOUND ON" ,g);
   }
       font.drawText(45, 130, "SCORE" ,g);
   font.drawText(49, 142, "EXIT" ,g);
    }

 /**
  * Draws the cached map shifted by the camera, then the enemies and hero over it, then the status
  * line and any overlay. Small levels are centred by translating by offsetX and offsetY after
  * clearing the 176 by 208 screen to black. The translations are undone before the status line so
  * that it stays at the bottom of the screen.
  */
 public void drawGame(Graphics g) {

      if (offsetX > 0  || offsetY > 0) {
  g.setColor(0,0,0);
      g.fillRect(0, 0, 176, 208);
        }

       if (offsetX > 0) g.translate(offsetX, 0);
        if (offsetY > 0) g.translate(0, offsetY);
       g.drawImage(mapImage, -cameraX, -cameraY, Graphics.TOP | Graphics.LEFT);
       // The enemy animation frame advances every second tick and cycles 0 to 3.
       int frameNum = tick / 2 % 4;
    for (int i = 0; i < 10; i++) {
     // Scared enemies use look 3. In the last 20 ticks of scaredTime they show their own speed
     // look whenever tick % 3 is 2, so they flicker before recovering.
     if (enemies[i].active)
      if (IconSprite.scaredTime > 0 &&(IconSprite.scaredTime > 20 || tick % 3 < 2))
              enemies[i].drawIcon(g, enemies[i].x - cameraX, enemies[i].y - cameraY,
                     frameNum, 3);  else

      enemies[i].drawIcon(g, enemies[i].x - cameraX, enemies[i].y- cameraY,  frameNum, enemies[i].speed);
     }
         // During safeTime the hero is skipped every third tick, which makes it blink.
         if (hero.safeTime == 0 || tick % 3 < 2)
     hero.draw(g, hero.posX - cameraX, hero.posY - cameraY);
        if (offsetX > 0) {
     g.translate(-offsetX, 0);
     g.setClip(0, 0, 176, 208);
            }
      if (offsetY > 0) g.translate(0, -offsetY);
       // Drawn from y 195 (208 - 13), behind the status texts at y 197.
       g.drawImage(background, 0, 208-12-1, Graphics.TOP | Graphics.LEFT);

  // level
  if(level<10) font.drawText(88, 197, "<" + level + ">",g);  else  font.drawText(85, 197, "<" + level + ">",g);

   // score
  font.drawText(2, 197, "SCORE:" + score,g);

   // lives
    font.drawText((176 - 3 - (5 * 6)), 197, "LIFE:" + hero.lives,g);

          // Only one overlay shows: name entry first, then PAUSE, then LEVEL COMPLETED, each
          // centred by halving 176 minus the text width.
          if (enteringScore) drawNameEntry(78,g);

             else if(paused) font.drawText((176 - font.measureText("*PAUSE*")) >> 1,13*8,"*PAUSE*" ,g);
        else if (!hasBoxes())
        font.drawText((176 - font.measureText("LEVEL COMPLETED")) >> 1,13*8,"LEVEL COMPLETED" ,g);
   }

 /**
  * Text appears only for states 8 to 12; other states show just the background.
  */
 public void drawWin(Graphics g) {  // win screen
    g.drawImage(background, 0,0, Graphics.TOP | Graphics.LEFT );
         if (state >= 8 && state <= 12) {
           font.drawText(16, 106, "CONGRATULATIONS",g);
            font.drawText(40, 130, "YOU WON",g);
          }
    }
 /**
  * Each table row prints the three stored name bytes as characters, then the score; entry k's name
  * sits at saveData[5 + 5k] to saveData[7 + 5k].
  */
 public void drawScore(Graphics g) {
         g.drawImage(background, 0,0, Graphics.TOP | Graphics.LEFT );
        font.drawText(45, 94, "SCORE",g);
       font.drawText(37, 118, "" + (char) saveData[5] + (char) saveData[6] +
              (char) saveData[7] + "..." + highScores[0],g);
       font.drawText(37, 130, "" + (char) saveData[10] + (char) saveData[11] +
              (char) saveData[12] + "..." + highScores[1],g);
      font.drawText(37, 142, "" + (char) saveData[15] + (char) saveData[16] +
                    (char) saveData[17] + "..." + highScores[2],g);
    }

 /**
  * Shows the name being typed, replacing the letter at nameCursor with an underscore when (tick /
  * 2) % 3 is 0. That is two ticks out of every six, so the edited slot blinks.
  */
 public void drawNameEntry(int y, Graphics g) {
              if (nameCursor == 0 && (tick / 2) % 3 == 0)
                 font.drawText(33, y, "ENTER YOUR NAME: _" + (char) letters[
                          nameLetters[1]] + (char) letters[nameLetters[2]],g);
              else if (nameCursor == 1 && (tick / 2) % 3 == 0)
 font.drawText(33, y, "ENTER YOUR NAME: " + (char) letters[nameLetters[0]] +
              '_' + (char) letters[nameLetters[2]],g);
        else if (nameCursor == 2 && (tick / 2) % 3 == 0)
               font.drawText(33,y, "ENTER YOUR NAME: " + (char) letters[
                    nameLetters[0]] +
                     (char) letters[nameLetters[1]] + '_',g);
             else
       font.drawText(33, y, "ENTER YOUR NAME: " + (char) letters[nameLetters[0]] + (char) letters[nameLetters[1]] +
                              (char) letters[nameLetters[2]],g);
    }

    // Checks if there are any more boxes on the map before the next level
      public boolean hasBoxes() {
       // Stops scanning at the first 4 or 5; a width or height of 0 gives false. Cells of value 6
       // are not counted.
       boolean more = false;
      for (int x = 0; x < mapWidth && !more; x++)
              for (int y = 0; y < mapHeight && !more; y++)
                     if (map[x][y] == 4 || map[x][y] == 5) more = true;
        return more;
    }

    // Grows the black squares in stages until the screen is covered
  public boolean fadeOut(Graphics g) {
        // Paints a 13 by 13 grid of black squares on 16-pixel cells, anchored at each cell's
        // top-left and fadeStep - (x + y) / 2 pixels wide. Squares near the top-left grow first
        // and the far corner lags 12 steps behind. Squares of size 0 or less draw nothing.
        // fadeStep rises by one per call up to 30, and true is returned from then on.
        g.setColor(0, 0, 0);
       for (int x = 0; x < 13; x++)
               for (int y = 0; y < 13; y++)
                      g.fillRect(x * 16, y * 16, fadeStep - (y + x) / 2,fadeStep - (y + x) / 2);
      if (fadeStep <30) fadeStep++;
         if (fadeStep == 30) return true;
        return false;
   }

 //  Shrinks the black squares in stages until the screen is clear
  public boolean fadeIn(Graphics g) {
      // Each square is anchored at the bottom-right of its 16-pixel cell, since x * 16 + 16 - size
      // is the cell's right edge minus the size. fadeStep falls by one per call down to -1, and
      // true is returned from then on. At fadeStep 30, cell (12, 12) is 30 - 12 = 18 pixels wide.
      g.setColor(0, 0, 0);
        for (int x = 0; x < 13; x++)
                for (int y = 0; y < 13; y++)
                   g.fillRect(x * 16 + 16 - fadeStep + (y + x) / 2,y * 16 + 16 - fadeStep + (y + x) / 2,
      fadeStep - (y + x) / 2,fadeStep - (y + x) / 2);
        if (fadeStep >-1) fadeStep--;
         if (fadeStep == -1)  return true;
        return false;
     }



    /**
     * Reads a level stream: width and height bytes, then width * height cell bytes column by
     * column, then the hero's start column and row. Both dimensions must be at most 32 to fit map.
     * Cells 20 to 22 become enemies heading down (3) with speed 0 to 2 and are replaced by a box
     * (4). An IOException stops reading and keeps the cells already read.
     */
    public void loadLevel(InputStream is) {    // Loads a level
        // Scare time and all enemy slots are cleared first so that no enemy from the previous
        // level survives.
        IconSprite.scaredTime = 0;
      for (int i = 0; i < 10; i++)
            enemies[i].active = false;
        try {
            mapWidth = (byte) is.read();
            mapHeight = (byte) is.read();

              for(int col=0;col<mapWidth;col++)
            for (int i = 0; i < mapHeight; i++) {
                    map[col][i] = (byte) is.read();
                    if (map[col][i] >= 20 && map[col][i] <= 22) {
                        spawnEnemy(col * 12, i * 12, 3, map[col][i] - 20);
                        map[col][i] = 4;
                    }
                }
       hero.posX = is.read() * 12;
            hero.posY = is.read() * 12;
           hero.direction = 4;
    hero.alive = true;
     hero.wantLeft = false;
      hero.wantRight = false;
     hero.wantUp = false;
      hero.wantDown = false;
        cameraX = 0;
        if (mapHeight > 17)                 cameraY = 32 - 30;
         else                  cameraY = 0;
       // The shift applies to the whole difference, halving the spare width: a 10-cell map gives
       // (176 - 120) >> 1 = 28, and wider maps give a negative value that is clamped to 0. The
       // height leaves 4 more pixels out; 12 rows give (208 - 144 - 4) >> 1 = 30.
       offsetX=(176 - (mapWidth * 12) >> 1);    if (offsetX < 0) offsetX = 0;
       offsetY=(208 - (mapHeight * 12)-4 >> 1);   if(offsetY<0) offsetY=0;
      // A map exactly 15 cells wide is 180 pixels, 4 more than the screen, and does not scroll, so
      // cameraX 2 crops 2 pixels from each side; exactly 17 rows likewise get cameraY 2.
      if (mapWidth == 15) {         cameraX = 32 - 30;    }
            if (mapHeight == 17) {         cameraY = 32 - 30;     }
            // center map on hero
           for (int a = 0; a < 30 * 2; a++) {
 if (mapWidth > 15) {
    int right = mapWidth * 12 - 180 + 4;
     for (int i = 0; i < 8; i++) {
      if (hero.posX - cameraX > 94 + i * 6 && cameraX < right) cameraX++;
       if (hero.posX - cameraX < 70 - i * 6 && cameraX > 0)cameraX--;
                }
            }
            if (mapHeight > 17) {
                    int bottom = mapHeight * 12 - 204 + 4;
            for (int i = 0; i < 8; i++) {
         if (hero.posY - cameraY >  110 + i * 6 && cameraY < bottom)
              cameraY++;
           if (hero.posY - cameraY < 86 - i * 6 && cameraY > 2) cameraY--;
                }
            }
            }
         } catch (IOException ex) {    ex.printStackTrace();    }
   }

     /**
      * Loads the resource /<level>.bec into the map, then renders every cell below 20 with the
      * current tiles into a new map-sized image on a black ground. If the resource is absent, the
      * previous map and sizes are rendered again.
      */
     public void buildLevelImage() {   // create single image of the map

              InputStream s = null;
            try {
                s = this.getClass().getResourceAsStream("/" + level +".bec");
               if (s != null) {
              loadLevel(s);
                    s.close();
      }
           } catch (IOException ex) {    }

      mapGraphics = null;
         mapImage =null;

            mapImage = Image.createImage(mapWidth * 12, mapHeight * 12);
                mapGraphics = mapImage.getGraphics();
               mapGraphics.setColor(0, 0, 0);
          mapGraphics.fillRect(0, 0, mapWidth * 12, mapHeight * 12);
         for (int i = 0; i < mapWidth; i++) // build map image
          for (int j = 0; j < mapHeight; j++)
        if (map[i][j] < 20) tiles.drawIcon(mapGraphics, i * 12, j * 12,map[i][j]);}
    }
