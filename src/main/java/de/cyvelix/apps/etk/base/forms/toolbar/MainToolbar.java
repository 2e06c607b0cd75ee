/*
 * Manages the buttons of one GuiToolBar for a form and keeps the filter button in step with the
 * project's filter settings. initFilterButton adds an optional separator and the filter button,
 * then calls updateFilterButton. updateFilterButton reads the owner's project filter to set the
 * button's text, bold style and visibility. It returns early until a button with the filter alias
 * exists, so it only has an effect after initFilterButton has run.
 */
package de.cyvelix.apps.etk.base.forms.toolbar;

import de.cyvelix.apps.etk.base.filtervalues.FilterSettingsDialog;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolbarButtonManager;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;

import java.util.Map;

public class MainToolbar extends ToolbarButtonManager {

    /**
     * Supplies the project whose filter settings drive the filter button, and is passed to the
     * filter dialog.
     */
    private FormConnector owner;

    public MainToolbar(FormConnector owner, GuiToolBar toolbar) {
        super(toolbar);
        this.owner = owner;
    }

    public ToolButton createButton(ToolbarCommand button, BaseEventListener listener) {
        return createAndAddButton(button.getAlias(), button.getText(),
                          button.getTooltip(), button.getButtonLayout(), listener, button.isToggle());
    }

    /**
     * Clears first, so the map replaces the previous items and a null map leaves the toolbar
     * empty; items are added in the map's key order, each under its key as alias.
     */
    public void setButtons(Map<String, AbstractToolComponent> buttons) {
        clearItems();
        if (buttons != null) {
            for (String mapKey : buttons.keySet()) {
                addItem(buttons.get(mapKey), mapKey);
            }
        }
    }

    /**
     * Setzt den gedrückten Zustand des Buttons mit dem Alias; andere Komponenten und unbekannte Aliase bleiben unverändert.
     */
    public void setToolButtonChecked(String alias, boolean pressed) {
        // An unknown alias gives null, which fails the instanceof test, so nothing changes.
        AbstractToolComponent item = getItemByAlias(alias);
        if (item instanceof ToolButton) {
            ((ToolButton)item).setPressed(pressed);
        }
    }

    /**
     * Adds the filter button and syncs its label and visibility at once; the separator goes in
     * only when other items already exist, so an empty toolbar does not start with one.
     */
    public void initFilterButton() {
        if (getItemCount() > 0) {
            //nur hinzufügen, wenn schon Buttons vorhanden sind
            addItem(createSeparator(), "filterSeparator");
        }
        createButton(ToolbarCommand.filterButton,                                  //button
                     new BaseEventListener("actionPerformedEvent") {   //listener
                         @Override
                         public void handleEvent(ControlEvent event) {
                             new FilterSettingsDialog(owner, null).showDialog();
                         }
                     });
        updateFilterButton();
    }

    public void updateFilterButton() {
        // The cast assumes the item under this alias is a ToolButton; a missing item returns
        // early.
        ToolButton filterButton = (ToolButton) getItemByAlias(ToolbarCommand.filterButton.getAlias());
        if (filterButton == null) {
            return;
        }

        FilterSettings filterSettings = owner.getProject().getFilter();

        // Two separate checks: hasVisibleFilter drives the label and bold style,
        // hasDisplayedFilters drives visibility, so the button can be shown with an empty label.
        if (filterSettings.hasVisibleFilter()) {
            filterButton.setText("!!Aktiv");
            // Bold is only applied when the current font is a UiDefaults instance; other fonts
            // keep their style.
            if (filterButton.getFont() instanceof UiDefaults) {
                filterButton.setFontStyle(DWFontStyle.BOLD);
            }
        } else {
            // Text is only cleared here. Visibility is handled below.
            filterButton.setText("");
        }
        // With no displayed filters, the button is hidden and the separator removed. When
        // displayed filters exist, the button is made visible again.
        if (!filterSettings.hasDisplayedFilters()) {
            filterButton.setVisible(false);
            // The separator is found by its alias; showing the button again below does not add it
            // back.
            removeItem(indexOfAlias("filterSeparator"));
        } else {
            filterButton.setVisible(true);
        }
    }

}
