/*
 * Holds one cached image's bytes and the time of its last use, which refresh() resets.
 */
package com.seltetec.srv.plugin;

final class ImageCacheData {
    public final byte[] bytes;
    public volatile long stamp = System.currentTimeMillis();

    ImageCacheData(byte[] bytes) { this.bytes = bytes; }

    void refresh() { stamp = System.currentTimeMillis(); }
}
