/*
 * Shared base for the server tests. Once per class it links the external programs, makes a media
 * tree with ffmpeg if it is missing, points the photo, music and video root folders at it and
 * starts the server. A small HTTP/1.0 client (http over open) binds each socket to a chosen local
 * address, so each loopback address looks like a separate device. soap and browse build
 * ContentDirectory requests on top of that client, and children, oid and titles pick the answers
 * apart. The static port is set in startServer and read by open, so the server has to be started
 * before any request is sent.
 */
package com.seltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.config.RootFolders;
import com.seltetec.util.Digester;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the issue 5 tests: media made with ffmpeg, the server started on them once per class, and
 * an HTTP/1.0 client that picks its source address (one renderer each).
 */
public abstract class MediaFixture {
    /**
     * The path is absolute, so oid digests the same absolute path form that the root folders are
     * given in startServer.
     */
    static final File MEDIA = new File("media5").getAbsoluteFile();
    static final String CD = "urn:schemas-upnp-org:service:ContentDirectory:1";
    /**
     * Set from the running server once it is active, and read by open for every request.
     */
    static int port;

    /** One HTTP answer; header names are lower case. */
    static final class Reply {
        int status;
        /**
         * The keys are lower-cased. When a header is repeated, only its last value is kept,
         * because put overwrites.
         */
        final Map<String, String> headers = new HashMap<>();
        /**
         * Everything after the blank line that ends the head, read until the server closes the
         * connection.
         */
        byte[] body;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The programs are linked before the server is started, so that they are already in place
        // when it looks for them.
        linkPrograms();
        // Media are made only when the folder is missing, so later runs reuse it. Because the
        // files go into a .tmp folder that is renamed at the end, a failed run never leaves a
        // half-made MEDIA folder.
        if (!MEDIA.isDirectory()) {
            makeMedia();
        }
        for (RootFolders rf : new RootFolders[] {Cfg.PHOTO, Cfg.MUSIC, Cfg.VIDEO}) {
            // Every root list is emptied first, so that each one ends up with exactly one folder,
            // whatever roots earlier runs left in the settings.
            while (rf.size() > 0) {
                rf.removeFile(0);
            }
            rf.addFile(new File(MEDIA, rf == Cfg.PHOTO ? "photo" : rf == Cfg.MUSIC ? "music" : "video"), null);
        }
        Server.get().setActive(true);
        assertTrue(Server.get().isActive());
        port = Server.get().getActiveHttpPort();
        register("127.0.0.1");
    }

    @AfterClass
    public static void stopServer() {
        Server.get().setActive(false);
    }

    /** Links Debian's programs, and VLC's start script, where the server looks for them. */
    static void linkPrograms() throws Exception {
        // Each pair is a link path, relative to the working folder, and the target it points to.
        String[][] links = {{"ffmpeg/bin/ffmpeg", "/usr/bin/ffmpeg"}, {"ffmpeg/bin/ffprobe", "/usr/bin/ffprobe"},
            {"bin/flac", "/usr/bin/flac"}, {"VLC.bundle/Contents/MacOS/VLC", new File("../../stubs/vlc.sh").getAbsolutePath()}};
        for (String[] l : links) {
            File link = new File(l[0]).getAbsoluteFile();
            // When mkdirs returns true, the parent folder is new and the link cannot exist yet.
            // Otherwise the link is made only when nothing is there.
            if (link.getParentFile().mkdirs() || !link.exists()) {
                Files.createSymbolicLink(link.toPath(), Paths.get(l[1]));
            }
        }
    }

    private static void makeMedia() throws Exception {
        File tmp = new File(MEDIA.getPath() + ".tmp");
        // The photos are written in a shuffled order so that the folder test can see the server
        // sort them.
        for (String name : new String[] {"e", "c", "a", "d", "b"}) {
            ffmpeg(tmp, "photo/trip/" + name + ".jpg", "-f lavfi -i testsrc=s=320x240 -frames:v 1");
        }
        ffmpeg(tmp, "music/Album/folder.jpg", "-f lavfi -i color=red:s=300x300 -frames:v 1");
        ffmpeg(tmp, "music/Album/02.mp3", "-f lavfi -i sine=d=5");
        ffmpeg(tmp, "music/Album/01.mp3", "-f lavfi -i sine=d=5:f=600");
        // 120 s of stereo silence at 48 kHz.
        ffmpeg(tmp, "music/long.wav", "-f lavfi -i anullsrc=r=48000:cl=stereo -t 120");
        ffmpeg(tmp, "video/clip.mp4", "-f lavfi -i testsrc=s=320x240:d=5 -f lavfi -i sine=d=5 -pix_fmt yuv420p");
        // The file has three mapped inputs: video, a sine audio track tagged eng and a silent
        // track tagged deu. -t 5 ends the otherwise endless anullsrc.
        ffmpeg(tmp, "video/multi.mp4", "-f lavfi -i testsrc=s=320x240:d=5 -f lavfi -i sine=d=5 -f lavfi -i anullsrc -t 5"
            + " -map 0 -map 1 -map 2 -pix_fmt yuv420p -metadata:s:a:0 language=eng -metadata:s:a:1 language=deu");
        // A subtitle file beside multi.mp4, with the same base name.
        Files.write(new File(tmp, "video/multi.srt").toPath(), "1\n00:00:01,000 --> 00:00:03,000\nHello\n".getBytes());
        // -f vob writes an MPEG program stream into the package folder.
        ffmpeg(tmp, "video/Rec.eyetv/1.mpg", "-f lavfi -i testsrc=s=720x576:d=3 -f lavfi -i sine=d=3 -c:v mpeg2video -c:a mp2 -f vob");
        assertTrue(tmp.renameTo(MEDIA));
    }

    static void ffmpeg(File dir, String out, String args) throws Exception {
        File f = new File(dir, out);
        f.getParentFile().mkdirs();
        // The command is split on spaces, so no argument and no path may contain a space. -y
        // overwrites old output and -v error keeps the log short.
        String cmd = "ffmpeg -v error -y " + args + " " + f;
        // The exit code must be 0, and the command line becomes the failure message.
        assertEquals(cmd, 0, new ProcessBuilder(cmd.split(" ")).inheritIO().start().waitFor());
    }

    /** Sends one request from the given local address; the body is read to the end. */
    static Reply http(String from, String method, String path, String body, String... headers) throws Exception {
        try (Socket s = open(from, method, path, body, headers)) {
            // HTTP/1.0 makes the server close the connection after one reply, so reading to the
            // end gets exactly that reply.
            byte[] all = s.getInputStream().readAllBytes();
            // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets and end
            // + 4 points at the body inside all.
            String raw = new String(all, StandardCharsets.ISO_8859_1);
            int end = raw.indexOf("\r\n\r\n");
            Reply r = new Reply();
            // The status is the second word of the status line, for example "HTTP/1.1 200 OK"
            // gives 200.
            r.status = Integer.parseInt(raw.split(" ")[1]);
            // The header lines lie between the first CRLF and the blank line. Each one is split at
            // its first colon and the value is trimmed.
            for (String line : raw.substring(raw.indexOf("\r\n") + 2, end).split("\r\n")) {
                r.headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
            }
            r.body = Arrays.copyOfRange(all, end + 4, all.length);
            return r;
        }
    }

    static Socket open(String from, String method, String path, String body, String... headers) throws Exception {
        Socket s = new Socket();
        // Port 0 picks a free local port on the given address, so the server sees that address as
        // the remote one.
        s.bind(new InetSocketAddress(from, 0));
        s.connect(new InetSocketAddress("127.0.0.1", port), 10000);
        // A read that gets no data for 60 s fails instead of hanging the test.
        s.setSoTimeout(60000);
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        // Content-Length is always sent, and is 0 when there is no body. Extra headers are passed
        // as whole "Name: value" lines.
        StringBuilder head = new StringBuilder(method + " " + path + " HTTP/1.0\r\nContent-Length: " + b.length + "\r\n");
        for (String h : headers) {
            head.append(h).append("\r\n");
        }
        // The blank line ends the head and the body follows it. The socket stays open for the
        // caller to read and close.
        s.getOutputStream().write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().write(b);
        return s;
    }

    /** A device registers itself by reading the description. */
    static void register(String from) throws Exception {
        assertEquals(200, http(from, "GET", "/description.xml", null).status);
    }

    /** A ContentDirectory action from 127.0.0.1; args are name, value pairs. */
    static Reply soap(String action, String... args) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each pair becomes one element, for example ("ObjectID", "0") gives
        // <ObjectID>0</ObjectID>. Values are not escaped, and an odd count of args throws.
        for (int i = 0; i < args.length; i += 2) {
            sb.append('<').append(args[i]).append('>').append(args[i + 1]).append("</").append(args[i]).append('>');
        }
        // The SOAPACTION header names the service and the action joined by #, for example
        // ...ContentDirectory:1#Browse.
        return http("127.0.0.1", "POST", "/upnp/control/content_directory", "<?xml version=\"1.0\"?><s:Envelope xmlns:s="
            + "\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action + " xmlns:u=\"" + CD + "\">" + sb
            + "</u:" + action + "></s:Body></s:Envelope>", "Content-Type: text/xml", "SOAPACTION: \"" + CD + "#" + action + "\"");
    }

    static Reply browse(String oid, String flag) throws Exception {
        // StartingIndex 0 with RequestedCount 0 asks for all children from the first one on, as
        // UPnP defines it.
        return soap("Browse", "ObjectID", oid, "BrowseFlag", flag, "Filter", "*", "StartingIndex", "0", "RequestedCount", "0",
            "SortCriteria", "");
    }

    /** The DIDL of the children of an object, unescaped. */
    static String children(String oid) throws Exception {
        Reply r = browse(oid, "BrowseDirectChildren");
        // DOTALL lets the result span lines, and the greedy group runs to the last </Result>.
        Matcher m = Pattern.compile("<Result>(.*)</Result>", Pattern.DOTALL).matcher(r.text());
        assertTrue(r.text(), r.status == 200 && m.find());
        // &amp; is replaced last, so an escaped "&amp;lt;" turns into "&lt;" and not into "<".
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** The object id of a file under the media folder: the digest of its path. */
    static String oid(String path) {
        // The result must match the id the server gives the same file, which is why MEDIA is
        // absolute.
        return Digester.digest(new File(MEDIA, path).getPath());
    }

    static List<String> titles(String didl) {
        // The titles come in document order, and the non-greedy group stops each one at its own
        // closing tag.
        return Pattern.compile("<dc:title>(.*?)</dc:title>").matcher(didl).results().map(m -> m.group(1)).collect(Collectors.toList());
    }
}
