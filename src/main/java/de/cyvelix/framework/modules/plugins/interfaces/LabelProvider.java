package de.cyvelix.framework.modules.plugins.interfaces;

public interface LabelProvider {
    /**
     * Get the label.
     *
     * @return label
     */
    String getLabel();

    /**
     * Get the tooltip.
     *
     * @return tooltip, empty by default
     */
    default String getTooltip() {
        // Implementations without a tooltip return an empty string, not null.
        return "";
    }
}
