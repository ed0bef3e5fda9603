package com.seltetec.srv.plugin;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;

import java.io.OutputStream;

/**
 * <p>Interface that declares methods necessary to be implemented by
 * all media "image" plugins. See {@link FileData}.
 * </p>
 * <p>{@link PluginManager} holds the list of all
 * {@link com.seltetec.srv.plugin.MediaPlugin} instances and
 * delegates calls to those that implement {@code ImagePlugin}
 * interface.</p>
 */
public interface ImagePlugin extends MediaPlugin {
    /**
     * Make scaled image from the input data.
     * @param fd file data holding information about source media
     * @param width target width
     * @param height target height
     * @param outputFormat target format
     * @param outputStream output stream
     * @throws Exception
     * @return {@code true} if scaling done; {@code false} otherwise
     */
    boolean scaleImage(FileData fd,
                       int width, int height,
                       Format outputFormat,
                       OutputStream outputStream) throws Exception;

    /**
     * Plugin priority; plugins with higher priority are tried first.
     * @return plugin priority
     */
    PluginPriority getImagePriority();
}
