package com.seltetec.srv.plugin;

import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.Res;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface that declares methods necessary to be implemented by
 * all media "rotate" plugins.
 * Rotate plugin has to do image rotation using set parameters.
 *
 * <p>{@link PluginManager} holds the list of all
 * {@link com.seltetec.srv.plugin.MediaPlugin} instances and
 * delegates calls to those that implement {@code RotatePlugin}
 * interface.</p>
 */
public interface RotatePlugin extends MediaPlugin {
    /**
     * Make image rotation for certain resolution and format
     * with set parameters.
     * @param res input image resolution
     * @param inputImageFormat input image format
     * @param inputStream input stream
     * @param orientation image orientation
     * @param outputImageFormat output image format
     * @param outputStream output stream
     * @throws Exception
     * @return {@code true} if everything is OK; {@code false} otherwise
     */
    boolean rotate(Res res,
                   Format inputImageFormat,
                   InputStream inputStream,
                   int orientation,
                   Format outputImageFormat,
                   OutputStream outputStream) throws Exception;

    /**
     * Plugin priority; plugins with higher priority are tried first.
     * @return plugin priority
     */
    PluginPriority getRotatePriority();
}
