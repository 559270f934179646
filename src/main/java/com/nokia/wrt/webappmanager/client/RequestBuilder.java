package com.nokia.wrt.webappmanager.client;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Builds the HTTP request used for posting an update to a WebApp
 * 
 */
public interface RequestBuilder
{
    /**
     * @param postUri
     *            the URI for the WebApp Manager POST resource The URI is of the format <protocol>://{host}
     *            [:{port}][/wam/v1_0/clients/{clientId}/webapps/]
     * @param webAppFilePath
     *            the path to the widget file containing all of the data necessary for deployment
     * @return POST request object
     */
    public HttpPost buildPostRequest(URI postUri, String webAppFilePath);

    /**
     * Builds a POST request object suitable to update a WebApp instance.
     * 
     * @param updateUri
     *            the URI for the WebApp Manager update resource. The URI is of the format: <protocol>://
     *            {host}[:{port}][{webApp resource path}/UpdateTransaction]
     * @param webAppFilePath
     *            the path to the widget file containing the updated data necessary for deployment
     * @param deletedFiles
     *            the list of files to be deleted, the full path must be included.
     * @return POST request object
     * @throws UnsupportedEncodingException
     */
    public HttpPost buildUpdateRequest(URI updateUri, String webAppFilePath, List<String> deletedFiles)
                    throws UnsupportedEncodingException;

    /**
     * Builds a GET request to be used to query the webApp server if the given user already has a webApp running
     * 
     * @param launcherUri
     *            the URI for the WebApp manager launcher resource. The URI is of the format: <protocol>://
     *            {host}[:{port}][/wam/v1_0/launcher-request?email={emailAddress}]
     * @return A GET request object
     */
    public HttpGet buildLauncherRequest(URI launcherUri);
}
