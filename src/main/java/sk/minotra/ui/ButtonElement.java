/*
 * A list button that moves focus on up and down keys and handles taps and drags on its parent
 * MenuList. A press records the start point. A drag scrolls the list while its content still
 * covers the list area. A release focuses the button if needed, or else sends the parent's command
 * as a tap (0) or the end of a drag (25).
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

public final class ButtonElement extends BaseElement{

	private boolean focusable;
	private boolean pressed = false;
	private boolean selectable = true;
	/**
	 * dragStart follows the point of the last scroll; origin stays at the press point.
	 */
	private int dragStartX, dragStartY, originX, originY;
	/**
	 * Starts true, so a release without an earlier press on this button counts as the end of a
	 * drag.
	 */
	private boolean moved = true;

	public ButtonElement(ElementHost host, Object tag, boolean f, boolean t){
		super(host);
		focusable = f;
		this.setTag(tag);
		selectable = t;
	}

	public final boolean isPressed(){
		return pressed;
	}

	public final void setPressed(boolean pressed){
		this.pressed = pressed;
	}

	public final boolean isSelectable(){
		return selectable;
	}

	public final boolean handleKey(short eventType, int code, int action){
		// Key releases are ignored; only presses move focus.
		if(eventType == 1)
			return false;
		BaseElement wasF = this.getParent().getFocused();
		// Assumes the parent is a MenuList; any other parent makes the cast throw.
		boolean dragable = ((MenuList)this.getParent()).isKeypadNavigation();
		// Digits 8 and 2 navigate only when the list uses keypad navigation.
		if((action == Canvas.DOWN) || (code == '8' && dragable) ){
			this.getParent().focusNext();
			// Reports the key as consumed, after scrolling the list to the new item, when focus
			// moved or the list is outside the focused chain. A move that did nothing returns
			// false so the key can be passed on.
			if(wasF!=this.getParent().getFocused() || !this.getParent().isFocusedChain()){
				((MenuList)this.getParent()).adjustToItem((ButtonElement)((MenuList)this.getParent()).getFocused());
				return true;
			}
			return false;
		}else if((action == Canvas.UP) || (code == '2' && dragable)){
			this.getParent().focusPrevious();
			if(wasF!=this.getParent().getFocused() || !this.getParent().isFocusedChain()){
				((MenuList)this.getParent()).adjustToItem((ButtonElement)((MenuList)this.getParent()).getFocused());
				return true;
			}
			return false;
		}
		return false;
	}

	public final boolean isFocusable(){
		return focusable;
	}

	public final boolean handlePointerReleased(int x, int y){
		// The first tap on an unfocused focusable button only focuses it.
		if(focusable && this.getParent().getFocused() != this){
			this.getParent().focusChild(this);
			this.invalidate();
 		}else if(!moved){
            this.getParent().sendEvent(this.getParent().getCommand(), (short)0);
        }else{
           this.getParent().sendEvent(this.getParent().getCommand(), (short)25);
        }
        return true;
	}

	public final void handlePointerPressed(int x, int y){
		dragStartX = x;
		dragStartY = y;
		originX = x;
		originY = y;
		moved = false;
	}

	public final void handlePointerDragged(int x, int y){
		if(this.getParent() instanceof MenuList){
			MenuList list = (MenuList) getParent();
			int     deltaY = y - dragStartY;
			// scroll only while the content still covers the list area
			if ((list.getLastChild().getBounds().getBottom() + deltaY >= list.getBounds().getBottom())  &&  (list.getFirstChild().getBounds().y + deltaY <= list.getBounds().y)){
				list.scrollBy(deltaY);
				list.invalidate();
				dragStartX = x;
				dragStartY = y;
			}
			// more than 10 px from the start point counts as a drag, not a tap
			if(Math.abs(originX-dragStartX)>10 || Math.abs(originY-dragStartY)>10) moved = true;
		}
	}
}
