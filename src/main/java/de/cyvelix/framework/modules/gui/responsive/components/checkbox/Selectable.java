package de.cyvelix.framework.modules.gui.responsive.components.checkbox;

/**
 * This supplies the selection state that RCheckbox copies when action items change state.
 */
public interface Selectable {

    /**
     * Is the element selected?
     *
     * @return <code>true</code> if the element is selected, <code>false</code> otherwise.
     */
    boolean isSelected();

}
