package kr.co.callalin.npaccount.stats;

/**
 * One statistics backend (Google Analytics, AppsFlyer); NPAStatsManager forwards each call to
 * every registered backend.
 */
public interface NPAStats {
	void sendEvent(String category, String action, String label, String value);

	void sendScreen(String screenName);

	/**
	 * Money values are boxed Double and quantity a Long, so a caller may pass null for any of
	 * them.
	 */
	void sendEcommerceTransaction(String transactionID, String affiliation, Double revenue,
			Double tax, Double shipping, String currencyCode);

	void sendEcommerceItem(String transactionID, String name, String sku, String category,
			Double price, Long quantity, String currencyCode);

	void startSession();

	void endSession();

	void setUserID(String userid);

	void setOptout(boolean value);
}
