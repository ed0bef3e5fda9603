package com.seltetec.srv.plugin;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;

/**
 * <p>Interface that declares methods necessary to be implemented by
 * all media "thumb" plugins.
 * Thumb plugin has to do image thumbnail creation.
 * See {@link com.seltetec.srv.file.FileData}.</p>
 * <p>{@link PluginManager} holds the list of all
 * {@link com.seltetec.srv.plugin.MediaPlugin} instances and delegates calls
 * to those that implement {@code ThumbPlugin} interface.</p>
 */
public interface ThumbPlugin extends MediaPlugin {
    /**
     * <p>Create a thumbnail for the media, scaled to the thumbnail size
     * held in {@link com.seltetec.srv.file.FileData}.
     * If the media has to be rotated, the plugin manager afterwards rotates
     * the thumbnail using
     * {@link RotatePlugin#rotate(com.seltetec.srv.file.Res,
     * com.seltetec.srv.file.Format, java.io.InputStream, int,
     * com.seltetec.srv.file.Format, java.io.OutputStream)}.</p>
     * <p>This method is invoked by plugin manager only.</p>
     * @param fd file data holding information about source media
     * @param thumbFormat target format
     * @throws Exception
     * @return {@code true} if thumbnail created; {@code false} otherwise
     */
    boolean makeThumb(FileData fd, Format thumbFormat) throws Exception;

    /**
     * <p>Plugin priority; plugins with higher priority are tried first.</p>
     * @return plugin priority
     */
    PluginPriority getThumbPriority();
}
