/*
 * Uncaught-exception handler that builds a crash mail body from the stack trace, the event log,
 * device status and signal strength. It opens a mail chooser through BaseActivity's static
 * context, then kills the process. BaseActivity installs it when debugging is on.
 */
package com.dalrinor.gapi.common;

import android.content.Intent;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionManager implements Thread.UncaughtExceptionHandler 
{
	public void uncaughtException(Thread thread, Throwable ex)
	{
		GapiLog.i("tag", "exception caught");
		// Device status is captured before the report is built so it reflects the moment of the
		// crash.
		PhoneStatus ps = PhoneStatus.fetchStatus();
		
		GapiLog.i("tag", "exception registed");
		String mailBody ="An Error has occured. Please describe what operation you were performing while this problem occured and send this mail to the Support Team.. \nThank you for your kind help.\n";
		mailBody +="*********** Describe details below this line ************\n\n\n*************";
		mailBody +=getStackTrace(ex)+"\n\n"+EventLog.getInstance().toString();
		this.report(ps, "crash-reports@support.example", "TF Exception Reporting", mailBody);
		GapiLog.i("tag", "sending email");
		// Ends the process after handing off the intent, instead of returning to the platform's
		// default handler.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Captures the full printStackTrace output, including cause chains, as a string.
	 */
	public static String getStackTrace(Throwable throwable)
	{
	        StringWriter writer = new StringWriter();
	        PrintWriter printWriter = new PrintWriter(writer);
	        throwable.printStackTrace(printWriter);
	        return writer.getBuffer().toString();
	}
	
	private void report(PhoneStatus ps, String toEmail, String subject, String body) 
	{		
		Intent intent = new Intent (android.content.Intent.ACTION_SEND);
		intent.putExtra (android.content.Intent.EXTRA_SUBJECT, subject);
		
		// EXTRA_EMAIL takes an array of recipients.
		intent.putExtra (android.content.Intent.EXTRA_EMAIL, new String[] {toEmail});
		
		body +=("\n\n\n");
		body += ("******Do not change below********\n\n");
		body += ps.toString();
		body += "\nSignal Strength : " + GapiConnectivityManager.getConnectionStrength();
		
		intent.putExtra (android.content.Intent.EXTRA_TEXT, body);
	  
		// This MIME type limits the chooser to apps that handle mail messages.
		intent.setType ("message/rfc822"); 
		// Depends on BaseActivity having stored a context; a null context here throws inside the
		// handler.
		BaseActivity.getContext().startActivity (Intent.createChooser(intent, "Send Email"));
	}
}
