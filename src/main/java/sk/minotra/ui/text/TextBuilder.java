package sk.minotra.ui.text;

import javax.microedition.lcdui.Font;

import sk.minotra.LMUtils;
import sk.minotra.ui.MenuList;
import sk.minotra.ui.Rect;

/**
 * Fills a list with a text wrapped into rows of the default font.
 */
public final class TextBuilder {

    public final void fillText(MenuList list, String text, int width, int tagId) {
        Font font = Font.getDefaultFont();
        // The rows are wrapped with the same font whose height sizes each item.
        String[] rows = LMUtils.getTextRows(text, font, width);
        for (int i = 0; i < rows.length; i++) {
            // Each row becomes its own item, width wide and one line tall, and every item gets the
            // same tagId.
            list.addItem(rows[i], new Rect(0, 0, width, font.getHeight()), tagId, false, true);
        }
    }
}
