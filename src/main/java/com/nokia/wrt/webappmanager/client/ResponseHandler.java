package com.nokia.wrt.webappmanager.client;

import org.apache.http.HttpResponse;

/**
 * Decouples response handling from {@link WAMClient}
 * 
 */
public interface ResponseHandler
{

    /**
     * Creates a {@link Response} object from the {@link HttpResponse} object returned by the Provisioner server
     * 
     * @param httpResponse
     *            the Provisioner response
     * @return the response object
     * @throws WAMException
     */
    public abstract Response handleResponse(HttpResponse httpResponse) throws WAMException;

}
