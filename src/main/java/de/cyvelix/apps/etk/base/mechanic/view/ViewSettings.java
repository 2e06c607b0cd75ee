package de.cyvelix.apps.etk.base.mechanic.view;

import java.util.List;

/**
 * Settings die einem View mitgegeben werden können.
 *
 */
public interface ViewSettings {

    /**
     * Read-only flags and labels that a DrawingView carries through getSettings.
     */
    boolean isShowHeader();

    boolean isShowFooter();

    boolean isEditable();

    boolean isPrintable();

    List<String> getLabels();

    boolean isEnabled();

}
