/*
 * Spring configuration that turns on WebSupportProperties binding and imports WebConfig and
 * GlobalExceptionHandler, so registering this single class brings in the web support beans.
 */
package org.nortatec.web;

import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Slf4j
@Configuration
@EnableConfigurationProperties(WebSupportProperties.class)
@Import({WebConfig.class, GlobalExceptionHandler.class})
public class WebSupportStarter {
    {
        // This instance initializer logs a banner each time Spring constructs the configuration
        // object.
        log.info("********   【WebSupportStarter ACTIVE】   ********");
    }
}
