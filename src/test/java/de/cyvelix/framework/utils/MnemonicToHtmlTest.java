package de.cyvelix.framework.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A caption with a mnemonic marker underlines the marked letter and escapes the other characters once.
 */
class MnemonicToHtmlTest {

    @Test
    void theMarkedLetterIsUnderlined() {
        // The marker before D is dropped and D is underlined; < and > are escaped once, not as
        // &amp;lt;.
        assertEquals("<html><u>D</u>atei &lt;neu&gt;</html>", FrameworkUtils.mnemonicToHtml("&Datei <neu>", false));
    }
}
