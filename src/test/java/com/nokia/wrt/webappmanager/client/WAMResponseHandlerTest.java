/*
 * Passes hand-built Apache HttpCore responses straight to WAMResponseHandler, with no server
 * involved, and checks how a 201 becomes a WAMPostResponse and how anything else becomes a
 * WAMException. Each response gets the reason phrase "Reason <status>" and a string body with the
 * given content type. assertFailure checks both the exception's code and its message.
 */
package com.nokia.wrt.webappmanager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class WAMResponseHandlerTest
{
    private static HttpResponse response(int status, String contentType, String body)
    {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "Reason " + status);
        response.setEntity(new StringEntity(body, ContentType.parse(contentType)));
        return response;
    }

    private static void assertFailure(HttpResponse response, int code, String message)
    {
        WAMException ex = assertThrows(WAMException.class, () -> new WAMResponseHandler().handleResponse(response));
        assertEquals(code, ex.getCode());
        assertEquals(message, ex.getMessage());
    }

    @Test
    public void createdBecomesPostResponse() throws Exception
    {
        HttpResponse created = response(201, "application/xml", "<web-app><jad-url>http://wam/w/1/Hello.jad</jad-url>"
                        + "<start-file-url>http://wam/w/1/index.html</start-file-url><proxy-host>sim:8080</proxy-host>"
                        + "<base-url>https://wam/w/1/</base-url></web-app>");
        created.addHeader("Location", " http://wam/w/1/ ");

        WAMPostResponse posted = new WAMResponseHandler().handleResponse(created);

        assertEquals("http://wam/w/1/", posted.getBaseUrl());
        assertEquals("http://wam/w/1/Hello.jad", posted.getJadUrl());
        assertEquals("http://wam/w/1/index.html", posted.getStartUrl());
        assertEquals("http://sim:8080/wam/w/1/", posted.getSimulatorUrl());
    }

    @Test
    public void failuresBecomeWAMExceptions()
    {
        // The server's own XML code, else the HTTP status.
        assertFailure(response(400, "application/xml; charset=UTF-8", "<error><code>12</code><message>no start page</message></error>"),
                        12, "no start page");
        // A body that is not XML falls back to the HTTP status as the code and the reason phrase
        // as the message.
        assertFailure(response(404, "text/plain", "gone"), 404, "Reason 404");
        // A 201 without Location, and one whose body lacks an element.
        assertFailure(response(201, "application/xml", "<web-app/>"), WAMExceptionConstants.WEBAPP_MANAGER_ERROR,
                        WAMExceptionConstants.WEBAPP_MANAGER_ERROR_MSG);
        HttpResponse incomplete = response(201, "application/xml", "<web-app><jad-url>j</jad-url></web-app>");
        incomplete.addHeader("Location", "http://wam/w/1/");
        // This 201 has a Location header but lacks start-file-url, proxy-host and base-url, so it
        // fails as a parsing error rather than a manager error.
        assertFailure(incomplete, WAMExceptionConstants.GENERAL_PARSING_ERROR, "Unexpected error in posting the web app");
    }
}
