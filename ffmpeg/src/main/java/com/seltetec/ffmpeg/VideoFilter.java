/*
 * Collects ffmpeg video filters by name and renders them as one filter-chain string. Filters keep
 * insertion order; putting an existing key replaces its value but keeps its original position.
 */
package com.seltetec.ffmpeg;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class VideoFilter
{
    private static final String PAD = "pad";

    private final Map<String,String> vf = new LinkedHashMap<>();

    void put(String key, String value)
    {
        vf.put(key, value);
    }

    void setPad(int width, int height, int x, int y)
    {
        put(PAD, width + ":" + height + ":" + x + ":" + y);
    }


    boolean hasFilters()
    {
        return vf.size() > 0;
    }

    @Override
    public String toString()
    {
        // Joins entries as key=value separated by ", ". A null value yields the bare key, and
        // setPad(1280, 720, 0, 40) renders as "pad=1280:720:0:40".
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = vf.keySet().iterator();
        while(it.hasNext())
        {
            String key = it.next();

            sb.append(key);
            String val = vf.get(key);
            if(val != null)
                sb.append('=').append(val);

            if(it.hasNext())
                sb.append(", ");
        }

        return sb.toString();
    }
}
