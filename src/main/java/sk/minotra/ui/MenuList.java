package sk.minotra.ui;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.event.Command2;
import sk.minotra.ui.event.EventSender;

/**
 * A vertical scrollable list with keyboard-driven item navigation.
 *
 * <p>The list scrolls items through its viewport by shifting child
 * element bounds. Holding UP/DOWN scrolls faster over time: the step
 * grows 5→10→30 px, switching tiers after 1000 and 2500 ms.
 *
 * <p>In smooth mode a held key moves the focus one item at a time,
 * with delays shrinking from 400 to 50 ms.
 *
 * <p>When keypad navigation is on, the number keys 2, 4, 5, 6 and 8 act
 * as the direction and select keys; otherwise digit keys are passed on
 * as events.
 */
public final class MenuList extends ElementGroup implements Command2 {

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    private static final int[] scrollSteps = {5, 10, 30};
    /**
     * Hold times in ms, counted from the start of the hold. After 1000 ms the step becomes 10 px,
     * and after 2500 ms it becomes 30 px.
     */
    private static final int[] holdDelays = {1000, 2500};
    /**
     * Wait in ms before each smooth-mode focus step. The timer restarts after every step, so from
     * the eighth step on the wait is 50 ms.
     */
    private static final int[] accelerationDelays = {400, 400, 400, 200, 200, 200, 200, 50};
    /** Index into {@link #scrollSteps} for the current scroll amount. */
    private int stepIndex = 0;
    /** Index into {@link #holdDelays} for the current hold timeout. */
    private int delayIndex = 0;
    /** Index into {@link #accelerationDelays} for smooth mode. */
    private int accelIndex = 0;
    /** Whether DOWN is currently held. */
    private boolean holdingDown = false;
    /** Whether UP is currently held. */
    private boolean holdingUp = false;
    /** Whether number keys act as navigation keys. */
    private boolean keypadNavigation = true;
    /** Time the DOWN hold started or last stepped. */
    private long downHoldStart = 0L;
    /** Time the UP hold started or last stepped. */
    private long upHoldStart = 0L;
    /** Whether a held key moves the focus item by item instead of scrolling by pixels. */
    private boolean smoothScroll = false;
    /** Listener that receives the events of this list. */
    private Command2 scrollListener;
    /** Area the items are laid out in. */
    private Rect anchorBounds;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------

    /**
     * Creates a MenuList with the given host and graphics context.
     *
     * @param layoutListener the host element
     * @param graphics       the graphics context for drawing
     */
    public MenuList(ElementHost layoutListener, Graphics graphics) {
        // The host lays out and paints this list and each item created in addItem.
        super(layoutListener, graphics);
        // The list listens to its own children; outside listeners are kept in scrollListener.
        super.setAltCommand(this);
    }

    public MenuList(ElementHost host, Graphics graphics, boolean autoLayout) {
        // autoLayout is ignored; false is always passed up.
        super(host, graphics, false);
        super.setAltCommand(this);
    }

    /**
     * Sets the listener for this list's events; the list itself keeps listening to its children.
     *
     * @param listener the event receiver
     */
    public final void setAltCommand(Command2 listener) {
        this.scrollListener = listener;
        // The list itself stays the base class's listener, so onCommand still sees child events
        // first and then forwards them to scrollListener.
        super.setAltCommand(this);
    }

    /**
     * Returns the event listener.
     *
     * @return the listener
     */
    public final Command2 getScrollListener() {
        return this.scrollListener;
    }

    /**
     * Enables or disables smooth (item-by-item) scrolling.
     *
     * @param snapping true for item-by-item, false for pixel scrolling
     */
    public final void animateChildren(boolean snapping) {
        this.smoothScroll = snapping;
    }

    // -----------------------------------------------------------------------
    // Item management
    // -----------------------------------------------------------------------

    /**
     * Adds an item to the list, stacks all items vertically from the top of
     * the layout area and stretches selectable items to its width.
     *
     * @param payload    the item's data
     * @param bounds     initial bounds (y will be overwritten)
     * @param tagId      integer identifier for tag ID
     * @param focusable  whether the item can receive focus
     * @param selectable whether the item is stretched to the list width
     * @return the newly added ButtonElement
     */
    public final ButtonElement addItem(Object payload, Rect bounds, int tagId,
                                    boolean focusable, boolean selectable) {
        // The layout is rebuilt under the same lock that clearItems takes.
        synchronized (this.children) {
            // The layout area comes from the host, with the list's own bounds as fallback. The
            // caller's bounds is changed in place, and its x is shifted by that area's x.
            this.anchorBounds = getListener().copyBounds(this);
            if (this.anchorBounds == null) {
                this.anchorBounds = this.getBounds();
            }

            // Adjust item x to be relative to anchor
            bounds.x += this.anchorBounds.x;

            ButtonElement item = new ButtonElement(
                    this.getListener(), payload, focusable, selectable);
            item.setBounds(bounds);
            // The tag id is set before addChild, so the child is fully set up when it joins the
            // list.
            item.setTagId(tagId);
            this.addChild(item);

            // Reposition all children in y order
            int yPos = this.anchorBounds.y;
            // Every child is restacked from the top of the layout area, so adding an item drops
            // any earlier scroll. For example, with a top of 10 and two 20 px items, they get y 10
            // and 30, and the new item gets y 50.
            Enumeration itemEnum = this.children.elements();
            while (itemEnum.hasMoreElements()) {
                // Every child must be a ButtonElement, or this cast fails.
                ButtonElement entry = (ButtonElement) itemEnum.nextElement();
                entry.getBounds().y = yPos;
                // A pressed item takes no vertical space, so the next item gets the same y.
                if (!entry.isPressed()) {
                    yPos += entry.getBounds().height;
                }
            }

            // Stretch all selectable child widths to the layout width
            Enumeration enumeration2 = this.children.elements();
            while (enumeration2.hasMoreElements()) {
                ButtonElement entry = (ButtonElement) enumeration2.nextElement();
                if (entry.isSelectable()) {
                    // Items that are not selectable keep the width they were given.
                    entry.getBounds().width = this.anchorBounds.width;
                }
            }

            this.invalidate();
            return item;
        }
    }

    /**
     * Returns whether number keys act as navigation keys.
     */
    public final boolean isKeypadNavigation() {
        return this.keypadNavigation;
    }

    /**
     * Removes all items from the list and invalidates the parent.
     */
    public final void clearItems() {
        synchronized (this.children) {
            this.children.removeAllElements();
            // The parent is invalidated, not the list itself.
            this.getParent().invalidate();
        }
    }

    /**
     * Scrolls so that the given item lies inside the layout area.
     *
     * @param item the item to scroll into view
     */
    public final void adjustToItem(ButtonElement item) {
        // The layout area is read again on each call, because the host may have changed it.
        this.anchorBounds = getListener().copyBounds(this);
        if (this.anchorBounds == null) {
            this.anchorBounds = this.getBounds();
        }
        // An item bottom of 140 against a layout bottom of 120 scrolls by -20. An item above the
        // top moves down by the gap, and an item already inside causes no scroll.
        if (item.getBounds().getBottom() > this.anchorBounds.getBottom()) {
            this.scrollBy(this.anchorBounds.getBottom() - item.getBounds().getBottom());
        } else if (item.getBounds().y < this.anchorBounds.y) {
            this.scrollBy(this.anchorBounds.y - item.getBounds().y);
        }
    }

    /**
     * Shifts every child element's y position by the specified pixel amount.
     *
     * @param amount pixel delta to add to each child's y coordinate
     */
    public final void scrollBy(int amount) {
        // Only child bounds move; the list's own bounds stay where they are.
        Enumeration itemEnum = this.children.elements();
        while (itemEnum.hasMoreElements()) {
            BaseElement item = (BaseElement) itemEnum.nextElement();
            item.getBounds().y += amount;
        }
    }

    // -----------------------------------------------------------------------
    // Event handling
    // -----------------------------------------------------------------------

    /**
     * On the per-frame event (code 7) continues a held UP/DOWN scroll,
     * then passes every event on to the listener.
     *
     * @param event the event
     */
    public final void onCommand(EventSender event) {
        switch (event.getCode()) {
            case 7:
                // Holds only count after some key has been released, as in handleKey, and an empty
                // list has nothing to scroll.
                if (ScreenManager.wasKeyReleased() && !super.children.isEmpty()) {
                    if (this.holdingDown) {
                        if (this.smoothScroll) {
                            // Smooth mode gives one focus step per elapsed delay, and the timer
                            // restarts after each step.
                            if (this.downHoldStart + accelerationDelays[this.accelIndex]
                                    < System.currentTimeMillis()) {
                                // The focus moves first and is then scrolled into view, before the
                                // next delay is chosen.
                                this.focusNext();
                                this.adjustToItem((ButtonElement) this.getFocused());
                                // The first three steps wait 400 ms, the next four wait 200 ms,
                                // and every later step waits 50 ms.
                                this.advanceHoldSpeed();
                                this.downHoldStart = System.currentTimeMillis();
                            }
                        } else {
                            // Pixel mode keeps downHoldStart, so the tiers are timed from the
                            // start of the hold. Past the last tier this runs every frame, but the
                            // indices stay capped.
                            if (this.downHoldStart + holdDelays[this.delayIndex]
                                    < System.currentTimeMillis()) {
                                // advanceHoldSpeed also moves accelIndex, so pixel and smooth
                                // tiers advance together within one hold.
                                this.advanceHoldSpeed();
                            }
                            // For example, with the last item's bottom at 300, the list bottom at
                            // 200 and a 30 px step, the list scrolls by -30. With the last bottom
                            // at 220, 190 is not below 200, so the list snaps by -20 instead.
                            int pixels = scrollSteps[this.stepIndex];
                            // Scrolls up by the step while the last item would still reach below
                            // the list. Otherwise it snaps the last item's bottom to the list
                            // bottom, but only once the list has been scrolled.
                            if (this.getLastChild().getBounds().getBottom() - pixels > this.getBounds().getBottom()) {
                                this.scrollBy(-pixels);
                                this.invalidate();
                            } else if (this.getBounds().y > this.getFirstChild().getBounds().y
                                    && this.getBounds().getBottom()
                                    - this.getLastChild().getBounds().getBottom() != 0) {
                                this.scrollBy(this.getBounds().getBottom()
                                        - this.getLastChild().getBounds().getBottom());
                                this.invalidate();
                            }
                        }
                    } else if (this.holdingUp) {
                        if (this.smoothScroll) {
                            if (this.upHoldStart + accelerationDelays[this.accelIndex]
                                    < System.currentTimeMillis()) {
                                this.focusPrevious();
                                this.adjustToItem((ButtonElement) this.getFocused());
                                this.advanceHoldSpeed();
                                this.upHoldStart = System.currentTimeMillis();
                            }
                        } else {
                            if (this.upHoldStart + holdDelays[this.delayIndex]
                                    < System.currentTimeMillis()) {
                                this.advanceHoldSpeed();
                            }
                            // For example, with the first item at y -40, the list top at 0 and a
                            // 30 px step, the list scrolls by 30. With the first item at -20, it
                            // snaps by 20.
                            int pixels = scrollSteps[this.stepIndex];
                            // Mirror of DOWN: steps while the first item stays above the list top,
                            // then snaps it to the top.
                            if (this.getFirstChild().getBounds().y + pixels < this.getBounds().y) {
                                this.scrollBy(pixels);
                                this.invalidate();
                            } else if (this.getBounds().y - this.getFirstChild().getBounds().y != 0) {
                                this.scrollBy(this.getBounds().y - this.getFirstChild().getBounds().y);
                                this.invalidate();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is forwarded after any scroll, code 7 included, so the listener sees the
        // positions already updated.
        this.sendEvent(this.scrollListener, event.getCode());
    }

    // -----------------------------------------------------------------------
    // Scroll speed helpers
    // -----------------------------------------------------------------------

    /**
     * Advances the hold-state machine to the next tier. Each call increments
     * all three indices by one, capped at the array length minus one.
     */
    private void advanceHoldSpeed() {
        // Each call moves all three tiers; pixel steps reach 10 then 30 px, and smooth delays
        // reach 50 ms after seven calls.
        if (this.delayIndex < holdDelays.length - 1) {
            // delayIndex stops at 1, so after 2500 ms its condition holds on every frame, and only
            // the capped indices keep it harmless.
            this.delayIndex++;
        }
        if (this.stepIndex < scrollSteps.length - 1) {
            this.stepIndex++;
        }
        if (this.accelIndex < accelerationDelays.length - 1) {
            this.accelIndex++;
        }
    }

    /**
     * Resets all scroll-speed indices back to their initial values.
     * Called when a new hold (UP or DOWN) begins.
     */
    private void resetHoldSpeed() {
        // Called on each new hold, so every hold starts at 5 px or 400 ms.
        this.delayIndex = 0;
        this.stepIndex = 0;
        this.accelIndex = 0;
    }

    // -----------------------------------------------------------------------
    // Key handling
    // -----------------------------------------------------------------------

    /**
     * Tracks UP/DOWN holds, then lets the base class handle the key. Keys it
     * leaves alone scroll the list, move the focus, or are sent on as events.
     *
     * @param type    the event type (0 = press, 1 = release)
     * @param keyCode the raw key code
     * @param gameKey the mapped game action
     * @return true if the key was turned into an event here
     */
    public final synchronized boolean handleKey(short type, int keyCode, int gameKey) {
        // DOWN is game action 6 or key '8' (code 56), and UP is 1 or '2' (code 50). The digit
        // forms count only with keypad navigation on.
        if (ScreenManager.wasKeyReleased()) {
            // Type 0 is a press. A DOWN key is tested first, so it is never taken for UP.
            if (type == 0) {
                // Pressing DOWN again while DOWN is held leaves its start time unchanged.
                if (((gameKey != Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8 || !this.keypadNavigation))
                        || this.holdingDown) {
                    // Also reached while DOWN is held. A DOWN key then fails this test and changes
                    // nothing.
                    if ((gameKey == Canvas.UP || (keyCode == Canvas.KEY_NUM2 && this.keypadNavigation))
                            && !this.holdingUp) {
                        this.upHoldStart = System.currentTimeMillis();
                        this.holdingUp = true;
                        // Starting an UP hold ends any DOWN hold, so at most one direction is held
                        // at a time.
                        this.holdingDown = false;
                        this.resetHoldSpeed();
                    }
                } else {
                    this.downHoldStart = System.currentTimeMillis();
                    this.holdingDown = true;
                    // Starting a DOWN hold ends any UP hold.
                    this.holdingUp = false;
                    this.resetHoldSpeed();
                }
            } else if (type == 1) {
                // A release clears only the matching hold flag.
                if ((gameKey != Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8 || !this.keypadNavigation)) {
                    // Releasing any key other than UP or DOWN leaves both holds as they are.
                    if (gameKey == Canvas.UP || (keyCode == Canvas.KEY_NUM2 && this.keypadNavigation)) {
                        this.holdingUp = false;
                    }
                } else {
                    this.holdingDown = false;
                }
            }
        }
        // The base class gets the key first; the list acts only on presses it left unhandled.
        boolean handled = super.handleKey(type, keyCode, gameKey);
        // Releases and keys the base class handled go no further.
        if (!handled && type == 0) {
            // Digit keys
            if ((keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM2
                    || keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM4
                    || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM7
                    || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM9)
                    && !this.keypadNavigation) {
                // Digits reach this point only with keypad navigation off, and go out as event 16
                // with the raw key and game action.
                this.sendEventAt(this.getCommand(), (short) 16, keyCode, gameKey);
                return true;
            }
            // Select
            if (gameKey == Canvas.FIRE || keyCode == ScreenManager.clearKey
                    || (keyCode == Canvas.KEY_NUM5 && this.keypadNavigation)) {
                // Select is FIRE (game action 8), clearKey, or '5' with keypad navigation.
                this.sendEvent(this.getCommand(), (short) 0);
                return true;
            }
            // Down
            if (((gameKey != Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8 || !this.keypadNavigation))
                    || this.smoothScroll
                    || super.children.isEmpty()) {
                // Up
                if (((gameKey != Canvas.UP) && (keyCode != Canvas.KEY_NUM2 || !this.keypadNavigation))
                        || this.smoothScroll
                        || super.children.isEmpty()) {
                    // In smooth mode and on an empty list, UP and DOWN do nothing here; only LEFT
                    // (2, '4') and RIGHT (5, '6') are sent on as event 16.
                    if (gameKey == Canvas.LEFT || (keyCode == Canvas.KEY_NUM4 && this.keypadNavigation)
                            || gameKey == Canvas.RIGHT || (keyCode == Canvas.KEY_NUM6 && this.keypadNavigation)) {
                        // Both arrow keys leave as the same event 16; the receiver tells them
                        // apart by keyCode and gameKey.
                        this.sendEventAt(this.getCommand(), (short) 16, keyCode, gameKey);
                        return true;
                    }
                } else if (this.getFirstChild().getBounds().y + scrollSteps[0] < this.getBounds().y) {
                    // For example, with the first item at y -8 and the list top at 0, one press
                    // moves it to -3. The next press snaps it by 3.
                    this.scrollBy(scrollSteps[0]);
                    this.invalidate();
                } else if (this.getBounds().y - this.getFirstChild().getBounds().y != 0) {
                    this.scrollBy(this.getBounds().y - this.getFirstChild().getBounds().y);
                    this.invalidate();
                } else {
                    // Focus moves up only when the first item already lines up with the list top.
                    this.focusPrevious();
                }
            } else if (this.getLastChild().getBounds().getBottom() - scrollSteps[0]
                    > this.getBounds().getBottom()) {
                // A single DOWN press scrolls by 5 px, as the first tier of a hold does.
                this.scrollBy(-scrollSteps[0]);
                this.invalidate();
            } else if (this.getBounds().y > this.getFirstChild().getBounds().y
                    && this.getBounds().getBottom() - this.getLastChild().getBounds().getBottom()
                    != 0) {
                // The last item's bottom is snapped to the list bottom when less than one 5 px
                // step remains.
                this.scrollBy(this.getBounds().getBottom() - this.getLastChild().getBounds().getBottom());
                this.invalidate();
            } else {
                // Focus moves down only when the last item's bottom already meets the list bottom,
                // or the list is unscrolled.
                this.focusNext();
            }
        } else if (handled && !this.isFocusedChain()) {
            // When the base class took the key and isFocusedChain() is false, both holds end, so
            // onCommand stops continuing a scroll.
            this.holdingUp = false;
            this.holdingDown = false;
        }
        // Scrolls and focus moves also return false.
        return false;
    }
}
