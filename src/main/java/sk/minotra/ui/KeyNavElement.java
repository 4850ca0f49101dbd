/*
 * A key-navigation element that is focusable only when built as repeatable. Down, right, 8 and 6
 * move focus to the next sibling; up, left, 2 and 4 move it back; fire, 5 and the clear key send
 * its command with status 0. It returns false from handleKey even after acting, so callers such as
 * KeyEventThread go on to treat the key as not consumed.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

public final class KeyNavElement extends BaseElement {
    private boolean repeatable;
    private Object payload;
    private boolean active = true;

    public KeyNavElement(ElementHost listener){
            this(listener, false);
    }

    public KeyNavElement(ElementHost listener, boolean repeat){
            super(listener);
            repeatable = repeat;
    }
    
    public final boolean handleKey(short eventType, int code, int action){
        // Non-repeatable elements ignore every key, as do key releases.
        if((eventType == 1) || !repeatable)
            return false;
        if((action == Canvas.DOWN) || (action == Canvas.RIGHT) || (code == '8') || (code == '6')){
            this.getParent().focusNext();
        }else if((action == Canvas.UP) || (action == Canvas.LEFT) || (code == '2') || (code == '4')){
            this.getParent().focusPrevious();
        }else if((action == Canvas.FIRE) || (code == '5') || (code == ScreenManager.clearKey)){
            this.sendEvent(this.getCommand(), (short)0);
        }
        return false;
    }

    /**
     * Holds any object for the command handler to read back; the element itself never uses it.
     */
    public final Object getPayload(){
        return payload;
    }

    public final void setPayload(Object load){
        payload = load;
    }

    public final boolean isFocusable(){
       return repeatable;
    }

    public final boolean handlePointerReleased(int x, int y){
        // Inactive elements report the release unhandled so the parent tries the next child under
        // the pointer.
        if(active)
            super.handlePointerReleased(x, y);
        return active;
 	}

}
