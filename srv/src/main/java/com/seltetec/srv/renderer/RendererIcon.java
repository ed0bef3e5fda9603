/*
 * Holds one icon a renderer advertises: its MIME type, size, colour depth, URL and image bytes,
 * set through setters or the five-argument constructor. compareTo gives the ordering that
 * findIcon's size measure relies on.
 */
package com.seltetec.srv.renderer;

/**
 * An icon of a renderer with its image bytes; icons sort by ascending width plus height, the
 * measure findIcon uses.
 */
public class RendererIcon implements Comparable<RendererIcon> {

    private String mime;
    private int width;
    private int height;
    private int depth;
    private String url;
    private byte[] data;

    public RendererIcon() {
    }

    /**
     * Takes no url, so setUrl is the only way to set it.
     */
    public RendererIcon(String mime, int width, int height, int depth, byte[] data) {
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.data = data;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * For example, a 48x48 icon (96) sorts before a 120x32 one (152). Icons with equal sums
     * compare as 0, so a sorted set keeps only one of them.
     */
    public int compareTo(RendererIcon o) {
        return Integer.compare(width + height, o.width + o.height);
    }
}
