/*
 * One menu entry: row label, image path loaded on selection, and row icon, which may be null.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;

public final class MenuItem
{
    public String label;
    public String path;
    public Image icon;
    
    public MenuItem(final String text, final String file, final Image image) {
        this.label = text;
        this.path = file;
        this.icon = image;
    }
}
