/*
 * Exposes the fields of one ffprobe [FORMAT] section, looked up by key in the base class's data
 * map.
 */
package com.seltetec.ffmpeg;

import java.util.List;

final class FormatParser extends BaseParser
{
    private final static String NB_STREAMS = "nb_streams";
    private static final String FORMAT_NAME = "format_name";
    private static final String FORMAT_LONG_NAME = "format_long_name";
    private static final String BIT_RATE = "bit_rate";


    FormatParser(List<String> lines)
    {
        super(lines);
    }


    public int getStreamsCount()
    {
        return getInt(NB_STREAMS);
    }

    public String getFormatName()
    {
        return data.get(FORMAT_NAME);
    }

    public String getFormatLong()
    {
        return data.get(FORMAT_LONG_NAME);
    }

    /**
     * Read as a double and truncated, so "128000.5" yields 128000.
     */
    public int getBitRate()
    {
        return (int) getDouble(BIT_RATE);
    }
}
