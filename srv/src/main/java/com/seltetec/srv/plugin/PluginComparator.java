package com.seltetec.srv.plugin;

import com.seltetec.util.Classes;

import java.util.Comparator;

/**
 * Plugin comparator, orders plugins from higher to lower priority.
 */
class PluginComparator implements Comparator<MediaPlugin> {

    private final String priorityMethodName;

    /**
     * Construct the comparator by priority method name.
     * @param priorityMethodName name of the method returning the plugin priority
     */
    PluginComparator(String priorityMethodName) {
        this.priorityMethodName = priorityMethodName;
    }

    /**
     * Each plugin is asked for its priority through reflection by method name, so every compared
     * plugin must have that method.
     */
    @Override public int compare(MediaPlugin p1, MediaPlugin p2) {
        PluginPriority prior1 = (PluginPriority)Classes.getValue(priorityMethodName, p1);
        PluginPriority prior2 = (PluginPriority)Classes.getValue(priorityMethodName, p2);
        // Reversed difference of ordinals puts higher priorities first; HIGHEST(4) against LOW(1)
        // gives -3. Equal priorities keep load order because the sort is stable.
        return prior2.ordinal() - prior1.ordinal();
    }
}
