/*
 * Minimal Spring Boot app for the tests: a REST controller whose endpoints throw a chosen
 * exception or validate a JSON body, plus a logging EmailService bean, so the auto-configured
 * error handling, CORS and API docs can be exercised over HTTP.
 */
package org.nortatec.example;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.nortatec.model.api.email.EmailService;
import org.nortatec.model.exceptions.AuthenticationException;
import org.nortatec.model.exceptions.BusinessException;
import org.nortatec.model.exceptions.EmailNotifyException;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.*;

/** The using application's part; the starter is not scanned but auto-configured. */
@Slf4j
@RestController
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public EmailService emailService() {
        // Only logs the mail; the test context replaces this bean with a mock to verify sends.
        return (to, subject, content) -> log.info("mail to {}: {} / {}", to, subject, content);
    }

    @GetMapping("/fail/{kind}")
    public String fail(@PathVariable String kind, @RequestParam String msg) {
        // The path segment picks the exception; any unmatched kind, such as "other", throws
        // IllegalStateException, which the tests expect answered as an unknown error with code
        // 201.
        switch (kind) {
            case "business": throw new BusinessException(msg);
            case "notify": throw new EmailNotifyException(msg);
            case "auth": throw new AuthenticationException(msg);
            case "argument": throw new IllegalArgumentException(msg);
            default: throw new IllegalStateException(msg);
        }
    }

    @PostMapping("/users")
    public String users(@Valid @RequestBody User user) {
        return user.getName();
    }

    @Data
    public static class User {
        @NotBlank(message = "name must not be blank")
        private String name;
    }
}
