package sk.minotra.ui;

import javax.microedition.lcdui.Font;

/**
 * A simple static text label element.
 *
 * It is not focusable and ignores key events; it only holds a text string,
 * a font and a text color.
 */
public final class LabelWidget extends BaseElement {

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    private String text;
    /**
     * Null until setFont is called.
     */
    private Font font;
    /**
     * 16777215 is 0xFFFFFF, white in RGB.
     */
    private int textColor = 16777215;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public LabelWidget(ElementHost host) {
        super(host);
    }

    // -----------------------------------------------------------------------
    // Overrides
    // -----------------------------------------------------------------------

    /**
     * LabelWidget is not focusable.
     *
     * @return false always
     */
    public final boolean isFocusable() {
        return false;
    }

    /**
     * Key events are never handled.
     *
     * @return false always
     */
    public final boolean handleKey(short eventType, int code, int action) {
        // Returning false leaves the key to the caller.
        return false;
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    /**
     * Returns the text color.
     *
     * @return text color as RGB int
     */
    public final int getTextColor() {
        return this.textColor;
    }

    /**
     * Sets the text color.
     *
     * @param color text color as RGB int
     */
    public final void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Returns the font for drawing.
     *
     * @return the Font object
     */
    public final Font getFont() {
        return this.font;
    }

    /**
     * Sets the font for drawing the text.
     *
     * @param font the font to use
     */
    public final void setFont(Font font) {
        this.font = font;
    }

    /**
     * Returns the text string.
     *
     * @return the text string
     */
    public final String getText() {
        return this.text;
    }

    /**
     * Sets the text string.
     *
     * @param text the text to display
     */
    public final void setText(String text) {
        this.text = text;
    }
}
