/*
 * Decides a FileData's Format from its short format name, its stream makeup and its extension, and
 * for MPEG formats sniffs the file's first bytes to record which MPEG layout it uses.
 * resolveFormat is the entry point; setMpegStamp must run after a format is set because it reads
 * getFormat. fromDlnaProfile maps a DLNA profile back to a format through its MIME type.
 */
package com.seltetec.srv.file;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.util.Streams;

import java.io.FileInputStream;
import java.io.InputStream;

public class FormatResolver {

    private static final int MPEG_PACK_HEADER = 0xba;
    private static final int MPEG_TS_SYNC_CODE = 0x47;
    private static final int MPEG_TS_PACKET_LENGTH = 188;
    private static final int MPEG_TS_PACKET_LENGTH_DLNA = 192;
    private static final Format[] FORMATS = Format.values();

    /**
     * Resolves format based on DLNA profile
     */
    public static Format fromDlnaProfile(DlnaProfile profile) {
        // Uses Format.MIME_FORMATS, so a MIME type shared by several formats resolves to the one
        // declared last.
        return Format.MIME_FORMATS.get(profile.getMimeType());
    }

    private static void setMpegStamp(FileData fd) {
        // Reset first so every early return, including a failed read, leaves NONE.
        fd.setMpegStamp(MpegStamp.NONE);
        if (fd.getFormat() != Format.MPEG && fd.getFormat() != Format.MPEGTS) return;
        // 385 bytes cover the furthest index examined, 191 + 192 = 383 in the DLNA check; bytes
        // that read does not fill stay zero.
        byte[] buffer = new byte[385];
        InputStream is = null;
        try {
            is = new FileInputStream(fd.getFile());
            is.read(buffer, 0, buffer.length);
        } catch (Exception e) {
            return;
        } finally {
            Streams.close(is);
        }

        // A 188-byte transport stream has sync 0x47 at i and i+188; this is tested before the
        // 192-byte variant, so sync at 0 and 188 gives MPEG_TRANSPORT_STREAM.
        for (int i = 0; i < MPEG_TS_PACKET_LENGTH; i++) {
            if (buffer[i] == MPEG_TS_SYNC_CODE
                    && buffer[i + MPEG_TS_PACKET_LENGTH] == MPEG_TS_SYNC_CODE) {
                fd.setMpegStamp(MpegStamp.MPEG_TRANSPORT_STREAM);
                return;
            }
        }
        // 192-byte packets carry four extra bytes before each sync; for example sync at 4 and 196
        // inspects bytes 192 to 195.
        for (int i = 0; i < MPEG_TS_PACKET_LENGTH_DLNA; i++) {
            if (buffer[i] == MPEG_TS_SYNC_CODE
                    && buffer[i + MPEG_TS_PACKET_LENGTH_DLNA] == MPEG_TS_SYNC_CODE) {
                // The four bytes before the next packet's sync byte are its timestamp; zero means
                // none.
                int t = i + MPEG_TS_PACKET_LENGTH;
                if (buffer[t] == 0 && buffer[t + 1] == 0 && buffer[t + 2] == 0 && buffer[t + 3] == 0) {
                    fd.setMpegStamp(MpegStamp.MPEG_TRANSPORT_STREAM_DLNA_NO_TS);
                    return;
                } else {
                    fd.setMpegStamp(MpegStamp.MPEG_TRANSPORT_STREAM_DLNA);
                    return;
                }
            }
        }
        // A 00 00 01 start code with no transport sync found means program stream when followed by
        // the pack header, otherwise elementary stream; anything else keeps NONE.
        if (buffer[0] == 0 && buffer[1] == 0 && buffer[2] == 1) {
            // The mask is needed because Java bytes are signed: 0xba stored in a byte reads as -70
            // and would never equal 186 unmasked.
            if ((buffer[3] & 0xff) == MPEG_PACK_HEADER) {
                fd.setMpegStamp(MpegStamp.MPEG_PROGRAM_STREAM);
            } else {
                fd.setMpegStamp(MpegStamp.MPEG_ELEMENTARY_STREAM);
            }
        }
    }

    /**
     * Resolves format based on values
     * set in {@link com.seltetec.srv.file.FileData}
     */
    public static void resolveFormat(FileData fd) {
        String formatName = fd.getFormatShort();
        // No short name means NONE, and setMpegStamp is not run.
        if (formatName == null || formatName.length() == 0) {
            fd.setFormat(Format.NONE);
            return;
        }
        // An exact, case-insensitive name match wins outright.
        Format format = Format.MAP.get(formatName.toUpperCase());
        if (format != null) {
            fd.setFormat(format);
            setMpegStamp(fd);
        } else {
            // false is passed for onlyValid, so invalid streams also count as evidence; a non-null
            // resolution stands in as image evidence.
            boolean video = fd.hasVideoStream(false);
            boolean audio = fd.hasAudioStream(false);
            boolean isres = fd.getResolution() != null;
            String ext = fd.getExtension();

            // Formats are tried in declaration order; the first whose MIME type accepts the
            // extension and whose media class agrees with the evidence is taken.
            for (Format fmt : FORMATS) {
                if (fmt.getMimeType().hasExtension(ext)) {
                    boolean valid = false;
                    switch (fmt.getMediaClass()) {
                        case PHOTO:
                            valid = isres;
                            break;
                        case MUSIC:
                            valid = audio;
                            break;
                        case VIDEO:
                            valid = video;
                            break;
                        default:
                            break;
                    }

                    if (valid) {
                        fd.setFormat(fmt);
                        setMpegStamp(fd);
                        return;
                    }
                }
            }
            // Fallbacks once no extension matched: a name containing mp4 with both stream kinds
            // becomes MP4 unless the extension begins with 3g, then generic VIDEO, AUDIO or IMAGE
            // by the evidence; none of these paths calls setMpegStamp.
            if (formatName.indexOf("mp4") > -1 && audio && video && !ext.startsWith("3g")) {
                fd.setFormat(Format.MP4);
                return;
            }
            if (audio && video) {
                fd.setFormat(Format.VIDEO);
                return;
            }
            if (audio && !video) {
                fd.setFormat(Format.AUDIO);
                return;
            }
            if (!audio && !video && isres) {
                fd.setFormat(Format.IMAGE);
                return;
            }
            fd.setFormat(Format.NONE);
        }
    }
}
