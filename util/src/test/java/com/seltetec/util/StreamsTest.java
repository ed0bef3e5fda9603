/*
 * Exercises Streams and URLS with in-memory streams, a temporary folder and an unopened HTTP
 * connection. The tests check that reads and copies deliver every byte despite short reads, buffer
 * edges and byte ranges, and that zip entries land in newly created folders. They also check that
 * readln leaves stdin open, that serialization round-trips and that a timed URL carries its
 * timeouts.
 */
package com.seltetec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Streams and URLS functions behind file serving, the media cache and renderer loading.
 */
public class StreamsTest {

    /**
     * These are ten ASCII bytes, so the byte counts in the range tests map directly onto digit
     * positions.
     */
    private static final byte[] DATA = "0123456789".getBytes(UTF8.CHARSET);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A network-like stream: each read returns at most 3 bytes. */
    private static InputStream chunked(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Capping len at 3 makes a 10-byte read arrive as 3, 3, 3 and 1 bytes, so code
                // that takes one short read as the end or as a full buffer fails.
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void shortReadsAreFilledUp() {
        assertTrue(Streams.equals(chunked(DATA), new ByteArrayInputStream(DATA), true));
        // Filling exactly 10 bytes from 3-byte chunks takes four reads.
        assertArrayEquals(DATA, Streams.getBytes(chunked(DATA), DATA.length));
    }

    @Test
    public void copyUrlToFileWritesAll() throws Exception {
        File src = tmp.newFile(), dst = tmp.newFile();
        Files.write(src.toPath(), DATA);
        Streams.copy(src.toURI().toURL(), dst, false);
        assertArrayEquals(DATA, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void copyToWriterKeepsCharsAtBufferEdge() throws Exception {
        // With BUF_SZ_4K - 1 ASCII bytes first, the two-byte UTF-8 'Ф' starts on the last byte of
        // a BUF_SZ_4K block and ends in the next one, so the text only comes back whole if the
        // split character is decoded as one.
        String text = "a".repeat(Streams.BUF_SZ_4K - 1) + "Фильм";
        StringWriter sw = new StringWriter();
        Streams.copy(new ByteArrayInputStream(text.getBytes(UTF8.CHARSET)), new PrintWriter(sw, true));
        assertEquals(text, sw.toString());
    }

    @Test
    public void unzipMakesParentFolders() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            // No directory entry is written for sub, so unzip has to create the folder itself.
            zos.putNextEntry(new ZipEntry("sub/a.txt"));
            zos.write(DATA);
        }
        Streams.unzip(tmp.getRoot(), new ByteArrayInputStream(zip.toByteArray()));
        assertArrayEquals(DATA, Files.readAllBytes(new File(tmp.getRoot(), "sub/a.txt").toPath()));
    }

    @Test
    public void readlnLeavesStdinOpen() {
        InputStream in = System.in;
        // A one-element array lets the anonymous stream record the close call, since a captured
        // local can't be reassigned.
        boolean[] closed = {false};
        System.setIn(new ByteArrayInputStream("yes\n".getBytes(UTF8.CHARSET)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        try {
            assertEquals("yes", Streams.readln());
            assertFalse(closed[0]);
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void copyStopsAtRangeLength() throws Exception {
        // FileServlet sends a byte range with a small buffer: exactly maxLen bytes go out.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With a 4-byte buffer and a limit of 6, the reads go 4 then 2, and the output must stop
        // at 012345, not at the 8 bytes two full buffers hold.
        Streams.copy(new ByteArrayInputStream(DATA), out, 4, 6);
        assertEquals("012345", out.toString("UTF-8"));
    }

    @Test
    public void copyWithoutRangeSendsAll() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A limit of -1 sends all 10 bytes, in buffers of 4, 4 and 2.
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
        // The timeout is given in seconds: 10 becomes 10000 milliseconds for both connect and
        // read.
        assertEquals(10000, con.getConnectTimeout());
        assertEquals(10000, con.getReadTimeout());
        assertEquals("/ctl?x=1", con.getURL().getFile());
    }
}
