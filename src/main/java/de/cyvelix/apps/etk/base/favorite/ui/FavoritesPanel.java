/*
 * Shows favorites as a pageable responsive table, with an optional header row above it.
 * addFavorite is the only way to add rows. It builds a FavoriteItem whose editability is the
 * manager's isValid result and attaches edit and delete buttons to it. Clicking a row opens the
 * favorite if it is editable, or shows a message if not, and then calls removeSelected for that
 * row. showHeader can be called repeatedly; each call replaces the previous header.
 */
package de.cyvelix.apps.etk.base.favorite.ui;

import de.cyvelix.apps.etk.base.favorite.edit.FavoriteProvider;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.GuiConstants;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellGrowStyle;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;

import org.jetbrains.annotations.NotNull;

public class FavoritesPanel extends GuiPanel {

    FavoriteManager favoriteManager;
    FavoriteProvider favoriteContext;
    GuiPanel headerPanel;
    RTable favoriteTable;

    /**
     * createTable must run before setPageable, since it assigns favoriteTable.
     */
    public FavoritesPanel(FavoriteManager favoriteManager, FavoriteProvider favoriteContext) {
        setLayout(new LayoutGridBag(false));
        this.favoriteManager = favoriteManager;
        this.favoriteContext = favoriteContext;

        createTable();
        favoriteTable.setPageable(true);

        // The table occupies grid row 1 and fills both directions, leaving row 0 for showHeader.
        addWithGridSpec(favoriteTable, 0, 1, 1, 1, 1.0, 1.0, "nw", "b", 0, 0, 0, 0);
    }

    private void createTable() {
        favoriteTable = new RTable<>();
        favoriteTable.getControl().addEventListener(new BaseEventListener<ControlEvent>("tableRowClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Only FavoriteItem rows react to clicks; any other selected row type is ignored.
                TableRowModel selected = (TableRowModel)favoriteTable.getFirstSelected();
                if (selected instanceof FavoriteItem) {
                    FavoriteItem item = (FavoriteItem)selected;
                    // isEditable holds the manager's isValid result from when the row was created,
                    // not a fresh check.
                    if (item.isEditable()) {
                        item.openFavorite();
                    } else {
                        MessageDialogs.showMessage("!!Dieser Favorit ist im aktuellen Kontext nicht mehr erreichbar.");
                    }
                    // Called on both branches, after the favorite is opened or the message is
                    // shown.
                    favoriteTable.removeSelected(selected);
                }
            }
        });
        // Three header cells, the first and last with empty text.
        RTableModel columns = createTableColumns();

        favoriteTable.setRowHeight(12);
        favoriteTable.setPageSize(38);

        favoriteTable.setHeader(columns);
        favoriteTable.setFitToWidth(true);
        // The grow style targets the last column: the cell count is 3, so index 2.
        favoriteTable.getResizeHandler().setGrowStyle(columns.getCellCount() - 1, RTableCellGrowStyle.GROW_USE_MINWIDTH_AS_MIN);
    }

    @NotNull
    private static RTableModel createTableColumns() {
        RTableModel columns = new RTableModel();
        columns.addTextCell("");
        columns.addTextCell("!!Titel");
        columns.addTextCell("");
        return columns;
    }

    /**
     * Removes the earlier header first; the new panel is stored in the field so the next call can
     * find and remove it.
     */
    public void showHeader(String header, int topInset) {
        if (headerPanel != null) {
            headerPanel.removeFromParent();
        }
        GuiPanel headerPanel = new GuiPanel(new LayoutBorder());
        headerPanel.setBackgroundDesignColor(DesignColor.transparent);
        GuiLabel headerDesc = new GuiLabel(header);
        headerDesc.assignThemeStyles(ThemeKey.favoritesHeaderDescription);

        headerPanel.addCenter(headerDesc);
        headerPanel.addSouth(FavoriteItem.createIconPanel());

        this.headerPanel = headerPanel;

        // The header goes in grid row 0 above the table, with topInset as its top spacing.
        addWithGridSpec(headerPanel, 0, 0, 1, 1, 1.0, 0.0, "nw", "h", topInset, 0, 0, 0);
    }

    private FavoriteItem createItem(EtkFavorite favorite, boolean canAddProjectInfo) {
        // The manager's validity verdict becomes the row's editable flag.
        boolean isValid = favoriteManager.isValid(favorite);
        return new FavoriteItem(favorite, isValid, canAddProjectInfo, favoriteContext);
    }

    public void addFavorite(EtkFavorite favorite, boolean canAddProjectInfo) {
        FavoriteItem item = createItem(favorite, canAddProjectInfo);
        // Buttons are attached before the row is added to the table.
        acceptVisitor(item);

        // Nothing else in this class inserts rows.
        favoriteTable.addItem(item);
    }

    /**
     * Builds an options panel with Edit at position 0 and Delete at position 1, each bound to this
     * item's action, and puts it at control index 0 of the row.
     */
    private void acceptVisitor(FavoriteItem item) {
        GuiPanel buttons = new GuiPanel();

        ResponsiveTableBuilder.applyPanelBorder(buttons, false);

        Runnable editAction = () -> item.editFavorite();
        Runnable deleteAction = () -> item.deleteFavorite();

        ResponsiveTableBuilder.addItemWithOptions(buttons, new ImageSet(DesignImage.Edit.resolveIcon()), "!!Bearbeiten", editAction, true, null, 0, false);
        ResponsiveTableBuilder.addItemWithOptions(buttons, new ImageSet(DesignImage.Delete.resolveIcon()), "!!Löschen", deleteAction, true, null, 1, false);

        ThemeManager.getInstance().applyTheme(buttons);

        item.setControlAt(buttons, GuiConstants.PANEL_STYLE, 0);
    }
}
