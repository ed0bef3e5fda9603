/*
 * Builds a form-urlencoded POST as a Jetty HttpExchange. addParam stores names and values in two
 * parallel lists, and buildParams encodes them into the request body. buildParams must run after
 * the last addParam, because later parameters are not added to a body that is already set.
 */
package com.seltetec.srv.util;

import com.seltetec.util.Lang;
import com.seltetec.util.UTF8;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.client.HttpExchange;
import org.eclipse.jetty.io.ByteArrayBuffer;

/**
 * HTTP client POST request object.
 *
 */
public class HttpClientPost extends HttpExchange {
    private final List<String> nlist = new ArrayList<>();
    private final List<String> vlist = new ArrayList<>();

    public HttpClientPost() {
        setMethod("POST");
        setRequestContentType("application/x-www-form-urlencoded;charset=utf-8");
    }

    public HttpClientPost addParam(String name, String value) {
        nlist.add(name);
        // A null value is sent as an empty string ("name=").
        vlist.add(Lang.nvl(value, ""));
        return this;
    }

    public void buildParams() {
        StringBuilder sb = new StringBuilder();

        // With no parameters, last is -1, the loop is skipped and the body is empty. With two
        // parameters it produces "a=1&b=2".
        final int last = nlist.size() - 1;
        for (int i = 0; i <= last; i++) {
            sb.append(UTF8.encode(nlist.get(i)))
                    .append('=')
                    .append(UTF8.encode(vlist.get(i)));
            if (i < last) sb.append('&');
        }
        setRequestContent(new ByteArrayBuffer(sb.toString().getBytes(UTF8.CHARSET)));
    }

    public boolean isCompleted() {
        return getStatus() == HttpExchange.STATUS_COMPLETED;
    }
}
