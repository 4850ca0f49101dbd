package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.TiledFillRenderer;
import sk.minotra.ui.event.Command2;
import sk.minotra.ui.event.EventSender;

/**
 * A scroll bar element with decrement, increment and draggable thumb buttons.
 *
 * <p>Orientation is always 0 (vertical track); the buttons sit at the top
 * and bottom and the thumb moves between them.
 */
public final class ScrollBar extends ElementGroup implements Command2 {

    /** Value change per button press. */
    private int stepSize = 30;
    /** Decrement button at the start of the track. */
    private KeyNavElement decButton;
    /** Increment button at the end of the track. */
    private KeyNavElement incButton;
    /** The draggable thumb. */
    private KeyNavElement thumb;
    /** Orientation: 0 = buttons at top and bottom, 1 = at left and right. */
    private short orientation;
    /** Minimum scroll value. */
    private int minValue = 0;
    /** Maximum scroll value. */
    private int maxValue = 100;
    /** Current scroll value. */
    private int value = 0;
    /** Thumb size in pixels. */
    private int thumbSize;
    /** Available track length in pixels (total length minus the buttons). */
    private int trackLength;
    /** Thumb offset from the start of the track in pixels. */
    private int thumbOffset;
    /** Whether the decrement and increment buttons take up space. */
    private boolean showButtons = true;
    /** Pointer offset from the thumb's top-left corner while dragging. */
    private int dragOffsetX;
    private int dragOffsetY;
    /** When set, the thumb keeps its preferred size. */
    private boolean dragging;

    /**
     * Creates a scroll bar with decrement, increment and thumb buttons.
     *
     * @param payload     supplies the images of the three buttons
     * @param graphics    the graphics context for drawing
     * @param orientation ignored; the orientation is always 0
     */
    public ScrollBar(TiledFillRenderer payload, Graphics graphics, short orientation) {
        super(payload, graphics, false);
        this.orientation = 0;

        this.decButton = new KeyNavElement(payload.getBackground());
        this.decButton.setCommand(this);
        this.addChild(this.decButton);

        this.incButton = new KeyNavElement(payload.getForeground());
        this.incButton.setCommand(this);
        this.addChild(this.incButton);

        this.thumb = new KeyNavElement(payload.getOverlay());
        this.thumb.setCommand(this);
        this.addChild(this.thumb);

        this.dragging = false;
    }

    /**
     * Hides the decrement and increment buttons.
     *
     * @param animate ignored
     */
    public final void animateChildren(boolean animate) {
        this.showButtons = false;
    }

    /**
     * Sets this element's bounds and then re-positions the buttons and thumb.
     */
    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        // Layout reads the new bounds, so it must run after super.setBounds.
        this.layoutChildren();
    }

    /**
     * Lays out the buttons and the track from the current bounds, then places the thumb.
     */
    public final void layoutChildren() {
        Rect bounds = getBounds();
        // Bounds can still be unset, as during construction.
        if (bounds == null) {
            return;
        }
        Rect preferred = getListener().preferredSize(this);
        Rect dec = null;
        if (this.orientation == 0) {
            dec = this.decButton.getListener().preferredSize(this.decButton);
            if (!this.showButtons) {
                // Hidden buttons get zero height, so the track spans the whole bar.
                dec.height = 0;
            }
            this.decButton.setBounds(new Rect(bounds.x, bounds.y, bounds.width, dec.height));
            dec = this.incButton.getListener().preferredSize(this.incButton);
            if (!this.showButtons) {
                dec.height = 0;
            }
            this.incButton.setBounds(new Rect(bounds.x, bounds.getBottom() - dec.height, bounds.width, dec.height));
            preferred = this.thumb.getListener().preferredSize(this.thumb);
            // A 200 px bar with 20 px buttons leaves a 160 px track.
            this.trackLength = bounds.height - this.decButton.getBounds().height - this.incButton.getBounds().height;
            this.clampThumb(preferred.height);
        } else {
            dec = this.decButton.getListener().preferredSize(this.decButton);
            if (!this.showButtons) {
                dec.height = 0;
            }
            this.decButton.setBounds(new Rect(bounds.x, bounds.y, dec.width, bounds.height));
            dec = this.incButton.getListener().preferredSize(this.incButton);
            if (!this.showButtons) {
                dec.height = 0;
            }
            this.incButton.setBounds(new Rect(bounds.getRight() - dec.width, bounds.y, dec.width, bounds.height));
            preferred = this.thumb.getListener().preferredSize(this.thumb);
            this.trackLength = bounds.width - this.decButton.getBounds().width - this.incButton.getBounds().width;
            this.clampThumb(preferred.width);
        }
        this.updateThumb();
    }

    /**
     * Places the thumb according to the current value within the value range.
     */
    private void updateThumb() {
        if (this.getBounds() == null) {
            return;
        }
        int range = this.maxValue - this.minValue;
        if (range == 0) {
            this.thumbOffset = 0;
        } else {
            // Scaling by 1000 keeps the fraction. A free track of 160 px and a range of 100 give
            // 1600, so value 50 places the thumb at 1600 * 50 / 1000 = 80 px. Without the scaling,
            // 160 / 100 truncates to 1.
            this.thumbOffset = (this.trackLength - this.thumbSize) * 1000 / range;
            // Pinned so truncation cannot leave a gap at the end.
            if (this.value == this.maxValue) {
                this.thumbOffset = this.trackLength - this.thumbSize;
            } else {
                // Uses value without subtracting minValue, which setMinValue always keeps at 0.
                this.thumbOffset = this.thumbOffset * this.value / 1000;
            }
        }

        if (this.orientation == 0) {
            this.thumb.setBounds(new Rect(this.getBounds().x, this.decButton.getBounds().getBottom() + this.thumbOffset, this.getBounds().width, this.thumbSize));
        } else {
            this.thumb.setBounds(new Rect(this.decButton.getBounds().getRight() + this.thumbOffset, this.getBounds().y, this.thumbSize, this.getBounds().height));
        }
    }

    /**
     * Sets the thumb size; unless dragging is set, the thumb grows to fill the
     * track space the value range leaves, up to half the track.
     */
    private void clampThumb(int size) {
        this.thumbSize = size;
        // Track 200, range 100 and preferred size 40 give 200 - 100 = 100, which is within half
        // the track. A range of 20 would give 180, capped to 100.
        if (!this.dragging && this.trackLength - size > this.maxValue - this.minValue) {
            this.thumbSize = this.trackLength - (this.maxValue - this.minValue);
            if (this.thumbSize > this.trackLength / 2) {
                this.thumbSize = this.trackLength / 2;
            }
        }
    }

    /**
     * Keeps the thumb at its preferred size from now on.
     *
     * @param drag ignored
     */
    public final void setDragging(boolean drag) {
        this.dragging = true;
    }

    /**
     * Handles events from the decrement and increment buttons (code 0)
     * and from the thumb (24 = pointer pressed, 23 = pointer dragged).
     */
    public final void onCommand(EventSender event) {
        if (event.getSender() == this.decButton) {
            if (event.getCode() == 0) {
                int step = this.stepSize;
                if (this.value > this.minValue) {
                    // Clamped to minValue; with the value already at minValue nothing changes and
                    // no event is sent.
                    if (this.value - step > this.minValue) {
                        this.value -= step;
                    } else {
                        this.value = this.minValue;
                    }
                    this.updateThumb();
                    this.invalidate();
                    this.sendEvent(this.getCommand(), (short) 22);
                }
            }
        } else if (event.getSender() == this.incButton) {
            if (event.getCode() == 0) {
                int step = this.stepSize;
                if (this.value < this.maxValue) {
                    if (this.value + step < this.maxValue) {
                        this.value += step;
                    } else {
                        this.value = this.maxValue;
                    }
                    this.updateThumb();
                    this.invalidate();
                    this.sendEvent(this.getCommand(), (short) 22);
                }
            }
        } else if (event.getSender() == this.thumb) {
            if (event.getCode() == 24) {
                // Remembers where in the thumb the pointer grabbed it, so the thumb does not jump
                // to the pointer.
                this.dragOffsetX = event.getX() - this.thumb.getBounds().x;
                this.dragOffsetY = event.getY() - this.thumb.getBounds().y;
            } else if (event.getCode() == 23) {
                if (this.orientation == 1) {
                    if (event.getX() - this.dragOffsetX < this.decButton.getBounds().getRight() + this.thumbOffset) {
                        if (event.getX() - this.dragOffsetX > this.decButton.getBounds().getRight()) {
                            this.thumbOffset = event.getX() - this.dragOffsetX - this.decButton.getBounds().getRight();
                        } else {
                            this.thumbOffset = 0;
                        }
                        this.thumb.setBounds(new Rect(this.decButton.getBounds().getRight() + this.thumbOffset, this.getBounds().y, this.thumbSize, this.getBounds().height));
                    } else {
                        if (event.getX() - this.dragOffsetX < this.decButton.getBounds().getRight() + this.trackLength - this.thumb.getBounds().width) {
                            this.thumbOffset = event.getX() - this.dragOffsetX - this.decButton.getBounds().getRight();
                        } else {
                            this.thumbOffset = this.trackLength - this.thumb.getBounds().width;
                        }
                        this.thumb.setBounds(new Rect(this.decButton.getBounds().getRight() + this.thumbOffset, this.getBounds().y, this.thumbSize, this.getBounds().height));
                    }
                } else {
                    // The new top is the pointer minus the grab offset, clamped to offsets 0 to
                    // trackLength minus the thumb height: at 0 when it moves up, at the end when
                    // it moves down.
                    if (event.getY() - this.dragOffsetY < this.decButton.getBounds().getBottom() + this.thumbOffset) {
                        if (event.getY() - this.dragOffsetY > this.decButton.getBounds().getBottom()) {
                            this.thumbOffset = event.getY() - this.dragOffsetY - this.decButton.getBounds().getBottom();
                        } else {
                            this.thumbOffset = 0;
                        }
                        this.thumb.setBounds(new Rect(this.getBounds().x, this.decButton.getBounds().getBottom() + this.thumbOffset, this.getBounds().width, this.thumbSize));
                    } else {
                        if (event.getY() - this.dragOffsetY < this.decButton.getBounds().getBottom() + this.trackLength - this.thumb.getBounds().height) {
                            this.thumbOffset = event.getY() - this.dragOffsetY - this.decButton.getBounds().getBottom();
                        } else {
                            this.thumbOffset = this.trackLength - this.thumb.getBounds().height;
                        }
                        this.thumb.setBounds(new Rect(this.getBounds().x, this.decButton.getBounds().getBottom() + this.thumbOffset, this.getBounds().width, this.thumbSize));
                    }
                }
                this.invalidate();
                int range = this.maxValue - this.minValue;
                int newValue = 0;
                // A thumb that fills the track cannot move, so it stays at value 0.
                if (range != 0 && this.trackLength > this.thumbSize) {
                    // With a free track of 160 px and a range of 100, the divisor is 16000000 /
                    // 100 = 160000, so offset 80 gives 50. thumbOffset * 100000 must fit in an
                    // int.
                    newValue = (this.thumbOffset * 100000) / (((this.trackLength - this.thumbSize) * 100000) / (this.maxValue - this.minValue));
                }
                // setValue does not clamp; the result stays in range because the offset was
                // clamped above.
                this.setValue(newValue);
                this.sendEvent(this.getCommand(), (short) 22);
            }
        }
    }

    /**
     * Resets the minimum value to 0 and updates the thumb position.
     *
     * @param min ignored; the minimum is always 0
     */
    public final void setMinValue(int min) {
        this.minValue = 0;
        this.updateThumb();
    }

    /**
     * Sets the maximum scroll value and updates the thumb position.
     *
     * @param max the new maximum value
     */
    public final void setMaxValue(int max) {
        this.maxValue = max;
        this.updateThumb();
    }

    /**
     * Returns the current scroll value.
     *
     * @return the current value
     */
    public final int getValue() {
        return this.value;
    }

    /**
     * Sets the current scroll value and updates the thumb position.
     *
     * @param newValue the new scroll value
     */
    public final void setValue(int newValue) {
        this.value = newValue;
        this.updateThumb();
    }
}
