package com.seltetec.srv.plugin;

import com.seltetec.srv.file.FileData;

/**
 * <p>Interface that declares methods necessary to be implemented by
 * all media "info" plugins.
 * Info plugin has to return resolution (width/height) and duration
 * of a media file, various information about file and/or audio and video
 * streams, album cover etc.
 * </p>
 * <p>{@link PluginManager} holds the list of all
 * {@link com.seltetec.srv.plugin.MediaPlugin} instances and
 * delegates calls to those that implement {@code InfoPlugin} interface.</p>
 */
public interface InfoPlugin extends MediaPlugin {

    /**
     * Fill file information {@link com.seltetec.srv.file.FileData} on media file
     * @param fd file data holding information about media
     * @return {@code true} if the information was filled; {@code false} otherwise
     * @throws Exception
     */
    boolean fillInfo(FileData fd) throws Exception;

    /**
     * Plugin priority; plugins with higher priority are tried first.
     * @return plugin priority
     */
    PluginPriority getInfoPriority();
}
