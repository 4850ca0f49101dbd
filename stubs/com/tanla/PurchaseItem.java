/*
 * Stand-in for the licence-manager library: one purchase option.
 */
package com.tanla;

public class PurchaseItem {
	private final String name;

	private final String price;

	public PurchaseItem(String name, String price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
