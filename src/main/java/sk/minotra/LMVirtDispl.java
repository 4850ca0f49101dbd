/*
 * Keeps the running MIDlet in a static field so game code can reach its Display. The canvas
 * argument is not used.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;

public class LMVirtDispl {
	public static LMXray mmLMMidlet = null;

	public static Display getDisplay(Piglet canvas) {
		return Display.getDisplay(mmLMMidlet);
	}

	public static void vSetMidlet(LMXray midlet) {
		mmLMMidlet = midlet;
	}

}
