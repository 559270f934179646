package com.nokia.wrt.webappmanager.client;

/**
 * Connection settings for {@link WAMClient}, filled by the library's caller.
 * 
 */
public class WAMClientConfiguration
{
    private String clientId;
    private String webAppManagerHost;
    /**
     * -1 leaves the port out of the URLs, so the http default is used.
     */
    private int webAppManagerPort = -1;
    private String proxyHost;
    /**
     * 0 means no proxy.
     */
    private int proxyPort;

    public String getClientId()
    {
        return clientId;
    }

    /**
     * @param clientId
     *            the client id used in the deploy URL; when null or empty, a seed kept in Java preferences is used
     */
    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getWebAppManagerHost()
    {
        return webAppManagerHost;
    }

    public void setWebAppManagerHost(String webAppManagerHost)
    {
        this.webAppManagerHost = webAppManagerHost;
    }

    public int getWebAppManagerPort()
    {
        return webAppManagerPort;
    }

    public void setWebAppManagerPort(int webAppManagerPort)
    {
        this.webAppManagerPort = webAppManagerPort;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort)
    {
        this.proxyPort = proxyPort;
    }
}
