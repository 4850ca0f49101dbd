package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that keeps a stack of screens above a root element group,
 * repaints them from its own loop thread and forwards key and pointer
 * input to the topmost screen (or to the root group when the stack is empty).
 */
public final class ScreenManager extends GameCanvas implements Runnable {

    /**
     * Delivers one key press or release to the topmost screen on its own thread.
     */
    private static final class KeyEventThread extends Thread {

        /**
         * Fields are fixed at creation; each thread delivers exactly one event.
         */
        private final ScreenManager manager;
        private final short type;
        private final int keyCode;
        private final int gameKey;

        KeyEventThread(ScreenManager manager, short type, int keyCode, int gameKey) {
            this.manager = manager;
            this.type = type;
            this.keyCode = keyCode;
            this.gameKey = gameKey;
        }

        /**
         * Picks the target under the stack lock but calls handleKey outside it, so a slow handler
         * does not hold the Vector the paint loop also locks.
         */
        public void run() {
            ElementGroup target;
            synchronized (this.manager.screenStack) {
                target = this.manager.screenStack.size() == 0
                        ? this.manager.rootScreen
                        : (ElementGroup) this.manager.screenStack.elementAt(this.manager.screenStack.size() - 1);
            }
            try {
                target.handleKey(this.type, this.keyCode, this.gameKey);
            } finally {
                // Clearing the slot, even after a failed handler, lets keyPressed or keyReleased
                // start the next thread; until then further presses (type 0) or releases (type 1)
                // are dropped.
                if (this.type == 0) {
                    this.manager.pressKeyEvent = null;
                } else {
                    this.manager.releaseKeyEvent = null;
                }
            }
        }
    }

    /** Screen resolution used until the canvas reports its real size. */
    private static final String SCREEN_RESOLUTION = "240x320";

    public static int softKeyLeft = -6;
    public static int softKeyRight = -7;
    /**
     * MenuList treats a key equal to clearKey as select.
     */
    public static int clearKey = -999;
    /** Game action reported for the soft keys. */
    private static int softKeyAction = -999;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    static {
        // With "240x320", indexOf gives 3, so width parses "240" and height "320". These only seed
        // the first layout; paint and sizeChanged overwrite them with the canvas size.
        String res = SCREEN_RESOLUTION;
        int lastIdx = res.indexOf("x");
        try {
            screenWidth = Integer.valueOf(res.substring(0, lastIdx));
            screenHeight = Integer.valueOf(res.substring(lastIdx + 1));
        } catch (Exception e) {
            /* parse error — screenWidth/Height remain 0 */
        }

        // -999 marks a key code as unset; the soft keys then fall back to 9 and 10.
        if (softKeyLeft == -999) {
            softKeyLeft = 9;
        }
        if (softKeyRight == -999) {
            softKeyRight = 10;
        }
    }

    /**
     * Static and never reset: once any key has been released, MenuList starts tracking held
     * keys.
     */
    private static boolean keyWasReleased = false;
    /**
     * Non-null while a press thread runs; keyPressed drops new presses until it finishes.
     */
    private Thread pressKeyEvent;
    private Thread releaseKeyEvent;
    /**
     * Target frame length; 40 ms gives at most 25 frames per second.
     */
    private int frameDelayMs = 40;
    private ElementGroup rootScreen;
    private Screen activeScreen;
    private Vector screenStack;
    /**
     * Exists only while the stack is non-empty. Screens below the top are painted into it, then
     * copied to the canvas.
     */
    private Image backBuffer = null;
    private Thread loopThread;
    /**
     * Set while a screen transition runs: keys are ignored and the loop watches the top screen's
     * state to clear it.
     */
    private boolean inputBlocked = false;
    private Rect dirtyRegion;
    /**
     * Sized from the static size at construction; run and sizeChanged replace it once the real
     * size is known.
     */
    private Rect clipRect = new Rect(0, 0, screenWidth, screenHeight);
    private Rect lastClipRect;
    private boolean unusedFlag = false;
    private int initStage = 0;

    /** Set once the canvas has been painted in full screen mode. */
    private static boolean screenReady = false;

    /** Set once the root screen has been sized and notified. */
    private static boolean initialized = false;

    /**
     * Creates a new ScreenManager and wraps the given root element.
     *
     * @param rootElement the root element to manage
     */
    public ScreenManager(ElementHost rootElement) {
        // false: key events still arrive through keyPressed and keyReleased.
        super(false);
        this.setFullScreenMode(true);
        ElementGroup rootScreenTmp = new ElementGroup(rootElement, this.getGraphics());
        rootScreenTmp.setBounds(new Rect(0, 0, screenWidth, screenHeight));
        this.screenStack = new Vector();
        this.rootScreen = rootScreenTmp;
    }

    // -----------------------------------------------------------------------
    // Screen navigation
    // -----------------------------------------------------------------------

    /**
     * Pushes a screen onto the stack. If the screen has a command,
     * input is blocked until its transition completes.
     * Creates the back buffer if it doesn't exist.
     *
     * @param screen the screen to push
     */
    public final void pushScreen(Screen screen) {
        // Made before the screen is shown so the first frame can draw the lower layers into it. If
        // creation fails the loop paints straight to the canvas.
        this.ensureBackBuffer();
        synchronized (this.screenStack) {
            this.screenStack.addElement(screen);
            screen.setEnabled(true);
            // A screen with a command opens with a transition; the loop unblocks input when the
            // top reaches state 0 or 3.
            if (screen.getCommand() != null) {
                this.inputBlocked = true;
            }
        }
    }

    /**
     * Closes the topmost screen.
     */
    public final void popScreen() {
        synchronized (this.screenStack) {
            if (this.screenStack.size() > 0) {
                // The top either starts its closing transition or is removed at once; see
                // closeScreen.
                this.closeScreen((Screen) this.screenStack.elementAt(this.screenStack.size() - 1));
            }
        }
    }

    /**
     * Returns the lowest screen on the stack whose tag id is 1, or null.
     *
     * @param tagId not used; the tag id searched for is always 1
     * @return the matching screen, or null
     */
    public final Screen findTaggedScreen(int tagId) {
        synchronized (this.screenStack) {
            for (int i = 0; i < this.screenStack.size(); ++i) {
                Screen screen = (Screen) this.screenStack.elementAt(i);
                if (screen.getTagId() == 1) {
                    return screen;
                }
            }
            return null;
        }
    }

    /**
     * Returns the topmost screen on the stack, or null if empty.
     */
    public final Screen peekScreen() {
        synchronized (this.screenStack) {
            if (this.screenStack.size() > 0) {
                return (Screen) this.screenStack.elementAt(this.screenStack.size() - 1);
            }
            return null;
        }
    }

    /**
     * Starts the screen's closing transition if it has one, otherwise removes it at once.
     */
    private void closeScreen(Screen screen) {
        // With a closing transition the screen stays on the stack as activeScreen until the loop
        // sees state 3 and removes it.
        if (screen.getAltCommand() != null) {
            this.inputBlocked = true;
            this.activeScreen = screen;
            screen.setEnabled(false);
        } else {
            this.removeScreen(screen);
            this.inputBlocked = false;
        }
    }

    /**
     * Removes a screen from the stack and invalidates what lies below it.
     */
    private void removeScreen(Screen screen) {
        this.inputBlocked = false;
        this.activeScreen = null;
        synchronized (this.screenStack) {
            this.screenStack.removeElement(screen);
            if (this.screenStack.size() == 0) {
                // With no screens left the buffer is dropped and the root group is painted
                // straight to the canvas; pushScreen creates a new one.
                this.backBuffer = null;
            }
            for (int i = 0; i < this.screenStack.size(); ++i) {
                ((Screen) this.screenStack.elementAt(i)).invalidate();
            }
            this.rootScreen.invalidate();
        }
    }

    /**
     * Returns the root screen (bottom of the stack).
     */
    public final ElementGroup getRootScreen() {
        return this.rootScreen;
    }

    // -----------------------------------------------------------------------
    // Lifecycle methods
    // -----------------------------------------------------------------------

    protected final void hideNotify() {
        this.rootScreen.sendEvent(this.rootScreen.getCommand(), (short) 20);
        // Clearing loopThread ends run at its next loop check; showNotify starts a fresh thread.
        this.loopThread = null;
    }

    protected final void showNotify() {
        this.rootScreen.sendEvent(this.rootScreen.getCommand(), (short) 19);
        (this.loopThread = new Thread(this)).start();
    }

    // -----------------------------------------------------------------------
    // Game loop
    // -----------------------------------------------------------------------

    /**
     * Main loop. Waits until the canvas has been painted once, then repaints
     * the root group and the screen stack every frame, flushes changed areas
     * and finishes screen transitions. Frames are spaced by frameDelayMs.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        ElementGroup previousTop = null;
        this.rootScreen.invalidate();

        // Spins until paint has run, so the real canvas size is known before the first layout.
        while (!screenReady) {
            try {
                Thread.yield();
            } catch (Exception ex) {
            }
        }

        // Static, so only the first ScreenManager to get here resizes and notifies its root group.
        if (!initialized) {
            this.clipRect = new Rect(0, 0, screenWidth, screenHeight);
            this.rootScreen.setBounds(new Rect(0, 0, screenWidth, screenHeight));
            this.rootScreen.sendEvent(this.rootScreen.getCommand(), (short) 21);
            initialized = true;
        }

        // Exits once hideNotify clears loopThread or showNotify replaces it with a newer thread.
        while (this.loopThread == currentThread) {
            long frameStart = System.currentTimeMillis();
            try {
                this.dirtyRegion = null;
                if (this.screenStack.size() > 0) {
                    Screen activeTop;
                    synchronized (this.screenStack) {
                        int topIndex = this.screenStack.size() - 1;
                        activeTop = (Screen) this.screenStack.elementAt(topIndex);

                        Graphics bufferGraphics;
                        // Without a back buffer the lower layers go straight onto the canvas
                        // graphics, under the top screen.
                        if (this.backBuffer != null) {
                            bufferGraphics = this.backBuffer.getGraphics();
                        } else {
                            bufferGraphics = this.rootScreen.getGraphics();
                        }

                        // Repaint everything below the top screen when the top changed or moved
                        if (previousTop != activeTop
                                || (this.backBuffer == null
                                        && (!activeTop.getBounds().isSameAs(this.lastClipRect)
                                                || activeTop.isDirty()))) {
                            // Without a back buffer the top is drawn over the lower layers on the
                            // canvas itself, so a new top, or a top that moved or needs a redraw,
                            // forces the root and every lower screen to repaint.
                            this.rootScreen.invalidate();
                            for (int i = 0; i < topIndex; ++i) {
                                Screen below = (Screen) this.screenStack.elementAt(i);
                                below.invalidate();
                            }
                        }

                        // dirtyRegion gathers the union of the clip areas painted this frame; null
                        // means nothing changed.
                        if (this.rootScreen.paintArea(bufferGraphics, this.clipRect) != null) {
                            this.dirtyRegion = new Rect(this.rootScreen.getClipArea());
                        }
                        this.rootScreen.activate();

                        // Paint screens below the top one
                        for (int i = 0; i < topIndex; ++i) {
                            Screen below = (Screen) this.screenStack.elementAt(i);
                            // A lower screen overlapping an area repainted beneath it must repaint
                            // too, or that area would cover it.
                            if (this.dirtyRegion != null
                                    && this.dirtyRegion.intersects(below.getBounds())) {
                                below.invalidate();
                            }
                            if (below.paintArea(bufferGraphics, this.clipRect) != null) {
                                if (this.dirtyRegion == null) {
                                    this.dirtyRegion = new Rect(below.getClipArea());
                                } else {
                                    this.dirtyRegion.expandTo(below.getClipArea());
                                }
                            }
                            below.activate();
                        }

                        if (this.dirtyRegion != null && this.backBuffer != null) {
                            this.rootScreen.sendEvent(this.rootScreen.getCommand(), (short) 12);
                        }

                        // Anything changed under the top, or in the top itself, means the lower
                        // layers are copied to the canvas and the top repainted over that copy.
                        if (this.dirtyRegion != null || previousTop != activeTop
                                || activeTop.isDirty()
                                || !activeTop.getBounds().isSameAs(this.lastClipRect)) {
                            if (this.backBuffer != null) {
                                this.rootScreen.getGraphics().setClip(0, 0, screenWidth, screenHeight);
                                this.rootScreen.getGraphics().drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                                if (this.dirtyRegion == null) {
                                    // The whole back buffer was copied, so a full-canvas dirty
                                    // region makes sure the flush below runs.
                                    this.dirtyRegion = new Rect(this.clipRect);
                                }
                            }
                            activeTop.invalidate();
                            activeTop.layoutChildren();
                        }
                    }

                    // Paint the topmost screen
                    if (activeTop.paintArea(this.rootScreen.getGraphics(), this.clipRect) != null) {
                        if (this.dirtyRegion == null) {
                            this.dirtyRegion = new Rect(activeTop.getClipArea());
                        } else {
                            this.dirtyRegion.expandTo(activeTop.getClipArea());
                        }
                    }

                    // Copies the GameCanvas off-screen buffer to the display; skipped when nothing
                    // was painted.
                    if (this.dirtyRegion != null) {
                        this.flushGraphics();
                    }

                    // Handle transition state changes
                    if (this.inputBlocked) {
                        // State 3 ends a closing transition, and the screen saved by closeScreen is
                        // removed; state 0 ends an opening one.
                        if (activeTop.getState() == 3) {
                            this.removeScreen(this.activeScreen);
                            this.inputBlocked = false;
                        } else if (activeTop.getState() == 0) {
                            this.inputBlocked = false;
                        }
                    } else {
                        synchronized (this.screenStack) {
                            // A top screen that is no longer active is closed as popScreen would
                            // close it.
                            if (!((Screen) this.screenStack.elementAt(this.screenStack.size() - 1)).isActive()) {
                                this.closeScreen((Screen) this.screenStack.elementAt(this.screenStack.size() - 1));
                            }
                        }
                    }

                    // Kept for the next frame's check of whether the top moved.
                    this.lastClipRect = new Rect(activeTop.getBounds());
                    previousTop = activeTop;
                    activeTop.advanceAnimation();
                } else {
                    // No screens — paint root screen only
                    if (previousTop != null) {
                        // The whole root repaints once after the last screen goes, since the
                        // screens covered it.
                        this.rootScreen.invalidate();
                        previousTop = null;
                    }
                    this.dirtyRegion = this.rootScreen.paintArea(this.rootScreen.getGraphics(), this.clipRect);
                    if (this.dirtyRegion != null) {
                        this.flushGraphics();
                    }
                    this.rootScreen.advanceAnimation();
                }

                long elapsed = System.currentTimeMillis() - frameStart;
                // With 40 ms frames and a 15 ms frame the loop sleeps 25 ms; a longer frame starts
                // the next one at once.
                if (elapsed < this.frameDelayMs) {
                    sleepMs((int) (this.frameDelayMs - elapsed));
                }
            } catch (Exception ex) {
                // A failed frame marks the top screen, or the root, for repaint so the next frame
                // draws it again; the loop keeps running.
                if (previousTop != null) {
                    previousTop.invalidate();
                } else {
                    this.rootScreen.invalidate();
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Paint method — first-paint initialization
    // -----------------------------------------------------------------------

    /**
     * Switches to full screen mode on the first paint and takes the canvas
     * size on the first two paints; the second one marks the screen as ready.
     */
    public final void paint(Graphics g) {
        if (!screenReady && this.initStage == 0) {
            this.setFullScreenMode(true);
            this.initStage = 1;
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();
        }
        // This runs in the same call as the block above, because initStage is already 1 there. So
        // the first paint sets screenReady and leaves initStage at 2.
        if (this.initStage == 1) {
            screenReady = true;
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();
            this.initStage = 2;
        }
        super.paint(g);
    }

    /**
     * Returns whether the first-paint initialization has completed.
     */
    public static boolean isReady() {
        return screenReady;
    }

    /**
     * Updates the screen size, resizes the root screen and re-lays out the topmost screen.
     */
    protected final void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        this.clipRect = new Rect(0, 0, screenWidth, screenHeight);
        this.rootScreen.setBounds(new Rect(0, 0, screenWidth, screenHeight));
        this.rootScreen.sendEvent(this.rootScreen.getCommand(), (short) 18);

        synchronized (this.screenStack) {
            if (this.screenStack.size() > 0) {
                // The buffer is rebuilt at the new size, and only while screens exist.
                this.backBuffer = null;
                this.ensureBackBuffer();
                this.peekScreen().invalidate();
                this.peekScreen().layoutChildren();
            }
        }
    }

    // -----------------------------------------------------------------------
    // Back buffer
    // -----------------------------------------------------------------------

    /**
     * Creates the back buffer if it is missing.
     *
     * @return false if the image could not be created
     */
    private boolean ensureBackBuffer() {
        // Catches Throwable, so an OutOfMemoryError from createImage leaves backBuffer null
        // instead of reaching the caller.
        try {
            if (this.backBuffer == null) {
                this.backBuffer = Image.createImage(screenWidth, screenHeight);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Sleeps for the given number of milliseconds, ignoring interrupts.
     */
    private static void sleepMs(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Exception ex) {
        }
    }

    static ElementGroup getRootScreen(ScreenManager manager) {
        return manager.rootScreen;
    }

    static void setPressThread(ScreenManager manager, Thread thread) {
        manager.pressKeyEvent = thread;
    }

    static void setReleaseThread(ScreenManager manager, Thread thread) {
        manager.releaseKeyEvent = thread;
    }

    /** Returns whether a key has been released since start. */
    public static boolean wasKeyReleased() {
        return keyWasReleased;
    }

    // -----------------------------------------------------------------------
    // Input handling
    // -----------------------------------------------------------------------

    /**
     * Handles key press. Ignored during screen transitions.
     * Spawns a KeyEventThread to process the event.
     */
    protected final void keyPressed(int keyCode) {
        // Keys during a transition are dropped, not queued.
        if (this.inputBlocked) {
            return;
        }
        if (this.pressKeyEvent == null) {
            // Only one press thread at a time. Soft keys get softKeyAction instead of
            // getGameAction.
            this.pressKeyEvent = new sk.minotra.ui.KeyEventThread(this, (short) 0, keyCode,
                    (keyCode == softKeyLeft || keyCode == softKeyRight)
                            ? softKeyAction : this.getGameAction(keyCode));
            this.pressKeyEvent.start();
        }
    }

    /**
     * Handles key release. Ignored during screen transitions.
     * Sets keyWasReleased flag before processing.
     */
    protected final void keyReleased(int keyCode) {
        // Set before the transition check, so a release during a transition still counts.
        keyWasReleased = true;
        if (this.inputBlocked) {
            return;
        }
        if (this.releaseKeyEvent == null) {
            this.releaseKeyEvent = new sk.minotra.ui.KeyEventThread(this, (short) 1, keyCode,
                    (keyCode == softKeyLeft || keyCode == softKeyRight)
                            ? softKeyAction : this.getGameAction(keyCode));
            this.releaseKeyEvent.start();
        }
    }

    // -----------------------------------------------------------------------
    // Pointer events — forwarded to the topmost screen, or the root screen when none, picked
    // by peekScreen under the stack lock as the loop removes screens under it.
    // -----------------------------------------------------------------------

    protected final void pointerDragged(int x, int y) {
        Screen top = this.peekScreen();
        ElementGroup element = top == null ? this.rootScreen : top;
        element.handlePointerDragged(x, y);
    }

    protected final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        Screen top = this.peekScreen();
        ElementGroup element = top == null ? this.rootScreen : top;
        element.handlePointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        Screen top = this.peekScreen();
        ElementGroup element = top == null ? this.rootScreen : top;
        element.handlePointerReleased(x, y);
    }
}
