/*
 * Stand-in for the licence-manager library: what it knows of the licence. The stand-in never
 * holds a licence, so it only ever makes type 15 (no licence) with no details.
 */
package com.tanla;

public class LicenseInfo {
	private final int licenseType;

	LicenseInfo(int licenseType) {
		this.licenseType = licenseType;
	}

	public int getLicenseType() {
		return licenseType;
	}

	public String getAID() {
		return null;
	}

	public String getResellerID() {
		return null;
	}

	public String getLicenseCode() {
		return null;
	}

	public long getCreatedDate() {
		return 0;
	}

	public long getExpiryDate() {
		return 0;
	}

	public String getSubscription() {
		return null;
	}

	public boolean isExpired() {
		return false;
	}
}
