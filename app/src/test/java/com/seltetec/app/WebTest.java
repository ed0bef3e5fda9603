/*
 * Checks the HTML web interface served on the media server's port. page fetches a path and
 * requires a 200 text/html answer. The tests walk the menu and folder listings and the links each
 * page writes, the 404 page, and byte ranges and conditional requests on /get. The last test joins
 * the HTML of many pages and uses find to pull out /rc/web/ links, class and id names, and called
 * JavaScript functions; each link must be served, each class and id styled in web.css, and each
 * function defined in play.js.
 */
package com.seltetec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The web UI on the server's port: menu, listings with thumbnails, the music and video pages, the
 * 404 page, /get with a byte range, and the files under /rc/web/ that the pages link.
 */
public class WebTest extends MediaFixture {
    /**
     * A mobile Safari user agent; the menu is also fetched with it so that the markup of that
     * answer joins the link and style checks.
     */
    static final String IPHONE = "User-Agent: Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) Mobile Safari/8536.25";

    /**
     * Fails with the path as the message on any status other than 200, and requires a text/html
     * content type.
     */
    static String page(String path, String... headers) throws Exception {
        Reply r = http("127.0.0.1", "GET", path, null, headers);
        assertEquals(path, 200, r.status);
        assertTrue(r.headers.get("content-type"), r.headers.get("content-type").startsWith("text/html"));
        return r.text();
    }

    @Test
    public void listingPagesShowTheFoldersWithThumbnails() throws Exception {
        String menu = page("/");
        // The menu links the three top containers and the config page through ?p=.
        for (String p : new String[] {"16", "7", "15", "config"}) {
            assertTrue(menu, menu.contains("href=\"/?p=" + p + "\""));
        }
        assertTrue(page("/?p=16").contains("href=\"/?p=" + oid("photo/trip") + "\""));
        String photos = page("/?p=" + oid("photo/trip"));
        for (String name : new String[] {"a", "b", "c", "d", "e"}) {
            String id = oid("photo/trip/" + name + ".jpg");
            // Each photo links to its full file through /get and shows its thumbnail from
            // /file/<id>/t.
            assertTrue(photos, photos.contains("<a href=\"/get?p=" + id + "\"><img src=\"/file/" + id + "/t\""));
        }
        String music = page("/?p=7");
        assertTrue(music, music.contains("/rc/web/play.js") && music.contains("<audio id=\"au\">"));
        // The music page plays tracks in place: play.js and an audio element are present, and each
        // track calls m with its id.
        assertTrue(music, music.contains("href=\"javascript:m('" + oid("music/long.wav") + "')\""));
        String clip = oid("video/clip.mp4");
        assertTrue(page("/?p=15").contains("href=\"/video?p=" + clip + "\""));
        String video = page("/video?p=" + clip);
        // A video opens on its own page, where a video element is fed by /get and has error and
        // load hooks for the format notice.
        assertTrue(video, video.contains("<video src=\"/get?p=" + clip + "\"") && video.contains("onerror=\"videoError();\""));
        assertTrue(video, video.contains("onload=\"adjustVideo(true);\"") && video.contains("id=\"badformat\""));
    }

    @Test
    public void unknownPageGivesTheNotFoundPage() throws Exception {
        Reply r = http("127.0.0.1", "GET", "/nope", null);
        assertEquals(404, r.status);
        assertTrue(r.text(), r.text().contains("class=\"notfound\"") && r.text().contains("href=\"/?p=16\""));
    }

    @Test
    public void getSendsTheRequestedRange() throws Exception {
        // Listing the music folder and the album first gives the server the ids that /get then
        // serves.
        page("/?p=7");
        page("/?p=" + oid("music/Album"));
        byte[] file = Files.readAllBytes(new File(MEDIA, "music/Album/01.mp3").toPath());
        String get = "/get?p=" + oid("music/Album/01.mp3");
        // The range is inclusive, so bytes=100-199 is 100 bytes.
        Reply r = http("127.0.0.1", "GET", get, null, "Range: bytes=100-199");
        assertEquals(206, r.status);
        assertEquals("bytes 100-199/" + file.length, r.headers.get("content-range"));
        assertEquals("audio/mpeg", r.headers.get("content-type"));
        assertArrayEquals(Arrays.copyOfRange(file, 100, 200), r.body);
        r = http("127.0.0.1", "GET", get, null, "Range: bytes=-100"); // the last 100 bytes
        assertEquals(206, r.status);
        assertArrayEquals(Arrays.copyOfRange(file, file.length - 100, file.length), r.body);
        r = http("127.0.0.1", "GET", get, null);
        assertEquals(200, r.status);
        // A full 200 answer still advertises that ranges are accepted.
        assertEquals("bytes", r.headers.get("accept-ranges"));
        assertArrayEquals(file, r.body);
        // A date later than the file's modification time yields 304 Not Modified.
        assertEquals(304, http("127.0.0.1", "GET", get, null, "If-Modified-Since: Sat, 01 Jan 2050 00:00:00 GMT").status);
    }

    /** Every file under /rc/web/ that a page links is served, and every class and id a page writes is styled. */
    @Test
    public void everyLinkedFileIsServedAndEveryClassStyled() throws Exception {
        String clip = oid("video/clip.mp4");
        // The user-agent variants and the 404 page are included so that their markup is checked as
        // well.
        String html = page("/") + page("/", IPHONE) + page("/?p=16") + page("/?p=" + oid("photo/trip")) + page("/?p=7")
            + page("/?p=15") + page("/video?p=" + clip) + page("/video?p=" + clip, "User-Agent: " + RenderersTest.IPAD)
            + page("/photo?p=" + oid("photo/trip/a.jpg")) + http("127.0.0.1", "GET", "/nope", null).text();
        // find keeps each distinct capture once, in first-seen order; requiring at least 15 keeps
        // the loop from passing on an empty set.
        Set<String> links = find(html, "\"(/rc/web/[^\"]+)\"");
        assertTrue(links.toString(), links.size() >= 15);
        for (String link : links) {
            Reply r = http("127.0.0.1", "GET", link, null);
            assertTrue(link, r.status == 200 && r.body.length > 0);
        }
        String css = http("127.0.0.1", "GET", "/rc/web/web.css", null).text();
        for (String cls : find(html, "class=\"([^\"]+)\"")) {
            for (String c : cls.split(" ")) {
                // A class attribute can hold several names, and each must appear in web.css as a
                // selector followed by a space: ".x {" matches, but ".x{" or ".x," does not.
                assertTrue(c, css.contains("." + c + " "));
            }
        }
        for (String id : find(html, " id=\"([^\"]+)\"")) {
            // The leading space in the regex skips attributes that merely end in id, such as
            // data-id.
            assertTrue(id, css.contains("#" + id + " "));
        }
        String js = http("127.0.0.1", "GET", "/rc/web/play.js", null).text();
        // A function name is taken after javascript: or after an on...=" handler, up to its
        // parenthesis; adjustVideo(true) yields adjustVideo.
        for (String f : find(html, "(?:javascript:|\\son[a-z]+=\")([a-zA-Z]+)\\(")) {
            assertTrue(f, js.contains("function " + f + "("));
        }
    }

    /**
     * Returns group 1 of every match without duplicates, in the order found, or an empty set when
     * nothing matches.
     */
    static Set<String> find(String text, String regex) {
        Set<String> set = new LinkedHashSet<>();
        for (Matcher m = Pattern.compile(regex).matcher(text); m.find(); ) {
            set.add(m.group(1));
        }
        return set;
    }
}
