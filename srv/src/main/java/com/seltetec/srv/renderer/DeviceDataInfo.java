/*
 * Limits attached to one mime type of a device: dimensions, rates, channel count and the accepted
 * codecs, with codecs matched by reference equality.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.file.CodecID;

import java.io.Serializable;

public class DeviceDataInfo implements Serializable {

    private static final long serialVersionUID = -3263454739492607765L;

    public int width, height;
    public int bitRate, sampleRate, frameRate, channels;
    public CodecID[] codecs;

    public boolean hasCodecs() {
        return codecs != null && codecs.length > 0;
    }

    /**
     * Null or empty codecs make every codec count as not accepted.
     */
    public boolean hasCodec(CodecID codec) {
        if (hasCodecs()) {
            for (CodecID c : codecs) {
                if (c == codec) {
                    return true;
                }
            }
        }
        return false;
    }

}
