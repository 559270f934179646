package com.nokia.wrt.webappmanager.client;

/**
 * Object holding the response returned from posting a widget to the provisioner server
 * 
 */
public class WAMPostResponse implements Response
{

    private String baseUrl;
    private String jadUrl;
    private String startUrl;
    private String parameterizedBaseUrl;
    /**
     * proxyHost and parameterizedBaseUrl have no getters; they are read only by getSimulatorUrl.
     */
    private String proxyHost;

    public String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * @param baseUrl
     *            url for accessing the icons and other content, e.g. html, for the webApp instance. Ex:
     *            http://wam.example/webapps/examples.rss/
     */
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Used by the WAMClient emulator to know where to send the JAD to.
     * 
     * @return the JAD url
     */
    public String getJadUrl()
    {
        return jadUrl;
    }

    public void setJadUrl(String jadUrl)
    {
        this.jadUrl = jadUrl;
    }

    public String getStartUrl()
    {
        return startUrl;
    }

    /**
     * @param startUrl
     *            the webApp launching page. Ex:
     *            http://wam.example/webapps/examples.rss/index.html
     */
    public void setStartUrl(String startUrl)
    {
        this.startUrl = startUrl;
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public void setParameterizedBaseUrl(String url)
    {
        this.parameterizedBaseUrl = url;
    }

    /**
     * The simulator URL is assembled from two component parts (proxy host and proxied url).
     * 
     * When they are combined, the resulting URL should function under the simulator.
     * 
     * @return the simulator url
     */
    public String getSimulatorUrl()
    {
        StringBuilder url = new StringBuilder();
        if (proxyHost != null)
        {
            url.append("http://").append(proxyHost).append("/");
        }

        if (parameterizedBaseUrl != null)
        {
            url.append(parameterizedBaseUrl.replaceFirst("(http|https)://", ""));
        }
        return url.toString();
    }
}
