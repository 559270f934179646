package com.nokia.wrt.webappmanager.client.btspp;

import com.nokia.wrt.webappmanager.client.WAMPostResponse;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

public class BtsppWebappUrlSenderImpl implements BtsppWebappUrlSender {
	public BtsppWebappUrlSenderImpl() {
	}

	public String getUUID() {
		return "2D26618601FB47C28D9F10B8EC891364";
	}

	public void sendWebappURL(StreamConnection con, WAMPostResponse response)
			throws BtsppSenderException {
		// A null start URL is rejected later by the private overload.
		if (response == null)
			throw new BtsppSenderException(
					BtsppSenderConstants.ERROR_INVALID_ARG);

		sendWebappURL(con, response.getStartUrl());
	}

	private void sendWebappURL(StreamConnection con, String url)
			throws BtsppSenderException {
		// Empty or null input is rejected before the terminator is added.
		if (con == null || url == null || url.length() < 1)
			throw new BtsppSenderException(
					BtsppSenderConstants.ERROR_INVALID_ARG);
		// Ensure the URL ends with a null terminator
		if (!url.endsWith("\0"))
			url += "\0";

		try {
			OutputStream out = con.openDataOutputStream();

			out.write(url.length());
			out.write(url.getBytes());
			out.flush();

		} catch (IOException ex) {
			throw new BtsppSenderException(
					BtsppSenderConstants.ERROR_WRITING_URL);
		} finally {
			try {
				con.close();
			} catch (IOException ex) {
				// A failure here replaces any write failure thrown from the try block.
				throw new BtsppSenderException(
						BtsppSenderConstants.ERROR_CLOSING_CONN);
			}
		}
	}

}
