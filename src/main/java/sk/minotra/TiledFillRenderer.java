/*
 * ElementHost that fills an element's visible area with a tile image and restores the caller's
 * clip afterwards. The painted area is the overlap of the clip and the element's bounds.
 * preferredSize treats the element as an ElementGroup and returns the largest child width and the
 * largest child height. It holds background, foreground and overlay hosts, which start as
 * DefaultRenderer instances; only the overlay can be replaced.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.BaseElement;
import sk.minotra.ui.ElementGroup;
import sk.minotra.ui.ElementHost;
import sk.minotra.ui.Rect;
import sk.minotra.ui.render.DefaultRenderer;

/**
 * Implementation of background renderer for UI elements.
 * Provides basic support for background image and clipping.
 */
public final class TiledFillRenderer implements ElementHost {

    /**
     * Must be set before paintItem runs, because the tile's height sets the drawing step.
     */
    private Image tileImage;
    private ElementHost background = new DefaultRenderer();
    private ElementHost foreground = new DefaultRenderer();
    private ElementHost overlay = new DefaultRenderer();

    public final ElementHost getBackground() {
        return background;
    }

    public final ElementHost getForeground() {
        return foreground;
    }

    public final ElementHost getOverlay() {
        return overlay;
    }

    public final void setOverlay(ElementHost newOverlay)
    {
        this.overlay = newOverlay;
    }

    public final void setTileImage(Image image) {
        tileImage = image;
    }

    public final Rect copyBounds(BaseElement focusable) {
        return new Rect(focusable.getBounds());
    }

    public final Rect preferredSize(BaseElement focusable) {
    	// The element must be an ElementGroup, otherwise this cast throws ClassCastException.
    	ElementGroup g = (ElementGroup) focusable;
    	int maxWidth=0,maxHeight=0;
    	int count = g.getChildren().size();
    	for(int i=0;i<count;i++)
    	{
    		BaseElement element = (BaseElement)g.getChildren().elementAt(i);
    		// Width and height are maximised separately. For example, children of 40x10 and 30x20
    		// give 40x20.
    		if(maxWidth<element.getListener().preferredSize(element).width)
    			maxWidth=element.getListener().preferredSize(element).width;
    		if(maxHeight<element.getListener().preferredSize(element).height)
    			maxHeight=element.getListener().preferredSize(element).height;   			
    	}
        return new Rect(0, 0, maxWidth,maxHeight);
    }

    public final void paintItem(Graphics g, Rect clip, BaseElement node) {

        Image image = tileImage;

        // A null result means the element lies outside the clip, so nothing is drawn.
        Rect fillArea = clip.intersection(node.getBounds());
        if (fillArea == null) {
            return;
        }
        // set clip are to intersection
        g.setClip(fillArea.x, fillArea.y, fillArea.width, fillArea.height);

        // paint background
        int y = fillArea.y;
        int bottom = fillArea.getBottom();
        // Draws one column of tiles at the left edge of the area, stepping down by the image
        // height. A 16-pixel tile over 40 rows is drawn at y, y+16 and y+32, and the clip trims
        // the last one.
        while (y < bottom) {
            g.drawImage(image, fillArea.x, y,
                    Graphics.LEFT | Graphics.TOP);

            y += image.getHeight();
        }

        // restore clip area
        g.setClip(clip.x, clip.y, clip.width, clip.height);
    }

}
