/*
 * MIDlet entry point that ties an LmWrapper license manager to the Xray game and the LMGFlow
 * screens. Starting either resumes a paused game or, when the app is licensed or startLM succeeds,
 * shows the LMGFlow screen. The license manager reports back through _notifyStatus with integer
 * codes, and each code switches to another screen. commandAction dispatches commands by object
 * identity, except Exit, which is matched by its label. It also builds the license-info and
 * service-fee forms, which send their commands back here.
 */
package sk.minotra;

import com.tanla.LicenseInfo;
import com.tanla.LicenseManagerIntf;
import com.tanla.LmWrapper;
import com.tanla.PurchaseItem;
import com.tanla.db.DBStore;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class LMXray extends MIDlet implements LicenseManagerIntf,
		CommandListener {
	Displayable currentScreen = null;

	Display display = null;

	Command exitCommand;

	Command startCommand;

	Command cancelCommand;

	Command backCommand;

	Command menuCommand;

	Command buyCommand;

	Command restoreCommand;

	Command appDataCommand;

	Command infoCommand;

	Command licenseInfoCommand;

	Command checkLicenseCommand;

	Command serviceCommand;

	Command okCommand;

	Command retryCommand;

	Command settingsCommand;

	Command payCommand;

	TextField contentIdField;

	LmWrapper licenseManager;

	Xray game = null;

	private static String productId = "YOUR_PRODUCT_ID";

	private static String vendorKey = "YOUR_VENDOR_KEY";

	static String appName = "CrazyXray";

	boolean paused = false;

	/**
	 * Set to true only when _notifyStatus receives 0. After that, starting shows the main screen
	 * without calling startLM again.
	 */
	private boolean licensed;

	Form form;

	public LMXray() {
		// This object is passed as the callback, so license results come back through
		// _notifyStatus.
		licenseManager = new LmWrapper(vendorKey, productId, appName, this);
		// LMGFlow's menu lists these; commandAction handles them.
		startCommand = new Command("Start", Command.SCREEN, 1);
		checkLicenseCommand = new Command("Check License", Command.SCREEN, 2);
		licenseInfoCommand = new Command("License Info", Command.SCREEN, 3);
		serviceCommand = new Command("Service", Command.SCREEN, 4);
		appDataCommand = new Command("App Data", Command.SCREEN, 5);
		// Registered before any game code runs, because Piglet forwards its platform calls through
		// LMVirtDispl.mmLMMidlet.
		LMVirtDispl.vSetMidlet(this);
		this.display = Display.getDisplay(this);
	}

	private void showMainScreen() {
		LMGFlow f = new LMGFlow(
				this, licenseManager);
		display.setCurrent(f);
	}

	protected void initGame() {
		try {
			// vLMInit must run before the game's startApp so that Xray.instance is set. Any
			// failure is only printed.
			game = new Xray();
			LMVirtDispl.vSetMidlet(this);
			game.vLMInit();
			game.startApp();
		} catch (Exception e) {
			System.out.println("ERR:" + e.getMessage());
		}

	}

	private void resumeOrStart() {
		// When paused, the game is resumed. Otherwise the main screen appears only if the app is
		// already licensed or startLM returns true.
		if (paused) {
			paused = false;
			try {
				if (game != null) {
					game.startApp();
				}
			} catch (Exception e) {
				System.out.println("ERR:" + e.getMessage());
			}
		} else {
			if (licensed || licenseManager.startLM()) {
				showMainScreen();
			}
		}
	}

	protected void startApp() {
		resumeOrStart();
	}

	protected void destroyApp(boolean arg0) {
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	public void commandAction(Command c, Displayable s) {
		String[] emailINFO = null;
		// Matched by label rather than identity, so each form's freshly created Exit command is
		// recognised. This test comes before the identity checks.
		if (c.getLabel().equals("Exit")) {
			destroyApp(false);

		} else if (c == startCommand) {
			if (licensed)
				showMainScreen();
			else {
				if (licenseManager.startLM())
					showMainScreen();
			}
		} else if (c == appDataCommand) {
			licenseManager.setAppSpecificData("Samplet Text");
		} else if (c == licenseInfoCommand) {
			showLicenseInfo();

		} else if (c == okCommand) {
			// Re-enters the start logic, which leads to the main screen when the app is licensed.
			startApp(); // if the app has already run, then goto MainMenu
		} else if (c == serviceCommand) {
			showServiceForm();

		} else if (c == payCommand) {
			payService();
		} else if (c == checkLicenseCommand) {
			licenseManager.startLM();
		}
	}

	public void _startApp() {
		startApp();
	}

	public void _destroyApp() {
		destroyApp(true);
	}

	/**
	 * Returns the records stored in the "lminfo" DBStore.
	 */
	public String[] getEmailInfo() {
		return new DBStore("lminfo").getRecords();

	}

	private void payService() {

		String contentId = contentIdField.getString();
		// A blank or null ID is reported as status 3, which shows the invalid-content alert.
		// Otherwise the ID is parsed as an int and the fee request goes to the license manager.
		if ((contentId != null) && (contentId.trim().length() > 0))
			licenseManager.payServiceFee(Integer.parseInt(contentId), "Sample Content");
		else
			this._notifyStatus(3); // invalid content id

	}

	private void showServiceForm() {

		Form serviceForm = new Form("Service Api");
		// NUMERIC input with at most 8 characters.
		contentIdField = new TextField("Enter Content ID:", "", 8,
				TextField.NUMERIC);
		serviceForm.append(contentIdField);

		// New commands are created each time the form is shown. The fields must refer to the ones
		// on screen because payCommand is compared by identity.
		exitCommand = new Command("Exit", Command.EXIT, 0);
		serviceForm.addCommand(exitCommand);
		payCommand = new Command("Ok", Command.OK, 4);
		serviceForm.addCommand(payCommand);
		serviceForm.setCommandListener(this);
		display.setCurrent(serviceForm);
	}

	public void _notifyStatus(int status) {

		// Codes handled: 0 licensed, 2 verification failed (purchase options shown), 3 invalid
		// content ID, 4 and 6 main screen, 5 exit. Any other code is ignored.
		if (status == 0) { // license verified
			licensed = true;
			showMainScreen();
		} else if (status == 2) { // license verification failed
			displayMenuOptions();
		}
		else if (status == 3) { // invalid content id
			showInvalidContentAlert();
		} else if (status == 4) {
			showMainScreen();
		} else if (status == 6)
			showMainScreen();
		else if (status == 5) { // to restart the app
			destroyApp(false);
		}

	}

	private void showInvalidContentAlert() {
		Alert alert = new Alert("ServieFee");
		alert.setString("Invalid content Id");
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	public void displayMenuOptions() {

		PurchaseItem[] items = licenseManager.getPurchaseOptions();
		LMGFlow f = new LMGFlow(
				this, licenseManager, items);
		display.setCurrent(f);
	}

	private void showLicenseInfo() {
		Form infoScreen = new Form("LM MIDP Sample");
		infoScreen.append("License Information :");

		LicenseInfo info = licenseManager.getLicenseInfo();

		// License type codes: 15 none, 2 full, 0 periodic, 4 trial. Other types show the details
		// without a type line.
		if (info.getLicenseType() == 15) // no license
			infoScreen.append("\nLicense Status: No License");

		else {

			if (info.getLicenseType() == 2)
				infoScreen.append("\nLicense Type: Full License\n");

			else if (info.getLicenseType() == 0)
				infoScreen.append("\nLicense Type: Periodic License\n");
			else if (info.getLicenseType() == 4)
				infoScreen.append("\nLicense Type: Trial License\n");

			infoScreen.append("\nAID: " + info.getAID() + "\n");

			infoScreen.append("RID: " + info.getResellerID() + "\n");

			infoScreen
					.append("License Code: " + info.getLicenseCode() + "\n");

			// The created and expiry values are passed to Date as milliseconds since the epoch.
			infoScreen.append("Created Date: "
					+ new Date(info.getCreatedDate()) + "\n");
			infoScreen.append("Expiration Date: "
					+ new Date(info.getExpiryDate()) + "\n");

			infoScreen
					.append("\nSubscription: " + info.getSubscription() + "\n");

			infoScreen.append("\nExpired: " + info.isExpired() + "\n");

		}

		// okCommand is replaced here so that commandAction's identity check matches the button on
		// this form.
		okCommand = new Command("Ok", Command.OK, 4);
		infoScreen.addCommand(okCommand);
		exitCommand = new Command("Exit", Command.EXIT, 0);
		infoScreen.addCommand(exitCommand);
		infoScreen.setCommandListener(this);
		display.setCurrent(infoScreen);
	}
}
