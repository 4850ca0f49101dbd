package sk.minotra;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import sk.minotra.ui.ScreenManager;

/** Starts LMXray in MicroEmulator, headless in the test JVM, and works its display. */
final class Emulator {
    /**
     * Key codes the tests send to the display for the arrows, fire and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static LMXray start() {
        // Runs in this JVM with the system class loader, an in-memory record store and a 240x320
        // device, so the tests' casts match the MIDlet's classes.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "240", "320", "sk.minotra.LMXray"});
        // The MIDlet counts as started once it is current and has something on the display.
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof LMXray && current() != null);
        return (LMXray) MIDletBridge.getCurrentMIDlet();
    }

    /** Licenses the MIDlet, plays from the licensed menu and waits for the game's item screen. */
    static ScreenManager play(LMXray midlet) {
        // Status 0 brings up the licensed menu, and FIRE on its focused entry plays.
        midlet._notifyStatus(0);
        shown(LMGFlow.class);
        press(FIRE);
        ScreenManager game = shown(ScreenManager.class);
        // Tag 1 is the item screen.
        waitForTop(game, 1);
        return game;
    }

    /** Waits until the game's top screen has that tag, then lets it settle. */
    static void waitForTop(ScreenManager game, int tag) {
        waitUntil(() -> game.peekScreen() != null && game.peekScreen().getTagId() == tag);
        pause(200);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits until the display shows an LMGFlow other than before, and returns it. */
    static LMGFlow newFlowAfter(Displayable before) {
        waitUntil(() -> current() instanceof LMGFlow && current() != before);
        return (LMGFlow) current();
    }

    /** Waits until the display shows a screen of that type, and returns it. */
    static <T> T shown(Class<T> type) {
        waitUntil(() -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Presses and releases a key, then gives the game's key threads and loop time to act. */
    static void press(int key) {
        display().keyPressed(key);
        pause(60);
        display().keyReleased(key);
        pause(120);
    }

    static void tap(int x, int y) {
        drag(x, y, x, y);
    }

    static void drag(int x, int y, int toX, int toY) {
        display().pointerPressed(x, y);
        pause(60);
        // At most four moves in equal steps, and none for a tap. Dragging 100,200 to 100,100 moves
        // through y 175, 150, 125 and 100.
        for (int i = 1; i <= 4 && (x != toX || y != toY); i++) {
            display().pointerDragged(x + (toX - x) * i / 4, y + (toY - y) * i / 4);
            pause(30);
        }
        display().pointerReleased(toX, toY);
        pause(200);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller; only this pause is cut short.
            Thread.currentThread().interrupt();
        }
    }

    static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try {
                // A condition that throws, such as a cast before its screen is there, counts as
                // not met.
                if (condition.call()) return;
            } catch (Exception e) {
                // not there yet
            }
            pause(20);
        }
        // Fails the test after 10 seconds.
        fail("condition not met in 10 s");
    }
}
