/*
 * Lets the user pick, create and delete variants of a ConfigBase and optionally view what a
 * selected variant overrides. The constructor creates the window, builds a path-to-label map from
 * the settings tree in collectNode, then fills the variant list. The window's listeners call back
 * into the outer class. Those handlers share the window's controls, the config and pathLabels, and
 * keep the OK and delete buttons in step with the list selection. loadVariantTree walks the config
 * keys under "Variants/<name>" and uses pathLabels to show readable names in the diff tree,
 * recursing through addVariantNodes.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.validation.IdentifierChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dialog zum Erstellen, Löschen und Umschalten einer Konfigurationsvariante.
 */
public class VariantDialog {

    /**
     * Config whose variants are listed, added and deleted, and whose keys under "Variants/..."
     * feed the diff tree; set in the constructor before initialize reads it.
     */
    protected ConfigBase config;

    /**
     * Anzeigenamen der Knoten, abgelegt unter ihrem Konfigurationspfad.
     */
    protected Map<String, String> pathLabels = new HashMap<>();

    /**
     * Window holding all controls; created by createWindow, and every handler reaches its controls
     * through this field.
     */
    protected VariantDialogWindow window;

    /**
     * Erzeugt den Dialog.
     *
     * @param config Die zugehörige Config
     */
    public VariantDialog(ConfigBase config, List<TreeNode> datasetsTree) {
        // The window is created first and the config assigned next, because initialize ends in
        // reloadVariants, which needs both. collectNodes only fills pathLabels and needs neither.
        createWindow(null);

        this.config = config;
        collectNodes(datasetsTree);
        initialize();
    }

    /**
     * Sammelt sequentiell alle Knoten, die in der Konfiguration ausgeblendet werden können (da nur die Geschwister relevant sind)
     *
     * @param nodes Die zu untersuchenden Knoten
     */
    private void collectNodes(List<TreeNode> nodes) {
        // Holds nodes seen so far that have no panel of their own, so a later child with a panel
        // can claim its parent's label; the set is local and dropped after the walk.
        final HashSet<TreeNode> rest = new HashSet<TreeNode>();
        for (TreeNode node : nodes) {
            collectNode(rest, node);
        }
    }

    /**
     * Sammelt den übergebenen Knoten, die in der Konfiguration ausgeblendet werden können (da nur die Geschwister relevant sind)
     *
     * @param rest Die Menge aller zu sammelnden Knoten
     * @param node Der zu untersuchende Knoten
     */
    private void collectNode(Set<TreeNode> rest, TreeNode node) {
        // ConfigPanelModel nodes whose variant is non-empty are skipped together with their whole
        // subtree; only such models with an empty variant and other node types are walked.
        if (node instanceof ConfigPanelModel) {
            final ConfigPanelModel cpm = (ConfigPanelModel)node;
            if (cpm.getVariant().isEmpty()) {
                final ConfigPanelBase configElement = cpm.getPanel();

                // Nur wenn ein Konfigurationselement gesetzt ist, gibt es Knoten mit denen abgeglichen werden muss, ob Eltern ausgeblendet werden müssen
                if (configElement == null) {
                    // A model without a panel has no path, so it is only remembered as a possible
                    // parent whose label a child may supply later.
                    rest.add(cpm);
                } else {
                    // The key is the panel's configuration path and the value is the text of the
                    // node's control, which this cast requires to be a GuiLabel.
                    pathLabels.put(configElement.getPath(), ((GuiLabel)node.getControl()).getText());

                    // Schauen ob der Elternknoten ausgeblendet werden kann
                    final TreeNode parent = node.getParent3();
                    // Only the first child with a panel records the parent's label, because the
                    // parent is removed from the set here and later siblings no longer find it.
                    if (rest.contains(parent)) {
                        rest.remove(parent);
                        if (configElement.getPath() != null) {
                            // For example, a child path "Plugins/Display/Colors" gives the parent
                            // key "Plugins/Display", which is mapped to the parent label's text.
                            final String path = configElement.getPath().substring(0, configElement.getPath().lastIndexOf("/")); // Pfad des Elternknotens: ohne letztes Hierarchieniveau
                            pathLabels.put(path, ((GuiLabel)parent.getControl()).getText());
                        }
                    }
                }
                // Children are walked depth-first after the node itself, so a parent is already in
                // the set when its children are checked.
                final List<TreeNode> children = node.getChildren();
                if (children != null) {
                    for (TreeNode child : children) {
                        collectNode(rest, child);
                    }
                }
            }
        } else {
            // Nodes of other types never get a label entry themselves, but they are kept so their
            // children can give them one, and their subtree is still walked.
            rest.add(node);
            final List<TreeNode> children = node.getChildren();
            if (children != null) {
                for (TreeNode child : children) {
                    collectNode(rest, child);
                }
            }
        }
    }

    /**
     * Lässt den Dialog anzeigen
     *
     * @return Das {@link ModalResult}
     */
    public ModalResult showDialog() {
        // Blocks until a handler sets a modal result and hides the window; callers then read
        // getSelectedVariant for the chosen name.
        return window.showModal();
    }

    /**
     * Schließt den Dialog
     */
    public void close() {
        // Hiding the window is what ends showModal; the handlers set the modal result before
        // calling this.
        window.setVisible(false);
    }

    /**
     * Führt Nachbereitung durch
     */
    private void initialize() {
        reloadVariants();
        // Focus goes to OK so that Enter confirms the preselected variant; reloadVariants has
        // already enabled or disabled that button.
        window.buttonPanel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).requestFocus();
    }

    /**
     * Liest alle Varianten der Konfiguration ein und füllt damit die Variantenliste.
     * Behält dabei die aktuelle Selektion bei, falls möglich
     */
    private void reloadVariants() {
        // A missing selection (-1) is treated as index 0, so the first variant is selected after
        // the first load.
        final int index = Math.max(0, window.variantsList.getSelectedIndex2());
        window.variantsList.removeAllItems();
        final List<String> variants = config.getVariants();
        for (String variant : variants) {
            window.variantsList.addItem(variant);
        }
        // Clamps the old index to the new list size. For example, index 3 with only 2 variants
        // left selects index 1; with no variants the result is -1.
        final int selection = Math.min(index, variants.size() - 1);
        window.variantsList.setSelectedIndex(selection);
        updateButtons();
    }

    /**
     * Aktualisiert den Zustand der Buttons basierend auf der aktuellen Auswahl.
     * Der Löschen-Button ist zB nicht zulässig, wenn keine Variante Selektiert ist
     */
    private void updateButtons() {
        // Only OK and delete depend on the selection; the "New..." button is never disabled here.
        final boolean allowSelect = !getSelectedVariant().isEmpty();
        window.buttonPanel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).setEnabled(allowSelect);
        window.deleteButton.setEnabled(allowSelect);
    }

    /**
     * Liefert die ausgewählte Variante zurück
     *
     * @return Die Auswahl. Ist "", wenn die Selektion leer ist
     */
    public String getSelectedVariant() {
        // The list holds only the strings added in reloadVariants, so the cast in the return line
        // holds for any index the list reports.
        final int index = window.variantsList.getSelectedIndex2();
        if (index == -1) {
            return "";
        }
        return (String)window.variantsList.getItemObject(index);
    }

    /**
     * Listener, der darauf reagiert, dass die Auswahl der Variante geändert wurde.
     * Aktualisiert die aktivierbaren beiden Buttons und den Abweichungsbaum.
     *
     * @param event Das Event
     */
    private void onVariantChanged(final ControlEvent event) {
        // The diff tree is rebuilt on every selection change, but loadVariantTree does nothing
        // while the diff panel is collapsed.
        updateButtons();
        loadVariantTree();
    }

    /**
     * Füllt den Abweichungsbaum mit den Einstellungen der ausgewählten Variante, sofern er angezeigt wird.
     */
    private void loadVariantTree() {
        // When the panel is collapsed the tree is left as it is; onDiffToggled calls back here
        // when it opens, so the tree is filled then.
        if (window.diffDockingPanel.isShowing()) {
            window.diffTree.clearNodes();
            // The active variant is switched to "" only for the reads below and restored in
            // finally, even if a read throws. Code that also synchronizes on this config object
            // cannot see the temporary switch.
            synchronized (config) {
                final String oldVariant = config.getActiveVariant();
                config.setActiveVariant("");
                try {
                    String[] items = window.variantsList.getSelectedItems();
                    if (items.length > 0) {
                        // For a selected variant "Test", the top-level keys are read from
                        // "Variants/Test", and each child subtree is added by addVariantNodes
                        // under "Variants/Test/<child>".
                        final String parent = "Variants/" + items[0];
                        for (String child : config.getChildKeys(parent)) {
                            // Top-level keys are looked up in pathLabels without the
                            // "Variants/<name>" prefix, so they match the panel paths collected in
                            // collectNode; unknown keys show their raw name.
                            String label = getDisplayName(child);
                            if (label == null) {
                                label = child;
                            }
                            TreeNode currentNode = null;
                            // Entries under "dwsettings" go into the first existing root node of
                            // the diff tree, or are added at the top level if it has no root yet.
                            // Entries under "etk" get no node of their own, so their children are
                            // added at the top level (addVariantNodes receives null).
                            if (label.equals("dwsettings")) {
                                currentNode = window.diffTree.getRootNodes().isEmpty() ? null : window.diffTree.getRootNodes().get(0);
                            } else if (!label.equals("etk")) {
                                currentNode = new TreeNode(label);
                                window.diffTree.addNode(currentNode);
                            }
                            addVariantNodes(parent + "/" + child, currentNode);
                        }
                    }
                } finally {
                    // Restoring the previous variant undoes the switch made above, so the dialog
                    // leaves the config's active variant unchanged.
                    config.setActiveVariant(oldVariant);
                }
            }
        }
    }

    /**
     * Liefert den Anzeigenamen zum Konfigurationspfad oder <tt>null</tt>, falls keiner bekannt ist
     */
    private String getDisplayName(String s) {
        // Returns null for paths that have no entry from collectNode; both callers then fall back
        // to the raw key name.
        return pathLabels.get(s);
    }

    /**
     * Füllt einen Elterknoten mit allen Variantenknoten
     *
     * @param parent Der Pfad des Elternknotens
     * @param node   Der Elternknoten
     */
    private void addVariantNodes(String parent, TreeNode node) {
        for (String nodeName : config.getChildKeys(parent)) {
            // Strips "Variants/" from the path. For parent "Variants/Test/Plugins/Display" the key
            // becomes "Test/Plugins/Display".
            final String key = parent.substring("Variants".length() + 1);
            // Dropping the variant segment yields "Plugins/Display", so the lookup key
            // "Plugins/Display/Colors" matches a panel path. If the key has no "/", indexOf gives
            // -1 and the whole key is used.
            String label = getDisplayName(key.substring(key.indexOf("/") + 1) + "/" + nodeName);
            if (label == null) {
                label = nodeName;
            }
            String path = parent + "/" + nodeName;
            String nodeValue = config.getNodeValue(path);
            // A node with a value is shown as an italic name followed by "= value"; nodes without
            // a value fall through to the attribute listing.
            if (!nodeValue.isEmpty()) {
                label = "<html><i>" + label + "</i>";
                // Looks at the characters after the first one. If they start with "!!", everything
                // after the first character goes through the Translator and "s" is put back in
                // front; for example "s!!Ja" becomes "s" plus the translation of "!!Ja".
                if ((nodeValue.length() > 2) && nodeValue.substring(1, 3).equals("!!")) {
                    nodeValue = "s" + Translator.translate(nodeValue.substring(1));
                }
                label += " = " + nodeValue + "</html>";
            } else {
                // Copied into a new list so that removing "Valid" leaves the config's own
                // collection untouched. "Valid" is never shown, and a node holding only that
                // attribute keeps its plain label.
                final List<String> stringList = new ArrayList<String>(config.getAttributeNames(path));
                stringList.remove("Valid");
                if (!stringList.isEmpty()) {
                    label = "<html><i>" + label + "</i>: ";
                    // Attributes are joined as "name=value", separated by "; " with none after the
                    // last. For example, attributes a and b give "<html><i>label</i>: a=1;
                    // b=2</html>".
                    int size = stringList.size();
                    for (int i = 0; i < size; i++) {
                        String value = stringList.get(i);
                        label += value + "=" + config.getAttribute(path, value, "");
                        if (i < (size - 1)) {
                            label += "; ";
                        }
                    }
                    label += "</html>";
                }
            }
            final TreeNode newNode = new TreeNode(label);
            // A null parent means the entries belong at the top level of the diff tree, as when
            // loadVariantTree passes null for "etk".
            if (node != null) {
                node.addChild(newNode);
            } else {
                window.diffTree.addNode(newNode);
            }
            // Recurses only when the path has child keys, so leaf entries stay as plain nodes and
            // the recursion depth follows the depth of the config.
            if (!config.getChildKeys(path).isEmpty()) {
                addVariantNodes(path, newNode);
            }
        }
        // The parent is expanded only after all of its children are added, so the whole variant
        // subtree is open when shown; top-level entries have no parent to expand.
        if (node != null) {
            node.setExpanded(true, false);
        }
    }

    /**
     * Listener, der darauf reagiert, dass der Button "Neu..." geklickt wurde.
     * Legt eine neue Variante an
     *
     * @param event Das Event
     */
    private void onNewVariant(final ControlEvent event) {
        // The anonymous validator can only capture effectively final locals, so these lists act as
        // mutable holders. validEntries marks that input was accepted, and enteredNames keeps the
        // accepted name.
        final List<Boolean> validEntries = new ArrayList<Boolean>();
        final List<String> enteredNames = new ArrayList<String>();
        // Repeats the prompt until the validator accepts something. A rejected name adds nothing,
        // so the loop asks again.
        while (validEntries.isEmpty()) {
            String enteredValue = InputDialog.promptValidatedInput("!!Variante", "!!Geben Sie den Namen der neuen Variante ein:", "", new ValueValidator() {
                @Override
                public String validate(String newValue) {
                    // Empty input counts as accepted but records no name, so the loop ends and no
                    // variant is created.
                    if (newValue.isEmpty()) {
                        validEntries.add(true); // Leere Eingabe beendet die Abfrage ohne neue Variante
                        return "";
                    }
                    // A name is accepted only if it passes both checks. Returning "" signals
                    // success; any other string is the message returned to the input dialog.
                    if (IdentifierChecks.startsWithLetter(newValue) && StringUtil.isSimpleIdentifier(newValue)) {
                        validEntries.add(true);
                        enteredNames.add(newValue);
                        return "";
                    }
                    // The character check is tested first. A name that passes it but does not
                    // start with a letter gets the second message below.
                    if (!StringUtil.isSimpleIdentifier(newValue)) {
                        return "!!Die angegebene Bezeichnung ist nicht erlaubt. Es sind nur die Zeichen \"a..z, A..Z, 0..9\", sowie \".\", \"_\" und \"-\" erlaubt";
                    }
                    return "!!Der Name muss mit einem der Zeichen \"a..z, A..Z\" beginnen.";
                }
            });
            // A null result ends the prompt loop at once without creating a variant.
            if (enteredValue == null) {
                break;
            }
        }
        // Only the first recorded name is used. It is added to the config before the list is
        // reloaded, so the reload already contains it.
        if (!enteredNames.isEmpty()) {
            final String entered = enteredNames.get(0);
            config.addVariant(entered);
            reloadVariants();
            // Selects the last list entry after the reload and then refreshes the buttons for that
            // selection.
            window.variantsList.setSelectedIndex(window.variantsList.getItemCount() - 1);
            updateButtons();
        }
    }

    /**
     * Listener, der darauf reagiert, dass der Button "Löschen..." geklickt wurde.
     * Löscht die Variante nach einer Rückfrage
     *
     * @param event Das Event
     */
    private void onDeleteVariant(ControlEvent event) {
        // Without a selection the handler does nothing; updateButtons also keeps the delete button
        // disabled in that case.
        final String currentVariant = getSelectedVariant();
        if (!currentVariant.isEmpty()) {
            String text = Translator.translate("!!Die Variante wird vollständig gelöscht! Dies kann sich an allen Einstellungen auswirken:") + "\n\n";
            text += "- " + Translator.translate("!!Anwendung") + "\n";
            text += "- " + Translator.translate("!!Plugins");
            text += "\n\n";
            text += Translator.translate("!!Möchten Sie die Variante wirklich löschen?");
            // The variant is deleted only on YES; any other result leaves the config unchanged.
            final ModalResult result = MessageDialogs.showYesNo(text);
            if (result == ModalResult.YES) {
                config.deleteVariant(currentVariant);
                // The list still holds the old items here. Moving the selection up one lets
                // reloadVariants keep the neighbour above selected. For example, deleting index 2
                // leaves index 1 selected, while deleting index 0 keeps 0, which then is the next
                // variant.
                if ((window.variantsList.getSelectedIndex2()) > 0) {
                    window.variantsList.setSelectedIndex((window.variantsList.getSelectedIndex2()) - 1);
                }
                // Reloading after the delete rebuilds the list from the config and clamps the
                // moved index to the new size.
                reloadVariants();
            }
        }
    }

    /**
     * Listener, der auf einen Doppelklick in der Variantenliste reagiert.
     * Schließt den Dialog und bestätigt die Variante, wenn diese zulässig ist
     *
     * @param event Das Event
     */
    private void onAccept(ControlEvent event) {
        // A double-click closes the dialog only when OK is enabled, i.e. a variant is selected, so
        // an empty selection cannot be confirmed this way.
        if (window.buttonPanel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).isEnabled()) {
            window.setModalResult(ModalResult.OK);
            close();
        }
    }

    /**
     * Listener, der darauf reagiert, dass der Button OK geklickt wurde.
     * Schließt den Dialog und bestätigt die Variante
     *
     * @param event Das Event
     */
    private void onOk(ControlEvent event) {
        // Unlike onAccept, this does not check the selection, because the OK button can only be
        // clicked while it is enabled.
        window.setModalResult(ModalResult.OK);
        close();
    }

    /**
     * Listener, der darauf reagiert, dass der Button CANCEL geklickt oder das Fenster geschlossen wurde.
     * Schließt den Dialog
     *
     * @param event Das Event
     */
    private void onCancel(ControlEvent event) {
        // Used both by the cancel button and by the window's closing event, so closing the window
        // also yields CANCEL.
        window.setModalResult(ModalResult.CANCEL);
        close();
    }

    /**
     * Listener, der darauf reagiert, dass der Button zum Aus-/Einklappen des DockingPanels geklickt wurde
     *
     * @param event Das Event
     */
    private void onDiffToggled(ControlEvent event) {
        // The hint is shown exactly while the diff panel is open. The tree is reloaded on every
        // toggle, which fills it when the panel opens and leaves it as it is when the panel
        // closes.
        window.hintLabel.setVisible(window.diffDockingPanel.isShowing());
        loadVariantTree();
    }

    /**
     * Subclasses can override this to build another window. The constructor passes null, so every
     * control gets a null translator.
     */
    protected void createWindow(Translator primaryLanguageModul) {
        window = new VariantDialogWindow(primaryLanguageModul);
        window.setDpi(96);
    }

    /**
     * Inner class, so its listeners call the outer dialog's handlers directly. The outer class
     * also reads its private control fields through the window reference.
     */
    private class VariantDialogWindow extends GuiWindow {

        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiPanel centerPanel;
        private GuiSplitPane splitPane;
        private DockingPanel diffDockingPanel;
        private ScrollPane diffScrollPane;
        private GuiTree diffTree;
        private ScrollPane variantsScrollPane;
        /**
         * Items are added as Strings by reloadVariants; getSelectedVariant casts them back.
         */
        private GuiList<Object> variantsList;
        private GuiButton newButton;
        private GuiButton deleteButton;
        private GuiLabel hintLabel;
        private GuiButtonPanel buttonPanel;


        private VariantDialogWindow(Translator primaryLanguageModul) {
            setTranslator(primaryLanguageModul);

            setScaleForResolution(true);
            setVisible(false);
            // Closing the window counts as a cancel, so showModal returns CANCEL instead of no
            // result.
            addEventListener(new BaseEventListener("closingEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            setWidth(600);
            setHeight(550);
            // Border layout: the title panel sits north, mainPanel takes the centre with default
            // constraints, and the button panel sits south.
            setLayout(new LayoutBorder());

            // Titel am Anfang des Formulars
            titlePanel = new GuiTitledPanel();
            titlePanel.setName("titlePanel");                       //$NON-NLS-1$
            titlePanel.setDpi(96);
            titlePanel.setTranslator(primaryLanguageModul);
            {
                titlePanel.setScaleForResolution(true);
                titlePanel.setMinimumWidth(10);
                titlePanel.setMinimumHeight(50);

                titlePanel.setTitle("!!Variante wählen"); // $NON-NLS-1$

                // Floating Und directional Layout-Constraints
                final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints2 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                defaultConstraints2.setPosition("north");
                titlePanel.setConstraints(defaultConstraints2);
            }
            addChild(titlePanel);

            // Hauptdialograhmen
            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel"); // $NON-NLS-1$
            mainPanel.setDpi(96);
            mainPanel.setTranslator(primaryLanguageModul);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            final de.cyvelix.framework.modules.gui.layout.LayoutBorder layoutBorder2 = new de.cyvelix.framework.modules.gui.layout.LayoutBorder();
            mainPanel.setLayout(layoutBorder2);

            // center panel (inner from main panel)
            centerPanel = new GuiPanel();
            centerPanel.setName("centerPanel"); // $NON-NLS-1$
            centerPanel.setDpi(96);
            centerPanel.setTranslator(primaryLanguageModul);
            centerPanel.setScaleForResolution(true);
            centerPanel.setMinimumWidth(10);
            centerPanel.setMinimumHeight(10);
            final de.cyvelix.framework.modules.gui.layout.LayoutGridBag layoutGridBag3 = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            centerPanel.setLayout(layoutGridBag3);

            // The split pane holds the diff docking panel first and the variant list second,
            // inside centerPanel's grid.
            splitPane = new GuiSplitPane();
            splitPane.setName("splitpane");                         //$NON-NLS-1$
            splitPane.setDpi(96);
            splitPane.setTranslator(primaryLanguageModul);
            {
                splitPane.setScaleForResolution(true);
                splitPane.setMinimumWidth(400);
                splitPane.setMinimumHeight(400);

                splitPane.setDividerSize2(17);
                // A divider position of 0 gives the first pane, the collapsed diff panel, no room
                // when the dialog opens.
                splitPane.setDividerPosition(0);
            }
            diffDockingPanel = new DockingPanel();
            diffDockingPanel.setName("diffDockingPanel");           //$NON-NLS-1$
            diffDockingPanel.setDpi(96);
            diffDockingPanel.setTranslator(primaryLanguageModul);
            {
                diffDockingPanel.setScaleForResolution(true);
                diffDockingPanel.setMinimumWidth(0);
                diffDockingPanel.setBackgroundColor(new NamedColor("clWhite")); // $NON-NLS-1$
                diffDockingPanel.setForegroundColor(new NamedColor("clBlack")); // $NON-NLS-1$
                diffDockingPanel.setTextHide("!!Verberge Abweichungen"); // $NON-NLS-1$
                diffDockingPanel.setTextShow("!!Zeige Abweichungen"); // $NON-NLS-1$
                // The diff panel starts collapsed, so loadVariantTree leaves the tree empty until
                // the user opens it.
                diffDockingPanel.setShowing2(false);
                diffDockingPanel.setOldSplitPanePos(303);
                diffDockingPanel.setOldSplitPaneSize(5);
                // Toggling the docking panel fires this event; onDiffToggled then updates the hint
                // label and the tree.
                diffDockingPanel.addEventListener(new BaseEventListener("actionPerformedEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        onDiffToggled(event);
                    }
                });
            }
            diffScrollPane = new ScrollPane();
            diffScrollPane.setName("diffScrollpane");               //$NON-NLS-1$
            diffScrollPane.setDpi(96);
            diffScrollPane.setTranslator(primaryLanguageModul);
            {
                diffScrollPane.setScaleForResolution(true);
            }
            diffTree = new GuiTree();
            diffTree.setName("diffTree"); // $NON-NLS-1$
            diffTree.setDpi(96);
            diffTree.setTranslator(primaryLanguageModul);
            {
                diffTree.setScaleForResolution(true);
                // Floating Und directional Layout-Constraints
                final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints3 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                diffTree.setConstraints(defaultConstraints3);
            }
            diffScrollPane.addChild(diffTree);

            // Floating Und directional Layout-Constraints
            final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints4 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            diffScrollPane.setConstraints(defaultConstraints4);
            diffDockingPanel.addChild(diffScrollPane);

            // Grid Bag Constraints
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData5 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(
                    0, 0, 1, 10, 100.0, 100.0, "c", "b", 8, 8, 8, 0);
            diffDockingPanel.setConstraints(gridBagConstraintsData5);
            splitPane.addChild(diffDockingPanel);

            variantsScrollPane = new ScrollPane();
            variantsScrollPane.setName("variantsScrollpane"); // $NON-NLS-1$
            variantsScrollPane.setDpi(96);
            variantsScrollPane.setTranslator(primaryLanguageModul);
            {
                variantsScrollPane.setScaleForResolution(true);
                variantsScrollPane.setMinimumWidth(0);
            }
            variantsList = new GuiList<Object>();
            variantsList.setName("variantsList"); // $NON-NLS-1$
            variantsList.setDpi(96);
            variantsList.setTranslator(primaryLanguageModul);
            {
                variantsList.setScaleForResolution(true);
                // A double-click confirms the clicked variant through onAccept, which checks the
                // OK button's state first.
                variantsList.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        onAccept(event);
                    }
                });

                // Each selection change refreshes the buttons and the diff tree through
                // onVariantChanged.
                variantsList.addEventListener(new BaseEventListener("onChangeEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        onVariantChanged(event);
                    }
                });
                // Floating Und directional Layout-Constraints
                final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints6 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                variantsList.setConstraints(defaultConstraints6);
            }
            variantsScrollPane.addChild(variantsList);

            // Grid Bag Constraints
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData7 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(
                    1, 0, 1, 10, 0.0, 100.0, "c", "b", 8, 8, 8, 8);
            variantsScrollPane.setConstraints(gridBagConstraintsData7);
            splitPane.addChild(variantsScrollPane);

            // Grid Bag Constraints
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData8 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(
                    0, 0, 1, 20, 100.0, 100.0, "c", "b", 8, 8, 8, 8);
            splitPane.setConstraints(gridBagConstraintsData8);
            centerPanel.addChild(splitPane);

            newButton = new GuiButton();
            newButton.setName("newButton"); // $NON-NLS-1$
            newButton.setDpi(96);
            newButton.setTranslator(primaryLanguageModul);
            {
                newButton.setScaleForResolution(true);
                newButton.setMinimumWidth(100);
                newButton.setMinimumHeight(10);
                newButton.setMnemonicEnabled(true);

                newButton.setText("!!Neu..."); // $NON-NLS-1$
                // Starts the name prompt loop in onNewVariant.
                newButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        onNewVariant(event);
                    }
                });
            }

            // Grid Bag Constraints
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData1 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(
                    1, 0, 1, 1, 0.0, 0.0, "c", "n", 8, 0, 0, 8);
            newButton.setConstraints(gridBagConstraintsData1);
            centerPanel.addChild(newButton);

            deleteButton = new GuiButton();
            deleteButton.setName("deleteButton"); // $NON-NLS-1$
            deleteButton.setDpi(96);
            deleteButton.setTranslator(primaryLanguageModul);
            {
                deleteButton.setScaleForResolution(true);
                deleteButton.setMinimumWidth(100);
                deleteButton.setMinimumHeight(10);
                deleteButton.setMnemonicEnabled(true);

                deleteButton.setText("!!Löschen..."); // $NON-NLS-1$
                // Deletes the selected variant after a yes/no confirmation in onDeleteVariant.
                deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        onDeleteVariant(event);
                    }
                });
            }

            // Grid Bag Constraints
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridBagConstraintsData2 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(
                    1, 1, 1, 1, 0.0, 0.0, "c", "n", 8, 0, 0, 8);
            deleteButton.setConstraints(gridBagConstraintsData2);
            centerPanel.addChild(deleteButton);

            // Floating Und directional Layout-Constraints
            final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints3 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            centerPanel.setConstraints(defaultConstraints3);
            mainPanel.addChild(centerPanel);

            hintLabel = new GuiLabel();
            hintLabel.setName("hintLabel"); // $NON-NLS-1$
            hintLabel.setDpi(96);
            hintLabel.setTranslator(primaryLanguageModul);
            {
                hintLabel.setScaleForResolution(true);
                hintLabel.setMinimumWidth(10);
                hintLabel.setMinimumHeight(10);
                // Hidden at start and shown only while the diff panel is open, as set in
                // onDiffToggled.
                hintLabel.setVisible(false);

                hintLabel.setText("!!Hinweis: Diese Ansicht ist erst nach \'Übernehmen\' der Einstellungen aktuell."); // $NON-NLS-1$
                hintLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);

                // Floating Und directional Layout-Constraints
                final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints5 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                defaultConstraints5.setPosition("south");
                hintLabel.setConstraints(defaultConstraints5);
            }
            // The hint label sits south in mainPanel, below the split pane and buttons.
            mainPanel.addChild(hintLabel);

            // Floating Und directional Layout-Constraints
            final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints8 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            mainPanel.setConstraints(defaultConstraints8);
            addChild(mainPanel);

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel"); // $NON-NLS-1$
            buttonPanel.setDpi(96);
            buttonPanel.setTranslator(primaryLanguageModul);
            {
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                // The buttonPanel's OK and Cancel events are routed to onOk and onCancel; the
                // outer class enables OK through getButtonOnPanel.
                buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        onOk(event);
                    }
                });
                buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        onCancel(event);
                    }
                });
                // Floating Und directional Layout-Constraints
                final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints defaultConstraints7 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
                defaultConstraints7.setPosition("south");
                buttonPanel.setConstraints(defaultConstraints7);
            }
            addChild(buttonPanel);
        }
    }
}
