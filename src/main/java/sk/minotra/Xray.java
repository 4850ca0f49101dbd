/*
 * Game object started by LMXray through the Piglet lifecycle. The first startApp creates a single
 * static ScreenController, and later calls show its menu. vLMInit records the instance, so it must
 * run before destroyGame, as LMXray.initGame ensures.
 */
package sk.minotra;

/**
 * Game application started through the licensing MIDlet.
 */
public class Xray extends Piglet {

    private static Xray instance = null;
    private static ScreenController gameCanvas = null;
    
    public void startApp() {
    	if ( gameCanvas == null )
    	{
    		gameCanvas = new ScreenController(this);
    	}
    	else
    	{
    		gameCanvas.showMenu();
    	}
    }
    protected void onRelease(){}
    public void destroyApp(boolean flag) {
    }
    
    public static void destroyGame() {
    	// Uses the instance recorded by vLMInit; if that has not run, this throws
    	// NullPointerException.
    	instance.destroyApp(true);
		instance.notifyDestroyed();
	}

    public void vLMInit()
    {
        super.vLMInit();
        instance = this;
    }
}
