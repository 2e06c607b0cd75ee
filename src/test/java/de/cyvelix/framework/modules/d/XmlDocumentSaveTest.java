/*
 * Parses an XML string into an XmlDocument, writes it back as UTF-8, and checks that a second
 * round trip returns the first output unchanged.
 */
package de.cyvelix.framework.modules.d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A configuration file read and saved again stays as it was (each save of etk_viewer.config added blank lines).
 */
class XmlDocumentSaveTest {

    private static String saveAgain(String xml) throws Exception {
        XmlDocument document = new XmlDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.writeTo(out, true, "UTF-8");
        // Bytes are written as UTF-8 and decoded with the same charset, so the text compares
        // character for character.
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void aSavedFileSavedAgainIsTheSame() throws Exception {
        String saved = saveAgain("<CYVELIX Version=\"1.1\">\n  <dwsettings>\n    <system>\n      <publicUrl>shttp://localhost/</publicUrl>\n"
                                 + "    </system>\n  </dwsettings>\n</CYVELIX>\n");
        // The first save is compared with the second, not with the input: a one-time whitespace
        // change is allowed, but a blank line added on every save fails.
        assertEquals(saved, saveAgain(saved));
    }
}
