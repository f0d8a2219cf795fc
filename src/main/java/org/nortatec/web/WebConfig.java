/*
 * Spring MVC configuration driven by WebSupportProperties: it registers CORS on every path from a
 * configured origin list and builds the Swagger 2 Docket, switched on and titled from the swagger
 * settings.
 */
package org.nortatec.web;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Autowired
    WebSupportProperties webSupportProperties;

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // Patterns are split on commas and spaces alike.
        String[] origins = StringUtils.split(webSupportProperties.getCors(), ", ");
        if (ArrayUtils.isNotEmpty(origins)) {
            registry.addMapping("/**").allowedOriginPatterns(origins).allowedMethods("*");
        }
    }

    @Bean
    public Docket docket() {
        // With enable false the docs endpoint is not served, which the nested test checks as 404.
        return new Docket(DocumentationType.SWAGGER_2)
                .enable(webSupportProperties.getSwagger().isEnable())
                .apiInfo(new ApiInfoBuilder().title(webSupportProperties.getSwagger().getProject()).build());
    }
}
