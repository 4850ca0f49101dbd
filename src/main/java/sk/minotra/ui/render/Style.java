/*
 * Paints elements for ElementHost as a plain fill of color or, with a sprite set, as that fill
 * inside a border of sprite tiles one frame thick. copyBounds gives the inner area that paintItem
 * fills, and preferredSize asks for just the border.
 */
package sk.minotra.ui.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.ElementHost;
import sk.minotra.ui.Rect;

/**
 * A plain colour, or a frame drawn from a 3 by 3 grid of sprite frames around a coloured inner
 * area: corners 0, 2, 6, 8, edges 1, 7 (top, bottom) and 3, 5 (left, right).
 */
public final class Style implements ElementHost {
    private int color;
    private Sprite backgroundSprite;

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setBackgroundSprite(Sprite sprite) {
        this.backgroundSprite = sprite;
    }

    public final Rect copyBounds(BaseElement element) {
        // Shrinks by one frame on every side: bounds 0, 0, 100, 60 with 8 by 8 frames give 8, 8,
        // 84, 44.
        Rect r = new Rect(element.getBounds());
        if (backgroundSprite != null) {
            r.x += backgroundSprite.getWidth();
            r.y += backgroundSprite.getHeight();
            r.width -= 2 * backgroundSprite.getWidth();
            r.height -= 2 * backgroundSprite.getHeight();
        }
        return r;
    }

    public final void paintItem(Graphics g, Rect clip, BaseElement element) {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        Rect inner = copyBounds(element);
        g.setColor(color);
        g.fillRect(inner.x, inner.y, inner.width, inner.height);
        if (backgroundSprite == null) return;
        Rect b = element.getBounds();
        // Top and bottom tiles step fw px from the inner area's left until they pass its right,
        // and side tiles step fh px from its top in the same way.
        int fw = backgroundSprite.getWidth(), fh = backgroundSprite.getHeight();
        // edges first, so the corners cover a last tile that runs over
        for (int x = inner.x; x < inner.getRight(); x += fw) {
            drawFrame(g, 1, x, b.y);
            drawFrame(g, 7, x, inner.getBottom());
        }
        for (int y = inner.y; y < inner.getBottom(); y += fh) {
            drawFrame(g, 3, b.x, y);
            drawFrame(g, 5, inner.getRight(), y);
        }
        drawFrame(g, 0, b.x, b.y);
        drawFrame(g, 2, inner.getRight(), b.y);
        drawFrame(g, 6, b.x, inner.getBottom());
        drawFrame(g, 8, inner.getRight(), inner.getBottom());
    }

    private void drawFrame(Graphics g, int frame, int x, int y) {
        // One sprite is reframed and moved for every tile, so it needs at least nine frames;
        // Sprite.setFrame throws on an index past its last frame.
        backgroundSprite.setFrame(frame);
        backgroundSprite.setPosition(x, y);
        backgroundSprite.paint(g);
    }

    public final Rect preferredSize(BaseElement element) {
        if (backgroundSprite == null) return new Rect();
        // Just the border: two frames wide and two tall, leaving no inner area.
        return new Rect(0, 0, 2 * backgroundSprite.getWidth(), 2 * backgroundSprite.getHeight());
    }
}
