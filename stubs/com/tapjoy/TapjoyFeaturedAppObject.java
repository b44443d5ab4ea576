// Stand-in for the Tapjoy offer-wall SDK (not available here): the offer fields the prestitial popup reads.
package com.tapjoy;

public class TapjoyFeaturedAppObject {
	public String redirectURL;
	public String storeID;
	public String name;
	public String iconURL;
	public String cost;
	public int amount;
}
