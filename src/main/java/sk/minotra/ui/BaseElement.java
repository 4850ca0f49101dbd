/*
 * Base of the UI tree. Each element holds bounds, a host that paints it, a parent group, and
 * commands that receive events through one shared EventSender. A dirty flag decides whether
 * paintArea draws it. enabled and state drive a frame-by-frame animation that reports statuses to
 * altCommand. Pointer handlers pass press and drag to the main command and handle focus on
 * release.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.event.EventSender;
import sk.minotra.ui.event.Command2;

public abstract class BaseElement {
	private Rect bounds;
	private ElementHost listener;
	private Command2 command;
	private Command2 altCommand;
	private short activeFrames = 1;
	private short pressedFrames = 1;
	private short frameIndex = 1;
	private short state = 0;
	/**
	 * Starts false so the setEnabled(true) call in the constructor gets past its no-change check
	 * and runs invalidate and updateState.
	 */
	private boolean enabled = false;
	private boolean dirty = true;
	private boolean threaded = false;
	private Object tag = null;
	private int tagId;
	private ElementGroup parent = null;
	private EventSender eventSender;
	protected Rect clipArea = null;

	public BaseElement(ElementHost listener){
		this.listener = listener;
		// One sender is reused for every event, so a handler sees only the code and coordinates
		// set for the latest event.
		eventSender = new EventSender(this, (short)0);
		setEnabled(true);
	}

	public final ElementGroup getParent(){
		return parent;
	}

	protected final void setParent(ElementGroup parent){
		this.parent = parent;
	}

	public final Rect getBounds(){
	   return bounds;
	}

	public void setBounds(Rect bounds){
		this.bounds = bounds;
	}

	public final Object getTag(){
		return this.tag;
	}

	public final void setTag(Object objTag){
		this.tag = objTag;
	}

	public final int getTagId(){
		return tagId;
	}

	public final void setTagId(int id){
		this.tagId = id;
	}

	public final void setCommand(Command2 command){
		this.command = command;
	}
	
	/**
	 * Zeroing the frame counts makes an animation finish on its first step: frameIndex 1 is
	 * already >= 0, so a step sends the start status and then the end status.
	 */
	public void setAltCommand(Command2 altCommand){
		this.altCommand = altCommand;
		this.activeFrames = 0;
		this.pressedFrames = 0;
        updateState();        
	}

	public final Command2 getCommand(){
		return command;
	}

	public Command2 getAltCommand(){
		return altCommand;
	}

	public final ElementHost getListener(){
		return listener;
	}

	// true when every ancestor has this branch focused
	public final boolean isFocusedChain(){
		BaseElement el;
		if(parent != null){
			for(el = this; el.parent != null; el = el.parent)
				if(el.parent.getFocused() != el) return false;
			return true;
		}
		return false;
	}

	public void invalidate(){
		dirty = true;
	}

	public final void clearDirty(){
		dirty = false;
	}

	public boolean isDirty(){
		return dirty;
	}

	protected Rect paintArea(Graphics g, Rect clip){
		// Reset on each call, since the parent reads it through getClipArea right after painting.
		clipArea = null;
		if(!dirty) return null;
		dirty = false;
		// Null bounds or bounds outside the clip give null here, so nothing is painted; dirty is
		// already cleared either way.
		clipArea = clip.intersection(bounds);
		if(clipArea != null) listener.paintItem(g, clipArea, this);
		return clipArea;
	}

	public final Rect getClipArea(){
		return clipArea;
	}

	protected final void sendEvent(Command2 command, short status){
		sendEventAt(command, status, -1, -1);
	}

	protected final void setThreaded(boolean t){
		threaded = t;
	}

	protected final void sendEventAt(Command2 command, short status, int screenX, int screenY){
		// A null command is skipped, and exceptions from the handler are swallowed so they never
		// reach the caller's input or paint loop.
		if(command == null) return;
		eventSender.setCode(status);
		try{
			command.onCommand(eventSender);
		}catch (Exception e){}
	}

	public final void setEnabled(boolean flag) {
		if(this.enabled == flag) return;
		this.enabled = flag;
		this.invalidate();
		this.updateState();
	}
    
    private void updateState(){
        // 0 with no altCommand, otherwise 1 when enabled and 2 when disabled; the frame counter
        // restarts with each state change.
        this.state = (short)(this.altCommand == null? 0 : (this.enabled? 1 : 2));
		this.frameIndex = 1;
    }
    
    public final boolean isActive(){
        // Enabled elements are active. A disabled one stays active only in state 2 with more than
        // one pressed frame, so its pressed animation can finish.
        return !this.enabled && (this.state != 2 || this.pressedFrames <= 1) ? false : true;
	}
	
    public final short getState(){
        return this.state;
    }
    
	/**
	 * State 0 sends 7 on every step. State 1 sends 1 on its first frame, 2 once frameIndex reaches
	 * activeFrames (then back to state 0), and 5 between. State 2 does the same with 3, 4 and 6
	 * against pressedFrames, and ends in state 3, disabled.
	 */
	protected void advanceAnimation(){
        if(this.altCommand == null) return;
        try{

                boolean temp = false;
                switch(this.state) {
                    case 0:
                        this.sendEvent(altCommand, (short)7);
                        break;
                    case 1:
                        if(this.frameIndex == 1){
                            this.sendEvent(altCommand, (short)1);
                            temp = true;
                        }
                        if(this.frameIndex >= this.activeFrames){
                            this.sendEvent(altCommand, (short)2);
                            this.frameIndex = 1;
                            this.state = 0;
                            temp=true;
                        }
                        if(!temp)
                            this.sendEvent(altCommand, (short)5);
                        this.frameIndex += 1;
                        break;
                    case 2:
                        if(this.frameIndex == 1){
                            this.sendEvent(altCommand, (short)3);
                            temp = true;
                        }
                        if(this.frameIndex >= this.pressedFrames){
                            this.sendEvent(altCommand, (short)4);
                            this.frameIndex = 1;
                            this.state = 3;
                            this.enabled = false;
                            temp = true;
                        }
                        if(!temp)
                            this.sendEvent(altCommand, (short)6);
                        this.frameIndex += 1;
                        break;
                    default:
                        break;
                }
        }catch (Exception e){}
		
	}

	public abstract boolean isFocusable();

	public abstract boolean handleKey(short eventType, int code, int action);

	public boolean handlePointerReleased(int x, int y){
        if(this.isFocusable()){
            // Assumes a parent; a focusable element with none throws here.
            this.parent.focusChild(this);
        }
		// Release coordinates are relative to the element, while press and drag send screen
		// coordinates.
		this.eventSender.setX(x - bounds.x);
		this.eventSender.setY(y - bounds.y);
		if(threaded) {
			// The action runs on a new thread with status 0; the parent group sets threaded only
			// for the child that got the last press.
			new Thread(new ActionRunner(this)).start();
	 	}
		return true;
 	}

 	public void handlePointerPressed(int x, int y){
		this.eventSender.setX(x);
		this.eventSender.setY(y);
		// Press and drag reach the main command as status 24 and 23 with screen coordinates.
		sendEvent(command, (short)24);
 	}

 	public void handlePointerDragged(int x, int y){
  		this.eventSender.setX(x);
		this.eventSender.setY(y);
		sendEvent(command, (short)23);
	}
}
