/*
 * Declares optional button and toolbar hooks for the main viewer form, each with a default body.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.viewermain.forms.MainButtonInfo;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;

import java.util.EnumSet;
import java.util.List;

public interface ModifyMainToolbarInterface {

    /**
     * States come back as an EnumSet, so one button can be both hidden and disabled.
     */
    enum State {
        HIDE,
        DISABLED;
    }

    default EnumSet<State> getButtonStates(String buttonName, ViewerMainForm viewerMainForm) {
        return EnumSet.noneOf(State.class);
    }

    /**
     * Unlike getButtonStates, which defaults to an empty set, this method and getToolbarButtons
     * default to null, so callers must check for null.
     */
    default EnumSet<MainButtonInfo.Options> getButtonOptions(String buttonName, ViewerMainForm viewerMainForm) {
        return null;
    }

    default List<MainButtonInfo> getToolbarButtons(ViewerMainForm viewerMainForm) {
        return null;
    }
}
