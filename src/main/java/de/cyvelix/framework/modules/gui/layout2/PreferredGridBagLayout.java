package de.cyvelix.framework.modules.gui.layout2;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.GridBagLayoutInfo;

/**
 * Ein {@link GridBagLayout}, das die Layout-Informationen immer anhand der bevorzugten Größen der Komponenten berechnet.
 */
public class PreferredGridBagLayout extends GridBagLayout {

    /**
     * Ignores the requested size flag and always uses preferred sizes, so minimum-size requests do
     * not shrink cells to the components' minimum sizes.
     */
    @Override
    protected GridBagLayoutInfo getLayoutInfo(Container parent, int sizeflag) {
        return super.getLayoutInfo(parent, PREFERREDSIZE);
    }

}
