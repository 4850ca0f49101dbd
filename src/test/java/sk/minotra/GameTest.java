/*
 * Runs against one game started in @BeforeClass and shared through static fields, so every test
 * must leave the item screen, tag 1, on top for whichever test runs next. Helpers find screens and
 * lists by tag through the ScreenManager, measure a list's scroll from its first child's offset
 * and tap an element's centre. Tests drive keys, held keys and pointer drags, then wait on tags or
 * displayed classes.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sk.minotra.Emulator.DOWN;
import static sk.minotra.Emulator.FIRE;
import static sk.minotra.Emulator.SOFT_LEFT;
import static sk.minotra.Emulator.UP;
import static sk.minotra.Emulator.display;
import static sk.minotra.Emulator.drag;
import static sk.minotra.Emulator.pause;
import static sk.minotra.Emulator.press;
import static sk.minotra.Emulator.shown;
import static sk.minotra.Emulator.tap;
import static sk.minotra.Emulator.waitUntil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.MenuList;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ScreenManager;
import sk.minotra.ui.ScrollBar;

/** The game, started behind the licence check as Play starts it; each test ends on the item screen. */
public class GameTest {
    private static ScreenManager game;
    private static int firstFocus;

    @BeforeClass
    public static void startGame() {
        game = Emulator.play(Emulator.start());
        // Read before any test moves the focus, so the starting focus can be checked whatever
        // order the tests run in.
        firstFocus = items().getFocusedIndex();
    }

    private static Screen top() {
        return game.peekScreen();
    }

    private static void waitForTop(int tag) {
        Emulator.waitForTop(game, tag);
    }

    private static MenuList items() {
        // Found through findTaggedScreen rather than the top screen, so it works while another
        // screen covers the item screen.
        return (MenuList) game.findTaggedScreen(1).findChildByTagId(4);
    }

    private static MenuList text() {
        return (MenuList) top().findChildByTagId(301);
    }

    private static int scrolled(MenuList list) {
        // Scroll offset in pixels: a list at y 40 whose first row sits at y -60 has scrolled 100.
        return list.getBounds().y - list.getFirstChild().getBounds().y;
    }

    private static void tapOn(BaseElement element) {
        Rect r = element.getBounds();
        tap(r.getCenterX(), r.getCenterY());
    }

    @Test
    public void itemScreenShowsTheItemsAndItsBarFollowsTheFocus() {
        assertEquals(0, firstFocus);
        MenuList list = items();
        assertEquals(4, list.getChildren().size());
        for (int i = 0; i < 4; i++) {
            MenuItem item = (MenuItem) ((BaseElement) list.getChildren().elementAt(i)).getTag();
            assertTrue(item.label.length() > 0);
            assertNotNull(item.icon);
        }
        ScrollBar bar = (ScrollBar) top().findChildByTagId(8);
        while (list.getFocusedIndex() > 0) press(UP);
        // Focus left elsewhere by another test was brought back to 0 above, so three DOWNs must
        // reach 1, 2 and 3.
        for (int i = 1; i <= 3; i++) {
            press(DOWN);
            assertEquals(i, list.getFocusedIndex());
        }
        assertTrue(scrolled(list) > 0);
        assertEquals(scrolled(list), bar.getValue());
        for (int i = 2; i >= 0; i--) {
            press(UP);
            assertEquals(i, list.getFocusedIndex());
        }
        assertEquals(0, bar.getValue());
    }

    private static boolean picturePans() {
        // The picture counts as panning while some thread is inside IntroCanvas.run, so every
        // thread's stack is scanned for that frame.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(IntroCanvas.class.getName()) && frame.getMethodName().equals("run")) return true;
            }
        }
        return false;
    }

    @Test
    public void fireOpensThePictureAndAKeyReturns() {
        press(FIRE);
        shown(IntroCanvas.class);
        assertTrue(picturePans());
        press(DOWN);
        shown(ScreenManager.class);
        waitForTop(1);
        // Leaving the picture must also end that thread.
        waitUntil(() -> !picturePans());
    }

    @Test
    public void resumeShowsTheLicensedMenuWhosePlayReturnsToTheGameWhereItWas() throws Exception {
        press(SOFT_LEFT);
        waitForTop(39);
        // Pausing and restarting the MIDlet must bring up the licensed menu.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        shown(LMGFlow.class);
        press(FIRE);
        // Play must return to the very same ScreenManager, still showing screen 39.
        assertSame(game, shown(ScreenManager.class));
        waitForTop(39);
        press(SOFT_LEFT);
        waitForTop(1);
    }

    @Test
    public void instructionsScrollHeldFasterAndBackReturns() {
        press(SOFT_LEFT);
        waitForTop(39);
        MenuList list = text();
        // The text must be longer than its list, or there would be nothing to scroll.
        assertTrue(list.getLastChild().getBounds().getBottom() > list.getBounds().getBottom());
        press(DOWN);
        assertTrue(scrolled(list) > 0);
        // held past a second, the step grows
        display().keyPressed(DOWN);
        pause(200);
        // The scroll gained from 200 to 500 ms of holding is compared with the scroll gained from
        // 1100 to 1400 ms.
        int early = scrolled(list);
        pause(300);
        int earlyStep = scrolled(list) - early;
        pause(600);
        int late = scrolled(list);
        pause(300);
        int lateStep = scrolled(list) - late;
        display().keyReleased(DOWN);
        assertTrue(earlyStep + " then " + lateStep, lateStep > earlyStep);
        press(SOFT_LEFT);
        waitForTop(1);
    }

    @Test
    public void heldScrollingStopsAtBothEnds() {
        press(SOFT_LEFT);
        waitForTop(39);
        MenuList list = text();
        display().keyPressed(DOWN);
        // Held DOWN must stop with the last row's bottom on the list's bottom and stay there for
        // another 300 ms; held UP must likewise stop at a scroll of 0.
        waitUntil(() -> list.getLastChild().getBounds().getBottom() == list.getBounds().getBottom());
        pause(300);
        display().keyReleased(DOWN);
        assertEquals(list.getBounds().getBottom(), list.getLastChild().getBounds().getBottom());
        pause(100);
        display().keyPressed(UP);
        waitUntil(() -> scrolled(list) == 0);
        pause(300);
        display().keyReleased(UP);
        assertEquals(0, scrolled(list));
        press(SOFT_LEFT);
        waitForTop(1);
    }

    @Test
    public void touchFocusesOpensScrollsAndPressesTheKeys() {
        MenuList list = items();
        // Picks a row that is not focused: index 1, unless that one already is.
        BaseElement other = (BaseElement) list.getChildren().elementAt(list.getFocusedIndex() == 1 ? 0 : 1);
        tapOn(other);
        // One tap on an unfocused row only focuses it; a second tap opens the picture, and a tap
        // anywhere on it returns with the focus kept.
        assertEquals(other, list.getFocused());
        tapOn(other);
        shown(IntroCanvas.class);
        tap(100, 100);
        shown(ScreenManager.class);
        waitForTop(1);
        assertEquals(other, list.getFocused());

        tapOn(top().findChildByTagId(5));
        waitForTop(39);
        MenuList text = text();
        drag(100, 200, 100, 100);
        // A 100 px upward drag on the text must scroll it by exactly 100 px.
        assertEquals(100, scrolled(text));
        // Child 2 of ScrollBar 303 is taken as its thumb; dragging it 40 px down must scroll the
        // text further.
        BaseElement thumb = (BaseElement) ((ScrollBar) top().findChildByTagId(303)).getChildren().elementAt(2);
        Rect r = thumb.getBounds();
        drag(r.getCenterX(), r.getCenterY(), r.getCenterX(), r.getCenterY() + 40);
        assertTrue(scrolled(text) > 100);
        tapOn(top().findChildByTagId(7));
        waitForTop(1);

        // Tag 6 opens the quit dialog, screen 30, and tag 24 closes it back to the item screen.
        tapOn(top().findChildByTagId(6));
        waitForTop(30);
        tapOn(top().findChildByTagId(24));
        waitForTop(1);
    }
}
