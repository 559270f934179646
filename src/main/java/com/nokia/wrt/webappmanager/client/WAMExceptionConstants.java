/*
 * Holds the numeric codes and matching messages that WAMClient and WAMResponseHandler pass to
 * WAMException when a request fails or a reply can't be read. Each error is an int code, and each
 * code but GENERAL_PARSING_ERROR has a _MSG string with the text shown to the user. Codes run from
 * 10 to 24 with no repeats, so a caller can tell errors apart by code alone.
 */
package com.nokia.wrt.webappmanager.client;

/**
 * Constants representing the codes and messages for WAMServer exceptions
 * 
 */
public class WAMExceptionConstants
{
    /**
     * Has no _MSG constant; WAMResponseHandler pairs it with its own literal text, both when a
     * success body can't be read and when an error body can't be parsed.
     */
    public static final int GENERAL_PARSING_ERROR = 10;

    public static final int CONFIG_NOT_FOUND = 11;
    public static final String CONFIG_NOT_FOUND_MSG = "Widget config file not found";

    public static final int CONFIG_START_PAGE_NOT_FOUND = 12;
    public static final String CONFIG_START_PAGE_NOT_FOUND_MSG = "Widget start page specified in config.xml not found";

    public static final int DEFAULT_START_PAGE_NOT_FOUND = 13;
    public static final String DEFAULT_START_PAGE_NOT_FOUND_MSG = "Widget default start page not found";

    public static final int WIDGET_FILE_INVALID = 14;
    public static final String WIDGET_FILE_INVALID_MSG = "Widget zip file is not valid";

    public static final int MANIFEST_INVALID = 15;
    public static final String MANIFEST_INVALID_MSG = "Manifest file is invalid";

    public static final int NAME_NOT_FOUND = 16;
    public static final String NAME_NOT_FOUND_MSG = "One or more \"name\" elements is required.";

    public static final int ICON_NOT_FOUND = 17;
    public static final String ICON_NOT_FOUND_MSG = "Icon specified in config.xml not found";

    public static final int DEFAULT_ICON_NOT_FOUND = 18;
    public static final String DEFAULT_ICON_NOT_FOUND_MSG = "No icon found. At least one icon is required.";

    public static final int NAME_INVALID = 19;
    public static final String NAME_INVALID_MSG = "The name element requires a non-zero length value and a \"short\" attribute";

    /**
     * Thrown by WAMResponseHandler when a 201 reply has no Location header or only a blank one.
     */
    public static final int WEBAPP_MANAGER_ERROR = 20;
    public static final String WEBAPP_MANAGER_ERROR_MSG = "An unexpected error has occurred in the WebApp Manager server";

    /**
     * WAMClient checks this before any request: a null config, or a null or empty host, leads
     * here.
     */
    public static final int WEBAPP_HOST_NOT_CONFIGURED = 21;
    public static final String WEBAPP_HOST_NOT_CONFIGURED_MSG = "The WebApp manager host has not been properly configured";

    /**
     * WAMClient maps an IOException from any of its three calls to this code, and a
     * URISyntaxException too, except in updateWebApp.
     */
    public static final int WEBAPP_HOST_CONNECTION_ERROR = 22;
    public static final String WEBAPP_HOST_CONNECTION_ERROR_MSG = "Unable to connect to host. Please verify your network settings and proxy configuration if required.";
    
    /**
     * Raised when the path is null or new File(path).exists() is false, before any connection is
     * opened.
     */
    public static final int WIDGET_FILE_NOT_FOUND_ERROR = 23;
    public static final String WIDGET_FILE_NOT_FOUND_ERROR_MSG = "The specified widget file was not found.";
    
    /**
     * Used both for a null or empty update URL and for a URL that WAMUriBuilder can't turn into a
     * URI.
     */
    public static final int WEBAPP_URL_INVALID = 24;
    public static final String WEBAPP_URL_INVALID_MSG = "The specified webApp URL is not valid.";
    
    /**
     * Private, so the class only holds constants and can't be instantiated.
     */
    private WAMExceptionConstants()
    {
    }
}
