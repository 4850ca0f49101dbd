/*
 * Stand-in for the licence-manager library: reads a record store of the device (RMS).
 */
package com.tanla.db;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class DBStore {
	private final String name;

	public DBStore(String name) {
		this.name = name;
	}

	/** The records as UTF-8 strings; none when the store does not exist. */
	public String[] getRecords() {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				String[] records = new String[store.getNumRecords()];
				RecordEnumeration e = store.enumerateRecords(null, null, false);
				for (int i = 0; i < records.length; i++) {
					records[i] = new String(e.nextRecord(), "UTF-8");
				}
				return records;
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return new String[0];
		}
	}
}
