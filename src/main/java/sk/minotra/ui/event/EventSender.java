package sk.minotra.ui.event;

import sk.minotra.ui.BaseElement;

/**
 * One element's event: the element, the event code and the pointer position. Each element keeps
 * one and refills it for every event it sends.
 */
public final class EventSender {
    /**
     * Fixed at construction; only the code and the position change between events.
     */
    private final BaseElement sender;
    private short code;
    /**
     * x and y start at 0 and hold the last values set, so an event that sets no position carries
     * the previous one.
     */
    private int x;
    private int y;

    public EventSender(BaseElement sender, short code) {
        this.sender = sender;
        this.code = code;
    }

    public BaseElement getSender() {
        return sender;
    }

    public short getCode() {
        return code;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
