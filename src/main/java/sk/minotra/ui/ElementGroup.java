/*
 * A container element that keeps children in order, tracks one focused child and paints and routes
 * input for them. Focus moves skip children that are not focusable. At either end a move passes to
 * the parent, or wraps when the group has no parent. Each change of focus sends status 13 to the
 * group's command. Painting draws dirty active children and merges their clip areas. Pointer input
 * goes to the last-added child under the point, and the group remembers the pressed child for
 * drags and threaded release.
 */
package sk.minotra.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ElementGroup extends BaseElement {

	private boolean focusable = true;

	protected Vector children;

	private Screen overlay = null;

	private BaseElement focused;
	/**
	 * Set by invalidate and cleared at the start of paintArea; if it is set again while children
	 * paint, the group marks itself dirty for the next pass.
	 */
	private boolean dirty2;
	private Graphics graphics;
	private Rect clipArea2;
 	/**
 	 * Cached by addChild only, from the first and last entries of the vector.
 	 */
 	private BaseElement firstChild = null, lastChild = null;
 	private BaseElement pointerTarget;


	public ElementGroup(ElementHost listener, Graphics graphics){
		super(listener);
		children = new Vector();
		this.graphics = graphics;
	}

	public ElementGroup(ElementHost listener, Graphics graphics, boolean f){
		this(listener, graphics);
		this.focusable = f;
	}

	/**
	 * The inner lock is the same monitor and is reentrant; it refreshes the cached ends after the
	 * add.
	 */
	public final void addChild(BaseElement element){
		synchronized(children){
			children.addElement(element);
			element.setParent(this);
			// With nothing focused, focusNext picks the first focusable child, possibly the new
			// one.
			if(focused == null) focusNext();
			if(element.isActive()) invalidate();
			synchronized(children) {
				if(children.isEmpty()) {
					firstChild = null;
					lastChild = null;
				}
				else {
					firstChild = (BaseElement)children.elementAt(0);
					lastChild = (BaseElement)children.elementAt(children.size()-1);
				}
			}
		}
	}

	public final Vector getChildren(){
		return children;
	}

	public final BaseElement getFirstChild(){
	 	return firstChild;
	}

	public final BaseElement getLastChild(){
		return lastChild;
	}

	/**
	 * Depth-first in insertion order; a group whose own id matches is returned before its
	 * children. Unset ids are 0, so looking up 0 matches the first element never given an id.
	 */
	public final BaseElement findChildByTagId(int id){
		synchronized(children){
			for(Enumeration e = children.elements(); e.hasMoreElements(); ){
				BaseElement elem = (BaseElement)e.nextElement();
				if(elem.getTagId() == id) return elem;
				else if(elem instanceof ElementGroup){
					BaseElement temp = ((ElementGroup)elem).findChildByTagId(id);
					if(temp != null) return temp;
				}
			}
		}
		return null;
	}

	public final void focusNext(){
       BaseElement f = focused;
	   synchronized(children){
		 if(children.size() == 0){
			 focused = null;
			 if(this.getParent() instanceof ElementGroup) this.getParent().focusNext();
			 return;
		 }
         int index;
		 // Example: for children A, B (not focusable) and C with A focused, the search from index
		 // 1 skips B and focuses C. From C nothing follows, so the move goes to the parent, or
		 // wraps to A at the root.
		 if((focused!=null) && ((index=children.indexOf(focused))!=-1)) {
            BaseElement next;
            if((next = findFocusable(index + 1, 1))==null){
                // Handing the move to the parent leaves this group's own focus on its last child.
                if(this.getParent() != null) getParent().focusNext();
                else{
                    focused = null;
                    focused = findFocusable(0, 1);
                    if(focused != f){
                        sendEvent(getCommand(), (short)13);
                        invalidate();
                    }
                }
            }else{
                focused = next;
                if(focused!=f){
                    sendEvent(getCommand(), (short)13);
                    invalidate();
                }
            }
        }else{
		 focused = findFocusable(0, 1);
            if(focused!=f){
                sendEvent(getCommand(), (short)13);
                invalidate();
            }else if((focused==null) && (this.getParent() instanceof ElementGroup)) this.getParent().focusNext();
         }
	   }
	}

	/**
	 * Unlike focusNext, an empty group does not pass the move to its parent.
	 */
	public final void focusFirst(){
       BaseElement f = focused;
        synchronized(children){
		 if(children.size() == 0){
			 focused = null;
			 return;
		 }
		 focused = findFocusable(0, 1);
         if(focused!=f){
            sendEvent(getCommand(), (short)13);
            invalidate();
         }
        }
	}

	public final void focusChild(BaseElement el){
       BaseElement f = focused;
	   synchronized(children){
		 if(!children.contains(el)) return;
		 // If el is not focusable, focus lands on the next focusable child after it, or on none.
		 focused = findFocusable(children.indexOf(el), 1);
         if(focused!=f){
            sendEvent(getCommand(), (short)13);
            invalidate();
         }
	   }
	}

	/**
	 * Mirror of focusNext, searching from the end toward index 0.
	 */
	public final void focusPrevious(){
       BaseElement f = focused;
	   synchronized(children){
		 if(children.size() == 0){
			 focused = null;
			 if(this.getParent() instanceof ElementGroup) this.getParent().focusPrevious();
			 return;
		 }
         int index;
		 if((focused!=null) && ((index=children.indexOf(focused))!=-1)) {
            BaseElement previous;
            if((previous = findFocusable(index-1, -1))==null){
                if(this.getParent() != null) getParent().focusPrevious();
                else{
                    focused = null;
                    focused = findFocusable(children.size() - 1, -1);
                    if(focused!=f){
                        sendEvent(getCommand(), (short)13);
                        invalidate();
                    }
                }
            }else{
                focused = previous;
                if(focused!=f){
                    sendEvent(getCommand(), (short)13);
                    invalidate();
                }
            }
		 }else{
			 focused = findFocusable(children.size() - 1, -1);
			 if(focused!=f){
			    sendEvent(getCommand(), (short)13);
                invalidate();
			 }else if((focused==null) && (this.getParent() instanceof ElementGroup)) this.getParent().focusPrevious();
         }
	   }
	}

	// first focusable child from start, stepping by d
	private BaseElement findFocusable(int start, int d){
		// Returns null at once when start is out of range, as with -1 from the first child.
		int    i = start;
		while(i >= 0 && i < children.size()){
			if(((BaseElement)children.elementAt(i)).isFocusable()) return (BaseElement)children.elementAt(i);
			i += d;
		}
		return null;
	}

	public final BaseElement getFocused(){
		return focused;
	}

	public final int getFocusedIndex(){
	  // -1 when nothing is focused.
	  return children.indexOf(focused);
	}

	public final Graphics getGraphics(){
		return graphics;
	}


	public final void invalidate(){
		dirty2 = true;
		super.invalidate();
        // The BaseElement constructor calls invalidate through setEnabled before the children
        // vector exists, so this guard keeps construction from failing.
        if(children==null) return;
		for(Enumeration e = children.elements(); e.hasMoreElements(); ) ((BaseElement)e.nextElement()).invalidate();
	}

	protected final Rect paintArea(Graphics g, Rect clip){
		dirty2 = false;
		// Paints the group itself only if its own flag is set. A group dirty only through its
		// children gets a null clipArea here and builds it from the children below.
		super.paintArea(g, clip);
		// The host's copy of the bounds is used so the clip can be computed without touching the
		// group's own rectangle.
		clipArea2 = clip.intersection(this.getListener().copyBounds(this));
		BaseElement sec = null;
		for(Enumeration e = children.elements(); e.hasMoreElements(); ){
			sec = (BaseElement)e.nextElement();

			if(sec.isDirty() && sec.isActive() && (clipArea2 != null) && (sec.paintArea(g, clipArea2) != null)){
				// The first child clip is copied so expandTo does not change the child's
				// rectangle. Child clips (0,0,10,10) and (0,20,10,10) merge to (0,0,10,30).
				if(clipArea == null) clipArea = new Rect(sec.getClipArea());
				else                 clipArea.expandTo(sec.getClipArea());
			}
			// Children that were skipped are still marked clean, so they wait for the next
			// invalidate.
			sec.clearDirty();
		}
		if(dirty2) this.invalidate();

		return clipArea;
	}

	public final boolean isDirty(){
		 if(super.isDirty()) return true;
		 for(Enumeration e = children.elements(); e.hasMoreElements(); )
		 	if(((BaseElement)e.nextElement()).isDirty()) return true;
		 return false;
	}

	protected final void activate(){
		// Skips the group's own animation and its plain children, but nested groups still advance
		// fully, since their advanceAnimation runs animateChildren(false).
		this.animateChildren(true);
	}
	protected final void advanceAnimation(){
		this.animateChildren(false);
	}
	private void animateChildren(boolean activate){
		if(!activate) super.advanceAnimation();
		for(Enumeration e = children.elements(); e.hasMoreElements();){
			BaseElement sec = (BaseElement)e.nextElement();
			if(sec instanceof ElementGroup || (sec.isActive() && !activate)) sec.advanceAnimation();
		}
	}

	public boolean handleKey(short eventType, int code, int action){
		return this.focused != null ? this.focused.handleKey(eventType, code, action) : false;
	}

	public final boolean isFocusable(){
		return focusable;
	}

 	public final boolean handlePointerReleased(int x, int y){
        boolean handledEvent = false;
        synchronized(this.children){
            // Goes from the last child back so later-added children, drawn on top, get the event
            // first; the threaded flag is set on each child visited, even those outside the point.
            for(int i = this.children.size() - 1; i >= 0    ; i += -1) {
                BaseElement el = (BaseElement)this.children.elementAt(i);
                // Only the child that got the last press runs its action threaded on release;
                // pointerTarget is cleared afterwards.
                if(el == pointerTarget) {
                    el.setThreaded(true);
                }else{
                    el.setThreaded(false);
                }
                if(el.getBounds() == null || !el.getBounds().contains(x, y))
                    continue;
                handledEvent = el.handlePointerReleased(x, y);
                // A child that returns false, such as an inactive KeyNavElement, lets the search
                // go on to the next child under the point.
                if(handledEvent){
                    break;
                }
            }
        }
        pointerTarget = null;
        return handledEvent;
    }

    public final void handlePointerPressed(int x, int y){
        boolean handledEvent = false;
	    BaseElement el;
        synchronized(this.children){
            for(int i = this.children.size() - 1; i >= 0; i += -1){
                el = (BaseElement)this.children.elementAt(i);
                if(el.getBounds() == null || !el.getBounds().contains(x, y)) continue;
                pointerTarget = el;
                el.handlePointerPressed(x, y);
                handledEvent = true;
                break;
            }
            // With no child under the point, the press goes to this group's command and no drag
            // target is kept.
            if(!handledEvent){
                super.handlePointerPressed(x, y);
                pointerTarget = null;
            }
        }
    }

    public final void handlePointerDragged(int x, int y){
        // Without a press target, the drag goes to this group's own command.
        if(pointerTarget == null){
            super.handlePointerDragged(x, y);
            return;
        }
        pointerTarget.handlePointerDragged(x, y);
    }
}
