/*
 * Stand-in for the licence-manager library. Its licence server always refuses and its store
 * always answers unpaid: every check, purchase and service fee reports status 2 to the app.
 * No key, setting or date changes that.
 */
package com.tanla;

import javax.microedition.rms.RecordStore;

public class LmWrapper {
	private final LicenseManagerIntf app;

	public LmWrapper(String vendorKey, String productId, String appName,
			LicenseManagerIntf app) {
		this.app = app;
	}

	/** Asks for the licence: refused, so it reports 2 and returns false. */
	public boolean startLM() {
		app._notifyStatus(2);
		return false;
	}

	public LicenseInfo getLicenseInfo() {
		return new LicenseInfo(15);
	}

	public PurchaseItem[] getPurchaseOptions() {
		return new PurchaseItem[] { new PurchaseItem("Full License", "$4.99"),
				new PurchaseItem("Monthly License", "$0.99") };
	}

	/** Keeps the text as the one record of the "lminfo" store. */
	public void setAppSpecificData(String data) {
		try {
			RecordStore store = RecordStore.openRecordStore("lminfo", true);
			byte[] bytes = data.getBytes("UTF-8");
			if (store.getNumRecords() == 0) {
				store.addRecord(bytes, 0, bytes.length);
			} else {
				store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(),
						bytes, 0, bytes.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("ERR:" + e.getMessage());
		}
	}

	/** The buyer's details go with the order; the store answers unpaid. */
	public void purchase(PurchaseItem item) {
		app.getEmailInfo();
		app._notifyStatus(2);
	}

	public void payServiceFee(int contentId, String description) {
		app._notifyStatus(2);
	}
}
