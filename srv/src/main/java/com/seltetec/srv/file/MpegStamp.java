/*
 * MPEG stream layouts that FormatResolver records, with NONE when nothing is detected.
 */
package com.seltetec.srv.file;

public enum MpegStamp {

    NONE,
    MPEG_TRANSPORT_STREAM,
    MPEG_TRANSPORT_STREAM_DLNA_NO_TS,
    MPEG_TRANSPORT_STREAM_DLNA,
    MPEG_PROGRAM_STREAM,
    MPEG_ELEMENTARY_STREAM

}
