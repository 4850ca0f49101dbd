/*
 * Paints elements for ElementHost in layers: an optional background fill over the element's
 * bounds, then either a KeyNavElement's Image payload at its top-left or, failing that, a
 * LabelWidget's text. The font and colours set here act as defaults or overrides, and
 * preferredSize measures only the image.
 */
package sk.minotra.ui.render;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.ElementHost;
import sk.minotra.ui.KeyNavElement;
import sk.minotra.ui.LabelWidget;
import sk.minotra.ui.Rect;

/**
 * Draws an element's background colour, a KeyNavElement's image payload and a LabelWidget's
 * text. A colour of -1 means none.
 */
public final class DefaultRenderer implements ElementHost {
    private Font font;
    /**
     * At -1, the foreground leaves the colour to the label's own text colour and the background
     * skips the fill.
     */
    private int foreground = -1;
    private int background = -1;

    public final void setFont(Font font) {
        this.font = font;
    }

    public final void setForeground(int color) {
        this.foreground = color;
    }

    public final void setBackground(int color) {
        this.background = color;
    }

    public final Rect copyBounds(BaseElement element) {
        return new Rect(element.getBounds());
    }

    public final void paintItem(Graphics g, Rect clip, BaseElement element) {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        Rect b = element.getBounds();
        if (background != -1) {
            g.setColor(background);
            g.fillRect(b.x, b.y, b.width, b.height);
        }
        Image image = imageOf(element);
        // An image payload wins: a label's text is drawn only for an element without an Image
        // payload.
        if (image != null) {
            g.drawImage(image, b.x, b.y, Graphics.TOP | Graphics.LEFT);
        } else if (element instanceof LabelWidget) {
            LabelWidget label = (LabelWidget) element;
            // The label's own font beats the renderer's, but the renderer's foreground, when set,
            // beats the label's colour.
            g.setFont(label.getFont() != null ? label.getFont() : font);
            g.setColor(foreground != -1 ? foreground : label.getTextColor());
            g.drawString(label.getText(), b.x, b.y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final Rect preferredSize(BaseElement element) {
        Image image = imageOf(element);
        // Elements without an Image payload get a no-argument new Rect().
        return image == null ? new Rect() : new Rect(0, 0, image.getWidth(), image.getHeight());
    }

    private static Image imageOf(BaseElement element) {
        if (element instanceof KeyNavElement && ((KeyNavElement) element).getPayload() instanceof Image) {
            return (Image) ((KeyNavElement) element).getPayload();
        }
        return null;
    }
}
