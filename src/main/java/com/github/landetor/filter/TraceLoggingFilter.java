/*
 * Logs one line per request with a random trace id, chosen parameters and the code field of a JSON
 * response. The response is cached so its body can be read after the chain runs, then copied to
 * the client.
 */
package com.github.landetor.filter;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;
import org.slf4j.MDC;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingResponseWrapper;

@Slf4j
@Setter
public class TraceLoggingFilter extends OncePerRequestFilter {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private int successCode;
    private Set<String> exludeUrls;
    private List<String> paramNames;

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        // Exact match on the request URI, with no patterns.
        return exludeUrls.contains(request.getRequestURI());
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        ContentCachingResponseWrapper wrapper = new ContentCachingResponseWrapper(response);
        MDC.put("traceId", UUID.randomUUID().toString());
        paramNames.forEach(name -> MDC.put(name, request.getParameter(name)));
        try {
            chain.doFilter(request, wrapper);
            String code = null;
            try {
                // For a body like {"code":0} this yields "0"; a missing field gives null, and a
                // non-JSON body leaves code null.
                code = MAPPER.readTree(wrapper.getContentAsByteArray()).path("code").asText(null);
            } catch (IOException notJson) {
            }
            log.info("{} {} {} code={} success={}", request.getMethod(), request.getRequestURI(), MDC.getCopyOfContextMap(), code,
                    String.valueOf(successCode).equals(code));
            // Without this the client gets an empty body, since the wrapper still holds it.
            wrapper.copyBodyToResponse();
        } finally {
            // Clears the whole MDC so a pooled thread carries nothing into its next request.
            MDC.clear();
        }
    }
}
