/*
 * Registers three servlet filters and sets the order they run in from one base value. The
 * autowired setter computes that base from FilterOrderProperties. Each bean method then adds an
 * offset: the XSS filter gets the base, the trace-logging filter base+1, and the request-replacing
 * filter base+2. Lower values run first. This relies on Spring finishing setter and field
 * injection on this class before any @Bean method runs.
 */
package com.github.landetor.config;

import com.github.landetor.filter.HttpServletRequestReplacedFilter;
import com.github.landetor.filter.TraceLoggingFilter;
import com.github.landetor.filter.XssAntiFilter;
import com.github.landetor.properties.FilterOrderProperties;
import com.github.landetor.properties.TraceLogProperties;
import com.github.landetor.properties.XssProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

@Configuration
@EnableConfigurationProperties({TraceLogProperties.class, FilterOrderProperties.class, XssProperties.class})
public class FilterAutoConfig {

    // The base precedence for all three filters; it stays null until setOrder runs, and unboxing
    // it in the bean methods requires it to be set.
    private Integer order;

    @Autowired
    public void setOrder(FilterOrderProperties filterOrderProperties) {
        // With orderFrom unset, the base is HIGHEST_PRECEDENCE + 6, which is Integer.MIN_VALUE +
        // 6. With orderFrom = 10, it becomes Integer.MIN_VALUE + 10.
        if (null == filterOrderProperties.getOrderFrom()) {
            this.order = Ordered.HIGHEST_PRECEDENCE + 6;
        } else {
            this.order = Ordered.HIGHEST_PRECEDENCE + filterOrderProperties.getOrderFrom();
        }
    }

    /**
     * 重写Request以便于后续能够读取多次Request流
     */
    @Bean
    public FilterRegistrationBean<HttpServletRequestReplacedFilter> httpServletRequestReplacedFilterFilterRegistrationBean() {
        FilterRegistrationBean<HttpServletRequestReplacedFilter> filterRegBean = new FilterRegistrationBean<>();
        filterRegBean.setFilter(new HttpServletRequestReplacedFilter());
        filterRegBean.addUrlPatterns("/*");
        // Offset 2 makes this filter run after both the XSS filter and the trace filter.
        filterRegBean.setOrder(this.order + 2);
        return filterRegBean;
    }

    /**
     * TraceFilter链路跟踪日志和记录api方法自定义参数
     */
    @Bean
    public FilterRegistrationBean<TraceLoggingFilter> traceLoggingFilterFilterRegistrationBean() {
        TraceLoggingFilter traceLoggingFilter = new TraceLoggingFilter();
        // An unset successCode is passed to the filter as 0.
        traceLoggingFilter.setSuccessCode(null == traceLogProperties.getSuccessCode() ? 0 : traceLogProperties.getSuccessCode());
        traceLoggingFilter.setExludeUrls(traceLogProperties.getExludePaths());
        traceLoggingFilter.setParamNames(traceLogProperties.getParamNames());

        FilterRegistrationBean<TraceLoggingFilter> filterRegBean = new FilterRegistrationBean<>();
        filterRegBean.setFilter(traceLoggingFilter);
        filterRegBean.addUrlPatterns("/*");
        // Offset 1 puts this filter between the XSS filter (base) and request replacement
        // (base+2).
        filterRegBean.setOrder(this.order + 1);
        return filterRegBean;
    }

    @Bean
    public FilterRegistrationBean<XssAntiFilter> xssAntiFilterFilterRegistrationBean(XssProperties xssProperties) {
        FilterRegistrationBean<XssAntiFilter> filterRegBean = new FilterRegistrationBean<>();
        filterRegBean.setFilter(new XssAntiFilter());
        if (StringUtils.isBlank(xssProperties.getUrlPatterns())) {
            filterRegBean.addUrlPatterns("/*");
        } else {
            filterRegBean.addUrlPatterns(StringUtils.split(xssProperties.getUrlPatterns(), ','));
        }
        // The plain base value makes this the earliest of the three filters.
        filterRegBean.setOrder(this.order);
        return filterRegBean;
    }

    // This field is read only by the trace filter bean method.
    @Autowired
    private TraceLogProperties traceLogProperties;
}
