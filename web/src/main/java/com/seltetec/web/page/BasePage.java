/*
 * Shared base for the HTML pages: it holds the request, the response and the parsed user agent,
 * and writes markup through the inherited Html element methods. Dispatch calls init and then a
 * subclass's build. Most builds call initNode to turn the "p" parameter into node, then startPage,
 * their content, and endPage. startPage leaves html and body open for endPage to close, so the two
 * must be paired. node stays null for the root, and the header and title code checks hasNode
 * before reading it.
 */
package com.seltetec.web.page;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.Server;
import com.seltetec.srv.browse.BrowserPlugins;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.file.Res;
import com.seltetec.util.i18n.Lc;
import com.seltetec.web.WebMsg;
import com.seltetec.web.html.Html;
import com.seltetec.web.html.HtmlFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasePage extends Html {
    /**
     * Messages use the locale from configuration, read once when the class loads.
     */
    protected static final WebMsg msg = Lc.create(WebMsg.class, Cfg.LOCALE.get());

    protected static final String USER_AGENT = "User-Agent";
    protected static final String RC_PATH = "/rc/web";
    private static final String UTF_8 = "UTF-8";
    private static final String TEXT_HTML = "text/html";
    
    private static final String WEB_CSS = rc("/web.css");

    protected static final Oid CFG_OID = new Oid("config");

    public static final String PARENT = "p";

    protected static final Res DEF_RES = new Res(128, 128);

    /**
     * Three parallel arrays, one entry per top media folder, so index i must match across all of
     * them; getNodeMediaIndex returns indices into them. TOP_LABELS reads msg, so msg must stay
     * declared above it, because static fields initialise in textual order.
     */
    private static final Oid[] TOP_OIDS = { Oid.PHOTO, Oid.MUSIC, Oid.VIDEO };
    private static final String[] TOP_ICO_30 = { rc("/photo30.png"), rc("/music30.png"), rc("/video30.png") };
    private static final String[] TOP_LABELS = { msg.photoRoot(), msg.musicRoot(), msg.videoRoot() };

    /**
     * Box width and height that getInfoStyle centres the image within.
     */
    private static final int TBOX_W = 190;
    private static final int TBOX_H = 180;

    protected HttpServletRequest req;
    protected HttpServletResponse res;
    /**
     * NONE marks "not looked up yet"; UserAgent.find never returns it, so the first lookup is
     * cached.
     */
    private UserAgent ua = UserAgent.NONE;

    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    protected FileData node;

    /**
     * Must run before build or printNotFound, since every page method reads req and res.
     */
    public void init(HttpServletRequest req, HttpServletResponse res) {
        this.req = req;
        this.res = res;
    }

    public abstract void build() throws Exception;

    protected static Server srv() {
        return Server.get();
    }


    /**
     * Encoding and content type are set before getOutputStream so they apply to this response; the
     * XML writer then wraps that stream.
     */
    protected void prepareHtmlResponse() throws Exception {
        res.setCharacterEncoding(UTF_8);
        res.setContentType(TEXT_HTML);
        setStreamWriter(HtmlFactory.getXmlStreamWriter(res.getOutputStream()));
    }

    protected UserAgent getUserAgent() {
        if (ua != UserAgent.NONE) return ua;
        ua = UserAgent.find(req.getHeader(USER_AGENT));
        return ua;
    }

    protected boolean isIPAD() {
        return getUserAgent() == UserAgent.IPAD;
    }


    protected Html mobileSafariMeta() throws XMLStreamException {
        if (isMobileSafari()) {
            link("apple-touch-icon",  isIPAD() ? rc("/web-clip-72.png") : rc("/web-clip-57.png"));
            meta("viewport", "width=device-width, initial-scale=1.0, maximum-scale=1.0");
            meta("format-detection", "telephone=no");
        }
        return this;
    }
    
    protected boolean isMobileSafari() {
        switch (getUserAgent()) {
            case IPHONE: case IPOD: case IPAD: return true;
            default: return false;
        }
    }


    /**
     * Returns true with node left null when "p" is absent, empty or the root id. The config id
     * gets a synthetic node titled from messages. Any other id is looked up, and false means no
     * such entry, which callers answer with printNotFound.
     */
    protected boolean initNode() throws Exception {
        String id = req.getParameter(PARENT);
        if (id == null || id.length() <= 0 || Oid.ROOT.id.equals(id)) return true;
        if (CFG_OID.id.equals(id)) {
            node = new FileData(CFG_OID, Oid.ROOT);
            node.setTitle(msg.config());
        }
        else node = BrowserPlugins.get().getFileData(new Oid(id));
        return node != null;
    }

    /**
     * Writes everything through the page header, then flushes so that part is sent before the page
     * content is produced.
     */
    protected void startPage() throws Exception {
        prepareHtmlResponse();
        docTypeHTML5();
        html();
        printHead();
        body();
        printHeader();
        flush();
    }

    protected void printHead() throws Exception {
        printHead(null);
    }

    /**
     * The callback runs inside head, after the stylesheet and meta tags, letting a page add its
     * own head elements.
     */
    protected void printHead(WriteCallback callback) throws Exception {
        head();
        metaHtmlCharset("utf-8");
        linkShortcutIcon(rc("/favicon.ico"));
        if (hasNode()) title(msg.fullName() + " | " + node.getTitle());
        else title(msg.fullName());
        css(WEB_CSS);
        mobileSafariMeta();
        if (callback != null) callback.write();
        end();
    }

    /**
     * Closes the body and html that startPage left open, then closes the writer.
     */
    protected void endPage() throws Exception {
        end();
        end();
        close();
    }

    protected void printMainMenu() throws Exception {
        printFolderItem(Oid.PHOTO,      msg.photoRoot(),    "/fphoto128.png");
        printFolderItem(Oid.MUSIC,      msg.musicRoot(),    "/fmusic128.png");
        printFolderItem(Oid.VIDEO,      msg.videoRoot(),    "/fvideo128.png");
        printFolderItem(CFG_OID,        msg.config(),       "/fconfig128.png");
        divClearBoth();
    }

    protected void printFolderItem(Object id, String text, String imgsrc) throws Exception {
        printNode(url("/", PARENT, id), text, rc(imgsrc), DEF_RES.width, DEF_RES.height, false, null);
    }

    /**
     * Emits one node box: an optional info icon overlay, then the image and the caption, both
     * linking to link. The thumbnail class is set only when isthumb is true.
     */
    protected void printNode(Object link, String text, String imgsrc, int w, int h,
                             boolean isthumb, Object infLink) throws Exception
    {
        div("class", "node");
        if (infLink != null) {
            div("class", "ninfo", "style", getInfoStyle(w, h));
                a(infLink);
                    img(rc("/info16g.png"), 16, 16, "hspace", 0, "vspace", 0);
                endsl();
            end();
        }
        div("class", "nimg");
            a(link);
                img(imgsrc, w, h, "class", (isthumb ? "ntmb" : null));
            endsl();
        end();
        div("class", "ntxt");
            a(link, "class", "nlnk");
                txt(text);
            endsl();
        end();
        end();
    }

    /**
     * Example for the 128x128 default: left = 95 - 64 - 12 = 19 and top = 90 + 64 - 7 = 147, which
     * puts the icon just left of the image near its bottom edge.
     */
    protected String getInfoStyle(int w, int h) {
        int left = TBOX_W/2 - w/2 - 12;
        int top = TBOX_H/2 + h/2 - 7;
        return "left: " + left + "px; top: " + top + "px";
    }

    /**
     * Sets status 404, then renders the page frame with the main menu below the message.
     */
    public void printNotFound() throws Exception {
        res.setStatus(HttpServletResponse.SC_NOT_FOUND);
        startPage();
        div("class", "notfound");
            txt(msg.notFound());
        end();
        printMainMenu();
        endPage();
    }

    protected void printHeader() throws Exception {
        table("id", "header", "cellpadding", 0, "cellspacing", 0, "border", 0);
            tr();
                td("width", 200);
                    table("cellpadding", 0, "cellspacing", 0, "border", 0);
                        tr();
                            td(); a("/").img(rc("/seltetec48.png"), 48, 48, "hspace", 6, "style", "float: left;").endsl(); end();
                        if (hasNode()) {
                            td();
                                    // Back goes to the parent, or to the site root with no
                                    // parameter when the parent is the root.
                                    a(url("/", PARENT, (!node.getParent().isRoot() ? node.getParent() : null)), "class", "borderImageBtn blackLeftButton");
                                        txt(msg.back());
                                    endsl();
                            end();
                        }
                        end();
                    end();
                end();
                td("class", "mtitle");
                    txt(hasNode() ? node.getTitle() : msg.fullName());
                end();
                td("align", "right", "valign", "middle", "width", 200);
                    if (hasNode()) {
                        // The media icon matching the node's class gets the highlight class; -1
                        // highlights none.
                        int ix = getNodeMediaIndex();
                        table("cellpadding", 0, "cellspacing", 0, "border", 0);
                            tr();
                                for (int i = 0; i < TOP_OIDS.length; i++) {
                                    td("align", "center");
                                        a(url("/", PARENT, TOP_OIDS[i]), "class", "tlink");
                                            String clsname = (i == ix ? "tophlite" : "topnorm");
                                            img(TOP_ICO_30[i], 30, 30,
                                                "hspace", 12,
                                                "title", TOP_LABELS[i],
                                                "class", clsname);
                                        endsl();
                                    end();
                                }
                            end();
                        endsl();
                    }
                end();
            end();
        end();
    }

    /**
     * Returns the index into TOP_OIDS for the node's media class, or -1 for any other class.
     * Requires node to be non-null.
     */
    protected int getNodeMediaIndex() {
        switch (node.getMediaClass()) {
            case PHOTO: return 0;
            case MUSIC: return 1;
            case VIDEO: return 2;
        }
        return -1;
    }

    protected boolean hasNode() {
        return node != null;
    }

    /**
     * Prefixes the static resource path, e.g. rc("/web.css") gives "/rc/web/web.css".
     */
    protected static String rc(String path) {
        return RC_PATH + path;
    }

}
