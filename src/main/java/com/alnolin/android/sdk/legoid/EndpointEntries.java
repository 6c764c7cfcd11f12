/*
 * Reports the account API base URL from the endpoint entries singleton to its observer, and passes
 * an empty string when the entry is absent.
 */
package com.alnolin.android.sdk.legoid;

import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.legoid.Interfaces.IEndpointEntries;

public class EndpointEntries {
	IEndpointEntries observer;
	
	public EndpointEntries(IEndpointEntries observer) {
		this.observer = observer;
	}
	
	public void getBasePathAccountAPI() {
		String basePathApi = LegoIdEndpointEntries.getInstance().returnEntryFromResourcesHashMap("AccountAPIBaseUrl");
		
		// Both branches call the same completion method, so a caller detects a missing entry only
		// by the empty string.
		if(basePathApi != null) {
			this.observer.onEndpointEntriesAccountAPIComplete(basePathApi);
		}
		else {
			this.observer.onEndpointEntriesAccountAPIComplete("");
		}
	}
}
