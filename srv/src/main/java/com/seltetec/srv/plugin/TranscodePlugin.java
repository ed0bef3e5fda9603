package com.seltetec.srv.plugin;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.file.FileData;

import java.io.OutputStream;
import java.util.Collection;

/**
 * <p>Interface that declares methods necessary to be implemented by
 * all media "transcode" plugins.
 * Transcode plugin has to transcode media data using various parameters.</p>
 *
 * <p>{@link PluginManager} holds the list of all
 * {@link com.seltetec.srv.plugin.MediaPlugin} instances and
 * delegates calls to those that implement {@code TranscodePlugin}
 * interface.</p>
 */
public interface TranscodePlugin extends MediaPlugin {
    /**
     * Return the descriptors of the formats the plugin can decode and/or encode.
     * @return list of format descriptors
     */
    Collection<FormatInfo> getFormatInfo();

    /**
     * Transcode passed {@link com.seltetec.srv.file.FileData}
     * to set {@link com.seltetec.srv.dlna.DlnaProfile} to given output stream.
     * @param fd file data
     * @param profile target profile
     * @param tparams transcode parameters
     * @param outputStream output stream
     * @throws Exception
     * @return {@code true} if transcoding is OK; {@code false} otherwise
     */
    boolean transcode(FileData fd,
                      DlnaProfile profile,
                      TranscodeParams tparams,
                      OutputStream outputStream) throws Exception;

    /**
     * Plugin priority; plugins with higher priority are tried first.
     * @return plugin priority
     */
    PluginPriority getTranscodePriority();

    /**
     * Version of transcoding plugin.
     * @return plugin version number
     */
    int getVersion();
}
