/*
 * Paints the rows of a MenuList and reports sizes for them through ElementHost. For a MenuList it
 * fills the whole bounds with black. For a ButtonElement it draws a black 2-pixel top line, then
 * the background tiled along the row, then the MenuItem's icon at the left and its label
 * right-aligned. The label uses altFont when the row is in the focused chain. Rows read the
 * background and font without checks, so set both before painting a ButtonElement.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.ButtonElement;
import sk.minotra.ui.ElementHost;
import sk.minotra.ui.MenuList;
import sk.minotra.ui.Rect;
import sk.minotra.ui.text.BitmapFont;

public final class ItemRenderer implements ElementHost
{
    /**
     * Measures every label and draws the labels of rows outside the focused chain.
     */
    private BitmapFont font;
    /**
     * Replaces font for rows in the focused chain, when set.
     */
    private BitmapFont altFont;
    private Image background;
    private int offset;
    private Rect r;
    
    public ItemRenderer() {
    }
    
    @Override
    public final Rect copyBounds(final BaseElement element) {
        // A new Rect object is returned, so callers such as ScreenController can shrink it for
        // layout without moving the element.
        return new Rect(element.getBounds());
    }
    
    @Override
    public final void paintItem(final Graphics g, final Rect clip, final BaseElement element) {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        if (element instanceof MenuList) {
            g.setColor(0);
            g.fillRect(element.getBounds().x, element.getBounds().y, element.getBounds().width, element.getBounds().height);
        }
        else if (element instanceof ButtonElement) {
            // The tag is cast to MenuItem, so every row painted here must carry one.
            final MenuItem item = (MenuItem)element.getTag();
            g.setColor(0);
            g.fillRect(element.getBounds().x, element.getBounds().y, element.getBounds().width, 2);
            this.r = element.getBounds().intersection(clip);
            // tile the background image horizontally across the visible part of the row
            final Rect rect;
            if ((rect = this.r.intersection(element.getBounds())) != null) {
                g.setClip(rect.x, rect.y, rect.width, rect.height);
                // Tiles start at the row's left edge and step by the image width. Tiles that end
                // before the visible left edge are skipped. For example, with bounds x 0, width 40
                // and visible x 100 to 176, tiles are drawn at 80, 120 and 160.
                for (int drawX = element.getBounds().x, maxX = rect.getRight(); drawX < maxX; drawX += this.background.getWidth()) {
                    if (drawX + this.background.getWidth() >= rect.x) {
                        g.drawImage(this.background, drawX, rect.y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Restores the clip to the row-and-clip intersection so the icon and label are cut
                // to that area.
                g.setClip(this.r.x, this.r.y, this.r.width, this.r.height);
            }
            if (item.icon != null) {
                g.drawImage(item.icon, element.getBounds().x, element.getBounds().getCenterY(), Graphics.VCENTER | Graphics.LEFT);
            }
            // Centres the text: a 30-high row with a 10-high font puts the text 10 below the row
            // top.
            final int textY = element.getBounds().y + (element.getBounds().height - this.font.getHeight()) / 2;
            // The label ends 20 pixels short of the row's right edge. For example, right 176 and
            // width 60 give x 96. It is measured with font even when altFont draws, and
            // ScreenController builds both from one width table.
            final int textX = element.getBounds().getRight() - 20 - this.font.stringWidth(item.label.toCharArray());
            if (element.isFocusedChain() && this.altFont != null) {
                this.altFont.drawString(g, item.label.toCharArray(), textX, textY, Graphics.TOP | Graphics.LEFT);
            }
            else if (this.font != null) {
                this.font.drawString(g, item.label.toCharArray(), textX, textY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    public final void setFont(final BitmapFont font) {
        this.font = font;
    }
    
    public final void setAltFont(final BitmapFont altFont) {
        this.altFont = altFont;
    }
    
    public final void setBackground(final Image background) {
        this.background = background;
    }
    
    @Override
    public final Rect preferredSize(final BaseElement element) {
        // Twice the background size in each direction, so 40x20 gives 80x40, or 0x0 when no
        // background is set.
        return new Rect(0, 0, (this.background != null) ? (this.background.getWidth() << 1) : 0, (this.background != null) ? (this.background.getHeight() << 1) : 0);
    }
}
