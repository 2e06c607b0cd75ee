/*
 * Turns one EtkFavorite into a responsive table row: an icon cell, a name cell and, when the
 * favorite has items for the current project, a label grid below them. Whether the row is editable
 * comes from the caller, and it decides between the normal and the disabled icon. The open, delete
 * and edit actions forward to the favorite manager and the project viewer, using the provider
 * passed in at construction.
 */
package de.cyvelix.apps.etk.base.favorite.ui;

import de.cyvelix.apps.etk.base.favorite.edit.FavoriteManagerDialog;
import de.cyvelix.apps.etk.base.favorite.edit.FavoriteProvider;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.GuiConstants;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.utils.gui.LabelGrid;

import java.util.List;

/**
 * Caller-supplied editability, read by FavoritesPanel to decide whether a click opens the
 * favorite.
 */
public class FavoriteItem extends TableRowModel {

    private EtkFavorite favorite;
    private FavoriteManager favoriteManager;
    private FavoriteProvider favoriteContext;
    private boolean editable;

    public FavoriteItem(EtkFavorite favorite, boolean editable, boolean canLoadProject, FavoriteProvider favoriteContext) {
        this.favorite = favorite;
        // favoriteContext must be non-null; the manager is read from it before the field is
        // assigned.
        favoriteManager = favoriteContext.getFavorites();
        this.editable = editable;
        this.favoriteContext = favoriteContext;

        GuiLabel descriptionLabel = new GuiLabel(favorite.getName());
        ImageResource2 icon = FavoriteManagerDialog.getIconForType(favorite.getType().getCode());
        // Non-editable favorites show the disabled variant of their type icon.
        ImageResource2 typeIcon = editable ? icon : icon.getDisabledVersion();
        GuiImage typeIconImage = new GuiImage(typeIcon);
        GuiPanel typePanel = new GuiPanel(new LayoutGridBag(false));
        typePanel.addWithGridSpec(typeIconImage, 0, 0, 1, 1, 0.0, 1.0, "w", "h", 0, 0, 0, 0);
        // The name label is disabled only when the row is not editable and canLoadProject is
        // false; otherwise it stays enabled.
        if (!canLoadProject) {
            descriptionLabel.setEnabled(editable);
        }
        addCell(typePanel, GuiConstants.PANEL_STYLE);
        // The name cell takes a supplier, so it is given the name getter rather than a fixed
        // string.
        addCell(descriptionLabel, favorite::getName);

        addProjectInfo(favoriteContext.getProject());
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Items are loaded for the project before being read; when getItems returns null, no label
     * grid is added.
     */
    private void addProjectInfo(EtkProject project) {
        favorite.loadItems(project);
        List labelEntries = favorite.getItems(project);
        if (labelEntries != null) {
            addControl(new LabelGrid(labelEntries, "w"));
        }
    }

    public void openFavorite() {
        favoriteManager.jumpTo(favorite, favoriteContext);
        // After jumping to the favorite, a NullSenderEvent is fired on the provider's project.
        favoriteContext.getProject().fireEvent(new NullSenderEvent());
    }

    public void deleteFavorite() {
        favoriteManager.delete(favorite);
    }

    public void editFavorite() {
        // Editing opens the favorite through the project's viewer, passing the provider, its
        // current form and this row's manager.
        favoriteContext.getProject().getViewer().openFavorite(favorite, favoriteContext, favoriteContext.getCurrentForm(), true, favoriteManager);
    }

    /**
     * Builds a 1-pixel divider panel in the table row divider color; FavoritesPanel puts it under
     * its header.
     */
    public static GuiPanel createIconPanel() {
        // Trennlinie mit 1 Pixel Höhe
        GuiPanel iconPanel = new GuiPanel();
        iconPanel.setMinimumHeight(1);
        iconPanel.setBackgroundDesignColor(DesignColor.responsiveTableRowDivider);
        return iconPanel;
    }
}
