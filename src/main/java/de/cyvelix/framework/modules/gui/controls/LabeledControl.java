package de.cyvelix.framework.modules.gui.controls;

/**
 * Ein Control mit zugehöriger Beschriftung.
 */
public interface LabeledControl {

    /**
     * @return die Beschriftung
     */
    GuiLabel getLabel();

    /**
     * @return das beschriftete Control
     */
    AbstractGuiControl getControl();
}
