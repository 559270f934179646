/*
 * Checked exception for Bluetooth URL send failures; the no-argument constructor falls back to the
 * code-50 message.
 */
package com.nokia.wrt.webappmanager.client.btspp;

public class BtsppSenderException extends Exception {

	public BtsppSenderException(){
		super(BtsppSenderConstants.ERROR_BTTSP_SENDER);
	}
	public BtsppSenderException(String message) {
		super(message);
	}

	public BtsppSenderException(String message, Throwable cause) {
		super(message, cause);
	}

}
