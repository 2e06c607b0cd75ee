package de.cyvelix.util.lucene;

import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.TokenGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Markiert beim Hervorheben gefundene Wörter mit <code>prefix</code> und <code>suffix</code> und merkt sich diese
 * Wörter in der Reihenfolge ihres Auftretens.
 */
public class WordAnalyzer implements Formatter {

    private final String prefix;
    private final String suffix;
    private final List<String> highlightedTerms = new ArrayList<>();

    public WordAnalyzer(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public String highlightTerm(String originalText, TokenGroup tokenGroup) {
        // Tokens with no score did not match the query, so they pass through unmarked and are not
        // recorded.
        if (tokenGroup.getTotalScore() <= 0) {
            return originalText;
        }
        highlightedTerms.add(originalText);
        return prefix + originalText + suffix;
    }

    /**
     * Die bisher hervorgehobenen Wörter
     */
    public List<String> getHighlightedTerms() {
        // Returns the list itself, which keeps growing across every highlight run that uses this
        // instance.
        return highlightedTerms;
    }
}
