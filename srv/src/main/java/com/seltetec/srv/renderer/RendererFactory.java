/*
 * Static registry that picks a renderer provider for a request. Providers found by ServiceLoader
 * come first, in discovery order, and the default provider is appended last. get then returns the
 * first provider whose match accepts the headers.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.service.RequestHeaders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * static, not extended.
 *
 */
public final class RendererFactory {

    private static final DefaultRendererProvider defaultRendererProvider = new DefaultRendererProvider();
    private static final List<RendererProvider> providers = new ArrayList<>();
    private static final int size;

    static {
        for (RendererProvider provider : ServiceLoader.load(RendererProvider.class)) {
            providers.add(provider);
        }
        providers.add(defaultRendererProvider);
        // Cached after loading, so get scans exactly the providers present at class
        // initialisation.
        size = providers.size();
    }

    private RendererFactory() {
    }

    public static RendererProvider get(RequestHeaders headers) {
        for (int i = 0; i < size; i++) {
            RendererProvider provider = providers.get(i);
            if (provider.match(headers)) {
                return provider;
            }
        }
        return defaultRendererProvider;
    }

    public static List<RendererProvider> getProviders() {
        // Returns the internal list itself, not a copy.
        return providers;
    }

    public static DefaultRendererProvider getDefaultRendererProvider() {
        return defaultRendererProvider;
    }

    public static String getProviderNames() {
        // Joins the names with ", " in list order; for example, one plugin named A gives "A,
        // UPnP/DLNA compatible".
        StringBuilder sb = new StringBuilder();
        for (Iterator<RendererProvider> it = providers.iterator(); it.hasNext(); ) {
            sb.append(it.next().getName());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

}
