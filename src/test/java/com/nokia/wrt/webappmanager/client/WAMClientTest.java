/*
 * Runs WAMClient end to end against a WAMServerStub on a free loopback port. One server is started
 * for the class and shared by all its tests, so webApps deployed by one test stay stored for the
 * tests after it. Widgets are written as real zip files in a per-test temporary folder. Deployed
 * files are fetched back with HttpURLConnection, which shows what the server holds after a deploy
 * or an update. The tests cover successful deploys, updates and queries, the seed used as client
 * id, proxying, and failures that must come back as WAMException codes.
 */
package com.nokia.wrt.webappmanager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nokia.wrt.webappmanager.client.util.SeedManagerPreferencesImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.WAMServerStub;

public class WAMClientTest
{
    private static final String EMAIL = "owner@example.com";
    /**
     * The server is never cleared between tests. So tests check URL shapes with patterns rather
     * than exact webApp ids, and a query only matches an email that no stored widget uses.
     */
    private static WAMServerStub server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException
    {
        // Port 0 lets the server pick any free port. getPort gives the port actually bound, which
        // every client URL is built from.
        server = new WAMServerStub(0);
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    private static WAMClientConfiguration config(String host, int port, String clientId)
    {
        WAMClientConfiguration config = new WAMClientConfiguration();
        config.setWebAppManagerHost(host);
        config.setWebAppManagerPort(port);
        config.setClientId(clientId);
        return config;
    }

    private static WAMClient client(WAMClientConfiguration config)
    {
        WAMClient client = new WAMClient();
        client.setConfig(config);
        return client;
    }

    private static WAMClient client()
    {
        // "test-client" becomes the client segment of the deploy URL, which
        // postWebAppDeploysWidget checks.
        return client(config("localhost", server.getPort(), "test-client"));
    }

    /** Zips the given pairs of file name and content into a new file, and gives its path. */
    private String zip(String... namesAndContents) throws IOException
    {
        File file = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            // namesAndContents must have an even length. With an odd count, namesAndContents[i +
            // 1] reads past the end and throws.
            for (int i = 0; i < namesAndContents.length; i += 2)
            {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file.getPath();
    }

    private String widget() throws IOException
    {
        // config.xml names the widget "Hello" and has no content element, so the server takes
        // index.html as the start page and builds "Hello.jad" from the name. The author email is
        // what the query tests look for.
        return zip("config.xml", "<widget><name>Hello</name><author email=\"" + EMAIL + "\"/></widget>", "index.html", "v1",
                        "style.css", "h1 {}");
    }

    /** GETs the URL and gives the status and body, or only the status of an error. */
    private static String fetch(String url) throws IOException
    {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // HttpURLConnection's getInputStream throws for a status of 400 or more, so the status is
        // checked first and only its number is returned, as in "404".
        if (con.getResponseCode() >= 400)
        {
            return String.valueOf(con.getResponseCode());
        }
        try (InputStream in = con.getInputStream())
        {
            // For example "200 v1": the status, one space, then the body.
            return con.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void postWebAppDeploysWidget() throws Exception
    {
        WAMPostResponse posted = client().postWebApp(widget());

        String base = posted.getBaseUrl();
        // The id is matched with \d+ because the server's counter is shared by all tests, so its
        // value depends on how many deploys ran before.
        assertTrue(base, base.matches("http://localhost:" + server.getPort() + "/wam/v1_0/clients/test-client/webapps/\\d+/"));
        assertEquals(base + "Hello.jad", posted.getJadUrl());
        assertEquals(base + "index.html", posted.getStartUrl());
        assertEquals("http://localhost:" + server.getPort() + "/" + base.substring("http://".length()), posted.getSimulatorUrl());
        assertEquals("200 v1", fetch(posted.getStartUrl()));
    }

    @Test
    public void updateWebAppReplacesAndDeletesFiles() throws Exception
    {
        WAMPostResponse posted = client().postWebApp(widget());

        // The update zip holds only index.html. The server starts from the stored files, overlays
        // the zip, then removes each deleted name.
        WAMPostResponse updated = client().updateWebApp(posted.getBaseUrl(), zip("index.html", "v2"), Arrays.asList("style.css"));

        // The start URL stays the same because the same webApp is updated and index.html is still
        // its start page.
        assertEquals(posted.getStartUrl(), updated.getStartUrl());
        assertEquals("200 v2", fetch(updated.getStartUrl()));
        // style.css was deleted, so fetching it must give 404 while index.html now serves v2.
        assertEquals("404", fetch(posted.getBaseUrl() + "style.css"));
    }

    @Test
    public void queryWebAppByEmailFindsTheAuthorsWebApp() throws Exception
    {
        client().postWebApp(widget());

        // The server answers 202 when some stored config.xml has an author with this email, and
        // 404 otherwise. The client is expected to map these to SUCCESS and ERROR.
        assertEquals(QueryResponse.SUCCESS, client().queryWebAppByEmail(EMAIL).getCode());
        assertEquals(QueryResponse.ERROR, client().queryWebAppByEmail("nobody@example.com").getCode());
    }

    @Test
    public void seedIsTheClientIdWhenNoneIsConfigured() throws Exception
    {
        // A null client id makes the client use the seed kept in Java preferences. The test reads
        // the same seed through the SeedManagerPreferencesImpl singleton.
        WAMPostResponse posted = client(config("localhost", server.getPort(), null)).postWebApp(widget());

        String seed = SeedManagerPreferencesImpl.getInstance().getSeedValue();
        assertTrue(posted.getBaseUrl(), posted.getBaseUrl().contains("/clients/" + seed + "/webapps/"));
    }

    @Test
    public void serverXmlErrorReachesTheCaller() throws Exception
    {
        File notZip = tmp.newFile("widget.zip");
        Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));

        // The file is not a zip, so the server answers 400 with an XML error body. The client is
        // expected to carry that body's code and message into the WAMException unchanged.
        WAMException ex = assertThrows(WAMException.class, () -> client().postWebApp(notZip.getPath()));
        assertEquals(WAMExceptionConstants.WIDGET_FILE_INVALID, ex.getCode());
        assertEquals(WAMExceptionConstants.WIDGET_FILE_INVALID_MSG, ex.getMessage());
    }

    @Test
    public void requestsGoThroughTheProxy() throws Exception
    {
        // Hosts under .invalid never resolve in DNS, so the request can only succeed through the
        // proxy. Port -1 leaves the port out of the URL.
        WAMClientConfiguration config = config("wam.invalid", -1, "test-client");
        config.setProxyHost("localhost");
        config.setProxyPort(server.getPort());

        WAMPostResponse posted = client(config).postWebApp(widget());

        assertTrue(posted.getBaseUrl(), posted.getBaseUrl().startsWith("http://wam.invalid/wam/v1_0/clients/test-client/webapps/"));
    }

    @Test
    public void closedPortIsConnectionError() throws Exception
    {
        int port;
        // The socket is bound to a free loopback port and closed at once, which leaves a port with
        // nothing listening, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = socket.getLocalPort();
        }
        // The widget is built before assertThrows so that only postWebApp runs inside it. An
        // IOException from zipping could not then pass as the expected failure.
        String widget = widget();

        WAMException ex = assertThrows(WAMException.class, () -> client(config("localhost", port, "c")).postWebApp(widget));
        assertEquals(WAMExceptionConstants.WEBAPP_HOST_CONNECTION_ERROR, ex.getCode());
    }

    @Test
    public void invalidInputIsRejected() throws Exception
    {
        String widget = widget();
        String webAppUrl = "http://localhost:" + server.getPort() + "/wam/v1_0/clients/c/webapps/1/";
        // This client never gets setConfig, so no host is configured.
        WAMClient unconfigured = new WAMClient();

        assertEquals(WAMExceptionConstants.WEBAPP_HOST_NOT_CONFIGURED,
                        assertThrows(WAMException.class, () -> unconfigured.postWebApp(widget)).getCode());
        assertEquals(WAMExceptionConstants.WEBAPP_HOST_NOT_CONFIGURED,
                        assertThrows(WAMException.class, () -> unconfigured.updateWebApp(webAppUrl, widget, null)).getCode());
        // An empty host counts as not configured, the same as a missing configuration.
        assertEquals(WAMExceptionConstants.WEBAPP_HOST_NOT_CONFIGURED,
                        assertThrows(WAMException.class, () -> client(config("", 80, "c")).postWebApp(widget)).getCode());
        assertEquals(WAMExceptionConstants.WIDGET_FILE_NOT_FOUND_ERROR,
                        assertThrows(WAMException.class, () -> client().postWebApp(widget + ".missing")).getCode());
        // An empty webApp URL is rejected before any request is sent.
        assertEquals(WAMExceptionConstants.WEBAPP_URL_INVALID,
                        assertThrows(WAMException.class, () -> client().updateWebApp("", widget, null)).getCode());
    }
}
