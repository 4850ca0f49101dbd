/*
 * Drives the licence menu canvas LMGFlow inside MicroEmulator. Each test starts the MIDlet and
 * takes the LMGFlow it shows, then moves the focus with key presses or sends commands through the
 * display. LmWrapper answers every check and purchase with status 2, so the unlicensed purchase
 * menu is what comes up first. To reach the other routes, tests call _notifyStatus directly and
 * carry on with the LMGFlow that newFlowAfter returns. The last test checks LMUtils.getTextRows
 * wrapping on its own.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sk.minotra.Emulator.DOWN;
import static sk.minotra.Emulator.FIRE;
import static sk.minotra.Emulator.UP;
import static sk.minotra.Emulator.current;
import static sk.minotra.Emulator.display;
import static sk.minotra.Emulator.newFlowAfter;
import static sk.minotra.Emulator.press;
import static sk.minotra.Emulator.shown;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.tanla.PurchaseItem;

import sk.minotra.ui.ScreenManager;

/** The licence flow's canvas, on a MIDlet freshly started by MicroEmulator for each test. */
public class LMGFlowTest {
    /**
     * Both are set afresh for each test by startMidlet; flow is the canvas shown right after
     * start.
     */
    private LMXray midlet;
    private LMGFlow flow;

    @Before
    public void startMidlet() {
        midlet = Emulator.start();
        flow = shown(LMGFlow.class);
    }

    /**
     * Moves one key press at a time until the focus reaches entry. The entry must be one the focus
     * can reach, 1 to 7 in the default menu, or the loop never ends.
     */
    private static void focus(LMGFlow flow, int entry) {
        while (flow.focus < entry) press(DOWN);
        while (flow.focus > entry) press(UP);
    }

    /**
     * Entry 0 is the title row with the app name, so purchase options begin at 1.
     */
    private static MenuObject entry(LMGFlow flow, int i) {
        return (MenuObject) flow.entries.elementAt(i);
    }

    @Test
    public void purchaseMenuListsTheOptionsAndCommandsAndScrollsToTheFocus() {
        // The rows are the title, the two options from LmWrapper.getPurchaseOptions, then five
        // command rows.
        String[] labels = new String[flow.entries.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = entry(flow, i).sDisplayText;
        assertArrayEquals(new String[] {LMXray.appName, "Full License", "Monthly License", "Start",
                "Check License", "License Info", "Service", "App Data"}, labels);
        // Entry 2 is Monthly License, priced by the second PurchaseItem.
        assertEquals("$0.99", entry(flow, 2).sPrice);


        // four options do not fit: the focus is scrolled into view
        LMGFlow big = new LMGFlow(midlet, midlet.licenseManager, new PurchaseItem[] {
                new PurchaseItem("A", "$1"), new PurchaseItem("B", "$2"),
                new PurchaseItem("C", "$3"), new PurchaseItem("D", "$4")});
        // An offscreen image the size of the canvas gives paint a Graphics, and painting sets each
        // entry's iY.
        Image screen = Image.createImage(big.getWidth(), big.getHeight());
        big.paint(screen.getGraphics());
        // With a title, four options and five commands there are ten entries, so entry 9 is the
        // last; top is option 1's unscrolled row.
        int top = entry(big, 1).iY;
        MenuObject last = entry(big, 9);
        assertTrue(last.iY + last.iHeight > big.getHeight());
        // Eight DOWN presses take the focus from 1 to 9, and the next paint must scroll that last
        // row fully into view.
        for (int i = 0; i < 8; i++) big.keyPressed(big.getKeyCode(LMGFlow.DOWN));
        big.paint(screen.getGraphics());
        assertTrue(last.iY + last.iHeight <= big.getHeight());
        // Eight UP presses return to entry 1, and the layout must come back to its unscrolled row.
        for (int i = 0; i < 8; i++) big.keyPressed(big.getKeyCode(LMGFlow.UP));
        big.paint(screen.getGraphics());
        assertEquals(top, entry(big, 1).iY);
    }

    @Test
    public void focusStopsAtTheFirstAndTheLastEntry() {
        // The focus starts on 1, and UP never moves it onto the title row 0.
        press(UP);
        assertEquals(1, flow.focus);
        focus(flow, 7);
        press(DOWN);
        assertEquals(7, flow.focus);
    }

    @Test
    public void buyingShowsTheGaugeUntilTheUnpaidAnswerBringsTheMenuBack() {
        // Entry 2 is Monthly License; FIRE buys it, and LmWrapper.purchase answers with status 2.
        focus(flow, 2);
        press(FIRE);
        LMGFlow next = newFlowAfter(flow);
        // The old canvas stays at level 2 while the gauge shows; menuCommand later moves it to 3.
        assertEquals(2, flow.level);
        assertEquals("Monthly License", flow.buying.getName());
        // With no timer running, the test steps the gauge by hand.
        assertNull(flow.timer);
        // the gauge wraps from 100 to 1 and so stays in its bar
        for (int i = 1; i <= 250; i++) {
            flow.gauge.run();
            assertTrue(flow.gauge.getValue() >= 1 && flow.gauge.getValue() <= 100);
        }
        // so does a step that passes 100 without hitting it
        LMGFlow.GaugeTimerTask uneven = new LMGFlow.GaugeTimerTask(flow, flow, 0, 100, 30);
        // Steps of 30 give 30, 60 and 90; the fourth passes 100, and the value comes back as 1,
        // not 120.
        for (int i = 1; i <= 4; i++) uneven.run();
        assertEquals(1, uneven.getValue());
        display().commandAction(flow.menuCommand, flow);
        assertEquals(3, flow.level);

        // With the focus on Start rather than an option, levelTwoCommand still buys the first
        // option, Full License.
        focus(next, 3);
        display().commandAction(next.levelTwoCommand, next);
        newFlowAfter(next);
        assertEquals("Full License", next.buying.getName());
    }

    @Test
    public void fireRunsTheMidletsCommands() {
        // Start and Check License each lead to a new menu canvas, which the test takes up before
        // moving on.
        focus(flow, 3);
        press(FIRE);
        flow = newFlowAfter(flow);
        focus(flow, 4);
        press(FIRE);
        flow = newFlowAfter(flow);

        // License Info shows a Form, and its OK command brings a new menu.
        focus(flow, 5);
        press(FIRE);
        display().commandAction(midlet.okCommand, shown(Form.class));
        flow = newFlowAfter(flow);
        focus(flow, 6);
        press(FIRE);
        assertEquals("Service Api", shown(Form.class).getTitle());

        // Status 2 from the library replaces the Service form with a new menu.
        midlet._notifyStatus(2);
        flow = newFlowAfter(flow);
        // App Data stores its text and leaves this same canvas shown.
        focus(flow, 7);
        press(FIRE);
        assertArrayEquals(new String[] {"Samplet Text"}, midlet.getEmailInfo());
        assertSame(flow, current());
    }

    @Test
    public void licensedMenuPlaysTheGameAndExits() {
        // Status 0 means licensed, and the first option becomes Play.
        midlet._notifyStatus(0);
        flow = newFlowAfter(flow);
        assertEquals("Play", entry(flow, 1).sDisplayText);
        display().commandAction(flow.levelOneCommand, flow);
        ScreenManager game = shown(ScreenManager.class);

        // Back on the licensed menu, FIRE on Play returns to the same game screen, not a new one.
        midlet._notifyStatus(0);
        flow = shown(LMGFlow.class);
        press(FIRE);
        assertSame(game, shown(ScreenManager.class));

        midlet._notifyStatus(0);
        flow = shown(LMGFlow.class);
        display().commandAction(flow.exitCommand, flow);
        // Exit ends the MIDlet, so MIDletBridge no longer reports it as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void textRowsBreakBetweenWordsThatFit() {
        Font font = Font.getDefaultFont();
        // The width fits exactly "aaa bbb", so "ccc" has to start a second row.
        int width = font.stringWidth("aaa bbb");
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, LMUtils.getTextRows("aaa bbb ccc", font, width));
        // Runs of spaces and trailing spaces give no empty rows.
        assertArrayEquals(new String[] {"aaa bbb"}, LMUtils.getTextRows("aaa   bbb  ", font, width));
        // A word wider than the row stays whole, on a row of its own.
        assertArrayEquals(new String[] {"aaa", "abcdefghijklmnopq", "bbb"},
                LMUtils.getTextRows("aaa abcdefghijklmnopq bbb", font, width));
    }
}
