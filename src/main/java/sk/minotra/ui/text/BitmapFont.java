package sk.minotra.ui.text;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one image: the glyphs of charSet stand side by side in it, glyph i
 * charWidths[i] wide and the image's height tall. A character outside charSet (the space) is
 * left blank, spaceWidth wide; spacing separates neighbouring characters.
 */
public final class BitmapFont {
    private final Image image;
    private final char[] charSet;
    private final short[] charWidths;
    private final int[] offsets;
    private final int spacing;
    private final int spaceWidth;

    public BitmapFont(Image image, char[] charSet, short[] charWidths, int spacing, int spaceWidth) {
        this.image = image;
        this.charSet = charSet;
        this.charWidths = charWidths;
        this.spacing = spacing;
        this.spaceWidth = spaceWidth;
        // offsets[i] is where glyph i starts in the image: the sum of the widths before it. Widths
        // 5, 3, 4 give offsets 0, 5, 8. charWidths needs an entry for every glyph.
        this.offsets = new int[charSet.length];
        // Starts at 1 because offsets[0] keeps its default of 0.
        for (int i = 1; i < charSet.length; i++) {
            offsets[i] = offsets[i - 1] + charWidths[i - 1];
        }
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public final int stringWidth(char[] text) {
        int width = 0;
        for (int i = 0; i < text.length; i++) {
            width += advance(indexOf(text[i]));
        }
        // Each advance adds spacing, so the spacing after the last character is taken off. Widths
        // 5 and 3 with spacing 1 give 9. Empty text is 0 rather than minus spacing.
        return text.length == 0 ? 0 : width - spacing;
    }

    /** Draws text with its top-left at x, y; the anchor is taken as TOP | LEFT. */
    public final void drawString(Graphics g, char[] text, int x, int y, int anchor) {
        for (int i = 0; i < text.length; i++) {
            int glyph = indexOf(text[i]);
            // A character outside charSet draws nothing but still advances x by spaceWidth plus
            // spacing.
            if (glyph != -1) {
                g.drawRegion(image, offsets[glyph], 0, charWidths[glyph], image.getHeight(),
                        Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += advance(glyph);
        }
    }

    /** The width a glyph takes with its spacing; -1, a character outside charSet, is a space. */
    private int advance(int glyph) {
        return (glyph == -1 ? spaceWidth : charWidths[glyph]) + spacing;
    }

    private int indexOf(char c) {
        // Linear search per character; if charSet holds a character twice, the first match wins.
        for (int i = 0; i < charSet.length; i++) {
            if (charSet[i] == c) return i;
        }
        return -1;
    }
}
