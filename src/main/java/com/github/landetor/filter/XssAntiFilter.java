/*
 * HTML-escapes request parameters before later filters and handlers see them, by passing on a
 * wrapper that escapes what getParameter and getParameterValues return.
 */
package com.github.landetor.filter;

import java.io.IOException;
import java.util.Arrays;

import jakarta.servlet.*;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import org.apache.commons.lang3.StringEscapeUtils;

public class XssAntiFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
            @Override
            public String getParameter(String name) {
                // For example <b> becomes &lt;b&gt;; a missing parameter stays null.
                return StringEscapeUtils.escapeHtml4(super.getParameter(name));
            }

            @Override
            public String[] getParameterValues(String name) {
                String[] values = super.getParameterValues(name);
                // Each value is escaped; an absent name still gives null.
                return values == null ? null : Arrays.stream(values).map(StringEscapeUtils::escapeHtml4).toArray(String[]::new);
            }
        }, response);
    }
}
