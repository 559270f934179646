/*
 * Error messages for the Bluetooth URL sender; each starts with a numeric code, then its text.
 */
package com.nokia.wrt.webappmanager.client.btspp;

public class BtsppSenderConstants {
	/**
	 * Default message of a BtsppSenderException built with no arguments.
	 */
	public static final String ERROR_BTTSP_SENDER = "50 An error occured during processing.";
	public static final String ERROR_INVALID_ARG = "100 One or more arguments to the method was invalid.";
	public static final String ERROR_WRITING_URL = "200 An error occured while writing the URL.";
	public static final String ERROR_CLOSING_CONN = "201 An error occured while closing the bluetooth connection.";
}
