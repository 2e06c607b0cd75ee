/*
 * Runs a Thymeleaf template through TemplateMessageResolver with a message key whose first part
 * names a plain string variable and checks that processing ends in time.
 */
package de.cyvelix.framework.modules.template;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/**
 * Mail templates resolve #{a.b} keys through the message resolver; a key whose first part is
 * a plain text ran the resolver in an endless loop, and the template check of the settings tool hung.
 */
class TemplateMessageResolverTest {

    @Test
    void aKeyBelowAPlainTextEnds() {
        TemplateEngine engine = new TemplateEngine();
        engine.setMessageResolver(new TemplateMessageResolver());
        // "user" is a plain string, so the "email" part of the key cannot be read from it.
        Context context = new Context(Locale.ENGLISH, Map.of("user", "Anna"));
        // The output is not checked; the test passes if processing returns within ten seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> engine.process("<p th:text=\"#{user.email}\"></p>", context));
    }
}
