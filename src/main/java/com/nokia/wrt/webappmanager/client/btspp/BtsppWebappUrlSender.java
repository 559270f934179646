package com.nokia.wrt.webappmanager.client.btspp;

import com.nokia.wrt.webappmanager.client.WAMPostResponse;

import javax.microedition.io.StreamConnection;

/**
 * The connection passed to sendWebappURL is closed when sending ends, whether it succeeds or
 * fails.
 */
public interface BtsppWebappUrlSender {
	String getUUID();

	/**
	 * Sends the webapp starting URL to the phone. Closes the StreamConnection
	 * when done.
	 * 
	 * @param con
	 *            The stream connection to the phone.
	 * @param response
	 *            The response holding the starting URL of the webapp to be sent.
	 * @throws BtsppSenderException
	 *             if an error occured when sending the URL.
	 */
	void sendWebappURL(StreamConnection con, WAMPostResponse response)
			throws BtsppSenderException;

}
