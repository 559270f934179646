/*
 * Turns a widget file path, and for updates a list of deleted paths, into Apache HttpClient
 * requests that WAMClient executes. Both POST builders follow the same steps: a browser-compatible
 * multipart entity, the zip file as one part, and an Accept header asking for XML, which
 * WAMResponseHandler then parses. The update request adds a second part holding the deleted paths
 * joined by commas. The launcher request is a bare GET whose query string is already in the URI.
 */
package com.nokia.wrt.webappmanager.client;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Builds the request used for provisioning a Widget
 * 
 */
public class WAMRequestBuilder implements RequestBuilder
{
    /**
     * Each item is followed by this separator, the last one included.
     */
    private static final String DELIMITER = ",";

    @Override
    public HttpPost buildPostRequest(URI postUri, String widgetFilePath)
    {
        HttpPost postRequest = new HttpPost(postUri.toString());
        MultipartEntity entity = getMultipartEntity();
        // A new deploy sends the file under the part name "webapp"; an update sends it under
        // "updatedFiles".
        addFilePart(entity, "webapp", widgetFilePath);
        postRequest.setEntity(entity);
        setHeaders(postRequest);
        return postRequest;
    }

    @Override
    public HttpPost buildUpdateRequest(URI updateUri, String widgetFilePath, List<String> deletedFiles) throws UnsupportedEncodingException
    {
        HttpPost updateRequest = new HttpPost(updateUri.toString());
        MultipartEntity entity = getMultipartEntity();
        addFilePart(entity, "updatedFiles", widgetFilePath);
        // A null or empty list still adds the part, with no text in it. Example: [a/x.js, b/y.css]
        // becomes "a/x.js,b/y.css,".
        addStringPart(entity, "deletedFiles", getListAsDelimitedString(deletedFiles, DELIMITER));
        updateRequest.setEntity(entity);
        setHeaders(updateRequest);
        return updateRequest;
    }

    @Override
    public HttpGet buildLauncherRequest(URI launcherUri)
    {
        HttpGet httpGet = new HttpGet(launcherUri);
        return httpGet;
    }

    /**
     * Appends the delimiter after each item rather than between items, so a non-empty list always
     * ends with one; a null list gives a result with no characters.
     */
    private String getListAsDelimitedString(List<String> list, String delimitor)
    {
        StringBuilder formattedString = new StringBuilder();
        if (list != null)
        {
            for (String listItem : list)
            {
                formattedString.append(listItem).append(delimitor);
            }
        }
        return formattedString.toString();
    }

    private void addStringPart(MultipartEntity entity, String partName, String stringPart) throws UnsupportedEncodingException
    {
        // The StringBody(String) constructor declares UnsupportedEncodingException, which is why
        // buildUpdateRequest declares it too.
        StringBody part = new StringBody(stringPart);
        entity.addPart(partName, part);
    }

    private void addFilePart(MultipartEntity entity, String partName, String filePath)
    {
        File widgetFile = new File(filePath);
        // Every file part is labelled application/zip whatever the file holds; the file isn't
        // checked here, because WAMClient has already checked that it exists.
        entity.addPart(partName, new FileBody(widgetFile, "application/zip"));
    }

    private MultipartEntity getMultipartEntity()
    {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        return entity;
    }

    private void setHeaders(HttpRequest request)
    {
        // Asks for XML because WAMResponseHandler parses both success and error bodies as XML.
        request.addHeader("Accept", "application/xml");
    }

}
