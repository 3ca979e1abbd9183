/*
 * Binds web.xss.url-patterns, a comma-separated list of paths for the XSS filter; a blank value
 * means all paths.
 */
package com.github.landetor.properties;

import lombok.Data;
import lombok.ToString;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "web.xss")
@Data
@ToString
public class XssProperties {

    private String urlPatterns;
}
