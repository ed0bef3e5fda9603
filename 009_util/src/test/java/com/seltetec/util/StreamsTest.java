package com.seltetec.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Streams and URLS functions behind file serving, the media cache and renderer loading.
 */
public class StreamsTest {

    private static final byte[] DATA = "0123456789".getBytes(UTF8.CHARSET);

    @Test
    public void copyStopsAtRangeLength() throws Exception {
        // FileServlet sends a byte range with a small buffer: exactly maxLen bytes go out.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Streams.copy(new ByteArrayInputStream(DATA), out, 4, 6);
        assertEquals("012345", out.toString("UTF-8"));
    }

    @Test
    public void copyWithoutRangeSendsAll() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Streams.copy(new ByteArrayInputStream(DATA), out, 4, -1);
        assertEquals("0123456789", out.toString("UTF-8"));
    }

    @Test
    public void serializeRoundTrip() {
        // Db and DeviceConfig store objects as serialized bytes.
        Map<String, Object> value = new HashMap<>();
        value.put("title", "Фильм");
        value.put("size", 42L);
        Map<String, Object> back = Streams.deserialize(Streams.serialize(value, false), false);
        assertEquals(value, back);
    }

    @Test
    public void httpWithTimeoutSetsTimeouts() throws Exception {
        // RendererLoader asks renderers for their protocol info through this URL.
        URL url = URLS.httpWithTimeout(new URL("http://127.0.0.1:9/ctl?x=1"), 10);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        assertEquals(10000, con.getConnectTimeout());
        assertEquals(10000, con.getReadTimeout());
        assertEquals("/ctl?x=1", con.getURL().getFile());
    }
}
