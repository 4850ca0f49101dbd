/*
 * Paints list-like groups and their rows for ElementHost: an ElementGroup gets a solid fill in
 * color, a ButtonElement its tag in white in the default font, and any other element nothing, each
 * inside its own bounds after clipping to clip.
 */
package sk.minotra.ui.render;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.ButtonElement;
import sk.minotra.ui.ElementGroup;
import sk.minotra.ui.ElementHost;
import sk.minotra.ui.Rect;

/**
 * Fills a list with a colour and draws each of its rows' text (the row's tag) in white.
 */
public final class ColorRenderer implements ElementHost {
    private int color;

    public final void setColor(int color) {
        this.color = color;
    }

    public final Rect copyBounds(BaseElement element) {
        return new Rect(element.getBounds());
    }

    public final void paintItem(Graphics g, Rect clip, BaseElement element) {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        Rect b = element.getBounds();
        if (element instanceof ElementGroup) {
            g.setColor(color);
            g.fillRect(b.x, b.y, b.width, b.height);
        } else if (element instanceof ButtonElement) {
            g.setFont(Font.getDefaultFont());
            g.setColor(0xFFFFFF);
            // The tag must be a String, or this cast throws ClassCastException.
            g.drawString((String) element.getTag(), b.x, b.y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final Rect preferredSize(BaseElement element) {
        // Asks for zero width and one default-font line of height.
        return new Rect(0, 0, 0, Font.getDefaultFont().getHeight());
    }
}
