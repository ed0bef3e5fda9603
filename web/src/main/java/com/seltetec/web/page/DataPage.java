/*
 * Streams a node's file bytes as the HTTP response. build resolves the node and answers 304 when
 * If-Modified-Since is not older than the file. Otherwise it sends photos whole, and music or
 * video through sendAV, which honours a single Range header with a 206 and Content-Range. Media
 * classes other than these three get no body written.
 */
package com.seltetec.web.page;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.plugin.TranscodeParams;
import com.seltetec.srv.renderer.RendererFactory;
import com.seltetec.srv.renderer.RendererProvider;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.util.Debug;
import com.seltetec.util.Streams;
import com.seltetec.util.Strings;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataPage extends BasePage {
    private static final String CONTENT_RANGE = "Content-Range";
    private static final String LAST_MODIFIED = "Last-Modified";
    private static final String ACCEPT_RANGES = "Accept-Ranges";
    private static final String BYTES = "bytes";
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final String RANGE_HEADER = "Range";
    private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    
    private static final Logger log = LoggerFactory.getLogger(DataPage.class);

    public void build() throws Exception {
        if (!initNode()) {
            printNotFound();
            return;
        }

        if (checkIfModifiedSince()) {
            res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }
        
        switch (node.getMediaClass()) {
            case PHOTO: sendPhoto(); break;
            case MUSIC:
            case VIDEO: sendAV(); break;
        }
    }

    /**
     * getDateHeader returns -1 when the header is absent. Both times are cut to whole seconds
     * because HTTP dates carry no milliseconds, so a file modified at 10.700s still matches a
     * header of 10s.
     */
    private boolean checkIfModifiedSince() {
        long ifmod = req.getDateHeader(IF_MODIFIED_SINCE);
        return ifmod != -1 && node.lastModified()/1000 <= ifmod/1000;
    }

    private void sendPhoto() throws Exception {
        res.setContentType(node.getMimeType().toString());
        res.setHeader(CONTENT_LENGTH, String.valueOf(node.getSize()));
        res.setDateHeader(LAST_MODIFIED, node.lastModified());
        Streams.copy(Streams.wrapBuffered(node.getFile()), res.getOutputStream(), true, false);
    }

    /**
     * The renderer is chosen only from the upper-cased User-Agent header. Its remapped mime type
     * wins, and the node's own type is the fallback when it returns null.
     */
    private void sendAV() throws Exception {
        Debug.debugHeaders(log, req);
        Map<String, String> uamap = Collections.singletonMap(Strings.upper(USER_AGENT),
            Strings.upper(req.getHeader(USER_AGENT)));
        RendererProvider rp = RendererFactory.get(new RequestHeaders(uamap));
        log.debug("AV request provider: {}", rp.getName());

        String mime = rp.remapMime(node, node.getMimeType());
        if (mime == null) mime = node.getMimeType().toString();

        res.setContentType(mime);
        log.debug("Mime type: {}", mime);
        TranscodeParams params = getRangeParams(node, req);
        // Content-Range is inclusive: for "bytes=0-499" on a 1000-byte file it reads "bytes
        // 0-499/1000".
        if (params != null) {
            res.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
            long length = params.length() +1;
            res.setHeader(CONTENT_LENGTH, Long.toString(length));
            res.setHeader(CONTENT_RANGE, "bytes " + params.start + "-" + params.finish + "/" + node.getSize());
        }
        else res.setHeader(CONTENT_LENGTH, String.valueOf(node.getSize()));

        res.setDateHeader(LAST_MODIFIED, node.lastModified());
        // Sent on every audio or video reply, so clients can see that Range requests are accepted.
        res.setHeader(ACCEPT_RANGES, BYTES);
        
        InputStream is = Streams.wrapBuffered(node.getFile());
        try {
            if (params == null) {
                // Without a range the whole file is copied.
                Streams.copy(is, res.getOutputStream(), false, false);
                return;
            }
            // Skips to the range start, then copies params.length() + 1 bytes, the same count sent
            // as Content-Length.
            if (params.start > 0) is.skip(params.start);
            Streams.copy(is, res.getOutputStream(), Streams.BUF_SZ_8K, params.length() + 1);
        }
        finally { Streams.close(is); }
    }

    /**
     * Returns null when no Range header is present; the first six characters, "bytes=", are
     * stripped, an open end or one past the file means its last byte, and an open start
     * ("bytes=-500") the last "end" bytes.
     */
    private static TranscodeParams getRangeParams(FileData fd, HttpServletRequest req) {
        // Examples for a 1000-byte file: "bytes=200-" gives 200-999; "bytes=-500" gives start
        // max(0, 1000 - 500) = 500 and finish 999; "bytes=0-5000" clamps finish to 999.
        String rangeHeader = req.getHeader(RANGE_HEADER);
        if (rangeHeader == null) return null;
        rangeHeader = rangeHeader.trim();
        String[] bounds = Strings.fastCharSingleSplit(rangeHeader.substring(6), '-');
        long start = bounds[0].length() > 0 ? Long.parseLong(bounds[0]) : Math.max(0, fd.getSize() - Long.parseLong(bounds[1]));
        long finish = bounds[1] != null && bounds[1].length() > 0 && bounds[0].length() > 0 ? Math.min(Long.parseLong(bounds[1]), fd.getSize()-1) : fd.getSize()-1;
        return new TranscodeParams(start, finish);
    }

}
