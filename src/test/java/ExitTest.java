/*
 * Walks the emulated phone from the timed opening screen through the title to the menu's fifth
 * entry, then checks that choosing it ends the MIDlet and writes the top high score to record 1.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  @Test
  public void exitSavesAndEndsTheMidlet() throws Exception
  {
    Phone.start();
    int fire = Phone.action(Canvas.FIRE);
    Phone.press(fire);
    Phone.fade();
    Phone.press(fire);
    Phone.fade();
    for (int i = 0; i < 4; i++)
      Phone.press(Phone.action(Canvas.DOWN));
    // Set just before the choice, so the record can only hold it if exiting saves the table; 4321
    // is expected as 43 and 21.
    MainGame.highScores[0] = 4321;
    Phone.press(fire);
    assertEquals(98, MainGame.state);
    Phone.fade();
    assertNull(MIDletBridge.getMIDletContext(CrazyMIDlet.instance));
    byte[] saved = RecordStore.openRecordStore("PM1034", false).getRecord(1);
    assertEquals(43, saved[3]);
    assertEquals(21, saved[4]);
  }
}
