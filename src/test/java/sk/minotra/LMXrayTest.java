/*
 * Checks how LMXray routes its own commands and the licence library's status codes, on a MIDlet
 * started afresh for each test. LmWrapper reports status 2 for every check, purchase and service
 * fee, so start ends on the purchase menu. The tests then call commandAction and _notifyStatus
 * directly and check which screen the display shows next: a Form, an Alert or a new LMGFlow.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sk.minotra.Emulator.current;
import static sk.minotra.Emulator.display;
import static sk.minotra.Emulator.newFlowAfter;
import static sk.minotra.Emulator.pause;
import static sk.minotra.Emulator.shown;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The licence jobs of LMXray, each on a MIDlet freshly started by MicroEmulator. */
public class LMXrayTest {
    private LMXray midlet;

    @Before
    public void startMidlet() {
        midlet = Emulator.start();
    }

    /**
     * Joins the text of the form's items in order; every item is assumed to be a StringItem, or
     * the cast fails.
     */
    private static String text(Form form) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void startIsRefusedAndShowsThePurchaseMenu() {
        // startLM reports 2, so the first screen is the purchase menu with Buy and no
        // levelOneCommand.
        LMGFlow flow = (LMGFlow) current();
        assertEquals("Buy", flow.levelTwoCommand.getLabel());
        assertNull(flow.levelOneCommand);
    }

    @Test
    public void licenseInfoShowsNoLicenseAndOkChecksAgain() {
        midlet.commandAction(midlet.licenseInfoCommand, current());
        Form info = shown(Form.class);
        // getLicenseInfo gives type 15, which the form shows as No License.
        assertTrue(text(info).indexOf("License Status: No License") != -1);

        display().commandAction(midlet.okCommand, info);
        // OK asks for the licence again, and the refusal brings a fresh purchase menu.
        assertNotNull(newFlowAfter(info).levelTwoCommand);
    }

    @Test
    public void serviceWithAnIdIsUnpaidAndWithoutOneIsInvalid() {
        midlet.commandAction(midlet.serviceCommand, current());
        Form form = shown(Form.class);
        assertEquals("Service Api", form.getTitle());
        // With a content id, Pay ends on the unpaid purchase menu.
        midlet.contentIdField.setString("1234");
        display().commandAction(midlet.payCommand, form);
        assertNotNull(newFlowAfter(form).levelTwoCommand);

        midlet.commandAction(midlet.serviceCommand, current());
        form = shown(Form.class);
        // With the field left empty, Pay shows the invalid-id alert instead.
        display().commandAction(midlet.payCommand, form);
        assertEquals("Invalid content Id", shown(Alert.class).getString());
    }

    @Test
    public void appDataIsKeptByTheLicenseManager() {
        // Empty until App Data runs; after that it holds the one text that App Data stored.
        assertEquals(0, midlet.getEmailInfo().length);
        midlet.commandAction(midlet.appDataCommand, current());
        assertArrayEquals(new String[] {"Samplet Text"}, midlet.getEmailInfo());
    }

    @Test
    public void exitOnAFormEndsTheMidlet() {
        midlet.commandAction(midlet.licenseInfoCommand, current());
        display().commandAction(midlet.exitCommand, shown(Form.class));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void notifyStatusRoutesEachCode() {
        // Codes as LMXray routes them: 2 gives the purchase menu, 3 the invalid-id alert, 4 and 6
        // a menu with levelOneCommand, 1 no change, 0 the Play menu, and 5 ends the MIDlet.
        Displayable shown = current();
        midlet._notifyStatus(2);
        assertNotNull(newFlowAfter(shown).levelTwoCommand);

        midlet._notifyStatus(3);
        assertEquals("Invalid content Id", shown(Alert.class).getString());

        // code takes 4, then 6; 5 comes last because it ends the MIDlet.
        for (int code = 4; code <= 6; code += 2) {
            shown = current();
            midlet._notifyStatus(code);
            assertNotNull("code " + code, newFlowAfter(shown).levelOneCommand);
        }

        shown = current();
        midlet._notifyStatus(1);
        // The wait gives any screen change for status 1 time to happen before checking that none
        // did.
        pause(200);
        assertSame(shown, current());

        midlet._notifyStatus(0);
        assertEquals("Play", newFlowAfter(shown).levelOneCommand.getLabel());

        midlet._notifyStatus(5);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
