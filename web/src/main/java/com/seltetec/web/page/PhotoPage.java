/*
 * Answers with a page whose body is an iframe loading the photo's bytes from the data URL. It has
 * no site header, and unknown ids get the not-found page.
 */
package com.seltetec.web.page;

public class PhotoPage extends BasePage {

    public void build() throws Exception {
        if (!initNode()) {
            printNotFound();
            return;
        }
        prepareHtmlResponse();
        docTypeHTML5();
        html();
            printHead();
            body("class", "photoBody");
            iframe(Pages.dataUrl(node), "class", "photoTbl");
            end();
        end();
        close();
    }
}
