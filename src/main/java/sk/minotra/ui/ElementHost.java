package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out and paints an element; every element is handed one when it is made.
 */
public interface ElementHost {

    /** The area the element's content is laid out and clipped in, as a copy. */
    Rect copyBounds(BaseElement element);

    /** Paints the element, after setting the Graphics clip to clip. */
    void paintItem(Graphics g, Rect clip, BaseElement element);

    /** The size the element would like. */
    Rect preferredSize(BaseElement element);
}
