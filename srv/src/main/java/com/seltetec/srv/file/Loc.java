/*
 * Location of an object, tagged FILE, DIR, HTTP, DVD or VIRTUAL, with final fields and a File kept
 * only for the first two types. Equality and hash use the path string alone.
 */
package com.seltetec.srv.file;

import java.io.File;
import java.io.Serializable;

/**
 * Object location
 */
public final class Loc implements Serializable {

    private static final long serialVersionUID = -5817302328772570692L;

    enum Type {FILE, DIR, HTTP, DVD, VIRTUAL}

    private final Type type;
    private final String path;
    private final File file;

    /**
     * Only FILE and DIR get a File built from path; other types keep file null, so getFile returns
     * null for them.
     */
    public Loc(Type type, String path) {
        this.type = type;
        this.path = path;
        if (type == Type.FILE || type == Type.DIR)
            this.file = new File(path);
        else
            this.file = null;
    }

    /**
     * The type is decided by asking the filesystem at construction: a path that does not exist or
     * is not a directory becomes FILE.
     */
    public Loc(File file) {
        this.type = file.isDirectory() ? Type.DIR : Type.FILE;
        this.path = file.getPath();
        this.file = file;
    }

    public Type getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return file;
    }

    public boolean isFile() {
        return type == Type.FILE;
    }

    public boolean isDir() {
        return type == Type.DIR;
    }

    public boolean isFileOrDir() {
        return type == Type.FILE || type == Type.DIR;
    }

    public boolean isHttp() {
        return type == Type.HTTP;
    }

    public boolean isDvd() {
        return type == Type.DVD;
    }

    public boolean isVirtual() {
        return type == Type.VIRTUAL;
    }

    /**
     * null for every type but FILE, including DIR.
     */
    public Long getSize() {
        return isFile() ? file.length() : null;
    }

    /**
     * Non-filesystem locations report true without any check.
     */
    public boolean exists() {
        return isFileOrDir() ? file.exists() : true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Loc loc = (Loc) o;

        // Type is ignored, so a FILE and a DIR with the same path are equal.
        return path.equals(loc.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
