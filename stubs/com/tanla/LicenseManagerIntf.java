/*
 * Stand-in for the licence-manager library (not served by any registry): the callback that
 * the library reports to. Only the members that the project calls.
 */
package com.tanla;

public interface LicenseManagerIntf {
	/** The library's answers, as LMXray reads them: 0 licensed, 2 refused or unpaid, 3 invalid content id, 5 restart. */
	void _notifyStatus(int status);

	void _startApp();

	void _destroyApp();

	String[] getEmailInfo();
}
