/*
 * Shows a full-screen intro picture that a background thread pans across the screen in a repeating
 * series of moves, until a key or tap clears it and opens the menu. loadImage must run before the
 * thread starts. run steps the offsets that paint reads, and clearing the image is what ends the
 * loop.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.ui.ScreenManager;

public final class IntroCanvas extends GameCanvas implements Runnable
{
    /**
     * Static, so each new canvas replaces the controller for all instances.
     */
    private static ScreenController controller = null;
    private Image image;
    private int areaWidth, areaHeight;
    private int imgWidth, imgHeight;
    private int imgShiftX, imgShiftY;
    private int phase;
    private int pause;
    private long lastRepaint;

    public IntroCanvas(ScreenController scr){
        super(false);
        this.setFullScreenMode(true);
        controller = scr;
        areaWidth = ScreenManager.screenWidth;
        areaHeight = ScreenManager.screenHeight;
    }

    /**
     * A failed load is ignored and keeps the previous image; with no image at all, run returns at
     * once.
     */
    public final void loadImage(String imgName) {
	    try{
		        this.image = Image.createImage(imgName);
                imgWidth	= image.getWidth();
                imgHeight	= image.getHeight();
                }
	    catch (Exception ex)
		{
		}
    }
    
    // pans the intro image in phases, one step every 140 ms
    public final void run(){
        imgShiftX	= 0;
        imgShiftY	= 0;
        pause		= 0;
        phase		= 0;
        lastRepaint  = 0;
        while(image != null)
            if(System.currentTimeMillis() - lastRepaint >= 140) {
                      switch(phase) {
                      case 0: imgShiftX--;
                      if(imgShiftX + imgWidth <= areaWidth)
                      phase++;
                      break;
                      case 1: imgShiftY--;
                      // Integer division truncates toward zero: with area height 320 and image
                      // height 500 the limit is (-180/3)*2 = -120, so the upward pan stops with
                      // the top 120 px above the screen.
                      if(imgShiftY <= ((areaHeight-imgHeight)/3)*2)
                      phase++;
                      break;
                      case 2: imgShiftY--;
                      // Together with the pre-increment below, X moves 2 px right per step and is
                      // clamped at 0, so the picture's left edge never comes past the screen's
                      // left edge.
                      imgShiftX++;
                      if(++imgShiftX >= 0) {
                                 imgShiftX = 0;
                      }
                      if(imgShiftY + imgHeight <= areaHeight)
                      phase++;
                      break;
                      case 3: imgShiftY++;
                      // pause starts at 0, so X moves on the first step and then on every third
                      // step, as pause counts 2, 1, 0 between moves.
                      if(pause-- <= 0) {
                        pause = 2;
                        if(++imgShiftX >= 0) {
                           imgShiftX = 0;
                        }
                      }
                      if(imgShiftY >= 0) {
                        imgShiftY = 0;
                        phase++;
                      }
                      break;
                      case 4: imgShiftY--;
                      if(imgShiftY <= ((areaHeight-imgHeight)/2))
                      {
                        phase++;
                      }
                      break;
                      case 5: imgShiftY++;
                      // Back at the top, the sequence restarts at phase 0 and keeps the current X.
                      if(imgShiftY >= 0){
                      imgShiftY = 0;
                      phase=0;
                      }
                      }
        repaint();
        lastRepaint = System.currentTimeMillis();
      }
    }

    public final void paint(Graphics g){
        g.setColor(0);
	    g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // The black fill covers the whole canvas; only the picture is clipped to the size read at
        // construction.
        g.setClip(0, 0, areaWidth, areaHeight);
        if(image != null)
            g.drawImage(image, imgShiftX, imgShiftY,
            Graphics.TOP | Graphics.LEFT
        );
    }

    protected final void keyPressed(int keyCode) {
        try{
            // Clearing the image ends the run loop before the menu is shown.
            image = null;
            System.gc();
        }catch (Exception e){
            System.out.println("e: "+e.toString());
        }
        controller.showMenu();
    }

    protected final void pointerReleased(int x, int y){
        // Any tap acts like a key press and leaves the intro, once the tap has ended, so that no
        // half of it reaches the item screen.
        this.keyPressed(0);
    }
}
