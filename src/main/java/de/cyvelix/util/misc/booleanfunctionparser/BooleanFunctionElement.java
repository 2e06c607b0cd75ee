package de.cyvelix.util.misc.booleanfunctionparser;

/**
 * One element of a boolean function; the setters do nothing unless a subclass overrides them.
 */
public abstract class BooleanFunctionElement {
    /**
     * Erzeugt eine tiefe Kopie dieses Element der Boole-Funktion.
     */
    public abstract BooleanFunctionElement copy();

    public String getVariableName() {
        return null;
    }

    public void setText(String text) {
    }

    public void setBooleanValue(boolean booleanValue) {
    }
}
