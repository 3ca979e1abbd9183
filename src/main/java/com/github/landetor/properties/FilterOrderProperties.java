/*
 * Binds web.filter.order-from, the base filter-order offset; when it is unset, the offset 6 is
 * used.
 */
package com.github.landetor.properties;

import lombok.Data;
import lombok.ToString;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "web.filter")
@Data
@ToString
public class FilterOrderProperties {
    private Integer orderFrom;
}
