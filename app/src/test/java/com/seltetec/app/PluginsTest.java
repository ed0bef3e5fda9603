/*
 * Drives PluginManager directly, without a server, on files made in setUp. It checks metadata from
 * fillInfo, thumbnails from makeThumb, transcodes into memory, and DlnaResolver's choice of
 * resource for configured renderers. setUp builds every file once and then creates the one shared
 * pm, and each test starts with a fresh FileData filled through info.
 * videoToMpegPsWithFfmpegAndVlc changes Cfg.TCODE_ENGINE and sets it back to 0 in finally.
 */
package com.seltetec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.dlna.DlnaResolver;
import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.MpegStamp;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.file.SubCache;
import com.seltetec.srv.plugin.PluginManager;
import com.seltetec.srv.plugin.TranscodeParams;
import com.seltetec.srv.renderer.DeviceData;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.renderer.RendererFactory;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.util.Digester;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The media plug-ins through PluginManager as the server creates it, on media made by ffmpeg.
 */
public class PluginsTest {
    /**
     * Temporary folder that holds every file the tests read.
     */
    private static File dir;
    private static PluginManager pm;

    @BeforeClass
    public static void setUp() throws Exception {
        MediaFixture.linkPrograms();
        // VLC runs as nobody when the tests run as root, so the media must be readable by all.
        dir = Files.createTempDirectory("media4", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwxr-xr-x"))).toFile();
        // 320x240 with a black left half and a white right half (a box at x = 160, 160 wide,
        // filled white). The orientation checks depend on this layout.
        MediaFixture.ffmpeg(dir, "plain.jpg", "-f lavfi -i color=black:s=320x240,drawbox=x=160:w=160:h=240:c=white:t=fill -frames:v 1");
        byte[] jpg = Files.readAllBytes(new File(dir, "plain.jpg").toPath());
        // An EXIF APP1 segment with only Orientation = 6 (turn 90 degrees clockwise to show).
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The segment goes right after the two-byte start-of-image marker and before the rest of
        // the file.
        out.write(jpg, 0, 2);
        out.write(exif);
        out.write(jpg, 2, jpg.length - 2);
        Files.write(new File(dir, "turned.jpg").toPath(), out.toByteArray());
        MediaFixture.ffmpeg(dir, "song.mp3", "-f lavfi -i sine=d=3");
        MediaFixture.ffmpeg(dir, "song.flac", "-f lavfi -i sine=d=3");
        MediaFixture.ffmpeg(dir, "clip.mp4", "-f lavfi -i testsrc=s=320x240:d=3 -f lavfi -i sine=d=3 -pix_fmt yuv420p");
        Files.write(new File(dir, "clip.srt").toPath(), "1\n00:00:00,000 --> 00:00:03,000\nHello\n".getBytes());
        // Eight bytes that are no media at all, under a video file name.
        Files.write(new File(dir, "noise.mp4").toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        // 1920x1200, wider than 16:9, for the downscaling test.
        MediaFixture.ffmpeg(dir, "wide.jpg", "-f lavfi -i color=black:s=1920x1200 -frames:v 1");
        // The same transport stream with 192-byte packets: four zero timestamp bytes before each.
        MediaFixture.ffmpeg(dir, "clip.ts", "-i " + new File(dir, "clip.mp4") + " -c copy");
        byte[] ts = Files.readAllBytes(new File(dir, "clip.ts").toPath());
        ByteArrayOutputStream m2ts = new ByteArrayOutputStream();
        // Each 188-byte packet gets four zero bytes in front of it, for example 10 packets (1880
        // bytes) become 1920 bytes. The loop expects a length that is a multiple of 188.
        for (int i = 0; i < ts.length; i += 188) {
            m2ts.write(new byte[4]);
            m2ts.write(ts, i, 188);
        }
        Files.write(new File(dir, "zero.m2ts").toPath(), m2ts.toByteArray());
        // Created only after every file exists.
        pm = new PluginManager();
    }

    @Test
    public void mediaInfo() {
        FileData jpg = info("turned.jpg");
        // 6 is the value carried by the segment that setUp added.
        assertEquals(6, jpg.getOrientation());
        assertNotNull(jpg.getProfile());
        assertTrue(info("song.mp3").getDuration() > 2000);
        assertTrue(info("song.flac").getDuration() > 2000);
        FileData clip = info("clip.mp4");
        assertTrue(clip.getDuration() > 2000);
        assertTrue(clip.getStreams().size() >= 2);
        // The timestamp bytes are all zero, so the file is stamped as DLNA transport stream
        // without timestamps.
        assertEquals(MpegStamp.MPEG_TRANSPORT_STREAM_DLNA_NO_TS, info("zero.m2ts").getMpegStamp());
        // A turned photo's size is the upright one, also as a hash key.
        assertTrue(new HashSet<>(Arrays.asList(new Res(240, 320))).contains(jpg.getResolution()));
    }

    @Test
    public void nonMediaStaysInvalid() {
        FileData fd = data("noise.mp4");
        // fillInfo reports failure and leaves the data marked invalid, without throwing.
        assertFalse(pm.fillInfo(fd));
        assertFalse(fd.isValid());
    }

    @Test
    public void thumbnailsOfVideoAndTurnedPhoto() throws Exception {
        FileData clip = info("clip.mp4");
        assertTrue(pm.makeThumb(clip));
        // ImageIO.read returns null when it cannot decode the bytes, so this checks that a real
        // picture came back.
        assertNotNull(image(clip.getThumbData()));
        FileData jpg = info("turned.jpg");
        assertTrue(pm.makeThumb(jpg));
        BufferedImage thumb = image(jpg.getThumbData());
        assertTrue("upright", thumb.getWidth() < thumb.getHeight());
        // The black left half of the stored picture is the top once turned clockwise.
        assertTrue(dark(thumb, thumb.getWidth() / 2, 5));
        assertFalse(dark(thumb, thumb.getWidth() / 2, thumb.getHeight() - 5));
    }

    @Test
    public void lpcmFromFlacByFlacAndFromMp3ByFfmpeg() throws Exception {
        // FlacPlugin is the first transcoder for FLAC and writes the AIFF sizes; MP3 falls through
        // to ffmpeg, which writes to a pipe and leaves them 0.
        byte[] flac = transcode(info("song.flac"), DlnaProfile.LPCM, new TranscodeParams());
        byte[] mp3 = transcode(info("song.mp3"), DlnaProfile.LPCM, new TranscodeParams());
        assertEquals("FORM", new String(flac, 0, 4));
        assertEquals("FORM", new String(mp3, 0, 4));
        // In the AIFF header, bytes 4 to 7 hold the big-endian FORM size, and byte 7 is its low
        // byte.
        assertNotEquals(0, flac[7]);
        assertEquals(0, mp3[7]);
        // 2 * 44100 * 2 = 176400 bytes, which is 2 s of 16-bit samples at 44100 Hz in one channel,
        // a lower bound under the 3 s source.
        assertTrue(flac.length > 2 * 44100 * 2 && mp3.length > 2 * 44100 * 2);
    }

    @Test
    public void videoToMpegPsWithFfmpegAndVlc() throws Exception {
        // 00 00 01 BA is the pack start code that an MPEG program stream opens with.
        byte[] pack = {0, 0, 1, (byte) 0xBA};
        // Engine 0 is checked first without subtitles. Engine 1 is then checked with a subtitle
        // track.
        Cfg.TCODE_ENGINE.set(0);
        assertArrayEquals(pack, Arrays.copyOf(transcode(info("clip.mp4"), DlnaProfile.MPEG_PS_PAL, new TranscodeParams()), 4));
        Cfg.TCODE_ENGINE.set(1);
        try {
            // The cache is cleared first, so only the clip and its subtitle file beside it are
            // known.
            SubCache.clear();
            SubCache.offer(new File(dir, "clip.srt"));
            SubCache.offer(new File(dir, "clip.mp4"));
            TranscodeParams subs = new TranscodeParams();
            // Track 0 selects the first subtitle track, here clip.srt.
            subs.subTrack = 0;
            byte[] ps = transcode(info("clip.mp4"), DlnaProfile.MPEG_PS_PAL, subs);
            assertArrayEquals(pack, Arrays.copyOf(ps, 4));
            // More than 100000 bytes, so the output holds real frames and not only headers.
            assertTrue(ps.length > 100000);
        } finally {
            Cfg.TCODE_ENGINE.set(0);
        }
    }

    @Test
    public void turnedPhotoIsRotated() throws Exception {
        FileData jpg = info("turned.jpg");
        // Even with its own profile as target, the stored 320x240 picture comes back turned to
        // 240x320.
        BufferedImage img = image(transcode(jpg, jpg.getProfile(), new TranscodeParams()));
        assertEquals(240, img.getWidth());
        assertEquals(320, img.getHeight());
        // Point (120, 5) lies near the top middle, and the top is the stored black left half once
        // the picture is turned.
        assertTrue(dark(img, 120, 5));
    }

    @Test
    public void photoIsCachedPerTargetSize() throws Exception {
        TranscodeParams params = new TranscodeParams();
        params.res = new Res(160, 120);
        // The width follows params.res, 160 here.
        assertEquals(160, image(transcode(info("plain.jpg"), DlnaProfile.JPEG_SM, params)).getWidth());
        params.res = new Res(80, 60);
        // A second target size must not reuse the first result, so the width is 80 and not 160.
        assertEquals(80, image(transcode(info("plain.jpg"), DlnaProfile.JPEG_SM, params)).getWidth());
    }

    @Test
    public void resourcesForDevicesThatNeedOtherForms() throws Exception {
        Renderer tv = new Renderer("127.0.0.1", "127.0.0.1", null, RendererFactory.getDefaultRendererProvider());
        tv.setModelName("downscaling TV");
        DeviceData data = new DeviceData();
        data.setDownscalePhotos(true);
        tv.setData(data);
        // 1920x1200 is scaled by 0.9 to a height of 1080, which gives a width of 1728 with the
        // same 1.6 aspect ratio.
        assertEquals("1728x1080", DlnaResolver.match(info("wide.jpg"), tv).res.toString());
        // QuickTime plays MP4 but has no video transcode profile, so a track mix or a forced
        // transcode gets no resource.
        Renderer qt = new Renderer("127.0.0.1", "127.0.0.1", null,
            RendererFactory.get(new RequestHeaders(Collections.singletonMap("USER-AGENT", "QUICKTIME/7.7.3"))));
        qt.setModelName("QuickTime");
        data = new DeviceData();
        data.addMime(MimeType.VIDEO_MP4);
        qt.setData(data);
        FileData clip = info("clip.mp4");
        clip.setCustomAudioTrack(0);
        assertNull(DlnaResolver.match(clip, qt));
        // The custom tracks are reset, so the second null comes only from the forced transcode.
        clip.resetCustomTracks();
        clip.setAlwaysTranscode(true);
        assertNull(DlnaResolver.match(clip, qt));
    }

    private static FileData data(String name) {
        File f = new File(dir, name);
        // The id is the digest of the path, as oid in MediaFixture computes it.
        return new FileData(new Oid(Digester.digest(f.getPath())), f);
    }

    private static FileData info(String name) {
        FileData fd = data(name);
        // Fails with the file name when the plug-ins cannot read the file.
        assertTrue(name, pm.fillInfo(fd));
        return fd;
    }

    private static byte[] transcode(FileData fd, DlnaProfile profile, TranscodeParams params) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The transcode is written completely into out before the bytes are taken.
        pm.transcode(fd, profile, params, out);
        return out.toByteArray();
    }

    private static BufferedImage image(byte[] data) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    private static boolean dark(BufferedImage img, int x, int y) {
        // & 0xFF keeps the blue channel of the packed ARGB value. Below 80 of 255 counts as dark,
        // which is enough on black and white pictures.
        return (img.getRGB(x, y) & 0xFF) < 80;
    }
}
