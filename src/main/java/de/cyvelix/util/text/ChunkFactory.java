package de.cyvelix.util.text;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Zerlegt Text in iText-Chunks einer Schrift; Zeilenumbrüche werden zu {@link Chunk#NEWLINE}.
 */
public class ChunkFactory {

    private final Font font;

    private ChunkFactory(Font font) {
        this.font = font;
    }

    /**
     * @param fontName PDF-Name der Schrift (bei FontFactory registriert)
     * @param size     Größe in Punkt
     * @param style    iText-Schriftstil (Font.NORMAL, Font.BOLD, ...)
     * @param color    Textfarbe
     */
    public static ChunkFactory create(String fontName, float size, int style, Color color) {
        // The font is resolved once and shared by every chunk this factory creates.
        return new ChunkFactory(FontFactory.getFont(fontName, size, style, color));
    }

    public ArrayList<Chunk> process(String text) {
        ArrayList<Chunk> result = new ArrayList<>();
        // CRLF is normalized first so no \r lands in a chunk. The limit -1 keeps trailing empty
        // lines, e.g. "a\n" gives ["a", ""], so a chunk and one NEWLINE.
        String[] lines = text.replace("\r\n", "\n").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                result.add(Chunk.NEWLINE);
            }
            // Empty lines add no chunk, only the NEWLINE before them, so blank lines are
            // preserved.
            if (!lines[i].isEmpty()) {
                result.add(new Chunk(lines[i], font));
            }
        }
        return result;
    }
}
