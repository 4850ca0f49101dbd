package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

final class KeyEventThread extends Thread {
    private int keyCode;
    private int gameAction;
    private short eventType;
    private ElementGroup target;
    private final ScreenManager manager;

    public KeyEventThread(ScreenManager manager, short eventType, int keyCode, int gameAction){
        this.manager = manager;
        this.keyCode = keyCode;
        this.gameAction = gameAction;
        this.eventType = eventType;
        // Keys go to the topmost overlay if any, otherwise to the root screen; peekScreen picks
        // it under the lock the loop holds while it removes screens.
        Screen top = this.manager.peekScreen();
        this.target = top == null? ScreenManager.getRootScreen(this.manager) : top;
    }
    
    public final void run(){
        try{
            // keys not consumed by the top screen are forwarded as events
            if(!this.target.handleKey(this.eventType, this.keyCode, this.gameAction)) {
                // A panel soft button fires only on press; without one, the screen gets status 8 on
                // press or 9 on release.
                if(this.keyCode == ScreenManager.softKeyLeft){
                    if((this.target instanceof Screen) && (((Screen)this.target).getLeftButton()!=null) ){
                        if(this.eventType==0) ((Screen)this.target).getLeftButton().sendEvent(
                            ((Screen)this.target).getLeftButton().getCommand(),
                            (short)0
                        );
                    }else this.target.sendEvent(this.target.getCommand(), this.eventType == 1? (short)9 : (short)8);
                }else if(this.keyCode == ScreenManager.softKeyRight){
                    if((this.target instanceof Screen) && (((Screen)this.target).getRightButton()!=null) ){
                        if(this.eventType==0) ((Screen)this.target).getRightButton().sendEvent(
                            ((Screen)this.target).getRightButton().getCommand(),
                            (short)0
                        );
                    }else this.target.sendEvent(this.target.getCommand(), this.eventType == 1? (short)11 : (short)10);
                }else if((this.gameAction != Canvas.FIRE) && (this.keyCode != Canvas.KEY_NUM5)) {
                        this.target.sendEventAt(this.target.getCommand(), this.eventType == 1? (short)17 : (short)16, this.keyCode, this.gameAction);
                }else this.target.sendEventAt(this.target.getCommand(), this.eventType == 1? (short)15 : (short)14, this.keyCode, this.gameAction);
            }
        }finally{
            // Clears the manager slot for this thread kind, even after a failed handler, so the
            // next key of that kind can start a new one.
            if(this.eventType == 1) ScreenManager.setReleaseThread(this.manager, null);
            else ScreenManager.setPressThread(this.manager, null);
        }
    }
}
