/*
 * Integration tests boot the example app with MockMvc and a mocked EmailService. Each error
 * request must still answer HTTP 200, with the Result body's code and msg checked. Mailed kinds
 * are verified on the mock, and CORS preflights and Swagger endpoints are probed. A nested class
 * boots a second context with cors, notifier and swagger switched off and checks that each feature
 * is gone.
 */
package org.nortatec.example;

import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.nortatec.model.api.email.EmailService;
import org.nortatec.web.WebSupportStarter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTest {

    @Autowired
    MockMvc mockMvc;
    @Autowired
    ApplicationContext context;
    @MockBean
    EmailService emailService;

    @Test
    void starterArrivesByAutoConfiguration() {
        // getBean throws when no such bean exists, which fails the test.
        context.getBean(WebSupportStarter.class);
    }

    @Test
    void businessException() throws Exception {
        expectResult(get("/fail/business?msg=x"), 500, "x");
    }

    @Test
    void emailNotifyExceptionIsMailed() throws Exception {
        expectResult(get("/fail/notify?msg=x"), 500, "x");
        // timeout polls for up to 5000 ms, so a send made off the request thread still passes.
        verify(emailService, timeout(5000)).sendMsg(eq("support@example.com"), startsWith("埋点异常_"), eq("x"));
    }

    @Test
    void unknownExceptionIsHiddenAndMailed() throws Exception {
        // The client sees only a fixed text, while the mail still carries the original message
        // "x".
        expectResult(get("/fail/other?msg=x"), 201, "未知异常");
        verify(emailService, timeout(5000)).sendMsg(eq("support@example.com"), startsWith("未知异常_"), eq("x"));
    }

    @Test
    void postWithoutBody() throws Exception {
        // No request body at all.
        expectResult(post("/users"), 201, "post请求方法体不能为空【检查是否是参数错了】");
    }

    @Test
    void wrongMethod() throws Exception {
        expectResult(put("/users"), 201, "请求方法不一致，请联系开发人员");
    }

    @Test
    void illegalArgument() throws Exception {
        // Unlike the business case, an IllegalArgumentException keeps its message but gets code
        // 201.
        expectResult(get("/fail/argument?msg=x"), 201, "x");
    }

    @Test
    void invalidBodyAnswersFirstError() throws Exception {
        // A blank name breaks @NotBlank; the answered msg is that constraint's own message.
        expectResult(post("/users").contentType("application/json").content("{\"name\":\" \"}"), 201, "name must not be blank");
    }

    @Test
    void authentication() throws Exception {
        expectResult(get("/fail/auth?msg=x"), 403, "访问未授权");
    }

    @Test
    void corsAllowsListedOriginOnly() throws Exception {
        mockMvc.perform(preflight("http://localhost:3000")).andExpect(header().string("Access-Control-Allow-Origin", "http://localhost:3000"));
        // An origin outside the configured list is refused with 403.
        mockMvc.perform(preflight("http://other.test")).andExpect(status().isForbidden());
    }

    @Test
    void docsTitledWithProject() throws Exception {
        // The title comes from the swagger project setting.
        mockMvc.perform(get("/v2/api-docs")).andExpect(jsonPath("$.info.title").value("Example API"));
        mockMvc.perform(get("/swagger-ui/index.html")).andExpect(status().isOk());
    }

    @Nested
    @SpringBootTest(properties = {"support.web.cors=", "support.web.exceptions.notifier=", "support.web.swagger.enable=false"})
    class SwitchedOff {

        // Own fields: the outer ones hold the beans of the outer context.
        @Autowired
        MockMvc mockMvc;
        @Autowired
        EmailService emailService;

        @Test
        void noMailWithoutNotifier() throws Exception {
            mockMvc.perform(get("/fail/notify?msg=x"));
            mockMvc.perform(get("/fail/other?msg=x"));
            // after(1000).never() waits a full second before asserting, so a late send still fails
            // the test.
            verify(emailService, after(1000).never()).sendMsg(any(), any(), any());
        }

        @Test
        void noCorsHeaderWithoutOrigins() throws Exception {
            mockMvc.perform(preflight("http://localhost:3000")).andExpect(header().doesNotExist("Access-Control-Allow-Origin"));
        }

        @Test
        void noDocsWhenSwaggerDisabled() throws Exception {
            mockMvc.perform(get("/v2/api-docs")).andExpect(status().isNotFound());
        }
    }

    MockHttpServletRequestBuilder preflight(String origin) {
        // Adding Access-Control-Request-Method turns the OPTIONS request into a CORS preflight.
        return options("/users").header("Origin", origin).header("Access-Control-Request-Method", "POST");
    }

    void expectResult(MockHttpServletRequestBuilder request, int code, String msg) throws Exception {
        // Errors still answer HTTP 200; the outcome lives only in the body's code and msg.
        mockMvc.perform(request).andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(code)).andExpect(jsonPath("$.msg").value(msg));
    }
}
