/*
 * Lets the user choose how to print a schematic and starts the print. getAvailableModes collects
 * the menu texts of the modes allowed by plugin print rights, and for ALL_PAGES also by a license.
 * print moves the current-page option into a disabled list when the view has no entries.
 * selectMode opens a dialog only when more than one option, enabled or disabled, exists. The
 * chosen text is mapped back to a PrintMode; any result other than CANCELLED goes to
 * printSchematic.
 */
package de.cyvelix.apps.etk.base.print.gui;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.PrintRightsInterface;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;

import java.util.ArrayList;
import java.util.List;

public class EDocuPrintMode {

    public enum PrintMode {
        CANCELLED("", ""),
        CURRENT_PAGE("!!Aktuelle Seite des Schaltplans drucken...", "!!Aktuelle Seite des Schaltplans drucken"),
        ALL_PAGES("!!Kompletten Schaltplan drucken...", "!!Kompletten Schaltplan drucken");

        private String menuText;
        private String printText;

        PrintMode(String menuText, String printText) {
            this.menuText = menuText;
            this.printText = printText;
        }

        public String getMenuText() {
            return menuText;
        }

        public String getPrintText() {
            return printText;
        }

        /**
         * Linear search by menu text. Text that matches no mode falls back to CANCELLED, so
         * callers never get null.
         */
        private static PrintMode fromMenuText(String menuText) {
            for (PrintMode printMode : values()) {
                if (printMode.getMenuText().equals(menuText)) {
                    return printMode;
                }
            }
            return CANCELLED;
        }
    }

    public static List<String> getAvailableModes(EtkProject project) {
        List<String> modes = new ArrayList<>();

        if (EtkPluginApi.canPrint(PrintRightsInterface.PrintElement.SchemaPage)) {
            modes.add(PrintMode.CURRENT_PAGE.getMenuText());
        }
        // ALL_PAGES needs both the "EDocu-Print" license and the right to print the complete
        // schema; CURRENT_PAGE needs only its print right.
        if (project.isLicensed("EDocu-Print") && EtkPluginApi.canPrint(PrintRightsInterface.PrintElement.CompleteSchema)) {
            modes.add(PrintMode.ALL_PAGES.getMenuText());
        }
        return modes;
    }

    public static void print(EDocuSchematicForm eDocuMainView) {
        List<String> modes = EDocuPrintMode.getAvailableModes(eDocuMainView.getProject());
        List<String> disabledModes = new ArrayList<>();
        if (!eDocuMainView.hasEntries()) {
            // Leere Seite kann nicht gedruckt werden -> Option deaktiviert anzeigen
            modes.remove(PrintMode.CURRENT_PAGE.getMenuText());
            // The option is still passed to the dialog so it shows as disabled, and it counts
            // toward the more-than-one threshold in selectMode.
            disabledModes.add(PrintMode.CURRENT_PAGE.getMenuText());
        }
        PrintMode mode = selectMode(modes, disabledModes);
        if (mode != PrintMode.CANCELLED) {
            eDocuMainView.printSchematic(mode);
        }
    }

    private static PrintMode selectMode(List<String> modes, List<String> disabledModes) {
        String choice;
        // Example: one enabled ALL_PAGES plus one disabled CURRENT_PAGE gives 2, so the dialog
        // opens. Only an enabled CURRENT_PAGE gives 1, so it is returned without asking. Nothing
        // at all gives CANCELLED.
        if (modes.size() + disabledModes.size() > 1) {
            choice = ActionDialog.askWithDisabled("!!Drucken", "!!Was soll gedruckt werden?", modes.toArray(new String[modes.size()]), disabledModes.toArray(new String[disabledModes.size()]), true);

            // An empty answer from the dialog is treated as cancellation.
            if (choice.isEmpty()) {
                return PrintMode.CANCELLED;
            } else {
                return PrintMode.fromMenuText(choice);
            }
        } else if (modes.size() > 0) {
            return PrintMode.fromMenuText(modes.get(0));
        } else {
            return PrintMode.CANCELLED;
        }
    }

}
