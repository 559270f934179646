package com.nokia.wrt.webappmanager.client;

/**
 * Thrown by {@link WAMClient} when a request to the WebApp Manager fails. The code is one of
 * {@link WAMExceptionConstants}, an HTTP status, or the code sent in the server's XML error body.
 * 
 */
public class WAMException extends Exception
{
    private int code;

    public WAMException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public WAMException(int code, String message, Throwable cause)
    {
        super(message, cause);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
