/*
 * The library's short example, used as a caller would use it. Arguments: the WAM host, its port,
 * the widget zip and the widget author's email. The phone is the stand-in of stubs/.
 */
import com.nokia.wrt.webappmanager.client.QueryResponse;
import com.nokia.wrt.webappmanager.client.WAMClient;
import com.nokia.wrt.webappmanager.client.WAMClientConfiguration;
import com.nokia.wrt.webappmanager.client.WAMPostResponse;
import com.nokia.wrt.webappmanager.client.btspp.BtsppWebappUrlSenderImpl;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import stubs.PhoneConnectionStub;

/**
 * Runs deploy, query, update and phone delivery in that order, and each step uses what the step
 * before returned. Any failure ends the program, because main rethrows everything.
 */
public class WAMClientExample
{
    public static void main(String[] args) throws Exception
    {
        WAMClientConfiguration config = new WAMClientConfiguration();
        config.setWebAppManagerHost(args[0]);
        // Integer.parseInt throws NumberFormatException for a non-numeric port. From here the
        // configuration's -1 default, which leaves the port out of the URLs, is never used.
        config.setWebAppManagerPort(Integer.parseInt(args[1]));
        WAMClient client = new WAMClient();
        client.setConfig(config);

        WAMPostResponse deployed = client.postWebApp(args[2]);
        System.out.println("Deployed. Base URL: " + deployed.getBaseUrl());
        System.out.println("  JAD URL:       " + deployed.getJadUrl());
        System.out.println("  Start URL:     " + deployed.getStartUrl());
        System.out.println("  Simulator URL: " + deployed.getSimulatorUrl());

        // Only SUCCESS counts as found. Any other code, such as ERROR, is reported as no webApp.
        boolean found = client.queryWebAppByEmail(args[3]).getCode() == QueryResponse.SUCCESS;
        System.out.println("Query for " + args[3] + ": " + (found ? "has a webApp" : "has no webApp"));

        // The base URL from the deploy names the webApp to change. The same zip is sent again as
        // the updated files, and style.css is removed by name.
        WAMPostResponse updated = client.updateWebApp(deployed.getBaseUrl(), args[2], Arrays.asList("style.css"));
        System.out.println("Updated, style.css deleted. Start URL: " + updated.getStartUrl());

        ByteArrayOutputStream phone = new ByteArrayOutputStream();
        new BtsppWebappUrlSenderImpl().sendWebappURL(new PhoneConnectionStub(phone), updated);
        byte[] received = phone.toByteArray();
        // The & 0xFF reads the signed length byte as 0 to 255. The rest is decoded as UTF-8, and
        // its trailing NUL is printed as \0.
        System.out.println("Phone received length " + (received[0] & 0xFF) + " and URL "
                        + new String(received, 1, received.length - 1, "UTF-8").replace("\0", "\\0"));
    }
}
