/*
 * Exposes the fields of one ffprobe [STREAM] section, looked up by key in the base class's data
 * map, converting them to codec ids, codec types, rationals and numbers. FfprobeInfo.getInfo
 * builds one per section and copies these values into a StreamData.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.CodecType;
import com.seltetec.srv.file.Rational;

import java.util.List;

final class StreamParser extends BaseParser
{
    private static final String INDEX           = "index";
    private static final String ID              = "id";
    private static final String CODEC_NAME      = "codec_name";
    private static final String UNKNOWN         = "unknown";
    private static final String CODEC_TYPE      = "codec_type";
    private static final String VIDEO           = "video";
    private static final String AUDIO           = "audio";
    private static final String SUBTITLE        = "subtitle";
    private static final String DATA            = "data";
    private static final String ATTACHMENT      = "attachment";
    private static final String TIME_BASE       = "time_base";
    private static final String WIDTH           = "width";
    private static final String HEIGHT          = "height";
    private static final String R_FRAME_RATE    = "r_frame_rate";
    private static final String SAMPLE_RATE     = "sample_rate";
    private static final String CHANNELS        = "channels";
    /**
     * ffprobe prints stream tags with a "TAG:" prefix, so the language tag appears under this key.
     */
    private static final String LANGUAGE        = "TAG:language";
    private static final String DISPLAY_ASPECT_RATIO   = "display_aspect_ratio";
    private static final String CODEC_TAG_STRING = "codec_tag_string";



    public StreamParser(List<String> lines)
    {
        super(lines);
    }

    public int getIndex()
    {
        return getInt(INDEX);
    }

    public int getID()
    {
        return getInt(ID);
    }

    /**
     * A missing codec_name, or "unknown", maps to CODEC_ID_NONE; any other name is resolved by
     * CodecID.find.
     */
    public CodecID getCodecID()
    {
        String codec = this.data.get(CODEC_NAME);
        if(codec == null || codec.equals(UNKNOWN))
            return CodecID.CODEC_ID_NONE;

        return CodecID.find(codec);
    }

    public Rational getTimeBase()
    {
        return getRational(TIME_BASE);
    }

    public int getWidth()
    {
        return getInt(WIDTH);
    }

    public int getHeight()
    {
        return getInt(HEIGHT);
    }

    public Rational getFrameRate()
    {
        return getRational(R_FRAME_RATE);
    }

    public Rational getAspectRatio()
    {
        // Display aspect ratios are printed with a colon, as in "16:9", unlike the slash used by
        // time_base and r_frame_rate.
        return getRational(DISPLAY_ASPECT_RATIO, ':');
    }

    /**
     * Parsed as a double because the value may carry a fraction; negative results are reported as
     * 0, which callers treat as no sample rate.
     */
    public int getSampleRate()
    {
        double sr = getDouble(SAMPLE_RATE);
        if(sr < 0d)
            return 0;
        return (int) sr;
    }

    public int getChannels()
    {
        return getInt(CHANNELS);
    }

    public String getLanguage()
    {
        return data.get(LANGUAGE);
    }

    public String getCodecString()
    {
        return data.get(CODEC_TAG_STRING);
    }

    /**
     * Unrecognised or missing types fall back to CODEC_TYPE_UNKNOWN, which none of FfprobeInfo's
     * switches handle.
     */
    public CodecType getCodecType()
    {
        String type = this.data.get(CODEC_TYPE);
        if(type == null || type.equals(UNKNOWN))
            return CodecType.CODEC_TYPE_UNKNOWN;

        if(type.equals(VIDEO))
            return CodecType.CODEC_TYPE_VIDEO;
        if(type.equals(AUDIO))
            return CodecType.CODEC_TYPE_AUDIO;
        if(type.equals(SUBTITLE))
            return CodecType.CODEC_TYPE_SUBTITLE;
        if(type.equals(DATA))
            return CodecType.CODEC_TYPE_DATA;
        if(type.equals(ATTACHMENT))
            return CodecType.CODEC_TYPE_ATTACHMENT;

        return CodecType.CODEC_TYPE_UNKNOWN;
    }

    /*
      r_frame_rate=30/1
      avg_frame_rate=30/1
      time_base=1/1000
      start_time=0.000000
      duration=1045.489000
      nb_frames=31364
      codec_info_time=39
      codec_tag_string=H264
      bit_rate=4000000
      width=720
      height=576
      codec_pixel_fmt=yuv420p
     */


    public static void main(String [] args) throws Exception
    {
        System.out.println(Integer.decode("125"));
    }
}
