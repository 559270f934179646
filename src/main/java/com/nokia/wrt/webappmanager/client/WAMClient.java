package com.nokia.wrt.webappmanager.client;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Client tool for WebApp Manager API.
 * 
 */
public class WAMClient
{
    /**
     * Timeout value in milliseconds. TODO: make timout value available to users of the WAM client.
     */
    private static final int TIMEOUT_MILLIS = 20000;

    /**
     * getHttpClient reads proxy settings from config, so config must be set before any request
     * method runs.
     */
    private WAMClientConfiguration config;
    private RequestBuilder requestBuilder = new WAMRequestBuilder();
    private ResponseHandler responseHandler = new WAMResponseHandler();
    private WAMUriBuilder uriBuilder = new WAMUriBuilder();

    public void setConfig(WAMClientConfiguration config)
    {
        this.config = config;
    }

    /**
     * Used to replace the default request builder
     * 
     * @param requestBuilder
     */
    void setRequestBuilder(RequestBuilder requestBuilder)
    {
        this.requestBuilder = requestBuilder;
    }

    /**
     * Used to replace the default response handler
     * 
     * @param responseHandler
     */
    public void setResponseHandler(ResponseHandler responseHandler)
    {
        this.responseHandler = responseHandler;
    }

    /**
     * Sets the URI builder used to generate the PUT and POST url's
     * 
     * @param uriBuilder
     */
    void setUriBuilder(WAMUriBuilder uriBuilder)
    {
        this.uriBuilder = uriBuilder;
    }

    /**
     * Task to deploy the given widget file to the ACA provided webApp
     * 
     * @param webAppFilePath
     *            the path to the widget file containing all of the data necessary for deployment
     * @return The {@link WAMPostResponse} object containing all of the parameters that can be used to bring up the
     *         simulator
     * @throws WAMException
     */
    public WAMPostResponse postWebApp(String webAppFilePath) throws WAMException
    {
        Response response;

        // Validation runs before the client is created, so bad input never opens a connection
        // manager.
        validatePostInput(webAppFilePath);

        HttpClient httpClient = getHttpClient();
        try
        {
            HttpPost postRequest = requestBuilder.buildPostRequest(uriBuilder.buildPostUrl(config), webAppFilePath);
            // With the default handler, any status other than 201 comes back as a thrown
            // WAMException. That passes through the catches below unchanged, and finally still
            // runs.
            response = responseHandler.handleResponse(httpClient.execute(postRequest));
        }
        catch (IOException ex)
        {
            throw new WAMException(WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR,
                            WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR_MSG, ex);
        }
        catch (URISyntaxException ex)
        {
            throw new WAMException(WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR,
                            WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR_MSG, ex);
        }
        finally
        {
            // Every call builds its own client and connection manager and shuts it down here,
            // releasing its connections. The client is never reused between calls.
            httpClient.getConnectionManager().shutdown();
        }

        // The cast assumes the handler returns a WAMPostResponse. A replacement handler returning
        // another Response type makes this throw ClassCastException.
        return (WAMPostResponse) response;
    }
    
    /**
     * Updates the files specified in the widget file on the ACA provided webApp
     * 
     * @param webAppUrl
     *            the URL for the WebApp to be updated
     * @param webAppFilePath
     *            the path to the widget file containing all of the data necessary for update
     * @param deletedFiles
     *            the list of files to be deleted
     * @return The {@link WAMPostResponse} object containing all of the parameters that can be used to bring up the
     *         simulator
     * @throws WAMException
     */
    public WAMPostResponse updateWebApp(String webAppUrl, String webAppFilePath, List<String> deletedFiles) throws WAMException
    {
        Response response;

        // As in postWebApp, validation runs before the client is created.
        validateUpdateInput(webAppUrl, webAppFilePath);

        HttpClient httpClient = getHttpClient();
        try
        {
            HttpPost updateRequest = requestBuilder.buildUpdateRequest(uriBuilder.buildUpdateUrl(webAppUrl), webAppFilePath,
                            deletedFiles);
            response = responseHandler.handleResponse(httpClient.execute(updateRequest));
        }
        catch (IOException ex)
        {
            // buildUpdateUrl throws MalformedURLException, which is an IOException, so a malformed
            // webAppUrl is reported here as a connection error.
            throw new WAMException(WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR,
                            WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR_MSG, ex);
        }
        catch (URISyntaxException ex)
        {
            // Here a URISyntaxException maps to WEBAPP_URL_INVALID, not to the connection error
            // that postWebApp uses.
            throw new WAMException(WAMExceptionConstants.WEBAPP_URL_INVALID, WAMExceptionConstants.WEBAPP_URL_INVALID_MSG, ex);
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

        return (WAMPostResponse) response;
    }

    /**
     * Query the WAM server to determine if the given user has a webApp already deployed
     * 
     * @param emailAddress
     *            the user's email address
     * @return The {@link QueryResponse} object containing a value indicating if the given user has a webApp deployed
     * @throws WAMException
     */
    public QueryResponse queryWebAppByEmail(String emailAddress) throws WAMException
    {
        validateHostConfiguration();
        HttpClient httpClient = getHttpClient();
        try
        {
            HttpGet httpGet = requestBuilder.buildLauncherRequest(uriBuilder.buildLauncherQueryUrl(config, emailAddress));
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Only 202 Accepted counts as success. Every other status, including 200, maps to
            // ERROR, and the response body is not read.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED)
            {
                return new QueryResponse(QueryResponse.SUCCESS);
            }
            return new QueryResponse(QueryResponse.ERROR);
        }
        catch (IOException ex)
        {
            throw new WAMException(WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR,
                            WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR_MSG, ex);
        }
        catch (URISyntaxException ex)
        {
            throw new WAMException(WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR,
                            WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR_MSG, ex);
        }
        finally
        {
            // The returns inside try still pass through here, so the manager is shut down on every
            // path.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Creates and configures an HTTP client object
     * 
     * @return the HttpClient object
     */
    protected HttpClient getHttpClient()
    {
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        // Only plain http is registered, so only http URIs can be executed. WAMUriBuilder always
        // builds http URIs.
        supportedSchemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));

        // Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.
        ClientConnectionManager connManager = new ThreadSafeClientConnManager(supportedSchemes);
        HttpClient httpClient = new DefaultHttpClient(connManager);

        // initialize the parameters
        initializeHttpClientParams(httpClient.getParams());
        return httpClient;
    }

    /**
     * Initializes the parameters for the client's connection This method currently initializes - the proxy settings, if
     * a proxy host is configured. - the socket timeout value. - the http version.
     * 
     * @param params
     */
    private void initializeHttpClientParams(HttpParams params)
    {
        // The proxy is set only when a host is given and the port is non-zero. Otherwise the
        // connection goes direct.
        if (config.getProxyHost() != null && config.getProxyPort() != 0)
        {
            HttpHost proxy = new HttpHost(config.getProxyHost(), config.getProxyPort());
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        // The 20000 ms limit applies separately to opening the connection and to each wait for
        // data on the socket.
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
    }

    private void validatePostInput(String widgetFilePath) throws WAMException
    {
        validateHostConfiguration();
        validateFilePath(widgetFilePath);
    }
    
    private void validateUpdateInput(String webAppUrl, String widgetFilePath) throws WAMException
    {
    	validateHostConfiguration();
        validateFilePath(widgetFilePath);
        // Only null or empty is rejected here. The URL format is checked later, by buildUpdateUrl.
        if(webAppUrl == null || webAppUrl.length() == 0){
        	throw new WAMException(WAMExceptionConstants.WEBAPP_URL_INVALID, WAMExceptionConstants.WEBAPP_URL_INVALID_MSG);
        }
    }

    private void validateFilePath(String widgetFilePath) throws WAMException
    {
        // Only existence is checked, so a directory path also passes.
        if (widgetFilePath == null || !new File(widgetFilePath).exists())
        {
            throw new WAMException(WAMExceptionConstants.WIDGET_FILE_NOT_FOUND_ERROR,
                            WAMExceptionConstants.WIDGET_FILE_NOT_FOUND_ERROR_MSG);
        }
    }

    private void validateHostConfiguration() throws WAMException
    {
        // A null config or a null or empty host is rejected. The port and client id are not
        // checked here.
        if (config == null || config.getWebAppManagerHost() == null || "".equals(config.getWebAppManagerHost()))
        {
            throw new WAMException(WAMExceptionConstants.WEBAPP_HOST_NOT_CONFIGURED,
                            WAMExceptionConstants.WEBAPP_HOST_NOT_CONFIGURED_MSG);
        }
    }
}
