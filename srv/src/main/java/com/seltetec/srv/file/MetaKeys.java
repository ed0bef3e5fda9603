/*
 * String constants for metadata keys; some constant names differ from the keys they hold, such as
 * PERFORMER holding "artist" and SOFTWARE holding "encoder".
 */
package com.seltetec.srv.file;

public class MetaKeys {

    public static final String TITLE = "title";
    // Track artist
    public static final String PERFORMER = "artist";
    public static final String ALBUM = "album";
    public static final String PUBLISHER = "publisher";
    public static final String DATE = "date";
    public static final String GENRE = "genre";
    public static final String TRACK = "track";
    // Album artist
    public static final String BAND = "band";
    public static final String SOFTWARE = "encoder";
    public static final String LENGTH = "length";

}
