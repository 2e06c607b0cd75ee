package de.cyvelix.util.documents.simple;

/**
 * Ein Absatz aus mehreren Elementen (Texte, Bilder), siehe {@link SpacedBlock}
 */
public class ElementParagraph extends SpacedBlock {

    public ElementParagraph() {
        super();
    }

    public ElementParagraph(HorizontalAlignment alignment) {
        // The alignment is handed to SpacedBlock; the no-argument form leaves it to SpacedBlock.
        super(alignment);
    }

    /**
     * Hängt ein Element an den Absatz an; jedes DocumentElement ist ein {@link Element2}
     */
    public void addElement(DocumentElement element) {
        // An element that is not an Element2 throws ClassCastException here.
        addChild((Element2)element);
    }
}
