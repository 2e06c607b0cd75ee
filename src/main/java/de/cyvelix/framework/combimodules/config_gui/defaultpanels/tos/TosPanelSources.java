package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

/**
 * Die TosPanelSources liefert alle compoment Contexte die für TosPanel zum konfigurieren eigener TosPanelcomponenten notwendig sind.
 */

public interface TosPanelSources {

    DesignColor getTranslationContext();

    DesignColor getLayoutContext();

    DesignColor getDisplayContext();

    DesignColor getStyleContext();

    DesignColor getColorContext();

    DesignColor getPreviewContext();
}
