/*
 * Browses the content directory of the server that MediaFixture starts, over SOAP, and checks the
 * DIDL titles, resources, faults and event subscriptions it answers with. Each test reads DIDL
 * through children or browse and finds ids through oid, the digest of a media path. The top
 * folders have the ids 15 for video, 7 for music and 16 for photo, as the root test and the folder
 * tests show. All tests share one server and one media tree made once per class, and none of them
 * changes the server's settings.
 */
package com.seltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * A device browses the server over SOAP: the root, the top folders, a folder, metadata, multi-track
 * videos and EyeTV packages, and the faults it gets for wrong requests.
 */
public class BrowseTest extends MediaFixture {

    @Test
    public void rootListsTheTopFoldersWithThumbnails() throws Exception {
        String didl = children("0");
        // The order is the server's own, not alphabetical: Video, Music, Photo.
        assertEquals(Arrays.asList("Video", "Music", "Photo"), titles(didl));
        for (String id : new String[] {"15", "7", "16"}) {
            // Each top folder must carry a thumbnail resource, whose URL is /file/<id>/t.
            assertTrue(didl, didl.contains("id=\"" + id + "\"") && didl.contains("/file/" + id + "/t</res>"));
        }
    }

    @Test
    public void folderListsItsFilesSortedWithResourcesAndThumbnails() throws Exception {
        // The photo folder holds only the trip folder, so the first title is that subfolder.
        assertTrue(titles(children("16")).get(0).startsWith("trip"));
        String didl = children(oid("photo/trip"));
        // The photos are written in the order e, c, a, d, b, so this sorted list shows that the
        // server orders them by name and not in the order they were written.
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"), titles(didl));
        String id = oid("photo/trip/c.jpg");
        // Each photo gets a JPEG_SM resource at /file/<id> and a JPEG_TN thumbnail at
        // /file/<id>/t.
        assertTrue(didl, didl.contains("DLNA.ORG_PN=JPEG_SM;") && didl.contains("/file/" + id + "</res>"));
        assertTrue(didl, didl.contains("DLNA.ORG_PN=JPEG_TN;") && didl.contains("/file/" + id + "/t</res>"));
    }

    @Test
    public void musicHasAlbumArtAndMetadata() throws Exception {
        assertTrue(titles(children("7")).get(0).startsWith("Album"));
        String didl = children(oid("music/Album"));
        assertEquals(Arrays.asList("01.mp3", "02.mp3"), titles(didl));
        // folder.jpg is left out of the titles checked above and is served instead as the album
        // art of the files beside it, in its thumbnail form.
        assertTrue(didl, didl.contains("<upnp:albumArtURI dlna:profileID=\"JPEG_TN\">"));
        assertTrue(didl, didl.contains("/file/" + oid("music/Album/folder.jpg") + "/t</upnp:albumArtURI>"));
        // BrowseMetadata answers with the object itself, so exactly one object is returned.
        String meta = browse(oid("music/Album/01.mp3"), "BrowseMetadata").text();
        assertTrue(meta, meta.contains("<NumberReturned>1</NumberReturned>") && meta.contains("audio/mpeg:DLNA.ORG_PN=MP3"));
    }

    @Test
    public void multiTrackVideoIsAFolderOfTrackMixesAndEyeTvIsItsVideo() throws Exception {
        String video = children("15");
        // The package Rec.eyetv shows as the item "Rec", whose id is that of its 1.mpg. multi.mp4
        // shows as a folder titled with its mix count [4], and multi.srt gets no entry of its own.
        assertEquals(Arrays.asList("Rec", "clip.mp4", "multi  [4]"), titles(video));
        assertTrue(video, video.contains("id=\"" + oid("video/Rec.eyetv/1.mpg") + "\""));
        // The id of the mix folder is "mt$" followed by the video's id. The 4 mixes are the 2
        // audio tracks, each without subtitles and with the one text track.
        String mixes = children("mt$" + oid("video/multi.mp4")); // its subtitle file lies beside it in the top folder
        assertEquals(Arrays.asList("[Audio eng] multi", "[Audio deu] multi", "[Audio eng, Text 1] multi",
            "[Audio deu, Text 1] multi"), titles(mixes));
    }

    @Test
    public void wrongRequestsGetTheirUpnpFaults() throws Exception {
        // UPnP fault codes: 701 for an unknown object, 402 for a bad BrowseFlag, 401 for an
        // unknown action and 602 for Search.
        assertFault(701, browse("no-such-object", "BrowseDirectChildren"));
        assertFault(402, browse("0", "BrowseSomething"));
        assertFault(401, soap("Unknown"));
        assertFault(602, soap("Search", "ContainerID", "0", "SearchCriteria", "*", "Filter", "*",
            "StartingIndex", "0", "RequestedCount", "0", "SortCriteria", ""));
    }

    @Test
    public void eventSubscriptionNeedsACallbackAndIsRenewedUnderItsSid() throws Exception {
        String url = "/upnp/event/content_directory";
        // A new subscription without CALLBACK is refused with 412 Precondition Failed.
        assertEquals(412, http("127.0.0.1", "SUBSCRIBE", url, null, "NT: upnp:event").status);
        String sid = http("127.0.0.1", "SUBSCRIBE", url, null, "CALLBACK: <http://127.0.0.1:9/>", "NT: upnp:event").headers.get("sid");
        // The SID is "uuid:" followed by 36 characters of hex digits and dashes.
        assertTrue(sid, sid.matches("uuid:[0-9a-f-]{36}"));
        // A renewal sends only the SID, without CALLBACK or NT, and must get the same SID back.
        Reply renewal = http("127.0.0.1", "SUBSCRIBE", url, null, "SID: " + sid);
        assertEquals(200, renewal.status);
        assertEquals(sid, renewal.headers.get("sid"));
    }

    /**
     * A UPnP fault comes as HTTP 500 with the errorCode in the body, and the body becomes the
     * assertion message.
     */
    private static void assertFault(int code, Reply r) {
        assertTrue(r.text(), r.status == 500 && r.text().contains("<errorCode>" + code + "</errorCode>"));
    }
}
