/*
 * Checks that parseQuery treats brackets and colons in user text as plain search text, not as
 * range or field syntax.
 */
package de.cyvelix.util.lucene;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The document search passes the user's text to parseQuery for the content field.
 */
class LuceneQueriesTest {

    @Test
    void bracketsAndColonInContentSearchAreSearchedAsText() throws Exception {
        // An empty stop-word array keeps every token.
        StandardAnalyzer analyzer = new StandardAnalyzer(new String[]{});
        assertEquals("content:abc", LuceneQueries.parseQuery(analyzer, "[abc]", "content").toString());
        // The colon splits the text into two tokens, which come back as a phrase rather than as a
        // query on a field named a.
        assertEquals("content:\"a b\"", LuceneQueries.parseQuery(analyzer, "a:b", "content").toString());
    }
}
