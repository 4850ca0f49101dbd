package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the ScreenManager's stack: an element group with a left and a right soft-key
 * button, which the key threads fire on the soft keys.
 */
public class Screen extends ElementGroup {
	private KeyNavElement leftButton;
	private KeyNavElement rightButton;

	public Screen(ElementHost host, Graphics graphics) {
		super(host, graphics);
	}

	public final KeyNavElement getLeftButton() {
		return leftButton;
	}

	public final void setLeftButton(KeyNavElement button) {
		this.leftButton = button;
	}

	public final KeyNavElement getRightButton() {
		return rightButton;
	}

	public final void setRightButton(KeyNavElement button) {
		this.rightButton = button;
	}

	/**
	 * Puts the left button in the bottom-left and the right one in the bottom-right corner of
	 * the screen, each keeping its size.
	 */
	public void layoutChildren() {
		Rect bounds = getBounds();
		// Without bounds of its own the screen has no corners to place the buttons in, so the
		// buttons stay where they are.
		if (bounds == null) return;
		// A button without bounds has no size to keep, so it is skipped. Only the button's width
		// and height survive; its old x and y are replaced.
		if (leftButton != null && leftButton.getBounds() != null) {
			Rect r = leftButton.getBounds();
			leftButton.setBounds(new Rect(bounds.x, bounds.getBottom() - r.height, r.width, r.height));
		}
		if (rightButton != null && rightButton.getBounds() != null) {
			Rect r = rightButton.getBounds();
			rightButton.setBounds(new Rect(bounds.getRight() - r.width, bounds.getBottom() - r.height, r.width, r.height));
		}
	}
}
