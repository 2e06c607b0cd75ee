/*
 * Defines a fixed set of column kinds, each carrying the header text shown for it. Two factory
 * methods return a short column order (text, control, disabled) and a longer order that adds the
 * test-name columns.
 */
package de.cyvelix.framework.modules.gui.design.shared_gui.model;

import java.util.ArrayList;
import java.util.List;

public enum DesignTestColumns {

    TEXT("EXPLANATION"),
    COMPONENT("CONTROL"),
    /**
     * Two constants share the header text TESTNAME, so the text alone does not identify a column.
     */
    COMPONENT_COMP_NAME("TESTNAME"),
    SET_COMP_NAME_COMPONENT("CONTROL WITH SET COMPNAME"),
    SET_COMP_NAME_COMPONENT_COMP_NAME("TESTNAME"),
    DISABLED("DISABLED"),
    BIGGER_FONT_SIZE("FONTSIZE=16"),
    /**
     * This header text uses HTML markup with line breaks, so it can span four lines wherever HTML
     * labels are rendered.
     */
    BIGGER_BORDER_AND_CONTRAST_COLORS("<html>BORDER WIDTH = 10<br>BORDER COLOR = CYAN<br>COLOR = PINK<br>BACKGROUND = YELLOW</html>");


    private String text;

    DesignTestColumns(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Each call returns a new mutable list, so a caller may change it without affecting other
     * callers.
     */
    public static List<DesignTestColumns> defaultColumns(){
        List<DesignTestColumns> columnNames = new ArrayList<DesignTestColumns>();

        columnNames.add(TEXT);
        columnNames.add(COMPONENT);
        columnNames.add(DISABLED);

        return columnNames;
    }

    public static List<DesignTestColumns> extendedColumns(){
        List<DesignTestColumns> columnNames = new ArrayList<DesignTestColumns>();

        columnNames.add(TEXT);
        columnNames.add(COMPONENT);
        columnNames.add(COMPONENT_COMP_NAME);
        columnNames.add(SET_COMP_NAME_COMPONENT);
        columnNames.add(SET_COMP_NAME_COMPONENT_COMP_NAME);

        return columnNames;
    }
}
