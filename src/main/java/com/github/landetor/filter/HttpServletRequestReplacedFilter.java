/*
 * Lets a request body be read more than once. The filter parses parameters, buffers every body
 * byte in an array, then passes on a wrapper whose getInputStream and getReader each replay that
 * array from the start.
 */
package com.github.landetor.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import jakarta.servlet.*;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

public class HttpServletRequestReplacedFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Form parameters must be parsed before the stream is drained, or they are lost.
        request.getParameterMap();
        // Keeps the whole body in memory for the rest of the request.
        byte[] body = request.getInputStream().readAllBytes();
        chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
            @Override
            public ServletInputStream getInputStream() {
                // A fresh stream per call lets the same bytes be read again.
                ByteArrayInputStream in = new ByteArrayInputStream(body);
                return new ServletInputStream() {
                    @Override
                    public boolean isFinished() {
                        // True at once for an empty body.
                        return in.available() == 0;
                    }

                    @Override
                    public boolean isReady() {
                        return true;
                    }

                    @Override
                    public void setReadListener(ReadListener listener) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public int read() {
                        return in.read();
                    }
                };
            }

            @Override
            public BufferedReader getReader() throws IOException {
                // Uses ISO-8859-1, the servlet default, when no charset is set.
                return new BufferedReader(new InputStreamReader(getInputStream(), null == getCharacterEncoding() ? "ISO-8859-1" : getCharacterEncoding()));
            }
        }, response);
    }
}
