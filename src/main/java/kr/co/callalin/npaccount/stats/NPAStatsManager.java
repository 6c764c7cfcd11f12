/*
 * Fans each stats call out to every registered NPAStats in the order they were added. getInstance
 * gives a shared instance, but the public constructor also allows separate managers with their own
 * lists.
 */
package kr.co.callalin.npaccount.stats;

import java.util.ArrayList;

public class NPAStatsManager implements NPAStats{
	private static NPAStatsManager instance;
	/**
	 * Not synchronized; adding or clearing while a dispatch loop runs can throw
	 * ConcurrentModificationException.
	 */
	private ArrayList<NPAStats> list;

	public static NPAStatsManager getInstance() {
		synchronized (NPAStatsManager.class) {
			if (instance == null) {
				instance = new NPAStatsManager();
			}
			return instance;
		}
	}
	
	public NPAStatsManager() {
		list = new ArrayList<NPAStats>();
	}

	/**
	 * Only add non-null backends: both backends' getDefaultStats can return null, and a null entry
	 * would throw on the next dispatch. Adding the same backend twice makes it receive every call
	 * twice.
	 */
	public void addStats(NPAStats stat) {
		list.add(stat);
	}

	public void clearStats() {
		list.clear();
	}
	
	@Override
	public void sendEvent(String category, String action, String label,
			String value) {
		for (NPAStats stat : list) {
			stat.sendEvent(category, action, label, value);
		}
	}

	@Override
	public void sendScreen(String screenName) {
		for (NPAStats stat : list) {
			stat.sendScreen(screenName);
		}
	}

	@Override
	public void sendEcommerceTransaction(String transactionID,
			String affiliation, Double revenue, Double tax, Double shipping,
			String currencyCode) {

		for (NPAStats stat : list) {
			stat.sendEcommerceTransaction(transactionID, affiliation, revenue,
					tax, shipping, currencyCode);
		}
	}

	@Override
	public void sendEcommerceItem(String transactionID, String name,
			String sku, String category, Double price, Long quantity,
			String currencyCode) {

		for (NPAStats stat : list) {
			stat.sendEcommerceItem(transactionID, name, sku, category, price,
					quantity, currencyCode);
		}
	}

	@Override
	public void startSession() {

		for (NPAStats stat : list) {
			stat.startSession();
		}
	}

	@Override
	public void endSession() {

		for (NPAStats stat : list) {
			stat.endSession();
		}
	}

	@Override
	public void setUserID(String userid) {
		for (NPAStats stat : list) {
			stat.setUserID(userid);
		}
	}

	@Override
	public void setOptout(boolean value) {
		for (NPAStats stat : list) {
			stat.setOptout(value);
		}

	}

}
