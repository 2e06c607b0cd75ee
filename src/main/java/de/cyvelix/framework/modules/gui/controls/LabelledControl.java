/*
 * Exposes a labelled component's text, label, subtitle and index.
 */
package de.cyvelix.framework.modules.gui.controls;

public interface LabelledControl {

    String getText();

    AbstractGuiControl getComponent();

    GuiLabel getLabel();

    int getIndex();

    String getSubtitle();
}
