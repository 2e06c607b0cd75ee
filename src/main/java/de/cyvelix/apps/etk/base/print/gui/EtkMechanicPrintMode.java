/*
 * Builds the list of print options for a mechanic main view and maps the user's pick back to a
 * PrintMode. getAvailableModes checks restrictions, the view state and the current image's variant
 * and type. Options are identified by their list text. Tooltips of available, enabled plugin
 * buttons are appended to the same list. When the dialog is shown, selectMode recreates the plugin
 * buttons and compares tooltips: a matching plugin runs its own action and the method returns
 * CANCELLED. choosePrintMode simply chains both steps.
 */
package de.cyvelix.apps.etk.base.print.gui;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.ButtonProvider;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Enthaelt Utilities zum Auswaehlen des angemessen Druck-Modus
 */
public class EtkMechanicPrintMode {

    /**
     * Each mode carries three texts: menu entry, list entry and print title. Only the list text is
     * used to identify a choice here.
     */
    public enum PrintMode {
        CANCELLED("", "", ""),
        CURRENT_IMAGE("!!Aktuelle &Zeichnung...", "!!Aktuelle Zeichnung...", "!!Aktuelle Zeichnung drucken"),
        CURRENT_IMAGE_SECTION("!!Aktuellen Zeichnungsausschnitt...", "!!Aktuellen Zeichnungsausschnitt...", "!!Aktuellen Zeichnungsausschnitt drucken"),
        CURRENT_PARTLIST("!!Aktuelle &Stückliste...", "!!Aktuelle Stückliste...", "!!Aktuelle Stückliste drucken"),
        CURRENT_IMAGE_AND_PARTLIST("!!Aktuelle Zeichnung und Stückliste...", "!!Aktuelle Zeichnung und Stückliste...", "!!Aktuelle Zeichnung und Stückliste drucken"),
        CURRENT_IMAGE_AND_PARTLIST_MARKED("!!Aktuelle Zeichnung und Stückliste (markiert)...",
                                          "!!Aktuelle Zeichnung und Stückliste (markiert)...",
                                          "!!Aktuelle Zeichnung und Stückliste mit Markierung drucken"),
        ALL_IMAGES_AND_PARTLIST("!!Alle Zeichnungen und Stückliste...", "!!Alle Zeichnungen und Stückliste...", "!!Alle Zeichnungen und die Stückliste drucken");

        private String menuText;
        private String listText;
        private String printText;

        PrintMode(String menuText, String listText, String printText) {
            this.menuText = menuText;
            this.listText = listText;
            this.printText = printText;
        }

        public String getMenuText() {
            return menuText;
        }

        public String getListText() {
            return listText;
        }

        public String getPrintText() {
            return printText;
        }

        /**
         * Text that matches no list text, such as the tooltip of a plugin not handled in
         * selectMode, yields CANCELLED.
         */
        private static PrintMode fromListText(String listText) {
            for (PrintMode printMode : values()) {
                if (printMode.getListText().equals(listText)) {
                    return printMode;
                }
            }
            return CANCELLED;
        }
    }

    public static List<String> getAvailableModes(MechanicMainView mainView) {
        List<String> modes = new ArrayList<>();
        boolean allowPrint = RestrictionRegistry.getInstance().allowPrint(mainView.getConfig());
        // Printing needs both the restriction check for the view's config and the plugin approving
        // the assembly; otherwise the list stays empty, even of plugin entries.
        allowPrint = allowPrint && EtkPluginApi.isAssemblyPrintable(mainView.getAssembly());
        if (allowPrint) {
            EtkDataAssembly assembly = mainView.getAssembly();
            boolean allowCreate = RestrictionRegistry.getInstance().allowCreate(); // NICHT Config3!
            boolean allowModify = RestrictionRegistry.getInstance().allowModify(); // NICHT Config3!
            // Starts true only when hotspots are hidden; a 3D image variant can still clear it
            // below.
            boolean imagesOnly = !mainView.isShowHotspots();

            // The list is hidden only when the config flag is set and hotspots are shown.
            boolean hideList = mainView.getConfig().getBoolean("VIEWER/HideListIfMoreThenOneImage", false) && mainView.isShowHotspots();
            // canPrintImage returns true whenever notes are shown, but this line also requires
            // notes to be hidden. In effect: notes hidden and the assembly has an image.
            boolean preloadImages = canPrintImage(mainView) && !mainView.isShowNotes();

            boolean svgAsPixel = mainView.isFitToWidth();//wenn SVG als PrPixel angezeigt werden soll

            if (!hideList && allowCreate) {
                modes.add(PrintMode.CURRENT_PARTLIST.getListText());
            }
            if (preloadImages) {
                // A negative image index means no current image, so the 3D check is skipped.
                if (mainView.getImageIndex() >= 0) {
                    EtkDataPool imgVar = assembly.getImage(mainView.getImageIndex()).getBestImageVariant(mainView.getConfig().getDatabaseLanguage(), "PR");
                    if ((imgVar != null) && imgVar.fileIs3DImgType()) {
                        imagesOnly = false;// 3D-Zeichnungen werden nicht als Zeichnung gedruckt
                    }
                }
                // Every single-image option requires images-only mode and the modify right; the
                // part list variants also need the create right and a visible list.
                if (imagesOnly && allowModify) {
                    modes.add(PrintMode.CURRENT_IMAGE.getListText());
                    // The section option is offered only when the view is zoomed in (scale above
                    // 1).
                    if (mainView.getScale() > 1) {
                        modes.add(PrintMode.CURRENT_IMAGE_SECTION.getListText());
                    }
                    if (!hideList && allowCreate) {
                        modes.add(PrintMode.CURRENT_IMAGE_AND_PARTLIST.getListText());
                    }

                    // Markierter Druck nur fuer Zeichnungen, die kein SVG sind
                    if (!hideList && allowCreate && !mainView.getPartListEntries().isEmpty()
                        && (mainView.getImageIndex() >= 0)) {
                        // This lookup asks the view for the image with an empty variant type,
                        // unlike the "PR" lookup on the assembly above.
                        EtkDataPool bestImageVariant = mainView.getImage(mainView.getImageIndex()).getBestImageVariant(mainView.getConfig().getDatabaseLanguage(), "");
                        if (bestImageVariant != null) {
                            String type = bestImageVariant.getImgType();
                            if (!svgAsPixel) {
                                // A null type counts as non-SVG. The check is a case-insensitive
                                // prefix test, so "SVGZ" becomes "svgz" and is excluded.
                                if ((type == null) || !type.toLowerCase().startsWith("svg")) {
                                    modes.add(PrintMode.CURRENT_IMAGE_AND_PARTLIST_MARKED.getListText());
                                }
                            }
                        }
                    }
                }
                // Offered regardless of images-only mode. It needs more than one image, both
                // rights and a visible list.
                if (!hideList && (assembly.getImageCount() > 1) && allowCreate && allowModify) {
                    modes.add(PrintMode.ALL_IMAGES_AND_PARTLIST.getListText());
                }
            }

            // Zusaetzliche Buttons von angemeldeten Plugins holen
            for (ButtonProvider.FormButton plugInFormButton : EtkPluginApi.createDeployToolButtons(mainView)) {
                if (!plugInFormButton.isAvailable() || !plugInFormButton.isEnabled()) {
                    continue; // nicht anzeigen, falls nicht vorhanden oder "disabled"
                }
                // The tooltip doubles as the option text; selectMode identifies the plugin by
                // comparing against this same string.
                modes.add(plugInFormButton.getTooltip());
            }
        }
        return modes;
    }

    public static PrintMode selectMode(List<String> modes, MechanicMainView mainView) {
        String choice;
        // With exactly one option there is no dialog and no plugin lookup; the single text goes
        // straight to fromListText.
        if (modes.size() > 1) {
            choice = ActionDialog.askChoiceFlagged("!!Drucken", "!!Was soll gedruckt werden?", true, modes.toArray(new String[modes.size()]));
            if (choice.isEmpty()) {
                return PrintMode.CANCELLED;
            } else {
                // Hat der Nutzer/die Nutzerin eine Plugin-Aktion ausgewählt?
                for (ButtonProvider.FormButton plugInFormButton : EtkPluginApi.createDeployToolButtons(mainView)) {
                    // Plugin buttons are matched by exact tooltip equality. The first available,
                    // enabled match runs its action with null arguments. CANCELLED is returned so
                    // that no built-in print follows.
                    if (plugInFormButton.getTooltip().equals(choice)) {
                        if (plugInFormButton.isAvailable() && plugInFormButton.isEnabled()) {
                            // das Plugin kümmert sich drum, Druckdialog abbrechen
                            plugInFormButton.runAction(null, null);
                            return PrintMode.CANCELLED;
                        }
                    }
                }
                // No plugin claimed the choice, so it is mapped as a built-in list text.
                return PrintMode.fromListText(choice);
            }
        } else if (modes.size() > 0) {
            return PrintMode.fromListText(modes.get(0));
        } else {
            return PrintMode.CANCELLED;
        }
    }

    public static PrintMode choosePrintMode(MechanicMainView mainView) {
        List<String> modes = getAvailableModes(mainView);
        return selectMode(modes, mainView);
    }

    /**
     * Notes count as printable content even without an image; otherwise the assembly must have
     * one.
     */
    private static boolean canPrintImage(MechanicMainView mainView) {
        if (mainView.isShowNotes()) {
            return true;
        }
        EtkDataAssembly assembly = mainView.getAssembly();
        return assembly.hasImage();
    }
}
