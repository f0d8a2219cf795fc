/*
 * Binds settings under the support.web prefix: a cors string, Swagger settings that are enabled by
 * default with a default project name, and the exceptions.notifier mail address that
 * GlobalExceptionHandler reads.
 */
package org.nortatec.web;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(value = "support.web")
public class WebSupportProperties {
    private String cors;
    /**
     * Both nested objects are final and built eagerly, so binding fills them in place and their
     * getters never return null.
     */
    private final Swagger swagger = new Swagger();
    private final Exceptions exceptions = new Exceptions();

    @Data
    static class Swagger {
        private boolean enable = true;
        private String project = "默认项目";
    }

    @Data
    static class Exceptions {
        private String notifier;
    }
}
