package com.seltetec.web;

import com.seltetec.srv.service.ServletProvider;

import java.util.Arrays;
import java.util.Collection;

public class WebServletProvider implements ServletProvider {

    @Override
    public Collection<ServletData> getServletData() {
        return Arrays.asList(new ServletData("/*",new WebServlet()));
    }
}
