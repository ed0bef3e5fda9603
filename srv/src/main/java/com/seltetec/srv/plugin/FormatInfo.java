package com.seltetec.srv.plugin;

/**
 * The descriptor of the format (codec)
 * that transcode plugin can decode or encode from or to.
 */
public class FormatInfo {
    /**
     * Short format name, like mp3, mpeg2, aac, dts etc.
     */
    public final String name;
    /**
     * Additional information about the format.
     */
    public final String info;
    /**
     * Can be decoded.
     */
    public boolean decode;
    /**
     * Can be encoded.
     */
    public boolean encode;

    /**
     * Construct the format info.
     * @param name format short name
     * @param info additional info
     * @param decode is can be decoded
     * @param encode is can be encoded
     */
    public FormatInfo(String name, String info, boolean decode, boolean encode) {
        // The name is the key that PluginManager.getFormatInfo merges on, so two plugins reporting
        // the same name share one entry.
        this.name = name;
        this.info = info;
        // These flags are not final because merging ORs another plugin's capabilities into the
        // first instance found.
        this.decode = decode;
        this.encode = encode;
    }

    public String toString() {
        return '{' + name + ": " + info + '}';
    }
}
