package de.cyvelix.framework.modules.config.defaultconfig.automatic;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Zwischenspeicher für die Readers und Writers
 */
public class FieldBindings {

    private final List<FieldBinder> readers; // Liste von Readers (Liest die Werte aus der Config und setzt diese in den Feldern)
    private final List<FieldWriter> writers; // Liste von Writers (Schreibt die Werte aus den Feldern in die Config)

    public FieldBindings() {
        this.readers = new ArrayList<>();
        this.writers = new ArrayList<>();
    }

    /**
     * Fügt ein Readers und Writers Paar hinzu
     *
     * @param reader
     * @param writer
     */
    public void addBinding(FieldBinder reader, FieldWriter writer) {
        // Both lists always grow together, so index i in readers and writers belongs to the same
        // field.
        this.readers.add(reader);
        this.writers.add(writer);
    }

    /**
     * liefert die Readers
     *
     * @return
     */
    public List<FieldBinder> getReaders() {
        // Returns the live list, not a copy. It is shared with every caller of the cached
        // bindings.
        return readers;
    }

    /**
     * liefert die Writers
     *
     * @return
     */
    public List<FieldWriter> getWriters() {
        return writers;
    }
}
