/*
 * Base class that gives the game a MIDlet-like lifecycle without being a MIDlet. Permission,
 * property, destroy and platformRequest calls are forwarded to LMVirtDispl.mmLMMidlet, which must
 * be set first. notifyPaused and resumeRequest do nothing.
 */
package sk.minotra;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;

public abstract class Piglet {
	public void vLMInit() {
	}

	protected abstract void startApp();

	protected abstract void onRelease();

	protected abstract void destroyApp(boolean unconditional);

	protected Displayable displayable;

	public final int checkPermission(String string) {

		return LMVirtDispl.mmLMMidlet.checkPermission(string);

	}

	public final String getAppProperty(String string) {

		return LMVirtDispl.mmLMMidlet.getAppProperty(string);

	}

	public final void notifyDestroyed() {
		LMVirtDispl.mmLMMidlet.notifyDestroyed();

	}

	public final void notifyPaused() {
	}

	public final boolean platformRequest(String string)
			throws ConnectionNotFoundException {
		return LMVirtDispl.mmLMMidlet.platformRequest(string);
	}

	public final void resumeRequest() {
	}
}
