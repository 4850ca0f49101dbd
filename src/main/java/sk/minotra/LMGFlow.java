/*
 * Paints and steers the licence screen by the shared level field: level 3 lays out a scrolling
 * list of MenuObjects, level 2 shows wrapped purchase text above a bar, and level 1 hands over to
 * the MIDlet's game. Each constructor fills entries and targets in step, index for index.
 * keyPressed and FlowCommandListener turn keys and soft commands into vGoToLevel calls, LMXray
 * commands or destroyApp. Entering level 2 starts a Timer stepping a GaugeTimerTask every 30 ms
 * and a thread calling purchase, which reads buying while paint reads buying and the gauge.
 */
package sk.minotra;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.tanla.LmWrapper;
import com.tanla.PurchaseItem;

/**
 * The licence flow's canvas. Level 3 is the menu: the title, then Play (licensed) or the purchase
 * options, then LMXray's own commands. Level 2 buys an option and shows a gauge until the licence
 * manager answers through LMXray._notifyStatus. Level 1 starts the game.
 */
public class LMGFlow extends Canvas implements Runnable {
	private int levelOne = 1;

	private int levelTwo = 2;

	Command levelOneCommand;

	Command levelTwoCommand;

	Command menuCommand;

	Command exitCommand;

	private final LMXray midlet;

	private final LmWrapper licenseManager;

	/** The menu's MenuObjects; entry 0 is the title. */
	final Vector entries = new Vector();

	/** What FIRE runs for each entry: levelOneCommand, a PurchaseItem or an LMXray command. */
	private final Vector targets = new Vector();

	/**
	 * Starts on the menu; vGoToLevel returns before storing levelOne, so paint and keyPressed only
	 * meet 2 or 3 through the calls shown.
	 */
	int level = 3;

	/**
	 * Index into both entries and targets; entry 0 is the title, so keyPressed keeps focus between
	 * 1 and the last index.
	 */
	int focus = 1;

	private int scrollY = 0;

	PurchaseItem buying;

	Timer timer;

	GaugeTimerTask gauge;

	public LMGFlow(LMXray midlet, LmWrapper licenseManager) {
		this.midlet = midlet;
		this.licenseManager = licenseManager;
		levelOneCommand = new Command("Play", Command.SCREEN, 1);
		addEntry(new MenuObject(1, "Play"), levelOneCommand);
		addCommands();
		addCommand(levelOneCommand);
	}

	/**
	 * Unlicensed menu: items take indices 1 to items.length, each with its price on a second line,
	 * and the MIDlet's commands follow them.
	 */
	public LMGFlow(LMXray midlet, LmWrapper licenseManager, PurchaseItem[] items) {
		this.midlet = midlet;
		this.licenseManager = licenseManager;
		for (int i = 0; i < items.length; i++) {
			MenuObject option = new MenuObject(1, items[i].getName());
			option.sPrice = items[i].getPrice();
			addEntry(option, items[i]);
		}
		levelTwoCommand = new Command("Buy", Command.SCREEN, 1);
		addCommands();
		addCommand(levelTwoCommand);
	}

	/**
	 * The first call also inserts the title with a null target, keeping both vectors the same
	 * length so one index picks a matching entry and target.
	 */
	private void addEntry(MenuObject entry, Object target) {
		if (entries.isEmpty()) {
			entries.addElement(new MenuObject(0, LMXray.appName));
			targets.addElement(null);
		}
		entries.addElement(entry);
		targets.addElement(target);
	}

	/**
	 * Runs after each constructor's own entries, so the MIDlet's five commands always come last in
	 * the list; it also adds the Menu and Exit soft commands and the listener.
	 */
	private void addCommands() {
		Command[] own = { midlet.startCommand, midlet.checkLicenseCommand,
				midlet.licenseInfoCommand, midlet.serviceCommand, midlet.appDataCommand };
		for (int i = 0; i < own.length; i++) {
			addEntry(new MenuObject(1, own[i].getLabel()), own[i]);
		}
		menuCommand = new Command("Menu", Command.SCREEN, 2);
		exitCommand = new Command("Exit", Command.EXIT, 3);
		addCommand(menuCommand);
		addCommand(exitCommand);
		setCommandListener(new FlowCommandListener(this));
	}

	static int getLevelOne(LMGFlow flow) {
		return flow.levelOne;
	}

	static int getLevelTwo(LMGFlow flow) {
		return flow.levelTwo;
	}

	static void exitFlow(LMGFlow flow) {
		flow.midlet.destroyApp(false);
	}

	public void vGoToLevel(int newLevel) {
		// Stopping first means that leaving level 2, or entering it again, never leaves an earlier
		// timer running.
		stopGauge();
		if (newLevel == levelOne) {
			midlet.initGame();
			return;
		}
		if (newLevel == levelTwo) {
			Object focused = targets.elementAt(focus);
			// Buys the focused item; when focus is on another entry, as the Buy soft command
			// allows, it takes entry 1, the first item.
			buying = (PurchaseItem) (focused instanceof PurchaseItem ? focused
					: targets.elementAt(1));
			// the gauge wraps from 100 to 1, so only a step of 1 keeps hitting 100
			gauge = new GaugeTimerTask(this, this, 0, 100, 1);
			// A new Timer each time, since a cancelled Timer cannot schedule again; the task runs
			// at once and then every 30 ms.
			timer = new Timer();
			timer.schedule(gauge, 0, 30);
			new Thread(this).start();
		}
		level = newLevel;
		repaint();
	}

	/** The purchase thread: the licence manager answers through LMXray._notifyStatus. */
	public void run() {
		licenseManager.purchase(buying);
	}

	private void stopGauge() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	protected void hideNotify() {
		stopGauge();
	}

	protected void keyPressed(int keyCode) {
		if (level != 3) {
			return;
		}
		int action = getGameAction(keyCode);
		// UP stops at 1 and DOWN at the last index, so the title is never focused; FIRE picks its
		// route by the type or identity of the focused target.
		if (action == UP && focus > 1) {
			focus--;
		} else if (action == DOWN && focus < entries.size() - 1) {
			focus++;
		} else if (action == FIRE) {
			Object target = targets.elementAt(focus);
			if (target == levelOneCommand) {
				vGoToLevel(levelOne);
			} else if (target instanceof PurchaseItem) {
				vGoToLevel(levelTwo);
			} else {
				midlet.commandAction((Command) target, this);
			}
		}
		repaint();
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setClip(0, 0, width, height);
		g.setColor(Styles.COLOR_BG_CANVAS);
		g.fillRect(0, 0, width, height);
		if (level == levelTwo) {
			paintPurchase(g, width);
			return;
		}
		int top = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
				.getHeight() + 5;
		int line = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)
				.getHeight();
		// entries are laid out below the title, a price taking a second line
		int y = top;
		for (int i = 1; i < entries.size(); i++) {
			MenuObject entry = (MenuObject) entries.elementAt(i);
			entry.iWidth = width;
			entry.iY = y;
			// With a 14 px small-font line, an entry with a price is 2 * 14 + 2 = 30 px tall and
			// one without is 16 px, each followed by a 3 px gap.
			entry.iHeight = (entry.sPrice.length() > 0 ? 2 : 1) * line + 2;
			y += entry.iHeight + 3;
		}
		// scroll so that the focused entry stands between the title and the bottom
		MenuObject focused = (MenuObject) entries.elementAt(focus);
		// Example: top 25, height 200, focused iY 190 and iHeight 16 with scrollY 0 gives 206 >
		// 200, so scrollY becomes 6.
		if (focused.iY - scrollY < top) {
			scrollY = focused.iY - top;
		} else if (focused.iY + focused.iHeight - scrollY > height) {
			scrollY = focused.iY + focused.iHeight - height;
		}
		// Clipping from 3 px above top keeps scrolled entries off the title, which is drawn last
		// with the full clip.
		g.setClip(0, top - 3, width, height - top + 3);
		for (int i = 1; i < entries.size(); i++) {
			MenuObject entry = (MenuObject) entries.elementAt(i);
			// Shifting iY in place does not pile up, since the layout loop above sets every iY
			// afresh on each paint.
			entry.iY -= scrollY;
			entry.vpaint(g, i == focus);
		}
		g.setClip(0, 0, width, height);
		MenuObject title = (MenuObject) entries.elementAt(0);
		title.iWidth = width;
		title.vpaint(g, false);
	}

	private void paintPurchase(Graphics g, int width) {
		Font font = Font.getDefaultFont();
		int x = Styles.LeftPadding;
		int y = Styles.LeftPadding;
		String[] rows = LMUtils.getTextRows("Buying " + buying.getName() + " for "
				+ buying.getPrice() + ", please wait...", font, width - 2 * x);
		g.setFont(font);
		g.setColor(Styles.COLOR_TXT_HIGH);
		for (int i = 0; i < rows.length; i++) {
			g.drawString(rows[i], x, y, Graphics.TOP | Graphics.LEFT);
			y += font.getHeight();
		}
		y += font.getHeight();
		int gaugeWidth = width - 2 * x;
		g.setColor(Styles.COLOR_ZONE_BOUNDARY);
		g.drawRect(x, y, gaugeWidth, 10);
		g.setColor(Styles.COLOR_BG_HEADER);
		// The fill is gaugeWidth - 1 scaled by value out of 100, e.g. 219 * 50 / 100 = 109 px for
		// a 220 px gauge.
		g.fillRect(x + 1, y + 1, (gaugeWidth - 1) * gauge.getValue() / 100, 9);
	}

	static class FlowCommandListener implements CommandListener {
		private final LMGFlow flow;

		FlowCommandListener(LMGFlow flow) {
			this.flow = flow;
		}

		public void commandAction(Command command, Displayable displayable)
		{
			if(command.equals(this.flow.levelOneCommand))
				this.flow.vGoToLevel(LMGFlow.getLevelOne(this.flow));
			else
			if(command.equals(this.flow.levelTwoCommand))
				this.flow.vGoToLevel(LMGFlow.getLevelTwo(this.flow));
			else
			if(command.equals(this.flow.menuCommand))
				this.flow.vGoToLevel(3);
			else
			if(command.equals(this.flow.exitCommand))
				LMGFlow.exitFlow(this.flow);
		}
	}

	public static class GaugeTimerTask extends TimerTask {
		private final LMGFlow flow;

		int minValue = 0;

		int maxValue = 100;

		int value = 0;

		int step = 5;

		Canvas canvas = null;

		public GaugeTimerTask(LMGFlow flow, Canvas canvas,
				int minValue, int maxValue, int step) {
			this.flow = flow;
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
				value = minValue + 1;
			}
			canvas.repaint();
		}

		public int getValue() {
			return value;
		}
	}
}
