package com.seltetec.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * I/O streams: file, console, network.
 * 
 */
public final class Streams {

    public static final int BUF_SZ_4K = 4096;

    public static final int BUF_SZ_8K = 8192;

    public static final int BUF_SZ_16K = 16384;

    public static final int BUF_SZ_32K = 32768;

    // this class cannot be instantiated
    private Streams() {
    }

    /**
     * Flush the passed-in stream, if it's not null. No exception is thrown.
     * 
     * @param out
     */
    public static void flush(OutputStream out) {
        if (out != null) {
            try {
                out.flush();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Close the passed in object, if it's not null. No exception is thrown.
     * 
     * @param c
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Close the passed in object, if it's not null. No exception is thrown.
     * 
     * @param c1
     * @param c2
     */
    public static void close(Closeable c1, Closeable c2) {
        close(c1);
        close(c2);
    }

    /**
     * Close the passed in object, if it's not null. No exception is thrown.
     * 
     * @param c1
     * @param c2
     * @param c3
     */
    public static void close(Closeable c1, Closeable c2, Closeable c3) {
        close(c1);
        close(c2);
        close(c3);
    }

    /**
     * Close the passed in object, if it's not null. No exception is thrown.
     * 
     * @param c1
     * @param c2
     * @param c3
     * @param c4
     */
    public static void close(Closeable c1, Closeable c2, Closeable c3, Closeable c4) {
        close(c1);
        close(c2);
        close(c3);
        close(c4);
    }

    /**
     * Close the passed in object, if it's not null. No exception is thrown.
     * 
     * @param zipFile
     */
    public static void close(ZipFile zipFile) {
        if (zipFile != null) try {
            zipFile.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * Close the passed in object, if it's not null. No exception is thrown.
     * 
     * @param proc
     */
    public static void close(Process proc) {
        if (proc != null) try {
            proc.destroy();
        } catch (Exception ignore) {
        }
    }

    /**
     * Open a RandomAccessFile on the specified file in the specified mode.
     * 
     * @param f
     * @param mode
     * 
     * @return RandomAccessFile if the file can be opened in the mode, null otherwise
     */
    public static RandomAccessFile getRandomAccessFile(final File f, final String mode) {
        try {
            return new RandomAccessFile(f, mode);
        } catch (FileNotFoundException ignore) {
        }
        return null;
    }

    /**
     * Open the passed-in file as a buffered input stream.
     * 
     * @param f
     * 
     * @return
     */
    public static InputStream wrapBuffered(File f) throws FileNotFoundException {
        // The caller owns the returned stream and must close it.
        return (new BufferedInputStream(new FileInputStream(f)));
    }

    /**
     * Wrap the passed-in stream with a buffered input stream.
     * 
     * @param is
     * 
     * @return
     */
    public static InputStream wrapBuffered(final InputStream is) {
        // A null stream passes through. An already buffered stream is returned as is rather than
        // wrapped in a second buffer.
        if (is == null) {
            return (null);
        } else if (is instanceof BufferedInputStream) {
            return (is);
        } else {
            return (new BufferedInputStream(is));
        }
    }

    /**
     * Returns false on any failure, including a missing src. A dst that was partly written by then
     * is left in place.
     */
    public static boolean copyFile(final File src, final File dst) {
        InputStream is = null;
        OutputStream out = null;
        try {
            is = Streams.wrapBuffered(src);
            out = new BufferedOutputStream(new FileOutputStream(dst));
            // copy is told not to close the streams because the finally below closes both of them.
            copy(is, out, false);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            Streams.close(is, out);
        }
    }

    /**
     * Copy from url to file.
     * 
     * @param url
     * @param file
     * @param closeStreams
     *            not used: the streams opened here are always closed after copy
     * 
     * @return void
     */
    public static void copy(final URL url, final File file, final boolean closeStreams) {
        try {
            // closeStreams is ignored and true is always passed. Checked exceptions come back
            // wrapped in RuntimeException, and runtime ones pass through unwrapped.
            copy(new BufferedInputStream(url.openStream()), new BufferedOutputStream(new FileOutputStream(file)), true);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copy from is to os.
     * 
     * @param is
     * @param os
     * @param closeStreams
     *            whether to close the streams after copy
     * 
     * @return void
     */
    public static void copy(final InputStream is, final OutputStream os, final boolean closeStreams) throws IOException {
        copy(is, os, closeStreams, closeStreams);
    }

    /**
     * The finally closes the requested streams even when read or write throws. Because close is
     * quiet, the copy's own exception is the one that propagates.
     */
    public static void copy(final InputStream is, final OutputStream os, final boolean closeIn, final boolean closeOut) throws IOException {
        try {
            final byte[] buf = new byte[BUF_SZ_4K];
            int len = -1;
            while ((len = is.read(buf, 0, BUF_SZ_4K)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            if (closeIn) {
                close(is);
            }
            if (closeOut) {
                close(os);
            }
        }
    }

    /**
     * Copy from is to os
     * 
     * @param is
     * @param os
     * @param closeIn
     * @param closeOut
     * @param bufSize
     * @throws IOException
     */
    public static void copy(final InputStream is, final OutputStream os, final boolean closeIn, final boolean closeOut, final int bufSize)
            throws IOException {
        try {
            final byte[] buf = new byte[bufSize];
            int len = -1;
            while ((len = is.read(buf, 0, bufSize)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            if (closeIn) {
                close(is);
            }
            if (closeOut) {
                close(os);
            }
        }
    }

    /**
     * Copy from is to os, with bufSize buffer
     * 
     * @param is
     * @param os
     * @param bufSize
     * 
     * @throws IOException
     */
    public static void copy(final InputStream is, final OutputStream os, final int bufSize) throws IOException {
        // Neither stream is flushed or closed here; the caller owns both.
        final byte[] buf = new byte[bufSize];
        int len = -1;
        while ((len = is.read(buf, 0, bufSize)) != -1) {
            os.write(buf, 0, len);
        }
    }

    /**
     * Copy `is' to file `f'
     * 
     * @param is
     * @param f
     * 
     * @throws IOException
     */
    public static void copy(final InputStream is, final File f) throws IOException {
        BufferedOutputStream bos = null;
        try {
            // If the file cannot be opened, is is still closed before the error is rethrown
            // wrapped. On success copy closes both streams, so is is consumed either way.
            bos = new BufferedOutputStream(new FileOutputStream(f));
        } catch (Exception e) {
            Streams.close(is, bos);
            throw new RuntimeException(e);
        }
        copy(is, bos, true);
    }

    /**
     * Get the string contained in stream `is'
     * 
     * @param is
     * @return
     */
    public static String getString(InputStream is, boolean close) throws IOException {
        // Null input gives null, not "".
        if (is == null) {
            return (null);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(is, bos, close);
        try {
            // The whole content is decoded at once, so a multi-byte character split across two
            // reads is not broken.
            return new String(bos.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copy from is to os, with bufSize buffer
     * 
     * @param is
     * @param os
     * @param bufSize
     * @param maxLen
     *            max number of bytes to read (<= 0 means all data)
     * 
     * @return total number of bytes read
     * 
     * @throws IOException
     */
    public static long copy(InputStream is, OutputStream os, int bufSize, long maxLen) throws IOException {
        // Neither stream is closed. Bytes read past maxLen are lost from is.
        final byte[] buf = new byte[bufSize];
        final boolean range = (maxLen > 0);

        int len = -1;
        long tot = 0;
        while ((len = is.read(buf, 0, bufSize)) != -1) {
            // Counts bytes read, not bytes written. With maxLen 10 and a 4-byte buffer, tot goes
            // 4, 8, 12; the third read writes only 2 bytes, and 12 is returned.
            tot += len;
            if (range && tot > maxLen) {
                // we read too many bytes, so write only the
                // number of bytes we are supposed to write
                len -= (tot - maxLen);
                // len is 0 when the previous read ended exactly at maxLen, because the loop only
                // notices that on the next read.
                if (len > 0) {
                    os.write(buf, 0, len);
                }
                break;
            }
            os.write(buf, 0, len);
        }
        return (tot);
    }

    /**
     * Do `url' and `file' contain the same stream-of-bytes? This is therefore a byte-by-byte comparison.
     * 
     * @param url
     * @param file
     * @param close
     *            not used: the streams opened here are always closed
     * 
     * @return boolean
     */
    public static boolean equals(final URL url, final File file, final boolean close) {
        try {
            // close is ignored, and both streams opened here are always closed.
            return (equals(new BufferedInputStream(url.openStream()), new BufferedInputStream(new FileInputStream(file)), true));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Do `is1' and `is2' contain the same stream-of-bytes? This is therefore a byte-by-byte comparison.
     * 
     * @param is1
     * @param is2
     * @param close
     *            whether to close the streams
     * 
     * @return boolean
     */
    public static boolean equals(final InputStream is1, final InputStream is2, final boolean close) {
        try {
            final byte[] buf1 = new byte[BUF_SZ_4K];
            final byte[] buf2 = new byte[BUF_SZ_4K];
            int len1 = -1;
            int len2 = -1;
            while (true) {
                // readNBytes fills up to 4K or to end of stream. Both sides are therefore compared
                // in aligned blocks, even when one source returns short reads.
                len1 = is1.readNBytes(buf1, 0, BUF_SZ_4K);
                len2 = is2.readNBytes(buf2, 0, BUF_SZ_4K);
                if (len1 != len2) {
                    return (false);
                } else if (len1 == 0 && len2 == 0) {
                    return (true);
                } else if (len1 == 0 || len2 == 0) {
                    return (false);
                }
                for (int i = 0; i < len1; ++i) {
                    if (buf1[i] != buf2[i]) {
                        return (false);
                    }
                }
            }
        } catch (Exception e) {
            // Read errors come back wrapped in RuntimeException; a mismatch is never reported as
            // an exception.
            throw new RuntimeException(e);
        } finally {
            if (close) {
                close(is1, is2);
            }
        }
    }

    /**
     * Get a list of the bytes in the stream (stream is closed by this method).
     * 
     * @param url
     * 
     * @return byte[]
     */
    public static byte[] getBytes(URL url) throws Exception {
        URLConnection con = url.openConnection();
        con.setAllowUserInteraction(false);
        // Caches are bypassed so that each call fetches afresh.
        con.setUseCaches(false);
        // Two-second connect and read timeouts. A slow server makes this method throw
        // SocketTimeoutException.
        con.setConnectTimeout(2000);
        con.setReadTimeout(2000);

        InputStream is = Streams.wrapBuffered(con.getInputStream());
        // getBytes(InputStream) closes the stream.
        return (getBytes(is));
    }

    /**
     * Copy the specified InputStream <code>is</code> to PrintWriter <code>out</code>.
     * 
     * @param is
     * @param out
     * 
     * @return void
     */
    public static void copy(final InputStream is, final PrintWriter out) throws IOException {
        // Always decodes as UTF-8, whatever the platform charset. Neither is nor out is flushed or
        // closed. PrintWriter swallows its own write errors, so only read errors throw.
        final InputStreamReader in = new InputStreamReader(is, UTF8.CHARSET);
        final char[] buf = new char[BUF_SZ_4K];
        int len = -1;
        while ((len = in.read(buf, 0, BUF_SZ_4K)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * Get a list of the bytes in the file.
     * 
     * @param file
     * 
     * @return byte[]
     * 
     * @throws IOException
     */
    public static byte[] getBytes(File file) throws IOException {
        return (getBytes(wrapBuffered(file), true));
    }

    /**
     * Get a list of the bytes in the stream (stream is closed by this method).
     * 
     * @param is
     * @param size
     * 
     * @return byte[]
     */
    public static byte[] getBytes(final InputStream is, final int size) {
        byte[] buf = new byte[size];
        try {
            // readNBytes stops at end of stream, so a shorter stream leaves the tail of buf as
            // zeros. The number of bytes actually read is not returned.
            is.readNBytes(buf, 0, size);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close(is);
        }
        return (buf);
    }

    /**
     * Get a list of the bytes in the i stream
     * 
     * @param is
     * @param closeInputStream
     * 
     * @return byte[]
     */
    public static byte[] getBytes(final InputStream is, final boolean closeInputStream) throws IOException {
        // is is closed only when asked; os needs no closing.
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        copy(is, os, closeInputStream);
        return os.toByteArray();
    }

    /**
     * Get a list of the bytes in the i stream (stream is closed by this method).
     * 
     * @param is
     * 
     * @return byte[]
     */
    public static byte[] getBytes(final InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        copy(is, os, true);
        return os.toByteArray();
    }

    public static <T> T deserialize(byte[] bytes, boolean zip) {
        InputStream is = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        try {
            is = zip ? new GZIPInputStream(bin) : bin;
            ois = new ObjectInputStream(is);
            @SuppressWarnings("unchecked")
            T ser = (T) ois.readObject();
            return (ser);
        } catch (Exception e) {
            // Checked and runtime failures alike come back wrapped in RuntimeException.
            throw new RuntimeException(e);
        } finally {
            close(ois, is);
        }
    }

    public static <T> T deserialize(InputStream istream, boolean zip) {
        InputStream is = null;
        ObjectInputStream ois = null;
        try {
            is = zip ? new GZIPInputStream(istream) : istream;
            ois = new ObjectInputStream(is);
            @SuppressWarnings("unchecked")
            T ser = (T) ois.readObject();
            return (ser);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close(ois, is);
        }
    }

    /**
     * Unlike the other deserialize forms, any failure returns null instead of throwing, including
     * a missing file or an unknown class.
     */
    public static <T> T deserialize(File file, boolean zip) {
        InputStream is = null;
        FileInputStream fis = null;
        BufferedInputStream bin = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            bin = new BufferedInputStream(fis);
            is = zip ? new GZIPInputStream(bin) : bin;
            ois = new ObjectInputStream(is);
            @SuppressWarnings("unchecked")
            final T ser = (T) ois.readObject();
            return (ser);
        } catch (Exception e) {
            return (null);
        } finally {
            // Closes outermost first; closing the inner streams again after that is quiet.
            close(ois, is, bin, fis);
        }
    }

    public static void serialize(Object object, File file, boolean zip) throws Exception {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            oos = new ObjectOutputStream(zip ? new GZIPOutputStream(bos) : bos);
            oos.writeObject(object);
            // Closing oos inside the try flushes the buffer and, with zip, writes the GZIP
            // trailer. Without it the file would be truncated.
            oos.close();
        } catch (Exception e) {
            close(oos, bos, fos);
            // On failure the partly written file is deleted and the original exception is
            // rethrown.
            if (file.exists()) file.delete();
            throw e;
        }
    }

    public static <T> T deserialize(File file, final ClassLoader loader) throws Exception {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            ois = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // loader is tried first, without initialising the class. The default lookup is
                    // used only when loader lacks the class.
                    String name = desc.getName();
                    try {
                        return Class.forName(name, false, loader);
                    } catch (ClassNotFoundException ex) {
                        return super.resolveClass(desc);
                    }
                }
            };
            @SuppressWarnings("unchecked")
            T ser = (T) ois.readObject();
            // Unlike the other deserialize forms, errors propagate unwrapped.
            return ser;
        } finally {
            close(ois, bis, fis);
        }
    }

    /**
     * Convert a serializable object into an array of bytes
     * 
     * @param target
     * @param zip
     * 
     * @return byte[]
     */
    public static byte[] serialize(final Object target, final boolean zip) {
        OutputStream out = null;
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            out = zip ? new GZIPOutputStream(bout) : bout;
            oos = new ObjectOutputStream(out);
            oos.writeObject(target);
            // Flushing pushes data into out, but with zip the GZIP trailer is written only when
            // out is closed in the finally.
            oos.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close(oos, out);
        }
        // Must stay after the finally: with zip, the GZIP trailer reaches bout only when out is
        // closed.
        return (bout.toByteArray());
    }

    public static Properties loadProperties(String classpath) throws Exception {
        // getResource returns null for a resource that is not found, so the result is then null
        // rather than an exception.
        return loadProperties(Classes.getClassLoader().getResource(classpath));
    }

    public static Properties loadProperties(URL url) throws Exception {
        if (url == null) return null;
        InputStream is = new BufferedInputStream(url.openStream());
        try {
            Properties props = new Properties();
            props.load(is);
            return (props);
        } finally {
            close(is);
        }
    }

    public static Properties loadProperties(File file) throws Exception {
        InputStream is = null;
        try {
            final Properties props = new Properties();
            is = new BufferedInputStream(new FileInputStream(file));
            props.load(is);
            return (props);
        } finally {
            close(is);
        }
    }

    public static void saveProperties(File file, Properties props) throws Exception {
        saveProperties(file, props, "System properties. DO NOT MODIFY");
    }

    public static void saveProperties(File file, Properties props, String comment) throws Exception {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // store adds the comment and a timestamp line as headers, and escapes characters
            // outside ISO 8859-1.
            props.store(os, comment);
        } finally {
            close(os);
        }
    }

    public static void unzip(File baseDir, InputStream data) throws IOException {
        // Entry names are joined with '/', since zip entry names use '/' on every platform.
        String basePath = baseDir.getPath() + "/";
        // The trailing separator makes the prefix test match whole directory names. With base
        // /tmp/out, an entry "../out2/x" resolves to /tmp/out2/x and is skipped.
        String canonicalBase = baseDir.getCanonicalPath() + File.separator;
        ZipInputStream zipis = null;
        try {
            zipis = new ZipInputStream(data);
            ZipEntry ze = null;
            while ((ze = zipis.getNextEntry()) != null) {
                // skip entries that would be written outside baseDir
                if (!new File(basePath + ze.getName()).getCanonicalPath().startsWith(canonicalBase)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    File zdir = new File(basePath + ze.getName());
                    zdir.mkdirs();
                    continue;
                }
                File zfile = new File(basePath + ze.getName());
                // Entries can arrive without their own directory entries, so the parent
                // directories are created first.
                zfile.getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(zfile);
                // closeIn is false to keep the zip stream open for the next entry; closeOut is
                // true to close this entry's file.
                copy(zipis, fout, false, true);
            }
        } finally {
            close(zipis);
            // The caller's data stream is closed too.
            close(data);
        }
    }

    /**
     * Read a line from standard input.
     * 
     * @return String
     */
    public static String readln() {
        // Decodes with the platform default charset and returns null at end of input.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        try {
            return (br.readLine());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Read a line from buffered input stream.
     * 
     * @param br
     * 
     * @return String
     */
    public static String readLine(BufferedReader br) {
        try {
            // A read error also gives null, so the caller cannot tell it apart from end of stream.
            return (br.readLine());
        } catch (IOException e) {
            return (null);
        }
    }

    /**
     * Read and throw away all data on the input stream
     * 
     * @param is
     */
    public static void drain(final InputStream is) {
        int read = 0;
        final byte[] buf = new byte[BUF_SZ_4K];
        try {
            // Stops as soon as available() reports nothing buffered, not at end of stream, so data
            // that arrives later stays unread. Read errors are ignored.
            while ((read = is.available()) > 0) {
                int len = ((read > BUF_SZ_4K) ? BUF_SZ_4K : read);
                is.read(buf, 0, len);
            }
        } catch (IOException ignore) {
        }
    }
}
