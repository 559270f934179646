/*
 * Checks the frame BtsppWebappUrlSenderImpl writes to a phone connection: one length byte, then
 * the start URL as bytes ending in NUL, after which the connection is closed. The connection is a
 * PhoneConnectionStub whose output is collected in a byte array. Rejected arguments and failed
 * writes must surface as BtsppSenderException with one of BtsppSenderConstants' messages. The
 * connection must be closed in those cases too.
 */
package com.nokia.wrt.webappmanager.client.btspp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nokia.wrt.webappmanager.client.WAMPostResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import stubs.PhoneConnectionStub;

public class BtsppWebappUrlSenderImplTest
{
    private final BtsppWebappUrlSender sender = new BtsppWebappUrlSenderImpl();

    /**
     * Only the start URL is set, so these tests expect the sender to need no other field of the
     * response.
     */
    private static WAMPostResponse startingAt(String url)
    {
        WAMPostResponse response = new WAMPostResponse();
        response.setStartUrl(url);
        return response;
    }

    @Test
    public void sendsLengthPrefixedUrlAndCloses() throws Exception
    {
        ByteArrayOutputStream phone = new ByteArrayOutputStream();
        PhoneConnectionStub con = new PhoneConnectionStub(phone);

        sender.sendWebappURL(con, startingAt("http://wam/w/1/index.html"));

        byte[] sent = phone.toByteArray();
        String expected = "http://wam/w/1/index.html\0";
        assertEquals(expected.length(), sent[0]);
        assertEquals(expected, new String(sent, 1, sent.length - 1, StandardCharsets.US_ASCII));
        assertTrue(con.isClosed());

        // The length byte counts bytes, not characters.
        phone.reset();
        // "é" takes two bytes in UTF-8. The 24-character URL is 25 bytes, plus the NUL makes 26,
        // so the length byte is one more than the character count plus one.
        sender.sendWebappURL(new PhoneConnectionStub(phone), startingAt("http://wam/w/1/caf\u00e9.html"));
        sent = phone.toByteArray();
        // sent[0] is a signed byte. Comparing it directly works only while the length stays below
        // 128, as it does here.
        assertEquals(sent.length - 1, sent[0]);
        assertEquals("http://wam/w/1/caf\u00e9.html\0", new String(sent, 1, sent.length - 1, StandardCharsets.UTF_8));
    }

    @Test
    public void invalidArgumentsAndWriteErrorsAreReported()
    {
        PhoneConnectionStub con = new PhoneConnectionStub(new ByteArrayOutputStream());
        assertEquals(BtsppSenderConstants.ERROR_INVALID_ARG,
                        assertThrows(BtsppSenderException.class, () -> sender.sendWebappURL(con, null)).getMessage());
        assertEquals(BtsppSenderConstants.ERROR_INVALID_ARG,
                        assertThrows(BtsppSenderException.class, () -> sender.sendWebappURL(null, startingAt("http://wam/"))).getMessage());
        assertEquals(BtsppSenderConstants.ERROR_INVALID_ARG,
                        assertThrows(BtsppSenderException.class, () -> sender.sendWebappURL(con, startingAt(""))).getMessage());
        // A URL of 256 bytes or more can't be framed by the one length byte.
        String tooLong = "http://wam/" + String.join("", java.util.Collections.nCopies(250, "a"));
        assertEquals(BtsppSenderConstants.ERROR_INVALID_ARG,
                        assertThrows(BtsppSenderException.class, () -> sender.sendWebappURL(con, startingAt(tooLong))).getMessage());
        // con was passed to three of the rejected calls, and it must still end up closed even
        // though nothing was sent.
        assertTrue(con.isClosed());

        // OutputStream's default bulk writes go through write(int), so every write to this
        // connection fails.
        PhoneConnectionStub broken = new PhoneConnectionStub(new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                throw new IOException("link lost");
            }
        });
        assertEquals(BtsppSenderConstants.ERROR_WRITING_URL,
                        assertThrows(BtsppSenderException.class, () -> sender.sendWebappURL(broken, startingAt("http://wam/"))).getMessage());
        // The connection must be closed even after a failed write.
        assertTrue(broken.isClosed());
    }
}
