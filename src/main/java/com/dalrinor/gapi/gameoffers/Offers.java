/*
 * Builds offer wall URLs from the offer server address in GapiConfig, which is read once when the
 * lazily created shared instance is constructed.
 */
package com.dalrinor.gapi.gameoffers;

import com.dalrinor.gapi.common.GapiConfig;

public class Offers {
	private static Offers instance = null;
    private String offerServerUrl = null;
	
      
    public Offers(){
    	offerServerUrl = GapiConfig.getInstance().responseObject.getOfferServer();
    }
    
    public static Offers getInstance(){
    	if (instance == null) {
    		instance = new Offers();
		 }
    	return instance;
    }
	
	
	public String getOffersUrl(String mode, String currency, String android_id){
		String udid = GapiConfig.getInstance().udid;
		String game = GapiConfig.getInstance().game;
		// Parameters are joined as given, so the stored server address must already end where
		// "offers?" can follow directly.
		return offerServerUrl + "offers?mode=" + mode + "&udid=" + udid + "&game=" + game + "&currency=" + currency + "&android_id=" + android_id;
	}
		

}
