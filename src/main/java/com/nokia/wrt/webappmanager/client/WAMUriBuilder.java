package com.nokia.wrt.webappmanager.client;

import com.nokia.wrt.webappmanager.client.util.SeedManager;
import com.nokia.wrt.webappmanager.client.util.SeedManagerPreferencesImpl;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds URI's used with the WAM server
 * 
 */
public class WAMUriBuilder
{
    /**
     * The seed value is used only when the configuration has no client id.
     */
    private SeedManager seedManager = SeedManagerPreferencesImpl.getInstance();
    private static final String APP_PATH = "/wam/";
    private static final String VERSION_PATH = "v1_0/";
    private static final String CLIENT_PATH = "clients/";
    private static final String WEB_APP_PATH = "webapps/";
    private static final String UPDATE_TRANSACTION_PATH = "/UpdateTransaction";
    private static final String LAUNCHER_REQUEST_RESOURCE = "launcher-request";

    /**
     * Formats a URL used to update an existing webApp
     * 
     * @param webAppResourceUrl
     *            the resource URL for the WebApp instance
     * @return the URL
     * @throws MalformedURLException
     * @throws URISyntaxException
     */
    public URI buildUpdateUrl(String webAppResourceUrl) throws MalformedURLException, URISyntaxException
    {
    	URL webAppUrl = new URL(webAppResourceUrl);
        URL updateUrl = new URL("http", webAppUrl.getHost(), webAppUrl.getPort(), webAppUrl.getPath().concat(UPDATE_TRANSACTION_PATH));
        return updateUrl.toURI();
    }

    /**
     * Formats a URL used to create a new webapp instance. The following parameters must be set on the given
     * WAMClientConfiguration
     * <ul>
     * <li>clientId
     * <li>webAppManagerHost</li>
     * <li>webAppManagerPort</li>
     * </ul>
     * 
     * @param config
     *            A WAMClientConfiguration object containing web app manager connection paramters
     * @return the URL
     * @throws MalformedURLException
     * @throws URISyntaxException
     */
    public URI buildPostUrl(WAMClientConfiguration config) throws MalformedURLException, URISyntaxException
    {
        String clientId = config.getClientId();
        // A null or empty client id falls back to the seed value.
        if (config.getClientId() == null || config.getClientId().length() == 0)
        {
            clientId = seedManager.getSeedValue();
        }
        // With client id "abc" the path is "/wam/v1_0/clients/abc/webapps/". The id is inserted
        // without encoding.
        StringBuilder resourcePath = new StringBuilder(APP_PATH).append(VERSION_PATH).append(CLIENT_PATH).append(clientId).append("/")
                        .append(WEB_APP_PATH);
        // A port of -1 leaves the port out, so the http default is used.
        URL postUrl = new URL("http", config.getWebAppManagerHost(), config.getWebAppManagerPort(), resourcePath.toString());
        return postUrl.toURI();
    }

    /**
     * Formats a URL used to query the web app server as to if the given user already has a webApp running
     * 
     * @param config
     *            A WAMClientConfiguration object containing web app manager connection paramters
     * @param emailAddress
     *            the user's email address
     * @return the URL
     * @throws MalformedURLException
     * @throws URISyntaxException
     */
    public URI buildLauncherQueryUrl(WAMClientConfiguration config, String emailAddress) throws MalformedURLException,
                    URISyntaxException
    {
        StringBuilder resourcePath = new StringBuilder(APP_PATH).append(VERSION_PATH).append(LAUNCHER_REQUEST_RESOURCE);
        NameValuePair emailPair = new BasicNameValuePair("email", emailAddress);
        URI queryUrl = URIUtils.createURI("http", config.getWebAppManagerHost(), config.getWebAppManagerPort(),
                        resourcePath.toString(), URLEncodedUtils.format(Arrays.asList(emailPair), "UTF-8"), null);
        return queryUrl;
    }
}
