/*
 * Paints one image for each element it hosts: the image sits at the right edge of the element's
 * bounds, centred vertically and clipped to the given area, and the preferred size is the image's
 * size.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.ElementHost;
import sk.minotra.ui.Rect;

public final class ImageRenderer implements ElementHost  {

    private Image image = null;

    public final Rect copyBounds(BaseElement element){
        // Returns a copy, so callers may change the rectangle without moving the element.
        return new Rect(element.getBounds());
    }

    public final void paintItem(Graphics g, Rect clip, BaseElement element){
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        g.drawImage(image,  element.getBounds().getRight(),  element.getBounds().getCenterY(), 
            Graphics.VCENTER | Graphics.RIGHT
        );            
    }

    public final void setImage(Image img){
        this.image = img;
    }

	public final Rect preferredSize(BaseElement el) {
		// Needs setImage to have run first, since it reads the image's size.
		return new Rect(0,0,image.getWidth(),image.getHeight());
	}
}
