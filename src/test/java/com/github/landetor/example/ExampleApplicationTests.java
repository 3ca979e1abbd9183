/*
 * Starts the application on a random port and checks escaping, trace logging and body replay over
 * real HTTP calls.
 */
package com.github.landetor.example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Traces the name parameter, excludes /echo from tracing and escapes both paths.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"web.trace.param-names=name",
        "web.trace.exlude-paths=/echo", "web.xss.url-patterns=/echo,/hello", "server.servlet.encoding.enabled=false"})
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTests {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void parametersAreEscaped() {
        assertThat(rest.getForObject("/hello?name=<b>", String.class)).contains("Hello &lt;b&gt;");
    }

    @Test
    void traceLogsOneLineAndSkipsExcludedPaths(CapturedOutput output) {
        rest.getForObject("/hello?name=<b>", String.class);
        rest.postForObject("/echo", "ab", String.class);
        // Only the /hello request logs, since /echo is excluded, and the logged name is already
        // escaped.
        assertThat(output.getOut()).containsOnlyOnce("TraceLoggingFilter").contains("GET /hello", "traceId=", "name=&lt;b&gt;", "success=true");
    }

    @Test
    void bodyIsReadTwice() {
        // The endpoint echoes ab twice only if the body can be read again.
        assertThat(rest.postForObject("/echo", "ab".getBytes(), String.class)).isEqualTo("abab");
    }
}
