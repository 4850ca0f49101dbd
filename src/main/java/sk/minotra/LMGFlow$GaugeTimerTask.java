package sk.minotra;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class LMGFlow$GaugeTimerTask extends TimerTask {
	private final LMGFlow flow;

	int minValue = 0;

	int maxValue = 100;

	int value = 0;

	int step = 5;

	Canvas canvas = null;

	public LMGFlow$GaugeTimerTask(LMGFlow lmgVar, Canvas canvas,
			int minValue, int maxValue, int step) {
		this.flow = lmgVar;
		this.minValue = 0;
		this.maxValue = 100;
		this.value = 0;
		this.step = 5;
		this.canvas = null;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.canvas = canvas;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The value wraps once it reaches or passes maxValue, whatever the step.
		value += step;

		if (value >= maxValue) {
			// After a wrap the value restarts one above minValue, not at minValue.
			value = minValue + 1;
		}
		canvas.repaint();
	}

	public int getValue() {
		return value;
	}
}
