package com.nokia.wrt.webappmanager.client;

/**
 * Object holding the response returned from querying for running webApps
 * 
 */
public class QueryResponse implements Response
{
    /**
     * Only queryWebAppByEmail creates these; SUCCESS means the server answered 202 Accepted.
     */
    public static int SUCCESS = 0;
    public static int ERROR = -1;

    private int code;
    
    public QueryResponse(int code)
    {
        this.code = code;
    }
    
    public int getCode()
    {
        return code;
    }
}
