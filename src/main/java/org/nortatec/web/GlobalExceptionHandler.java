/*
 * Turns exceptions thrown by controllers into Result bodies, choosing a handler by exception type.
 * Spring prefers the most specific matching handler, so the Exception.class handler only receives
 * what no other handler matches. The email-notify and catch-all handlers also mail the exception
 * message to the support.web.exceptions.notifier address, off the request thread, so mail delivery
 * never delays the response. Most handlers set code 201 on the result, authentication failures get
 * 403, and business and email-notify failures keep whatever Result.error sets.
 */
package org.nortatec.web;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.nortatec.model.api.email.EmailService;
import org.nortatec.model.exceptions.AuthenticationException;
import org.nortatec.model.exceptions.BusinessException;
import org.nortatec.model.exceptions.EmailNotifyException;
import org.nortatec.model.vo.Result;

@Slf4j
@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * Optional bean that stays null when no EmailService is defined, which is why both mailing
     * handlers check it before use.
     */
    @Autowired(required = false)
    EmailService emailService;
    @Autowired
    WebSupportProperties webSupportProperties;

    /**
     * Passes the exception's own message to the client unchanged, with no logging and no explicit
     * code.
     */
    @ExceptionHandler(BusinessException.class)
    public Result<String> businessException(BusinessException e) {
        return Result.error(e.getMessage());
    }

    @ExceptionHandler(EmailNotifyException.class)
    public Result<String> emailNotifyException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e) {
        // Mails only when a sender bean exists and the notifier address is non-empty; the subject
        // is a fixed prefix followed by the current time in yyyy-MM-dd HH:mm:ss form.
        if (null != emailService && !StringUtils.isEmpty(webSupportProperties.getExceptions().getNotifier())) {
            // runAsync without an executor runs on the common ForkJoinPool, so the handler returns
            // at once and any exception from sendMsg never reaches this response.
            CompletableFuture.runAsync(() -> emailService.sendMsg(webSupportProperties.getExceptions().getNotifier(),
                    "埋点异常_" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), e.getMessage()));
        }
        return Result.error(e.getMessage());
    }

    @ExceptionHandler(Exception.class)
    public Result<String> defaultRestException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e) {
        // The catch-all handler is the only one that logs the error and sends mail before
        // answering.
        log.error("global ", e);
        if (null != emailService && !StringUtils.isEmpty(webSupportProperties.getExceptions().getNotifier())) {
            CompletableFuture.runAsync(() -> emailService.sendMsg(webSupportProperties.getExceptions().getNotifier(),
                    "未知异常_" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), e.getMessage()));
        }
        e.printStackTrace();
        // The client gets a fixed message instead of e.getMessage(), so the real cause appears
        // only in the log and the mail.
        return Result.error("未知异常").setCode(201);
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    public Result<String> missHttpBody(HttpMessageNotReadableException e) {
        return Result.error("post请求方法体不能为空【检查是否是参数错了】").setCode(201);
    }

    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public Result<String> requestNotSupport(HttpRequestMethodNotSupportedException e) {
        return Result.error("请求方法不一致，请联系开发人员").setCode(201);
    }
    @ExceptionHandler(IllegalArgumentException.class)
    public Result<String> illegalArgumentException(IllegalArgumentException e) {
        return Result.error(e.getMessage()).setCode(201);
    }

    @ExceptionHandler({MethodArgumentNotValidException.class})
    public Result<String> defaultMethodArgumentNotValidException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e) {
        log.error("MethodArgumentNotValidException ", e);
        BindingResult bindResult = null;
        if (e instanceof BindException) {
            bindResult = ((BindException) e).getBindingResult();
        } else if (e instanceof MethodArgumentNotValidException) {
            bindResult = ((MethodArgumentNotValidException) e).getBindingResult();
        }
        String msg;
        if (bindResult != null && bindResult.hasErrors()) {
            // Only the first error's default message is returned: if two fields fail validation,
            // the client sees just one of them.
            msg = bindResult.getAllErrors().get(0).getDefaultMessage();
        } else {
            msg = "系统繁忙，请稍后再试";
        }
        e.printStackTrace();
        return Result.error(msg).setCode(201);
    }

    @ExceptionHandler(AuthenticationException.class)
    public Result<String> authenticationException(AuthenticationException e) {
        // Replaces the exception message with a fixed text and code 403.
        return Result.error("访问未授权").setCode(403);
    }
}
