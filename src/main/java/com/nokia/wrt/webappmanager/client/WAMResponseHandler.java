/*
 * Turns the server's reply to a deploy or update POST into a WAMPostResponse, or into a
 * WAMException that is thrown. Only status 201 counts as success: the Location header becomes the
 * base URL, and the body's web-app element supplies the jad, start-file, proxy-host and base-url
 * values. Any other status becomes an exception whose code and message come from the body's error
 * element when the body is XML, and otherwise from the HTTP status line. Both parses use a
 * DocumentBuilder with external entities switched off.
 */
package com.nokia.wrt.webappmanager.client;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles the response from the provisioner server
 * 
 */
public class WAMResponseHandler implements ResponseHandler
{
    
    /**
     * The covariant return narrows Response to WAMPostResponse, so WAMClient's cast to
     * WAMPostResponse holds while this handler is in use.
     */
    @Override
    public WAMPostResponse handleResponse(HttpResponse httpResponse) throws WAMException
    {
        WAMPostResponse response = null;
        // Status 200 OK counts as failure too; only 201 Created leads on to parsing.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)
        {
            response = buildWAMResponse(httpResponse);
        }
        else
        {
            // buildWAMException returns the exception rather than throwing it, so this throw is
            // what ends the method.
            throw buildWAMException(httpResponse);
        }
        return response;
    }

    private WAMPostResponse buildWAMResponse(HttpResponse httpResp) throws WAMException
    {

        WAMPostResponse response = new WAMPostResponse();
        // Only the first Location header is used; a missing header or one holding only whitespace
        // is reported as a server error, not a parsing one.
        Header[] header = httpResp.getHeaders("Location");
        //FIXME Use constants to avoid repetition
        if(header != null && header.length > 0 && header[0].getValue().trim().length() > 0)
        {
            response.setBaseUrl(header[0].getValue().trim());
            try
            {

                // A new factory is made on each call, and external general entities, external
                // parameter entities and entity expansion are all turned off before the builder is
                // created.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();

                Document doc = builder.parse(httpResp.getEntity().getContent());
                NodeList webApp = doc.getElementsByTagName("web-app");
                // Only the first match of each element is read; a missing web-app, jad-url,
                // start-file-url, proxy-host or base-url element throws a NullPointerException,
                // which the catch below turns into GENERAL_PARSING_ERROR.
                Element webAppElem = (Element) webApp.item(0);

                NodeList jadUrls = webAppElem.getElementsByTagName("jad-url");
                response.setJadUrl(jadUrls.item(0).getTextContent());

                NodeList startUrls = webAppElem.getElementsByTagName("start-file-url");
                response.setStartUrl(startUrls.item(0).getTextContent());

                NodeList proxyHosts = webAppElem.getElementsByTagName("proxy-host");
                response.setProxyHost(proxyHosts.item(0).getTextContent());
                
                NodeList baseUrls = webAppElem.getElementsByTagName("base-url");
                response.setParameterizedBaseUrl(baseUrls.item(0).getTextContent());
            }
            catch (Exception ex)
            {
                // Every failure inside the parse, from a malformed body to a missing element, ends
                // up here with its cause kept.
                throw new WAMException(WAMExceptionConstants.GENERAL_PARSING_ERROR, "Unexpected error in posting the web app", ex);
            }
        }
        else
        {
            throw new WAMException(WAMExceptionConstants.WEBAPP_MANAGER_ERROR, WAMExceptionConstants.WEBAPP_MANAGER_ERROR_MSG);
        }
        return response;
    }

    private WAMException buildWAMException(HttpResponse resp)
    {
        // The default uses the HTTP status as the code and the reason phrase as the message, for
        // example 404 and "Not Found", whenever the body is not XML.
        WAMException wex = new WAMException(resp.getStatusLine().getStatusCode(), resp.getStatusLine().getReasonPhrase());
        try
        {
            // contains() also matches values like "application/xml; charset=UTF-8". A missing
            // entity or Content-Type keeps the status-based exception.
            if (resp.getEntity() != null && resp.getEntity().getContentType() != null
                            && resp.getEntity().getContentType().getValue().contains("application/xml"))
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(resp.getEntity().getContent());

                // Expects an error element holding code and message children; the code text must
                // parse as an int, so a value such as "E12" ends in the catch.
                NodeList errors = doc.getElementsByTagName("error");
                Element err = (Element) errors.item(0);
                NodeList codes = err.getElementsByTagName("code");
                int code = Integer.parseInt(codes.item(0).getTextContent());

                NodeList msgs = err.getElementsByTagName("message");
                String message = msgs.item(0).getTextContent();
                wex = new WAMException(code, message);
            }
        }
        catch (Exception ex)
        {
            // Any parse failure replaces the status-based exception, so a malformed XML error body
            // reports GENERAL_PARSING_ERROR instead of the HTTP status.
            wex = new WAMException(WAMExceptionConstants.GENERAL_PARSING_ERROR, "Unexpected error in posting the web app", ex);
        }
        return wex;
    }
}
