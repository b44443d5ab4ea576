package com.dalrinor.googleinapp;

import android.text.TextUtils;
import android.util.Log;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.googleinapp.Consts.PurchaseState;
import com.dalrinor.googleinapp.util.Base64;
import com.dalrinor.googleinapp.util.Base64DecoderException;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Security-related methods.
 * 
 */
public class Security {
    private static final String TAG = "Security";

    /** Random number generator used for the nonces. */
    private static final SecureRandom RANDOM = new SecureRandom();
    
    /** Set of generated nonces. */
	private static HashSet<Long> sKnownNonces = new HashSet<Long>();

    /**
     * Generates a nonce (a random number that is used once).
     */
    public static long generateNonce() {
    	
    	GapiLog.i( "INFO" , "Security generateNonce() " );
        long nonce = RANDOM.nextLong();
        sKnownNonces.add(nonce);
        return nonce;
    }
   
    
    /**
     * Generates a new RSA public key using supplied key
     * @param encodedPublicKey base64-encoded key needed to generate the public key.
     * @return PublicKey  generated  public key created .
     */
	public static PublicKey generatePublicKey(String encodedPublicKey) {
		try {
			
			GapiLog.i( "INFO" , "Security generatePublicKey() " );
			byte[] decodedKey = Base64.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			Log.e(TAG, "Invalid key specification.");
			throw new IllegalArgumentException(e);
		} catch (Base64DecoderException e) {
			Log.e(TAG, "Base64 decoding failed.");
			throw new IllegalArgumentException(e);
		}
	}  
    

    /**
     * Returns whether the nonce has been generated or not..
     * param nonce long containing the random number that is to be checked.
     * returns true if the nonce is known else false.
     */
    public static boolean isNonceKnown(long nonce) {
        
    	GapiLog.i( "INFO" , "Security isNonceKnown() " );
        return sKnownNonces.contains(nonce);
    }

    /**
     * Remove the specified nonce from the list of available nonces.
     * param nonce the random number to be removed.
     */
    public static void removeNonce(long nonce) {
        
        GapiLog.i( "INFO" , "Security removeNonce() " );
        sKnownNonces.remove(nonce);
    }

	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	
	/**
	 * Verifies that the signature from the server matches the computed
	 * signature on the data.  Returns true if the data is correctly signed.
	 *
	 * param publicKey public key associated with the developer account
	 * param signedData signed data from server
	 * param signature server signature
	 * return true if the data and signature match
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature) {

     	GapiLog.i( "Security" , "signature: " + signature ) ;
         
     	GapiLog.i( "INFO" , "Security verify() " );
		Signature sig;
		try {
			sig = Signature.getInstance(SIGNATURE_ALGORITHM);

			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			if (!sig.verify(Base64.decode(signature))) {
				Log.e(TAG, "Signature verification failed.");
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "NoSuchAlgorithmException.");
		} catch (InvalidKeyException e) {
			Log.e(TAG, "Invalid key specification.");
		} catch (SignatureException e) {
			Log.e(TAG, "Signature exception.");
		} catch (Base64DecoderException e) {
			Log.e(TAG, "Base64 decoding failed.");
		}
		return false;
	}
	
    /**
     * Verifies that the data was signed with the given signature, and returns
     * the verified purchases. The data is in JSON format and signed
     * with a private key. The data also contains the {@link PurchaseState}
     * and product ID of the purchase.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     * @return the verified purchases, or null if the data could not be verified.
     */
    public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
    	
        GapiLog.i( "INFO" , "Security verifyPurchase() " );
        InAppLogger tempInAppLogger =	TFInAppLogger.getInstance(BaseActivity.getContext()).getInAppLog();
        if (signedData == null) {
            Log.e(TAG, "data is null");
            tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_VERIFY_PURCHASE_ORDER_SIGNED_DATA_NOT_FOUND.toString());
			tempInAppLogger.setActionSource(TapFishConstant.ActionSource.SOURCE_APPLICATION.toString());
			tempInAppLogger.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
			GoogleInappPurchase.getTFServerSideLogger().updateStatus(tempInAppLogger.getRequestId(), tempInAppLogger.getProductId(), tempInAppLogger.getTransactionId(),
					TapFishConstant.InAppTransactionStateForServer.TRANSACTION_PURCHASE_GET_INFO.value);
			TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);
			TFInAppLogger.getInstance(BaseActivity.getContext()).setInAppLog(tempInAppLogger);
			return null;
        }
       
        boolean verified = false;
        GapiLog.i( "Security" , "signedData: " + signedData );
        if (!TextUtils.isEmpty(signature)) {
            /**
             * Base64-encoded public key from the Android Market publisher site,
             * converted into a public key.
             */
            String base64EncodedPublicKey =    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnUBrjSWVPJTMgGRi7MdNJuVUQgQFMyTxRAsmRps3E+TYG9LUXItAN5RjuBFRozwso1n1zYa1shQZJBWhKRoANZQwVM5vpF7ANNBA6xnsyD8eKmg4JoWAGa0Hz+RMjfadv2YUT9N92cK8lv886UxkDjfuZ+4OL7bK9i4RfKGDQILihJimHNjnZk9PIfYdv786UXpbcKPWrEQPl+c1vBk5F5Tx6zFLYKbgU7JSGFuzZr0PU8kgYIm9IvnCbTTJvhu5h82Cif1oOLclecsyc/zp/UJ4z/QOA7+x7pMvfyl4uISNShkx8EAqexuoNjOafAwtFS1y6UzhaW3v40CjmIecqQIDAQAB";
            PublicKey key = generatePublicKey(base64EncodedPublicKey);
            verified = verify(key, signedData, signature);
            if (!verified) {
                Log.w(TAG, "signature does not match data.");
               
                tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_VERIFY_PURCHASE_SIGNATURE_NOT_FOUND.toString());
    			tempInAppLogger.setActionSource(TapFishConstant.ActionSource.SOURCE_APPLICATION.toString());
    			tempInAppLogger.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
    			GoogleInappPurchase.getTFServerSideLogger().updateStatus(tempInAppLogger.getRequestId(), tempInAppLogger.getProductId(), tempInAppLogger.getTransactionId(),
    					TapFishConstant.InAppTransactionStateForServer.TRANSACTION_PURCHASE_GET_INFO.value);
    			TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);
    			TFInAppLogger.getInstance(BaseActivity.getContext()).setInAppLog(tempInAppLogger);
                return null;
            }
        }
        
        JSONObject jObject;
        JSONArray jTransactionsArray = null;
        int numTransactions = 0;
        long nonce = 0L;
        try {
               jObject = new JSONObject(signedData);

            // Verify nonce
            nonce = jObject.optLong("nonce");
            jTransactionsArray = jObject.optJSONArray("orders");
            if (jTransactionsArray != null) {
                numTransactions = jTransactionsArray.length();
            }
         
        } catch (JSONException e) {
        	tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_VERIFY_PURCHASE_NONCE_NOT_FOUND.toString());
			tempInAppLogger.setActionSource(TapFishConstant.ActionSource.SOURCE_APPLICATION.toString());
			tempInAppLogger.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
			GoogleInappPurchase.getTFServerSideLogger().updateStatus(tempInAppLogger.getRequestId(), tempInAppLogger.getProductId(), tempInAppLogger.getTransactionId(),
					TapFishConstant.InAppTransactionStateForServer.TRANSACTION_PURCHASE_GET_INFO.value);
			TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);
			TFInAppLogger.getInstance(BaseActivity.getContext()).setInAppLog(tempInAppLogger);
        	GapiLog.e( "verified purchased", e);
        	return null;
        }

        if (!Security.isNonceKnown(nonce)) {
            Log.w(TAG, "Nonce not found: " + nonce);
            tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_VERIFY_PURCHASE_NONCE_NOT_FOUND.toString());
			tempInAppLogger.setActionSource(TapFishConstant.ActionSource.SOURCE_APPLICATION.toString());
			tempInAppLogger.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
			GoogleInappPurchase.getTFServerSideLogger().updateStatus(tempInAppLogger.getRequestId(), tempInAppLogger.getProductId(), tempInAppLogger.getTransactionId(),
					TapFishConstant.InAppTransactionStateForServer.TRANSACTION_PURCHASE_GET_INFO.value);
			TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);
			TFInAppLogger.getInstance(BaseActivity.getContext()).setInAppLog(tempInAppLogger);
        	return null;
        }

        ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
            for (int i = 0; i < numTransactions; i++) {
               
            	try{
	            		JSONObject jElement = jTransactionsArray.getJSONObject(i);
	
	                    int response = jElement.getInt("purchaseState");
	                    PurchaseState purchaseState = PurchaseState.valueOf(response);
	                    String productId = jElement.getString("productId");
	                    long purchaseTime = jElement.getLong("purchaseTime");
	                    String orderId = jElement.optString("orderId", "");
	                    String notificationId = null;
	                    if (jElement.has("notificationId")) {
	                        notificationId = jElement.getString("notificationId");
	                    }
	                    String developerPayload = jElement.optString("developerPayload", null);
	                 
	                    // If the purchase state is PURCHASED, then we require a
	                    // verified signature.
	                    if (purchaseState == PurchaseState.PURCHASED && !verified) {
	                        continue;
	                    }
	
	                    purchases.add(new VerifiedPurchase(purchaseState, notificationId, productId, orderId, purchaseTime, developerPayload));
	           
            	} catch (JSONException e) {
            		tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_VERIFY_PURCHASE_INVALID_JSON_DATA.toString());
					tempInAppLogger.setActionSource(TapFishConstant.ActionSource.SOURCE_APPLICATION.toString());
					tempInAppLogger.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
					GoogleInappPurchase.getTFServerSideLogger().updateStatus(tempInAppLogger.getRequestId(), tempInAppLogger.getProductId(), tempInAppLogger.getTransactionId(),
						TapFishConstant.InAppTransactionStateForServer.TRANSACTION_PURCHASE_GET_INFO.value);
					TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);
					TFInAppLogger.getInstance(BaseActivity.getContext()).setInAppLog(tempInAppLogger);
            		GapiLog.e( TAG, e);
            		return null;
            	}
            }
        
            // Remove the nonce. We don't want nonces to be reused.
            Security.removeNonce(nonce);
        return purchases;
    }
}
