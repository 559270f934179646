package com.nokia.wrt.webappmanager.client.btspp;

import com.nokia.wrt.webappmanager.client.WAMPostResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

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

		OutputStream out = null;
		try {
			// The length byte counts the UTF-8 bytes sent, so a longer URL can't be framed.
			byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
			if (bytes.length > 255)
				throw new BtsppSenderException(
						BtsppSenderConstants.ERROR_INVALID_ARG);
			out = con.openDataOutputStream();

			out.write(bytes.length);
			out.write(bytes);
			out.flush();

		} catch (IOException ex) {
			throw new BtsppSenderException(
					BtsppSenderConstants.ERROR_WRITING_URL);
		} finally {
			try {
				// An open stream keeps the link open, so it is closed before the connection.
				try {
					if (out != null)
						out.close();
				} finally {
					con.close();
				}
			} catch (IOException ex) {
				// A failure here replaces any write failure thrown from the try block.
				throw new BtsppSenderException(
						BtsppSenderConstants.ERROR_CLOSING_CONN);
			}
		}
	}

}
