/*
 * Checks toolkit rules that need no display. Rect edges count as inside, but rects that only touch
 * do not overlap. BitmapFont adds glyph widths, spacing and a space width. TextBundle finds its
 * texts by number. ScrollBar keeps its value and thumb position in step, whether the value is set
 * directly or the thumb is dragged.
 */
package sk.minotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import sk.minotra.TiledFillRenderer;
import sk.minotra.Xray;
import sk.minotra.ui.text.BitmapFont;
import sk.minotra.ui.text.TextBundle;

/** The toolkit's rules that need no display. */
public class UiRulesTest {

    @Test
    public void rectContainsItsEdgesButOnlyOverlapsIntersect() {
        Rect r = new Rect(0, 0, 10, 10);
        // Edges are inside: (10,10) lies in a 10 by 10 rect at the origin, while (11,5) does not.
        assertTrue(r.contains(10, 10));
        assertFalse(r.contains(11, 5));
        // Rects that only share an edge do not intersect and have no intersection.
        assertFalse(r.intersects(new Rect(10, 0, 5, 5)));
        assertNull(r.intersection(new Rect(0, 10, 5, 5)));
        assertTrue(new Rect(5, 5, 5, 5).isSameAs(r.intersection(new Rect(5, 5, 10, 10))));
    }

    @Test
    public void bitmapFontWidthsCountSpacingAndTheSpaceWidth() {
        BitmapFont font = new BitmapFont(null, new char[] {'A', 'B'}, new short[] {3, 5}, 1, 4);
        // With widths 3 and 5, spacing 1 and space width 4: AB is 3+1+5 = 9, and A B is 3+1+4+1+5
        // = 14.
        assertEquals(9, font.stringWidth("AB".toCharArray()));
        assertEquals(14, font.stringWidth("A B".toCharArray()));
        // "?" is not in the font and counts as 4, the same as a space.
        assertEquals(4, font.stringWidth("?".toCharArray()));
        assertEquals(0, font.stringWidth(new char[0]));
    }

    @Test
    public void textBundleFindsTextsByNumber() {
        TextBundle bundle = new TextBundle(new Xray(), "/bundle.csr");
        // Text 7 keeps its "=" as part of the text, and number 9 has none, so null.
        assertEquals("first=second", bundle.getString(7));
        assertEquals("plain", bundle.getString(8));
        assertNull(bundle.getString(9));
    }

    @Test
    public void scrollBarValueAndThumbFollowEachOther() {
        ScrollBar bar = new ScrollBar(new TiledFillRenderer(), null, (short) 0);
        bar.animateChildren(false);
        bar.setBounds(new Rect(0, 0, 6, 200));
        bar.setMaxValue(100);
        // Child 2 is taken as the thumb.
        BaseElement thumb = (BaseElement) bar.getChildren().elementAt(2);
        // a range of 100 on a 200 track leaves a 100 high thumb and 100 to move it in
        bar.setValue(50);
        // Value 50 of 100 puts the thumb 50 down its 100 of travel.
        assertEquals(50, thumb.getBounds().y);
        bar.setValue(100);
        assertEquals(100, thumb.getBounds().y);

        // Pressing at 150 inside the thumb, which spans 100 to 200, then dragging up 50 moves the
        // thumb to 50 and the value to 50.
        bar.handlePointerPressed(3, 150);
        bar.handlePointerDragged(3, 100);
        assertEquals(50, bar.getValue());
        // A drag far past the end clamps to 100; dragging to 30 would put the thumb at -20, which
        // clamps to 0.
        bar.handlePointerDragged(3, 400);
        assertEquals(100, bar.getValue());
        bar.handlePointerDragged(3, 30);
        assertEquals(0, bar.getValue());
        assertEquals(0, thumb.getBounds().y);
    }

    @Test
    public void aThumbThatFillsItsTrackDragsToZero() {
        TiledFillRenderer renderer = new TiledFillRenderer();
        // The overlay's preferred size makes the thumb 50 high, the same as the track set below.
        renderer.setOverlay(new ElementHost() {
            public Rect copyBounds(BaseElement element) {
                return new Rect(element.getBounds());
            }

            public void paintItem(Graphics g, Rect clip, BaseElement element) {
            }

            public Rect preferredSize(BaseElement element) {
                return new Rect(0, 0, 6, 50);
            }
        });
        ScrollBar bar = new ScrollBar(renderer, null, (short) 0);
        bar.setDragging(true);
        bar.animateChildren(false);
        bar.setBounds(new Rect(0, 0, 6, 50));
        bar.setMaxValue(100);
        bar.setValue(40);
        bar.handlePointerPressed(3, 25);
        bar.handlePointerDragged(3, 35);
        // With no travel left, a drag sets the value to 0 even though it was 40.
        assertEquals(0, bar.getValue());
    }
}
