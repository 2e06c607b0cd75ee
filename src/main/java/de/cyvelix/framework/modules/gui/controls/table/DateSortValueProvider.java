package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A {@link SortValueProvider} extension that takes care of sorting dates by parsing the timestamp of dates given by the
 * respective {@link Table2#getCell(int, int)} TableCells.
 */
public class DateSortValueProvider implements SortValueProvider {

    /** The formatter used to parse the date-string. */
    protected SimpleDateFormat dateFormat;

    /**
     * Create a new {@link DateSortValueProvider} using the given <code>dateFormat</code>
     */
    public DateSortValueProvider(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * @see SortValueProvider#getSortValue(Table2, int, int)
     */
    @Override
    public String getSortValue(Table2 table, int row, int col) {
        // Strings are used directly; a panel holding exactly one GuiLabel is unwrapped to that
        // label's text; other values are parsed as an empty string.
        Object value = table.getCell(row, col).getValue();
        String stringVal = "";
        if (value instanceof String) {
            stringVal = (String)value;
        } else if (value instanceof GuiPanel) {
            GuiPanel panel = (GuiPanel)value;
            if (panel.getChildren().size() == 1) {
                AbstractGuiControl intern = panel.getChildren().get(0);
                if (intern instanceof GuiLabel) {
                    value = intern;
                }
            }
        }
        if (value instanceof GuiLabel) {
            stringVal = ((GuiLabel)value).getText();
        }
        try {
            // The sort value is epoch milliseconds as a decimal string; an unparsable text yields
            // an empty string.
            Date date = dateFormat.parse(stringVal);
            return Long.toString(date.getTime());
        } catch (ParseException e) {
            ;
        }
        return "";
    }
}
