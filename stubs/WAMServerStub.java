/*
 * Stand-in for the WebApp Manager (WAM) server, which can't be had here. It is not the real
 * server: it keeps the deployed webApps in memory and answers the requests that WAMClient sends,
 * computing each answer from what it receives. Uses only the JDK, so it runs as
 * `java stubs/WAMServerStub.java <port>`; the tests start it in-process.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Requests under /wam/v1_0/ are routed by handle. A POST to {clientId}/webapps unzips the
 * multipart "webapp" part, checks its config.xml, name and start page, and stores it under the
 * next numeric id. A POST to {id}/UpdateTransaction merges the "updatedFiles" zip into a copy of
 * the stored files and removes the comma-separated names in "deletedFiles". A GET returns one
 * stored file, and launcher-request answers 202 when any stored config.xml has an author with the
 * given email. Failed widget checks become 400 XML errors carrying their code, and any other
 * exception becomes a 500 with code 20.
 */
public class WAMServerStub
{
    private static final String CLIENTS = "/wam/v1_0/clients/";
    private static final String LAUNCHER = "/wam/v1_0/launcher-request";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    /** Files of each deployed webApp, keyed by "{clientId}/webapps/{id}". */
    private final Map<String, Map<String, byte[]>> webApps = new ConcurrentHashMap<String, Map<String, byte[]>>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** An error the real server reports as an XML body with one of WAMExceptionConstants' codes. */
    private static class WidgetError extends Exception
    {
        final int code;

        WidgetError(int code, String message)
        {
            super(message);
            this.code = code;
        }
    }

    /** Starts listening on the loopback interface; port 0 picks a free port. */
    public WAMServerStub(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wam/v1_0/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        WAMServerStub stub = new WAMServerStub(Integer.parseInt(args[0]));
        System.out.println("WAM server stand-in listening on port " + stub.getPort());
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            if (path.equals(LAUNCHER))
            {
                query(ex);
                return;
            }
            // {clientId}/webapps/[{id}/[{file} | UpdateTransaction]]
            String[] seg = path.startsWith(CLIENTS) ? path.substring(CLIENTS.length()).replaceAll("/+", "/").split("/", 4)
                            : new String[0];
            if (seg.length < 2 || !"webapps".equals(seg[1]))
            {
                reply(ex, 404, "text/plain", "Not found: " + path);
                return;
            }
            String id = seg.length > 2 ? seg[2] : "";
            if (post && id.isEmpty())
            {
                store(ex, seg[0] + "/webapps/" + nextId.getAndIncrement(), unzip(parts(ex).get("webapp")));
                return;
            }
            String key = seg[0] + "/webapps/" + id;
            String file = seg.length > 3 ? seg[3] : "";
            Map<String, byte[]> files = webApps.get(key);
            if (files == null)
            {
                reply(ex, 404, "text/plain", "No such webApp: " + key);
            }
            else if (post && file.equals("UpdateTransaction"))
            {
                update(ex, key, files);
            }
            else if (!post && files.containsKey(file))
            {
                reply(ex, 200, "application/octet-stream", files.get(file));
            }
            else
            {
                reply(ex, 404, "text/plain", "No such file: " + file);
            }
        }
        catch (WidgetError err)
        {
            replyError(ex, 400, err.code, err.getMessage());
        }
        catch (Exception err)
        {
            replyError(ex, 500, 20, "An unexpected error has occurred in the WebApp Manager server");
        }
    }

    private void update(HttpExchange ex, String key, Map<String, byte[]> stored) throws Exception
    {
        Map<String, byte[]> parts = parts(ex);
        Map<String, byte[]> files = new HashMap<String, byte[]>(stored);
        files.putAll(unzip(parts.get("updatedFiles")));
        byte[] deleted = parts.get("deletedFiles");
        if (deleted != null)
        {
            for (String name : new String(deleted, StandardCharsets.UTF_8).split(","))
            {
                files.remove(name);
            }
        }
        store(ex, key, files);
    }

    /** Checks the widget's files, keeps them under key and answers 201 with the webApp's URLs. */
    private void store(HttpExchange ex, String key, Map<String, byte[]> files) throws Exception
    {
        Element config = config(files);
        String start = startPage(files, config);
        NodeList names = config.getElementsByTagName("name");
        if (names.getLength() == 0)
        {
            throw new WidgetError(16, "One or more \"name\" elements is required.");
        }
        String name = names.item(0).getTextContent().trim().replaceAll("[^A-Za-z0-9._-]", "_");
        webApps.put(key, files);

        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + CLIENTS + key + "/";
        String self = InetAddress.getLoopbackAddress().getHostName() + ":" + getPort();
        ex.getResponseHeaders().set("Location", url);
        reply(ex, 201, "application/xml", "<web-app><jad-url>" + url + name + ".jad</jad-url><start-file-url>" + url + start
                        + "</start-file-url><proxy-host>" + self + "</proxy-host><base-url>" + url + "</base-url></web-app>");
    }

    private void query(HttpExchange ex) throws Exception
    {
        String email = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String param : query == null ? new String[0] : query.split("&"))
        {
            if (param.startsWith("email="))
            {
                email = URLDecoder.decode(param.substring(6), "UTF-8");
            }
        }
        for (Map<String, byte[]> files : webApps.values())
        {
            NodeList authors = config(files).getElementsByTagName("author");
            for (int i = 0; i < authors.getLength(); i++)
            {
                if (((Element) authors.item(i)).getAttribute("email").equals(email))
                {
                    reply(ex, 202, "text/plain", "A webApp is deployed for " + email);
                    return;
                }
            }
        }
        reply(ex, 404, "text/plain", "No webApp for " + email);
    }

    private static Element config(Map<String, byte[]> files) throws Exception
    {
        byte[] xml = files.get("config.xml");
        if (xml == null)
        {
            throw new WidgetError(11, "Widget config file not found");
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    private static String startPage(Map<String, byte[]> files, Element config) throws WidgetError
    {
        NodeList content = config.getElementsByTagName("content");
        if (content.getLength() > 0)
        {
            String src = ((Element) content.item(0)).getAttribute("src");
            if (!files.containsKey(src))
            {
                throw new WidgetError(12, "Widget start page specified in config.xml not found");
            }
            return src;
        }
        if (!files.containsKey("index.html"))
        {
            throw new WidgetError(13, "Widget default start page not found");
        }
        return "index.html";
    }

    private static Map<String, byte[]> unzip(byte[] data) throws WidgetError
    {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        if (data != null)
        {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
            {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
                {
                    if (!entry.isDirectory())
                    {
                        files.put(entry.getName(), zip.readAllBytes());
                    }
                }
            }
            catch (IOException ex)
            {
                files.clear();
            }
        }
        if (files.isEmpty())
        {
            throw new WidgetError(14, "Widget zip file is not valid");
        }
        return files;
    }

    /** Splits a multipart/form-data body into its parts' contents, by part name. */
    private static Map<String, byte[]> parts(HttpExchange ex) throws IOException
    {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]*).*", "$1");
        // ISO-8859-1 keeps every byte as one char, so binary parts survive the split.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        for (String part : body.split(Pattern.quote(boundary)))
        {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part.substring(0, Math.max(headersEnd, 0)));
            if (headersEnd >= 0 && name.find())
            {
                // The content ends with the CRLF that precedes the next boundary.
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static void replyError(HttpExchange ex, int status, int code, String message) throws IOException
    {
        reply(ex, status, "application/xml", "<error><code>" + code + "</code><message>" + message + "</message></error>");
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException
    {
        reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
