package com.seltetec.srv.plugin;

import com.seltetec.srv.file.Res;
import com.seltetec.srv.renderer.Renderer;

/**
 * Transcode parameters.
 */
public final class TranscodeParams {
    /**
     * Transcode start, a time or a byte value depending on {@code time} flag.
     */
    public long start = -1L;
    /**
     * Transcode finish, a time or a byte value depending on {@code time} flag.
     */
    public long finish = -1L;
    /**
     * Start and Finish are time values, otherwise they are bytes.
     */
    public boolean time;
    /**
     * Range params are present in {@code time} or byte values.
     */
    public boolean range;
    /**
     * Target renderer.
     */
    public Renderer renderer;
    /**
     * Resolution of destination stream.
     */
    public Res res;
    /**
     * Video track index.
     */
    public Integer videoTrack;
    /**
     * Audio track index.
     */
    public Integer audioTrack;
    /**
     * Subtitles track index.
     */
    public Integer subTrack;
    /**
     * Hour format flag.
     */
    public boolean hourFormat = false;

    public TranscodeParams() { }

    public TranscodeParams(long start, long finish) {
        this.start = start; this.finish = finish;
    }

    public TranscodeParams(long start, long finish, boolean time) {
        this.start = start; this.finish = finish; this.time = time;
    }

    /**
     * With the default -1 for both, the length is 0; for a byte range it is finish minus start.
     */
    public long length() { return finish - start; }

    public boolean isResize(Res original) {
        // A null target resolution means no resize; an equal resolution also counts as none.
        return res != null && !res.equals(original);
    }

    public String getRemoteAddress() {
        // An empty string with no renderer makes the image cache key shared by all such requests.
        return renderer != null ? renderer.getRemoteAddress() : "";
    }
}
