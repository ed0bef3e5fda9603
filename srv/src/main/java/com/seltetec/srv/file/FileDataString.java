/*
 * Renders a FileData as indented name/value text: one section for the file and a nested section
 * per stream, built with the section, nv, map and endSection helpers inherited from FormattedText
 * and returned from its buffer sb.
 */
package com.seltetec.srv.file;

import com.seltetec.srv.util.Time;
import com.seltetec.util.FormattedText;
import com.seltetec.util.Strings;

import java.util.Map;

public class FileDataString extends FormattedText {

    private final FileData fd;

    public FileDataString(FileData fd) {
        this.fd = fd;
    }

    /**
     * Full dump, including oid, parent and path.
     */
    public String format() {
        return format(true);
    }

    public String format(boolean withPath) {
        // A null file yields the literal text "null" and no sections.
        if (fd == null) return "null";
        // l is the nesting level: the section opens at 0 and the post-increment puts every field
        // at 1.
        int l = 0;
        section(l++, "FileData");
        if (withPath) {
            nv(l, "oid", fd.getOid());
            nv(l, "parent", fd.getParent());
            nv(l, "path", fd.getPath());
        } else {
            // Without the path, only the extension identifies the file.
            nv(l, "extension", fd.getExtension());
        }
        nv(l, "size", Strings.formatSize(fd.getSize()));
        nv(l, "formatShort", fd.getFormatShort());
        nv(l, "formatLong", fd.getFormatLong());
        nv(l, "formatMatch", fd.getFormat());
        nv(l, "profile", fd.getProfile());
        if (fd.getMpegStamp() != MpegStamp.NONE) nv(l, "mpegStamp", fd.getMpegStamp());
        // Duration is divided by 1000 with integer division before formatting, so 90500 becomes
        // 90; zero or negative durations are left out, as are stamps equal to NONE above.
        if (fd.getDuration() > 0) nv(l, "duration", Time.getDuration(fd.getDuration() / 1000, false));
        nv(l, "bitRate", Strings.formatBitRate(fd.getBitRate()));
        nv(l, "width", fd.getWidth());
        nv(l, "height", fd.getHeight());
        nv(l, "colorDepth", fd.getColorDepth());
        nv(l, "makeThumb", fd.isMakeThumb());
        metaData(l, fd.getMetaData());

        // Each stream becomes a subsection at level 1, one level deeper than the file header.
        for (StreamData sd : fd.getStreams()) {
            streamInfo(l, fd, sd);
        }
        // Back to level 0 so the closing matches the opening section.
        l--;
        endSection(l);
        return sb.toString();
    }

    /**
     * Takes the file as well because the valid flag is printed only when the file, not the stream,
     * is video.
     */
    private void streamInfo(int l, FileData fd, StreamData sd) {
        section(l++, sd.getCodecType().humanString() + " " + sd.getIndex());
        nv(l, "id", sd.getId());
        nv(l, "codec", sd.getCodecId().shortName());
        nv(l, "codecString", sd.getCodecString());
        if (sd.getDuration() > 0) nv(l, "duration", Time.getDuration(sd.getDuration() / 1000, false));
        nv(l, "bitRate", Strings.formatBitRate(sd.getBitRate()));
        nv(l, "channels", sd.getChannels());
        if (sd.isVideo()) {
            nv(l, "resolution", sd.getResolution());
            nv(l, "frameRate", sd.getFrameRate());
            nv(l, "aspect", sd.getAspectRatio());
        }
        nv(l, "timeBase", sd.getTimeBase());
        if (sd.getStartTime() > 0) nv(l, "startTime", Time.getDuration(sd.getStartTime() / 1000, false));
        if (sd.isAudio()) {
            nv(l, "sampleRate", sd.getSampleRate());
        }
        if (fd.isVideo()) {
            nv(l, "valid", sd.isValid());
        }
        nv(l, "language", sd.getLanguage());
        metaData(l, sd.getMetaData());
        l--;
        endSection(l);
    }

    /**
     * Puts the map under the fixed heading MetaData, for both file and stream metadata.
     */
    private void metaData(int level, Map<String, String> meta) {
        map(level, "MetaData", meta);
    }
}
