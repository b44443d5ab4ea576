/*
 * Receives a broadcast, turns its intent into a URI string and takes the text from "referrer="
 * onward. onReceive decodes that text until its key=value pairs show, strips the "referrer="
 * prefix and ";end" suffix, then hands it to parseString to split into a JSONObject and to
 * decodePairs to decode each key and value once. hasPairs is the decode loop's stop test.
 * Exceptions inside the try are logged and printed rather than rethrown.
 */
package com.dalrinor.tapfish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrinor.gapi.common.logger.GapiLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ReferralTracking extends BroadcastReceiver {

  // tag for Android log
  private static final String TAG = "GameviewReferralTracker";

  @Override
  public void onReceive(Context context, Intent intent) {
      GapiLog.i(TAG, "Traversing " + TAG + " Broadcast Receiver intent's info.......");
      try {
          String uri = intent.toURI();
          if (uri != null && uri.length() > 0) {
              GapiLog.i(TAG, "URI: " + uri);
              int referrerLoc = uri.indexOf("referrer=");
              if (referrerLoc > -1) {
                  // The substring keeps "referrer=" at its start, which hasPairs needs in order to
                  // skip exactly that prefix.
                  String referrer = uri.substring(referrerLoc, uri.length());
                  // the referrer may be encoded several times; decoding stops once its pairs
                  // show, and keys and values are decoded after the split
                  for (int i = 0; !hasPairs(referrer)
                          && (referrer.contains("%") || referrer.contains("+"))
                          && i < 6; i++) {
                      // Example: "referrer=a%3D1%26b%3D2;end" has no '=' after the prefix, so one
                      // decode gives "referrer=a=1&b=2;end", hasPairs turns true and the loop
                      // ends; at most six passes run.
                      referrer = Uri.decode(referrer);
                  }
                  if (referrer == null) {
                      return;
                  }
                  GapiLog.i(TAG, "referrer: " + referrer);
                  // Continuing the example, "referrer=a=1&b=2;end" becomes "a=1&b=2".
                  String result = referrer.replace("referrer=", "").replace(
                          ";end", "");
                  if (result == null) {
                      return;
                  }
                  JSONObject jResult = decodePairs(parseString(result));
                  if (jResult == null) {
                      return;
                  }
                  GapiLog.i(TAG, "result " + result);

              } else {
                  GapiLog.i(TAG, "No Referral URL.");
              }
          }
      } catch (Exception e) {
          GapiLog.e(TAG, e);
          e.printStackTrace();
      }
  }

  /**
   * Each '&' piece is split on '=': pieces without '=' are skipped, "a=b=c" keeps only "b", and a
   * repeated key keeps its last value. On an exception the pairs put so far are returned.
   */
  public static JSONObject parseString(String str) {
      JSONObject results = new JSONObject();

      try {
          String[] vals = str.split("&");
          for (int i = 0; i < vals.length; ++i) {
              String[] kv = vals[i].split("=");
              if (kv.length >= 2) {
                  results.put(kv[0], kv[1]);
                  GapiLog.i("result", (kv[0] + "=" + kv[1]));
              }
          }
      } catch (Exception e) {
          GapiLog.e("parseString(ReferralTracking)",  e );
          e.printStackTrace();
      }
      return results;
  }

  /** True when the part after "referrer=" and before the first ';' holds an '='. */
  private static boolean hasPairs(String referrer) {
      // The value ends at the first ';' or, if there is none, at the end of the string.
      int end = referrer.indexOf(';');
      String value = referrer.substring("referrer=".length(), end < 0 ? referrer.length() : end);
      return value.contains("=");
  }

  /** Returns a copy of the pairs with every key and value decoded once. */
  private static JSONObject decodePairs(JSONObject pairs) throws JSONException {
      // If two keys decode to the same string, the one iterated last wins.
      JSONObject decoded = new JSONObject();
      for (Iterator<String> keys = pairs.keys(); keys.hasNext(); ) {
          String key = keys.next();
          decoded.put(Uri.decode(key), Uri.decode(pairs.getString(key)));
      }
      return decoded;
  }
}
