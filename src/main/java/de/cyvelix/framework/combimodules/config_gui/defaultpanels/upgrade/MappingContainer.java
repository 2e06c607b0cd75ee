/*
 * Holds the configuration mappings in a list that the constructor creates empty, so the field is
 * never null.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet die Mappings der Konfiguration.
 */
public class MappingContainer {

    private List<ConfigMapping> mappings;

    public MappingContainer() {
        mappings = new ArrayList<ConfigMapping>();
    }


}
