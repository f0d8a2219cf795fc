package org.nortatec.model.api.email;

/**
 * Implemented by the using application; GlobalExceptionHandler mails failures through its bean.
 */
public interface EmailService {
    void sendMsg(String to, String subject, String content);
}
