package com.seltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltetec.renderers.xbox.X_MS_MediaReceiverRegistrar1;
import com.seltetec.srv.Server;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererFactory;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.service.action.ActionOut;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/**
 * Device quirks: the provider each device gets from its headers, the renderers that reading the
 * description registers, and the Xbox 360's registrar, Browse and Search.
 */
public class RenderersTest extends MediaFixture {
    static final String PS3 = "av=5.0; cn=\"Sony Computer Entertainment Inc.\"; mn=\"PLAYSTATION 3\";";
    static final String XBOX = "Xbox/2.0.8955.0 UPnP/1.0 Xbox/2.0.8955.0";
    static final String IPAD = "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 Safari/8536.25";
    static final String REG = "urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1";
    /**
     * Paging arguments shared by Browse and Search: all results from index 0, with an empty sort.
     */
    static final String PAGE = "<Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>0</RequestedCount>"
        + "<SortCriteria/>";
    /**
     * PAGE with the flag for listing children in front of it.
     */
    static final String CHILDREN = "<BrowseFlag>BrowseDirectChildren</BrowseFlag>" + PAGE;

    /** The provider chosen for headers given as name, value pairs; names are upper-cased as the servlets do. */
    static RendererProvider provider(String... nv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < nv.length; i += 2) {
            map.put(nv[i].toUpperCase(), nv[i + 1]);
        }
        return RendererFactory.get(new RequestHeaders(map));
    }

    @Test
    public void providersAreRegisteredOnceAndTheDefaultComesLast() {
        List<String> names = new ArrayList<>();
        for (RendererProvider p : RendererFactory.getProviders()) {
            // Every registered provider must be a concrete class.
            assertFalse(p.getClass().getName(), Modifier.isAbstract(p.getClass().getModifiers()));
            names.add(p.getName());
        }
        // Exactly six providers: the five named ones and the default.
        assertEquals(names.toString(), 6, names.size());
        assertTrue(names.containsAll(Arrays.asList("PlayStation 3", "Xbox 360", "Samsung Blu-ray", "iPad", "QuickTime")));
        // The default sits at index 5, the last place, so it is tried only after the others.
        assertEquals(RendererFactory.getDefaultRendererProvider(), RendererFactory.getProviders().get(5));
    }

    @Test
    public void providerIsChosenByHeaders() {
        // The value is lower-cased and still matches, so this match ignores case.
        assertEquals("PlayStation 3", provider("X-AV-Client-Info", PS3.toLowerCase()).getName());
        assertEquals("Samsung Blu-ray", provider("User-Agent", "SEC_HHP_BD-F5500/1.0").getName());
        assertEquals("Xbox 360", provider("User-Agent", XBOX).getName());
        // The provider is also matched through the Server header.
        assertEquals("Xbox 360", provider("Server", "Microsoft-Xenon/1.0").getName());
        // The web page passes the User-Agent upper-cased, as DataPage does.
        RendererProvider ipad = provider("User-Agent", IPAD.toUpperCase());
        assertEquals("iPad", ipad.getName());
        // For a .m4v file this provider replaces the MP4 type with video/x-m4v.
        assertEquals("video/x-m4v", ipad.remapMime(new FileData(new Oid("x"), new File("a.m4v")), MimeType.VIDEO_MP4));
        assertEquals("QuickTime", provider("User-Agent", "QUICKTIME/7.7.3").getName());
        // An unknown agent gets the default provider.
        assertEquals(RendererFactory.getDefaultRendererProvider(), provider("User-Agent", "curl/8"));
    }

    @Test
    public void devicesReadingTheDescriptionAreListedWithTheirNames() throws Exception {
        Map<String, Renderer> loaded = new ConcurrentHashMap<>();
        Server.get().addServerListener(e -> {
            // Loaded renderers are kept by remote address, which is how the lookups below find
            // them.
            if (e.type == EventType.RENDERER_LOADED) loaded.put(e.renderer.getRemoteAddress(), e.renderer);
        });
        register("127.0.0.2", "X-AV-Client-Info: " + PS3);
        register("127.0.0.3", "User-Agent: SEC_HHP_BD-F5500/1.0");
        String xbox = http("127.0.0.4", "GET", "/description.xml", null, "User-Agent: " + XBOX).text();
        assertEquals("PLAYSTATION 3", loaded.get("127.0.0.2").getFriendlyName());
        // The renderer from the PS3 header comes with two icons.
        assertEquals(2, loaded.get("127.0.0.2").getIcons().size());
        assertEquals("Blu-ray player F5500", loaded.get("127.0.0.3").getFriendlyName());
        assertEquals("Samsung Electronics", loaded.get("127.0.0.3").getManufacturer());
        assertEquals("Xbox 360", loaded.get("127.0.0.4").getProvider().getName());
        assertTrue(xbox, xbox.contains(": Windows Media Connect</friendlyName>"));
        assertTrue(xbox, xbox.contains("<modelName>Windows Media Connect</modelName>"));
        assertTrue(xbox, xbox.contains("<serviceType>" + REG + "</serviceType>"));
        assertFalse(http("127.0.0.5", "GET", "/description.xml", null).text().contains(REG));
    }

    @Test
    public void registrarScpdListsTheActionsTheServiceImplements() throws Exception {
        Reply scpd = http("127.0.0.1", "GET", "/rc/X_MS_MediaReceiverRegistrar_1.0.xml", null);
        assertEquals(200, scpd.status);
        // Each method marked with ActionOut must appear as an action, together with each of its
        // out arguments, so the SCPD and the class stay in step.
        for (Method m : X_MS_MediaReceiverRegistrar1.class.getMethods()) {
            if (m.isAnnotationPresent(ActionOut.class)) {
                assertTrue(m.getName(), scpd.text().contains("<action><name>" + m.getName() + "</name>"));
                for (String out : m.getAnnotation(ActionOut.class).value()) {
                    assertTrue(out, scpd.text().contains("<name>" + out + "</name><direction>out</direction>"));
                }
            }
        }
    }

    @Test
    public void xboxRegistrarAuthorizesAndValidatesButDoesNotRegister() throws Exception {
        for (String action : new String[] {"IsAuthorized", "IsValidated"}) {
            Reply r = xbox(REG, action, "<DeviceID/>");
            // Both checks answer with a Result of 1 for any DeviceID, here an empty one.
            assertTrue(r.text(), r.status == 200 && r.text().contains("<Result>1</Result>"));
        }
        // RegisterDevice is answered with fault 602.
        assertFault(602, xbox(REG, "RegisterDevice", "<RegistrationReqMsg/>"));
    }

    @Test
    public void xboxBrowsesByContainerIdAndSearchOfFourListsMusic() throws Exception {
        // For this agent Browse takes ContainerID, and the same call with ObjectID is refused with
        // 402.
        String root = result(xbox(CD, "Browse", "<ContainerID>0</ContainerID>" + CHILDREN));
        assertEquals(Arrays.asList("Video", "Music", "Photo"), titles(root));
        assertFault(402, xbox(CD, "Browse", "<ObjectID>0</ObjectID>" + CHILDREN));
        String search = result(xbox(CD, "Search", "<ContainerID>4</ContainerID><SearchCriteria>*</SearchCriteria>" + PAGE));
        // A Search in container 4 returns the same titles as a Browse of the music folder (7).
        assertEquals(titles(result(xbox(CD, "Browse", "<ContainerID>7</ContainerID>" + CHILDREN))), titles(search));
        assertTrue(search, search.contains("<dc:title>Album"));
    }

    static void register(String from, String header) throws Exception {
        assertEquals(200, http(from, "GET", "/description.xml", null, header).status);
    }

    /** A SOAP action from the Xbox at 127.0.0.4, with its arguments as XML. */
    static Reply xbox(String urn, String action, String args) throws Exception {
        // The User-Agent is sent with each request, next to the SOAPACTION header that names the
        // service and the action.
        return http("127.0.0.4", "POST", "/upnp/control/x", "<?xml version=\"1.0\"?><s:Envelope xmlns:s="
            + "\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action + " xmlns:u=\"" + urn + "\">" + args
            + "</u:" + action + "></s:Body></s:Envelope>",
            "Content-Type: text/xml", "User-Agent: " + XBOX, "SOAPACTION: \"" + urn + "#" + action + "\"");
    }

    static String result(Reply r) {
        assertEquals(r.text(), 200, r.status);
        String t = r.text();
        // + 8 skips "<Result>", and the first Result pair is taken. &amp; is replaced last so that
        // escaped entities stay intact.
        return t.substring(t.indexOf("<Result>") + 8, t.indexOf("</Result>")).replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&amp;", "&");
    }

    static void assertFault(int code, Reply r) {
        // The status is checked on its own, so a wrong status fails with a clearer message.
        assertEquals(500, r.status);
        assertTrue(r.text(), r.text().contains("<errorCode>" + code + "</errorCode>"));
    }
}
