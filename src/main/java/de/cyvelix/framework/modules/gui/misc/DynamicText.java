package de.cyvelix.framework.modules.gui.misc;

/**
 * Text einer Tabellenzelle, der bei jedem Abruf neu vom {@link StringSupplier} gelesen wird.
 */
public class DynamicText implements Icons {

    private final StringSupplier supplier;

    public DynamicText(StringSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public String getText() {
        // Read anew on every call, so the cell follows changes of the source. A null supplier
        // fails here, not in the constructor.
        String text = supplier.getText();
        return (text != null) ? text : "";
    }

    @Override
    public String toString() {
        return getText();
    }
}
