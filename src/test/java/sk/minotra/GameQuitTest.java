/*
 * Opens the quit dialog from the running game twice. The first time, it checks the question's text
 * and the place of the No button, then answers No. The second time, it presses FIRE at once and
 * waits for the MIDlet to end.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static sk.minotra.Emulator.FIRE;
import static sk.minotra.Emulator.RIGHT;
import static sk.minotra.Emulator.SOFT_RIGHT;
import static sk.minotra.Emulator.press;
import static sk.minotra.Emulator.waitForTop;
import static sk.minotra.Emulator.waitUntil;

import java.util.Enumeration;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.MenuList;
import sk.minotra.ui.Rect;
import sk.minotra.ui.ScreenManager;
import sk.minotra.ui.text.TextBundle;

/** The quit dialog, in a JVM of its own since Yes ends the MIDlet and the game keeps statics. */
public class GameQuitTest {

    @Test
    public void quitAsksNoReturnsAndYesEndsTheMidlet() {
        LMXray midlet = Emulator.start();
        ScreenManager game = Emulator.play(midlet);

        press(SOFT_RIGHT);
        waitForTop(game, 30);
        // The question's rows are MenuList 21's children, whose tags are their text, joined by
        // single spaces to match text 30 of the game's bundle.
        StringBuffer question = new StringBuffer();
        Enumeration rows = ((MenuList) game.peekScreen().findChildByTagId(21)).getChildren().elements();
        while (rows.hasMoreElements()) {
            question.append(question.length() > 0 ? " " : "").append(((BaseElement) rows.nextElement()).getTag());
        }
        assertEquals(new TextBundle(new Xray(), "/g.csr").getString(30), question.toString());
        // "no" stands 5 in from the dialog's right edge
        Rect dialog = game.peekScreen().getBounds();
        assertEquals(dialog.getRight() - 5, game.peekScreen().findChildByTagId(24).getBounds().getRight());

        // RIGHT then FIRE must answer No and bring back the item screen, tag 1.
        press(RIGHT);
        press(FIRE);
        waitForTop(game, 1);

        press(SOFT_RIGHT);
        waitForTop(game, 30);
        press(FIRE);
        // Ending shows as the emulator reporting a current MIDlet other than the one started.
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
