/*
 * Tests the /file/<id> streaming path the way a renderer uses it, after first browsing the
 * containers so the server knows the ids. The cases cover explicit and suffix byte ranges, DLNA
 * npt time seeks with fractional seconds, JPEG thumbnails, MP4 transcoded to MPEG-PS with no known
 * length, and per-track audio mixes checked by decoding them with ffmpeg. They also cover the rule
 * that, without multiroom, only one client address streams at a time. Requests come from chosen
 * loopback addresses through the fixture's helpers, and maxSample and image decode what comes
 * back.
 */
package com.seltetec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltetec.srv.Cfg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A device plays what it browsed from /file/&lt;id&gt;: byte ranges, DLNA time seek, thumbnails,
 * transcoded streams; one client address at a time without a multiroom licence.
 */
public class StreamTest extends MediaFixture {
    private static String song;
    private static byte[] songBytes;

    @BeforeClass
    public static void browseFirst() throws Exception {
        // a device browses before it plays; the listing stores what /file serves
        for (String oid : new String[] {"7", "15", "16", oid("music/Album"), oid("photo/trip")}) {
            // Lists the containers 7, 15 and 16, which the web menu also links, and the two
            // subfolders the tests play from.
            children(oid);
        }
        // song is the request path of the album's first track, and songBytes holds the bytes it
        // must equal.
        song = "/file/" + oid("music/Album/01.mp3");
        songBytes = Files.readAllBytes(new File(MEDIA, "music/Album/01.mp3").toPath());
    }

    @Test
    public void rangeGivesThoseBytes() throws Exception {
        // Range ends are inclusive: bytes=100-1099 is 1000 bytes, which is copyOfRange from 100 to
        // 1100.
        Reply r = http("127.0.0.1", "GET", song, null, "Range: bytes=100-1099");
        assertEquals(206, r.status);
        assertEquals("bytes 100-1099/" + songBytes.length, r.headers.get("content-range"));
        assertArrayEquals(Arrays.copyOfRange(songBytes, 100, 1100), r.body);
        assertArrayEquals(songBytes, http("127.0.0.1", "GET", song, null).body);
        // For a 5000-byte file the header would read bytes 4900-4999/5000.
        r = http("127.0.0.1", "GET", song, null, "Range: bytes=-100"); // the last 100 bytes
        assertEquals("bytes " + (songBytes.length - 100) + "-" + (songBytes.length - 1) + "/" + songBytes.length, r.headers.get("content-range"));
        assertArrayEquals(Arrays.copyOfRange(songBytes, songBytes.length - 100, songBytes.length), r.body);
        assertEquals(403, http("127.0.0.9", "GET", song, null).status); // not a registered renderer
    }

    @Test
    public void timeSeekReadsNptSecondsWithFractions() throws Exception {
        // npt=0:00:01.5 is h:mm:ss with a fraction; the reply echoes it in plain seconds with
        // three decimals, 1.500, so only the first ten characters are compared and whatever end
        // and duration follow are ignored.
        Reply r = http("127.0.0.1", "GET", song, null, "TimeSeekRange.dlna.org: npt=0:00:01.5-");
        assertEquals(206, r.status);
        assertEquals("npt=1.500-", r.headers.get("timeseekrange.dlna.org").substring(0, 10));
        // The Content-Length must equal the bytes actually sent from the seek point.
        assertEquals(Integer.toString(r.body.length), r.headers.get("content-length"));
        // The seconds-only form 2.25 is accepted too and comes back as 2.250.
        r = http("127.0.0.1", "GET", song, null, "TimeSeekRange.dlna.org: npt=2.25-");
        assertEquals("npt=2.250-", r.headers.get("timeseekrange.dlna.org").substring(0, 10));
    }

    @Test
    public void thumbnailsAreJpegs() throws Exception {
        // A photo's thumbnail is 160 wide, while container 16's thumbnail is a 105 by 105 square.
        assertEquals(160, image("/file/" + oid("photo/trip/a.jpg") + "/t").getWidth());
        BufferedImage top = image("/file/16/t");
        assertEquals(105, top.getWidth());
        assertEquals(105, top.getHeight());
    }

    @Test
    public void mp4IsTranscodedToMpegPsForAPlainDevice() throws Exception {
        Reply r = http("127.0.0.1", "GET", "/file/" + oid("video/clip.mp4"), null);
        assertEquals(200, r.status);
        assertEquals("video/mpeg", r.headers.get("content-type"));
        // 00 00 01 BA is the MPEG program stream pack start code, so the body is MPEG-PS and not
        // the MP4 file.
        assertArrayEquals(new byte[] {0, 0, 1, (byte) 0xBA}, Arrays.copyOf(r.body, 4));
        r = http("127.0.0.1", "GET", "/file/" + oid("video/clip.mp4"), null, "Range: bytes=0-");
        assertNull(r.headers.get("content-length")); // not the mp4's: the stream's length is unknown
        assertNull(r.headers.get("content-range"));
    }

    @Test
    public void audioMixOfAnMp4CarriesItsOwnTrack() throws Exception {
        // The track index, 0 or 1, is appended below, and the two tracks are told apart by
        // loudness.
        String mixes = "/file/mt$" + oid("video/multi.mp4") + "$0$";
        assertTrue(maxSample(mixes + "0") > 1000); // eng: a tone
        assertTrue(maxSample(mixes + "1") < 100); // deu: silence
    }

    @Test
    public void withoutMultiroomOnlyOneClientAddressIsServed() throws Exception {
        // The test relies on the fixture having no multiroom licence.
        assertFalse(Cfg.DATA.isMultiroom());
        register("127.0.0.2");
        try (Socket other = open("127.0.0.2", "GET", "/file/" + oid("music/long.wav"), null)) {
            other.getInputStream().read(new byte[12]); // streaming, and not reading on
            // While that stream is open, a second address is refused with 403, but the active
            // address may open further requests.
            assertEquals(403, http("127.0.0.1", "GET", song, null).status);
            assertEquals(200, http("127.0.0.2", "GET", song, null).status);
        }
        int status = 0;
        for (int i = 0; i < 50 && status != 200; i++, Thread.sleep(100)) {
            status = http("127.0.0.1", "GET", song, null).status;
        }
        assertEquals(200, status);
    }

    /** The loudest 16-bit sample of the audio in a transcoded stream. */
    private static int maxSample(String path) throws Exception {
        // The stream is written to a file so that ffmpeg, which must be on the PATH, can read it
        // by path.
        File ps = new File("mix.mpg");
        Files.write(ps.toPath(), http("127.0.0.1", "GET", path, null).body);
        // -map 0:a selects the audio, and -f s16le writes raw signed 16-bit little-endian PCM to
        // standard output.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", ps.getPath(), "-map", "0:a", "-f", "s16le", "-").start();
        byte[] pcm = p.getInputStream().readAllBytes();
        int max = 0;
        // Each sample is two bytes, low byte first; the short cast keeps the sign, and the low
        // byte is masked to 0..255. For example, 0x18 and 0xFC give 0xFC18 = -1000, whose
        // magnitude is 1000. A trailing odd byte is ignored.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            max = Math.max(max, Math.abs((short) ((pcm[i + 1] << 8) | (pcm[i] & 0xFF))));
        }
        // The exit code is checked only after all output has been read.
        assertEquals(0, p.waitFor());
        assertTrue(pcm.length > 0);
        return max;
    }

    private static BufferedImage image(String path) throws Exception {
        Reply r = http("127.0.0.1", "GET", path, null);
        assertEquals(200, r.status);
        // Thumbnails must be served as JPEG, and ImageIO decodes them so the tests can check their
        // size.
        assertEquals("image/jpeg", r.headers.get("content-type"));
        return ImageIO.read(new ByteArrayInputStream(r.body));
    }
}
