package com.nokia.wrt.webappmanager.client.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Generates a random GUID
 */
public class RandomGUIDGenerator {

	/**
	 * The method to get the random GUID
	 * @return The hex form of an MD5 hash of a random UUID, or null if MD5 is unavailable
	 */
	public String getGUID()
	{
		MessageDigest md5 = null;
		try
		{
			md5 = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// Callers must handle null when MD5 is unavailable.
			return null;
		}

		String uuidString = String.valueOf(UUID.randomUUID());
		md5.update(uuidString.getBytes());

		byte[] messageDigest = md5.digest();

		StringBuffer hexString = new StringBuffer();

		for (byte aMessageDigest : messageDigest)
			hexString.append(String.format("%02x", 0xFF & aMessageDigest));

		return new String(hexString);
	}

}
