package com.seltetec.srv.plugin;

/**
 * <p>Main interface that declares methods necessary to be implemented by
 * all media related plugins. This interface doesn't declare
 * any usable API, such no methods implying any media content
 * or it's processing.</p>
 * <p>See also related sub-interfaces:</p>
 * <ul>
 * <li>{@link com.seltetec.srv.plugin.InfoPlugin} -
 *     to get information about media.</li>
 * <li>{@link com.seltetec.srv.plugin.ThumbPlugin} -
 *     to create thumbnail for media.</li>
 * <li>{@link com.seltetec.srv.plugin.RotatePlugin} -
 *     to make image rotation using set parameters.</li>
 * <li>{@link com.seltetec.srv.plugin.TranscodePlugin} -
 *     to make media transcoding.</li>
 * </ul>
 * <p>{@link PluginManager} holds the list of all {@code MediaPlugin} instances
 * and delegates calls to those that implement appropriate sub-interfaces.</p>
 *
 * <p>All plugins are managed by Java Service Provider mechanism that
 * is managed by {@link java.util.ServiceLoader}.
 * File <i>META-INF/services/com.seltetec.srv.plugin.MediaPlugin</i> should
 * contain fully qualified names of implementing classes.</p>
 */
public interface MediaPlugin {
    /**
     * <p>{@code PluginManager} should be set through
     * this method while instantiating implementation.
     * See {@code PluginManager} constructor.</p>
     * @param manager plugin manager
     */
    void setPluginManager(PluginManager manager);

    /**
     * Get plugin manager.
     * @return plugin manager
     */
    PluginManager getPluginManager();

    /**
     * Get the version of the plugin.
     * @return version information
     */
    String getVersionInfo();

    /**
     * Dispose resources held by the instance.
     */
    void dispose();
}
