/*
 * Stand-in for a phone reached over a Bluetooth SPP connection, which isn't here: no Bluetooth
 * stack runs. The bytes written to its data output stream go to the stream its creator gives,
 * and it records that it was closed.
 */
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

public class PhoneConnectionStub implements StreamConnection
{
    private final OutputStream phone;
    private boolean closed;

    /**
     * @param phone
     *            receives what is sent to the phone
     */
    public PhoneConnectionStub(OutputStream phone)
    {
        this.phone = phone;
    }

    public DataOutputStream openDataOutputStream()
    {
        return new DataOutputStream(phone);
    }

    public OutputStream openOutputStream()
    {
        return openDataOutputStream();
    }

    public DataInputStream openDataInputStream() throws IOException
    {
        throw new IOException("The phone stand-in sends nothing back");
    }

    public InputStream openInputStream() throws IOException
    {
        return openDataInputStream();
    }

    public void close()
    {
        closed = true;
    }

    public boolean isClosed()
    {
        return closed;
    }
}
