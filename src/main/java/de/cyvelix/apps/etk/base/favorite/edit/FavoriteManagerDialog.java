/*
 * Shows the favorites held by a FavoriteManager in a modal window and lets the user open or delete
 * the selected ones. The constructor first builds the window with its context menu, toolbar, table
 * and button panel, then defines the two table columns (type icon, name) and fills the rows.
 * Whenever the data may have changed, refresh clears the table, rebuilds one row per favorite and
 * recomputes which toolbar buttons are enabled. It is triggered by a FavoriteChangedEvent for this
 * same manager, by a child form closing and by the initial setup. Edit and delete act on the
 * current table selection, with edit needing exactly one selected row. Callers show the dialog
 * with getResult, which ends once onCancel sets CANCEL and closes the window.
 */
package de.cyvelix.apps.etk.base.favorite.edit;

import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.apps.etk.base.favorite.events.FavoriteChangedEvent;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.StringProvider;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.tooltip.ListTooltipControl;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.List;

/**
 * Anzeigen und Bearbeiten vorhandener Favoriten.
 */
public class FavoriteManagerDialog extends BaseForm {

    /**
     * Supplies the rows in fillTable and receives deletions; it is also compared by identity with
     * the context of incoming change events.
     */
    private FavoriteManager favoriteManager;
    /**
     * Assigned as a side effect of the ManagerWindow constructor, not here, and attached to the
     * table in createColumns.
     */
    private ContextMenu contextMenuTable;
    private MenuItem editMenuItem;
    private MenuItem deleteMenuItem;
    /**
     * Null until createWindow runs from the constructor; every method that touches controls
     * depends on it being set.
     */
    protected ManagerWindow window;

    /**
     * Tabellenzeile für ein Favorite
     */
    class FavoriteRow extends TableRow {

        /**
         * Lets getSelectedFavorites map a selected table row back to the favorite it was built
         * from.
         */
        private EtkFavorite favorite;

        public FavoriteRow(EtkFavorite favorite) {
            this.favorite = favorite;
        }
    }

    /**
     * Erzeugt einen neuen Dialog zum Anzeigen und Bearbeiten vorhandener Favoriten.
     *
     * @param connector       Verbindung zum EtkProject
     * @param parentForm      Elternformular
     * @param favoriteManager Favoritenverwaltung
     */
    public FavoriteManagerDialog(FormConnector connector, BaseForm parentForm, FavoriteManager favoriteManager) {
        // Base setup runs before anything else, because the observer callback below uses the
        // inherited helper.
        super(connector, parentForm);

        // Must be assigned before createColumns, which calls checkReachability and refresh on this
        // manager.
        this.favoriteManager = favoriteManager;

        // The window has to exist before createColumns, which sets the header, adds listeners and
        // fills rows on window.favoritesTable.
        createWindow(null);
        createColumns();

        // Anpassung an Änderungen die außerhalb des Dialogs gemacht werden.
        connector.getProject().registerListener(new ObserverCallback(helper, FavoriteChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                // The callback is registered for FavoriteChangedEvent, and the cast relies on only
                // that event type arriving here.
                FavoriteChangedEvent changedEvent = (FavoriteChangedEvent)event;
                // Identity comparison, so changes reported for any other FavoriteManager instance
                // leave this table untouched.
                if (changedEvent.getContext() == favoriteManager) {
                    refresh();
                }
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        return null;
    }

    /**
     * Erzeugt die Spalten für das Hauptfenster.
     */
    private void createColumns() {
        // The model is handed to the table as its header first, and the columns are then added to
        // that same model object.
        SortedTableModel model = new SortedTableModel();

        // Ausrichtung der Spaltentitel.
        GuiLabel.HorizontalAlignment alignment = GuiLabel.HorizontalAlignment.LEFT;

        window.favoritesTable.setHeader(model);

        GuiLabel typeLabel = new GuiLabel("!!Typ");
        typeLabel.setHorizontalAlignment2(alignment);
        // Type column, 50 wide, holds only the icon produced by getIconForType.
        model.addLabelColumn(typeLabel, 50);

        GuiLabel nameLabel = new GuiLabel("!!Name");
        nameLabel.setHorizontalAlignment2(alignment);
        // Name column, 250 wide; its cells carry a tooltip listing the favorite's items.
        model.addLabelColumn(nameLabel, 250);

        // Runs before the first refresh, so the initial rows are built after the manager has done
        // this check.
        favoriteManager.checkReachability();

        // The first fill starts with no selection, so updateButtons disables both edit and delete.
        refresh();

        // Button "Schließen" als Standard setzen.
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).setDefault(true, true);

        window.favoritesTable.setContextMenu(contextMenuTable);
        // Doppelklick auf Zeile
        window.favoritesTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent anEvent) {
                // Double click reuses the edit button's action, so it only has an effect when
                // exactly one favorite is selected.
                if (window.editButton.isEnabled()) {
                    window.editButton.fireAction();
                }
            }
        });
    }

    /**
     * Asks for confirmation with a message matching the selection size, deletes all selected
     * favorites in one call, notifies the connector and keeps the vertical scroll position. Does
     * nothing when nothing is selected.
     */
    public void deleteSelected(ControlEvent anEvent) {
        List<EtkFavorite> selectedFavorites = getSelectedFavorites();
        if (!selectedFavorites.isEmpty()) {
            String message;
            if (selectedFavorites.size() == 1) {
                // One selection names the favorite; with three selected the other branch fills %1
                // with "3" instead.
                message = Translator.translate("!!Möchten Sie den Favoriten \"%1\" wirklich löschen?", selectedFavorites.get(0).getName());
            } else {
                String anzahl = String.valueOf(selectedFavorites.size());
                message = Translator.translate("!!Möchten Sie die %1 ausgewählten Favoriten wirklich löschen?", anzahl);
            }
            if (MessageDialog.showYesNo(message) == ModalResult.YES) {
                // Scroll-Position der Tabelle merken
                int scrollPosition = window.favoritesTable.getScrollOffset().getY();

                // Favoriten löschen
                favoriteManager.delete(selectedFavorites.toArray(new EtkFavorite[selectedFavorites.size()]));
                // The connector is told after the deletion has been made.
                getConnector().onFavoriteChanged();

                // Scroll-Position der Tabelle wiederherstellen
                this.window.favoritesTable.setScrollOffset(new ControlPosition(0, scrollPosition));
            }
        }
    }

    /**
     * Gets a favorite only when exactly one row is selected, otherwise null. The toolbar and
     * double-click paths reach this only when that holds. The favorite, this dialog and the
     * manager are passed to the project's viewer.
     */
    public void editSelected(ControlEvent anEvent) {
        EtkFavorite selectedFavorite = getSelectedFavorite();
        getConnector().getProject().getViewer().openFavorite(selectedFavorite, getConnector(), this, true, favoriteManager);
    }

    /**
     * Reached from both the window's closing event and the button panel's cancel action. The
     * result is set before close so that showModal in getResult yields CANCEL.
     */
    public void onCancel(ControlEvent anEvent) {
        window.setModalResult(ModalResult.CANCEL);
        close();
    }

    /**
     * Shows the prepared window modally and returns the result of showModal; call it only after
     * construction has built and filled the window.
     */
    public ModalResult getResult() {
        return window.showModal();
    }

    @Override
    public void close() {
        // Hides the window before the base class closing logic runs.
        window.setVisible(false);
        super.close();
    }

    /**
     * Erzeugt und befüllt eine Tabellenzeile für ein Favorite
     */
    public void addFavoriteRow(EtkFavorite favorite) {
        // Builds one table row with two cells wrapped in placeholder tables: the type icon, and
        // the name label with a tooltip of the favorite's items.
        GuiImage guiImage = new GuiImage();
        FavoriteRow row = new FavoriteRow(favorite);

        guiImage.setImage(getIconForType(favorite.getType().getCode()));
        // The icon cell supplies StringProvider.EMPTY as its text, while the name cell below
        // supplies the label's HTML.
        row.addComponent(Table.createPlaceholderTable(guiImage), StringProvider.EMPTY);

        GuiLabel nameLabel = new GuiLabel(favorite.getName());
        // Items are fetched from the project each time a row is built and shown in a list tooltip.
        List items = favorite.getItems(getProject());
        nameLabel.setTooltipControl(new ListTooltipControl(items, "w"));

        row.addComponent(Table.createPlaceholderTable(nameLabel), nameLabel::getHtml);

        window.favoritesTable.addRow(row);
    }

    public void refresh() {
        // Rows are cleared first so that refilling does not duplicate them.
        window.favoritesTable.clearRows();
        fillTable();
        // Runs after refilling because clearing the rows drops the selection, which the button
        // states depend on.
        updateButtons();
    }

    /**
     * Befüllt die Tabelle mit Hilfe des Models
     */
    private void fillTable() {
        // Favoriten einfügen.
        for (EtkFavorite favorite : favoriteManager.getFavoritesByKey().values()) {
            // Row order follows the iteration order of the manager's map values.
            addFavoriteRow(favorite);
        }
    }

    @Override
    public void onChildFormClosed(BaseForm aForm, boolean aModalResult) {
        // Refreshes after any child form closes, whatever its modal result was.
        refresh();
    }

    /**
     * Liefert das passende Icon für das übergebene Typ. Wenn kein passendes Icon gefunden wird, wird {@link DefaultImages#MODULE} genommen.
     *
     * @param favoriteTypeCode String repräsentiert den Typ
     * @return das Icon für den Typ
     */
    public static ImageResource2 getIconForType(String favoriteTypeCode) {
        // Compares the given code with each known type code; calling equals on the argument means
        // a null code throws a NullPointerException.
        if (favoriteTypeCode.equals(EtkFavorite.FavoriteType.MECHANIC.getCode())) {
            return DefaultImages.MODULE.getImage();
        } else if (favoriteTypeCode.equals(EtkFavorite.FavoriteType.DOCUMENTATION.getCode())) {
            // For example, the DOCUMENTATION code yields the DOKU image.
            return DefaultImages.DOKU.getImage();
        } else if (favoriteTypeCode.equals(EtkFavorite.FavoriteType.SCHEMATIC.getCode())) {
            return DefaultImages.SCHEMATIC_ITEM.getImage();
        }

        // Unknown codes fall back to the MODULE image, the same one MECHANIC gets.
        return DefaultImages.MODULE.getImage();
    }

    public EtkFavorite getSelectedFavorite() {
        List<EtkFavorite> selectedEntries = getSelectedFavorites();

        // Returns a favorite only for a single selection; zero or two and more selected rows give
        // null.
        if (selectedEntries.size() == 1) {
            return selectedEntries.get(0);
        }

        return null;
    }

    public List<EtkFavorite> getSelectedFavorites() {
        // The table allows any selection pattern, so this list may contain several rows.
        List<TableRow> selectedRows = window.favoritesTable.getSelectedRows();
        // The list is pre-sized to the number of selected rows, the upper bound on its size.
        List<EtkFavorite> selectedFavorites = new ArrayListEx<>(selectedRows.size());

        for (TableRow row : selectedRows) {
            // Rows of any other type are skipped; addFavoriteRow only ever adds FavoriteRow
            // instances.
            if (row instanceof FavoriteRow) {
                selectedFavorites.add(((FavoriteRow)row).favorite);
            }
        }

        return selectedFavorites;
    }


    private void updateButtons() {
        // Edit needs exactly one selection and delete needs at least one, so selecting three rows
        // enables delete only.
        window.editButton.setEnabled(getSelectedFavorite() != null);
        window.deleteButton.setEnabled(!getSelectedFavorites().isEmpty());
    }

    /**
     * Wired to the table's tableSelectionEvent in ManagerWindow, keeping the buttons in step with
     * the selection.
     */
    private void onTableSelectionChanged(ControlEvent event) {
        updateButtons();
    }

    protected void createWindow(Translator translator) {
        // The constructor passes null, so every control in the window receives
        // applyTranslator(null).
        window = new ManagerWindow(translator);
        // Sets the design resolution of 96 used throughout the window.
        window.setDesignResolution(96);
    }

    /**
     * Builds every control of the dialog. As a side effect it also fills the outer dialog's
     * contextMenuTable, editMenuItem and deleteMenuItem fields.
     */
    private class ManagerWindow extends GuiWindow {

        private GuiToolBar favoritesToolbar;
        private ToolButton editButton;
        private ToolButton deleteButton;
        private ScrollPane scrollPane;
        private Table favoritesTable;
        private GuiButtonPanel buttonPanel;

        private ManagerWindow(Translator translator) {
            super();
            // The context menu is created here so it already exists when createColumns attaches it
            // to the table.
            FavoriteManagerDialog.this.contextMenuTable = new de.cyvelix.framework.modules.gui.controls.menu.ContextMenu();
            FavoriteManagerDialog.this.contextMenuTable.setName("contextmenuTable");
            FavoriteManagerDialog.this.contextMenuTable.setDesignResolution(96);
            FavoriteManagerDialog.this.contextMenuTable.applyTranslator(translator);
            FavoriteManagerDialog.this.contextMenuTable.setScaleForResolution(true);
            FavoriteManagerDialog.this.contextMenuTable.setMinimumWidth(10);
            FavoriteManagerDialog.this.contextMenuTable.setMinimumHeight(10);
            FavoriteManagerDialog.this.contextMenuTable.setName("contextTable");
            FavoriteManagerDialog.this.editMenuItem = new de.cyvelix.framework.modules.gui.controls.menu.MenuItem();
            FavoriteManagerDialog.this.editMenuItem.setName("menuitemEdit");
            FavoriteManagerDialog.this.editMenuItem.setDesignResolution(96);
            FavoriteManagerDialog.this.editMenuItem.applyTranslator(translator);
            FavoriteManagerDialog.this.editMenuItem.setScaleForResolution(true);
            FavoriteManagerDialog.this.editMenuItem.setMnemonicEnabled(true);
            FavoriteManagerDialog.this.editMenuItem.setText("!!Bearbeiten");
            FavoriteManagerDialog.this.editMenuItem.setIcon2(new ImageResource("imgApp_javaviewer_Edit"));
            // The menu item calls editSelected directly rather than going through the edit
            // button's action.
            FavoriteManagerDialog.this.editMenuItem.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(final de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    FavoriteManagerDialog.this.editSelected(event);
                }
            });
            // The edit item is added first, so it appears above delete in the menu.
            FavoriteManagerDialog.this.contextMenuTable.addChild2(FavoriteManagerDialog.this.editMenuItem);
            FavoriteManagerDialog.this.deleteMenuItem = new de.cyvelix.framework.modules.gui.controls.menu.MenuItem();
            FavoriteManagerDialog.this.deleteMenuItem.setName("menuitemDelete");
            FavoriteManagerDialog.this.deleteMenuItem.setDesignResolution(96);
            FavoriteManagerDialog.this.deleteMenuItem.applyTranslator(translator);
            FavoriteManagerDialog.this.deleteMenuItem.setScaleForResolution(true);
            FavoriteManagerDialog.this.deleteMenuItem.setMnemonicEnabled(true);
            FavoriteManagerDialog.this.deleteMenuItem.setText("!!Löschen");
            FavoriteManagerDialog.this.deleteMenuItem.setIcon2(new ImageResource("imgApp_javaviewer_Delete"));
            // The delete menu item invokes the same deleteSelected handler as the toolbar delete
            // button.
            FavoriteManagerDialog.this.deleteMenuItem.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(final de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    FavoriteManagerDialog.this.deleteSelected(event);
                }
            });
            FavoriteManagerDialog.this.contextMenuTable.addChild2(FavoriteManagerDialog.this.deleteMenuItem);
            FavoriteManagerDialog.this.contextMenuTable.setMenuName("contextmenuTable");
            // Ties the context menu to this window as its parent control.
            FavoriteManagerDialog.this.contextMenuTable.setParentControl(this);
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            // Stays hidden until getResult shows the window modally.
            this.setVisible(false);
            // Closing the window goes through onCancel, so it ends with the same CANCEL result as
            // the button panel.
            this.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener("closingEvent") {

                @Override
                public void handleEvent(final de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    FavoriteManagerDialog.this.onCancel(event);
                }

            });
            this.setTitle("!!Favoriten verwalten");
            final de.cyvelix.framework.modules.gui.layout.LayoutGridBag l1 = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            // The window's three children are added in order: toolbar, scroll pane and button
            // panel.
            this.setLayout(l1);
            this.favoritesToolbar = new de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar();
            this.favoritesToolbar.setName("toolbar_favmanagement");
            this.favoritesToolbar.setDesignResolution(96);
            this.favoritesToolbar.applyTranslator(translator);
            this.favoritesToolbar.setScaleForResolution(true);
            this.favoritesToolbar.setName("favoritesToolbar");
            this.favoritesToolbar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
            this.favoritesToolbar.setButtonLayout(de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout.IMAGE_WEST);
            this.favoritesToolbar.setButtonStyle(de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle.SMALL);
            this.editButton = new de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton();
            this.editButton.setName("toolbutton_edit");
            this.editButton.setDesignResolution(96);
            this.editButton.applyTranslator(translator);
            this.editButton.setScaleForResolution(true);
            this.editButton.setMinimumWidth(10);
            this.editButton.setMinimumHeight(10);
            this.editButton.setBackgroundColor(new NamedColor("clTransparent"));
            this.editButton.setName("tbtnEdit");
            this.editButton.setText("!!Bearbeiten");
            this.editButton.setGlyph(new ImageResource("imgApp_javaviewer_Edit"));
            // The toolbar action calls editSelected. It is also reached from a double click via
            // fireAction when the button is enabled.
            this.editButton.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(final de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    FavoriteManagerDialog.this.editSelected(event);
                }
            });
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData l2 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
            this.editButton.setConstraints(l2);
            this.favoritesToolbar.addChild2(this.editButton);
            this.deleteButton = new de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton();
            this.deleteButton.setName("toolbutton_delete");
            this.deleteButton.setDesignResolution(96);
            this.deleteButton.applyTranslator(translator);
            this.deleteButton.setScaleForResolution(true);
            this.deleteButton.setMinimumWidth(10);
            this.deleteButton.setMinimumHeight(10);
            this.deleteButton.setBackgroundColor(new NamedColor("clTransparent"));
            this.deleteButton.setName("tbtnDelete");
            this.deleteButton.setText("!!Löschen");
            this.deleteButton.setGlyph(new ImageResource("imgApp_javaviewer_Delete"));
            // The toolbar delete action uses deleteSelected, the same handler as the context menu
            // item.
            this.deleteButton.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(final de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    FavoriteManagerDialog.this.deleteSelected(event);
                }
            });
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData l3 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
            this.deleteButton.setConstraints(l3);
            this.favoritesToolbar.addChild2(this.deleteButton);
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData l4 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "nw", "h", 8, 8, 0, 8);
            this.favoritesToolbar.setConstraints(l4);
            // The toolbar holds the edit button followed by the delete button.
            this.addChild2(this.favoritesToolbar);
            this.scrollPane = new de.cyvelix.framework.modules.gui.controls.ScrollPane();
            this.scrollPane.setName("scrollpane_main");
            this.scrollPane.setDesignResolution(96);
            this.scrollPane.applyTranslator(translator);
            this.scrollPane.setScaleForResolution(true);
            this.scrollPane.setMinimumWidth(10);
            this.scrollPane.setMinimumHeight(10);
            this.scrollPane.setName("favoritesScrollpane");
            this.favoritesTable = new de.cyvelix.framework.modules.gui.controls.table.Table();
            this.favoritesTable.setName("table_favorites");
            this.favoritesTable.setDesignResolution(96);
            this.favoritesTable.applyTranslator(translator);
            this.favoritesTable.setScaleForResolution(true);
            this.favoritesTable.setMinimumWidth(10);
            this.favoritesTable.setMinimumHeight(10);
            this.favoritesTable.setName("favoritesTable");
            // Arbitrary selection allows several rows at once. deleteSelected handles that case,
            // while getSelectedFavorite returns null for it.
            this.favoritesTable.setSelectionMode(de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
            this.favoritesTable.setPageSplitMode(de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode.NO_SPLIT);
            // Every selection change recomputes which toolbar buttons are enabled.
            this.favoritesTable.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(final de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    FavoriteManagerDialog.this.onTableSelectionChanged(event);
                }
            });
            final de.cyvelix.framework.modules.gui.gridbag.BorderConstraints l5 = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            this.favoritesTable.setConstraints(l5);
            // The table sits inside the scroll pane; deleteSelected reads and restores the scroll
            // offset through the table itself.
            this.scrollPane.addChild2(this.favoritesTable);
            final de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData l6 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b", 4, 8, 8, 8);
            this.scrollPane.setConstraints(l6);
            this.addChild2(this.scrollPane);
            this.buttonPanel = new GuiButtonPanel();
            this.buttonPanel.setName("buttonpanel");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);
            // The CLOSE dialog style provides the CLOSE button that createColumns makes the
            // default button.
            this.buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CLOSE);
            // The panel's cancel action goes to onCancel, the same handler as closing the window.
            this.buttonPanel.addEventListener(new de.cyvelix.framework.modules.gui.event.BaseEventListener("buttonCancelActionPerformedEvent") {

                @Override
                public void handleEvent(final de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    FavoriteManagerDialog.this.onCancel(event);
                }

            });
            final GridBagConstraintsData l7 = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.buttonPanel.setConstraints(l7);
            // The button panel is the last child added to the window.
            this.addChild2(this.buttonPanel);
        }
    }

}
