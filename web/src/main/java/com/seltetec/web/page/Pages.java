/*
 * Routes web requests by path info to page classes and builds the URLs that pages link to.
 * dispatch creates a fresh page for each request, calls init and then build; an unknown path gets
 * an IndexPage that prints its not-found page. The static map is filled once and only read
 * afterwards.
 */
package com.seltetec.web.page;

import com.seltetec.srv.file.FileData;
import com.seltetec.web.html.Html;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class Pages {

    private static final Map<String, Class<? extends BasePage>> pages = new HashMap<String, Class<? extends BasePage>>();

    private static final String SLASH = "/";
    private static final String GET = "/get";
    private static final String PHOTO = "/photo";
    private static final String VIDEO = "/video";

    private static final String MUSIC_NULL = "/mnull";

    static {
        pages.put(SLASH,        IndexPage.class);
        pages.put(GET,          DataPage.class);
        pages.put(PHOTO,        PhotoPage.class);
        pages.put(MUSIC_NULL,   MusicNull.class);
        pages.put(VIDEO,        VideoPage.class);
    }

    private Pages() {}

    public static void dispatch(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String path = req.getPathInfo();
        // A null or empty path info is treated as "/", the index page.
        if (path == null || path.length() == 0) path = SLASH;
        Class<? extends BasePage> pageClass = pages.get(path);
        boolean notFound = false;
        if (pageClass == null) { pageClass = IndexPage.class; notFound = true; }
        BasePage page = pageClass.newInstance();
        page.init(req, res);
        if (notFound) page.printNotFound();
        else page.build();
    }

    public static Object dataUrl(FileData fd) {
        return Html.url(GET, BasePage.PARENT, fd.getOid());
    }

    public static Object photoUrl(FileData fd) {
        return Html.url(PHOTO, BasePage.PARENT, fd.getOid());
    }

    public static Object videoUrl(FileData fd) {
        return Html.url(VIDEO, BasePage.PARENT, fd.getOid());
    }

    /**
     * Photos link straight to their bytes, videos to the video page, and music to a javascript
     * call of m with the oid so the current page stays loaded; other classes link to the index.
     */
    public static Object nodeViewUrl(FileData fd) {
        switch (fd.getMediaClass()) {
            case PHOTO: return dataUrl(fd);
            case MUSIC: return "javascript:m('" + fd.getOid() + "')";
            case VIDEO: return videoUrl(fd);
            default: return SLASH;
        }
    }

    public static Object musicNull() {
        return MUSIC_NULL;
    }
}
