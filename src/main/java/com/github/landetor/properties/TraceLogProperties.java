/*
 * Binds web.trace settings passed to the trace-logging filter. The collections start empty rather
 * than null, and an unset successCode becomes 0 there.
 */
package com.github.landetor.properties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.ToString;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "web.trace")
@Data
@ToString
public class TraceLogProperties {
    private List<String> paramNames = new ArrayList<String>();
    private Set<String> exludePaths = new HashSet<String>();
    private Integer successCode;
}
