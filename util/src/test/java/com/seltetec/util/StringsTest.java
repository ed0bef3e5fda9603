package com.seltetec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The Strings functions the server parses requests, headers and settings with.
 */
public class StringsTest {

    @Test
    public void singleSplitCutsAtFirstDelimiter() {
        // FileServlet: an open-ended "bytes=500-" range leaves the end null.
        assertArrayEquals(new String[] {"500", null}, Strings.fastCharSingleSplit("500-", '-'));
        // Message: a header value may itself hold the delimiter.
        assertArrayEquals(new String[] {"HOST", " 239.255.255.250:1900"},
                Strings.fastCharSingleSplit("HOST: 239.255.255.250:1900", ':'));
    }

    @Test
    public void protocolInfoSplits() {
        // DlnaRecord.parse: four ':' fields, then ';' separated parameters.
        List<String> parts = Strings.fastSplit("http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_PS_PAL;DLNA.ORG_OP=01", ':');
        // Splitting on ':' leaves the ';' parameters whole in the fourth part.
        assertEquals(Arrays.asList("http-get", "*", "video/mpeg", "DLNA.ORG_PN=MPEG_PS_PAL;DLNA.ORG_OP=01"), parts);
        assertEquals(Arrays.asList("DLNA.ORG_PN=MPEG_PS_PAL", "DLNA.ORG_OP=01"), Strings.fastSplit(parts.get(3), ';'));
    }

    @Test
    public void settingsListRoundTrip() {
        // StringsConfig/FilesConfig save with join and load with fastSplit.
        List<String> list = Arrays.asList("/home/a", "/home/b c", "/srv/d");
        // The space in /home/b c checks that entries are kept unchanged through join and split.
        assertEquals(list, Strings.fastSplit(Strings.join(list, "|"), '|', false));
    }

    @Test
    public void fileNameParts() {
        // The extension comes back lowercased, while stripExtension keeps the case and removes
        // only the text after the last dot.
        assertEquals("mkv", Strings.getExtension("Movie.2010.MKV"));
        assertEquals("Movie.2010", Strings.stripExtension("Movie.2010.MKV"));
        // SubCache: a file without a dot in a folder with one has no extension.
        assertNull(Strings.getExtension(new File("Movies.2010/README")));
    }

    @Test
    public void removeDropsEveryMatch() {
        assertEquals("abc", Strings.remove("a-b-c", '-'));
    }

    @Test
    public void hexIsLowercase() {
        // Each byte gives two digits: 0x0f keeps its leading zero and the negative byte 0x80
        // prints as 80.
        assertEquals("0fab80", Strings.byte2hex(new byte[] {0x0f, (byte) 0xab, (byte) 0x80}));
    }
}
