package de.cyvelix.util.xml;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

/**
 * Lädt keine externen Entitäten (DTDs usw.) nach: jede externe Entität wird als leer behandelt (Schutz vor XXE)
 */
public class NoExternalEntityResolver implements EntityResolver {

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // A new empty source is returned on each call. Returning null would let the parser fetch
        // the entity itself.
        return new InputSource(new StringReader(""));
    }
}
