/*
 * Fixed set of analytics event identifiers, each carrying the lowercase snake_case string that
 * getName hands to the analytics logger as the event name.
 */
package com.dorbetec.rajaampat.common;

public enum GoogleAnalyticsEvent {
	DANA_REGISTRATION("dana_registration"),
	DANA_UNREGISTER("dana_unregister"),
	DANA_CARD_SHOW("dana_card_show"),
	DANA_TOPUP_BTN_CLK("dana_topup_btn_clk"),
	DANA_PAYMENT_BTN_CLK("dana_payment_btn_clk"),
	DANA_PAYMENT_PG_OPEN("dana_payment_pg_open"),
	DANA_PAYMENT_COMP("dana_payment_comp");

	private final String name;

	GoogleAnalyticsEvent(String eventName) {
		name = eventName;
	}

	/**
	 * Retrieves the event name
	 * @return String for event
	 */
	public String getName() {
		return name;
	}
}
