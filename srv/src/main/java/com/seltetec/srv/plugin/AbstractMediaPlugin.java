/*
 * Keeps the manager given to setPluginManager in a protected field subclasses can read, and makes
 * dispose do nothing. Subclasses still supply getVersionInfo.
 */
package com.seltetec.srv.plugin;

/**
 * Abstract implementation of the {@link MediaPlugin}.
 */
public abstract class AbstractMediaPlugin implements MediaPlugin {

    protected PluginManager manager;

    @Override
    public void setPluginManager(PluginManager mgr) { this.manager = mgr; }

    @Override
    public PluginManager getPluginManager() { return manager; }

    @Override
    public void dispose() {/* nothing */}
}
