/*
 * Renders a full-page HTML5 video player fed by the node's data URL, with a header bar and a
 * message element for unsupported formats. The page passes itself to printHead as the callback, so
 * write adds play.js inside head. Mobile Safari gets an orientation-change handler and no back
 * link; other browsers get a resize handler and the back link.
 */
package com.seltetec.web.page;

import com.seltetec.web.html.Html;

public class VideoPage extends BasePage implements Html.WriteCallback {

    public void build() throws Exception {
        if (!initNode()) {
            printNotFound();
            return;
        }
        prepareHtmlResponse();
        docTypeHTML5();
        html();
            printHead(this);
            // Exactly one of the orientation and resize handlers gets a value, chosen by
            // isMobileSafari.
            body("class", "vbody", "onload", "adjustVideo(true);",
                "onorientationchange", isMobileSafari() ? "adjustVideo();" : null,
                "onresize", isMobileSafari() ? null : "adjustVideo();");
                video(Pages.dataUrl(node), true, true,
                    "id", "vd",
                    "onerror", "videoError();");
                end();
            printVideoHeader();
            div("id", "badformat").txt(msg.unsupportedVideo()).nl().end();
            end();
        end();
        close();
    }

    protected void printVideoHeader() throws Exception {
        table("id", "vdheader", "cellpadding", 0, "cellspacing", 0, "border", 0);
            tr();
                td("width", 100);
                    if (!isMobileSafari()) {
                        a(url("/", PARENT, (!node.getParent().isRoot() ? node.getParent() : null)), "class", "borderImageBtn blackLeftButton");
                            txt(msg.back());
                        endsl();
                    }
                end();
                td("class", "mtitle");
                    txt(hasNode() ? node.getTitle() : msg.fullName());
                end();
                td("width", 100);
                end();
            end();
        end();
    }

    protected void printVideoHeader2() throws Exception {
        div("id", "vdheader");
            span("class", "mtitle").txt(node.getTitle()).endsl();
        end();
    }

    /**
     * Called by printHead from inside head, so the script tag lands in the page head.
     */
    public void write() throws Exception {
        script(rc("/play.js"));
    }

}
