/*
 * Paints an element whose payload is a Sprite. It clips to the given area, picks frame 0 when the
 * element is in the focus chain and frame 1 otherwise, moves the sprite to the element's bounds
 * and paints it.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.ElementHost;
import sk.minotra.ui.KeyNavElement;
import sk.minotra.ui.Rect;

public final class SpriteRenderer implements ElementHost {

    public final Rect copyBounds(BaseElement node) {
        return new Rect(node.getBounds());
    }

    public final void paintItem(Graphics g, Rect clip, BaseElement node) {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        // The element must be a KeyNavElement whose payload is a Sprite; otherwise the casts throw
        // ClassCastException.
        Sprite s = (Sprite) ((KeyNavElement) node).getPayload();
        s.setFrame(node.isFocusedChain() ? 0 : 1);
        s.setPosition(node.getBounds().x, node.getBounds().y);
        s.paint(g);
    }

    public final Rect preferredSize(BaseElement node) {
        // Reports a zero size, so a parent that lays out by preferred size gives these elements no
        // space.
        return new Rect(0,0,0,0);
    }
}
