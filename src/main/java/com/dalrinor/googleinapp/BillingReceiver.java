package com.dalrinor.googleinapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Market billing broadcasts and hands each on to BillingService as a start command: a
 * notification becomes a GET_PURCHASE_INFORMATION request, purchase state changes and response codes
 * go on with their extras.
 */
public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Intent command = new Intent(context, BillingService.class);
		if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			command.setAction(action);
			command.putExtra("inapp_signed_data", intent.getStringExtra("inapp_signed_data"));
			command.putExtra("inapp_signature", intent.getStringExtra("inapp_signature"));
		} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			command.setAction("com.dalrinor.googleinapp.GET_PURCHASE_INFORMATION");
			command.putExtra("notification_id", intent.getStringExtra("notification_id"));
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			command.setAction(action);
			command.putExtra("request_id", intent.getLongExtra("request_id", -1));
			command.putExtra("response_code", intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal()));
		} else {
			return;
		}
		context.startService(command);
	}
}
