package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.toolbar.MainToolbar;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.TableClipboard;

public class ToolbarBinder {

    protected MainToolbar toolbar;

    public ToolbarBinder(FormConnector formConnector, GuiToolBar guiToolBar) {
        this.toolbar = new MainToolbar(formConnector, guiToolBar);
    }

    public MainToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Fügt dem Toolbar einen Separator hinzu.
     *
     * @param name
     * @return
     */
    public ToolButton addSeparator(String name) {
        ToolButton button = new ToolButton(ToolButtonType.SEPARATOR);
        toolbar.addItem(button, name);
        return button;
    }

    /**
     * Erzeugt einen neuen Button auf der Toolbar.
     *
     * @param tc
     * @param listener
     * @return
     */
    public ToolButton addButton(ToolbarCommand tc, BaseEventListener listener) {
        // The button is identified by the command alias, which later calls such as showButton,
        // hideButton and getToolComponent use to find it.
        return toolbar.createAndAddButton(tc.getAlias(), tc.getText(), tc.getTooltip(), tc.getButtonLayout(), listener,
                tc.isToggle());
    }

    /**
     * Erzeugt einen neuen Button auf der Toolbar.
     *
     * @param tc
     * @param listener
     * @return
     */
    public ToolButton addButtonWithTooltip(ToolbarCommand tc, String tooltip, BaseEventListener listener) {
        return toolbar.createAndAddButton(tc.getAlias(), tc.getText(), tooltip, tc.getButtonLayout(), listener,
                tc.isToggle());
    }

    /**
     * Zeigt den Button wieder an, nachdem der Button mit {@link #hideButton(String)} versteckt wurde.
     *
     * @param alias
     */
    public void showButton(String alias) {
        toolbar.showItem(alias);
    }

    /**
     * Zeigt den Button wieder an, nachdem der Button mit {@link #hideButton(ToolbarCommand)} versteckt wurde.
     *
     * @param tc
     */
    public void showButton(ToolbarCommand tc) {
        showButton(tc.getAlias());
    }

    /**
     * Versteckt den Button.
     */
    public void hideButton(String alias) {
        toolbar.hideItem(alias);
    }

    /**
     * Versteckt den Button.
     */
    public void hideButton(ToolbarCommand tc) {
        hideButton(tc.getAlias());
    }

    /**
     * Setzt den 'checked'-Zustand des über den Alias identifizierten Buttons.
     *
     * @param alias
     * @param pressed
     */
    public void setButtonChecked(String alias, boolean pressed) {
        toolbar.setToolButtonChecked(alias, pressed);
    }

    /**
     * Setzt den 'checked'-Zustand des über den Alias des Toolbar-Commands identifizierten Buttons.
     *
     * @param tc
     * @param pressed
     */
    public void setButtonChecked(ToolbarCommand tc, boolean pressed) {
        setButtonChecked(tc.getAlias(), pressed);
    }

    /**
     * Erstellt ein Menü-Element für das übergebene Toolbar-Command.
     *
     * @param tc
     * @param listener
     * @return
     */
    public MenuItem createMenuItem(ToolbarCommand tc, Translator translator, BaseEventListener listener) {
        // The name is "menu" plus the alias. The attached object is then replaced by the command
        // itself, so findMenuItem can find this item and findControl cannot.
        MenuItem mi = createMenuItem("menu" + tc.getAlias(), tc.getTooltip(), tc.getDesignImage(), listener, translator);
        mi.setAttachedObject(tc);
        return mi;
    }

    /**
     * Erstellt ein Menü-Element für die Übergebene Toolbar-Command.
     *
     * @param tc
     * @param listener
     * @return
     */
    public MenuItem createMenuItem(ToolbarCommand tc, BaseEventListener listener, Translator translator) {
        // The overloads differ only in argument order. This one keeps the bare alias as both name
        // and attached object, so findControl finds it by alias and findMenuItem does not.
        return createMenuItem(tc.getAlias(), tc.getTooltip(), tc.getDesignImage(), listener, translator);
    }

    /**
     * Erstellt ein Menü-Elemnt.
     *
     * @param caption
     * @param image
     * @param listener
     * @return
     */
    public MenuItem createMenuItem(String name, String caption, ImageResource2 image, BaseEventListener listener, Translator translator) {
        MenuItem menuItem = new MenuItem();
        menuItem.setName(name);
        // The item is marked as designed at 96 dpi, with scaling for the current resolution
        // switched on.
        menuItem.setDesignResolution(96);
        menuItem.applyTranslator(translator);
        menuItem.setScaleForResolution(true);
        menuItem.setText(caption);
        menuItem.setImage(image);
        // By default the name doubles as the attached object, which is the value findControl
        // compares against.
        menuItem.setAttachedObject(name);
        if (listener != null) {
            // A null listener is allowed; the copy parent menu uses it because only its children
            // react.
            menuItem.addEventListener(listener);
        }
        return menuItem;
    }

    /**
     * Erstellt ein Seperator.
     *
     * @param name
     * @return
     */
    public GuiSeparator createSeparatorItem(String name, Translator translator) {
        GuiSeparator menuSeperator = new GuiSeparator();
        menuSeperator.setName(name);
        menuSeperator.setDesignResolution(96);
        menuSeperator.applyTranslator(translator);
        menuSeperator.setScaleForResolution(true);
        // The name is attached as well, so a separator made with an alias is also found by
        // findControl under that alias.
        menuSeperator.setAttachedObject(name);
        return menuSeperator;
    }

    /**
     * Erstellt ein Menü-Element für den Übergebenen Toolbar.Command mit zusätzlichem Tooltip.
     *
     * @param tc
     * @param listener
     * @return
     */
    public MenuItem createMenuItem(ToolbarCommand tc, String tooltip, Translator translator, BaseEventListener listener) {
        MenuItem mi = createMenuItem("menu" + tc.getAlias(), tooltip, tc.getDesignImage(), listener, translator);
        mi.setAttachedObject(tc);
        return mi;
    }

    public class ToolbarEntry {

        public ToolButton toolbarButton;
        public MenuItem menuItem;

        public ToolbarEntry() {
        }
    }

    /**
     * Erzeugt einen neuen Button auf der Toolbar sowie ein Menü-Element, die bei Auslösen des Events denselben Handler
     * hinterlegt haben.
     *
     * @param tc
     * @param handler
     * @return
     */
    public ToolbarEntry createActionItem(ToolbarCommand tc, Translator translator, final EventHandler handler) {
        return createActionItem(tc, null, translator, handler);
    }

    /**
     * Erzeugt einen neuen Button auf der Toolbar sowie ein Menü-Element, die bei Auslösen des Events denselben Handler
     * hinterlegt haben.
     *
     * @param tc
     * @param tooltip
     * @param handler
     * @return
     */
    public ToolbarEntry createActionItem(ToolbarCommand tc, String tooltip, Translator translator, final EventHandler handler) {
        // A null tooltip falls back to the command's tooltip. The same text becomes the button
        // tooltip and the menu item text.
        if (tooltip == null) {
            tooltip = tc.getTooltip();
        }
        ToolbarEntry tb = new ToolbarEntry();
        // The button and the menu item get separate listeners for different event names, but both
        // forward to the same handler.
        tb.toolbarButton = addButtonWithTooltip(tc, tooltip, new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent border) {
                handler.handleEvent(border);
            }
        });
        tb.menuItem = createMenuItem(tc, tooltip, translator, new BaseEventListener("menuItemEvent") {
            @Override
            public void handleEvent(ControlEvent border) {
                handler.handleEvent(border);
            }
        });
        return tb;
    }

    /**
     * Erzeugt einen Separator in der Toolbar und, falls vorhanden, im Kontextmenü.
     *
     * @param alias
     * @param menu
     */
    public void addMenuItem(String alias, ContextMenu menu, Translator translator) {
        // Only separators are added: one on the toolbar and, if a menu is given, one in the menu.
        // Both use the alias as name.
        addSeparator(alias);
        if (menu != null) {
            menu.addChild2(createSeparatorItem(alias, translator));
        }
    }

    /**
     * Sucht im ContextMenu nach dem passenden Menü-Element.
     *
     * @param menu
     * @param tc
     * @return
     */
    public MenuItem findMenuItem(ContextMenu menu, ToolbarCommand tc) {
        // A null menu returns null. The first child whose attached object equals the command is
        // returned. Such a child is assumed to be a MenuItem, which holds for items made by the
        // command-attaching createMenuItem overloads.
        MenuItem menuItem = null;
        if (menu != null) {
            for (AbstractGuiControl control : menu.getChildren()) {
                if (control.getAttachedObject() != null) {
                    if (control.getAttachedObject() instanceof ToolbarCommand) {
                        if (tc.equals(control.getAttachedObject())) {
                            menuItem = (MenuItem)control;
                            break;
                        }
                    }
                }
            }
        }
        return menuItem;
    }

    public AbstractGuiControl findControl(ContextMenu menu, String alias) {
        AbstractGuiControl menuItem = null;
        if (menu != null) {
            for (AbstractGuiControl control : menu.getChildren()) {
                if (control.getAttachedObject() != null) {
                    // Compares the attached object with the alias string. Items whose attached
                    // object is a ToolbarCommand never match here.
                    if (control.getAttachedObject().equals(alias)) {
                        menuItem = control;
                        break;
                    }
                }
            }
        }
        return menuItem;
    }


    /**
     * Setzt den Aktiv-Zustand des entsprechenden Menü-Elements
     *
     * @param tc
     * @param menu
     * @param enabled
     */
    public void setMenuItemEnabled(ToolbarCommand tc, ContextMenu menu, boolean enabled) {
        MenuItem menuItem = findMenuItem(menu, tc);
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
        }
    }

    public void setControlEnabled(String tc, ContextMenu menu, boolean enabled) {
        setControlEnabled2(tc, menu, enabled);
    }

    public void setControlVisible(String tc, ContextMenu menu, boolean visible) {
        setControlVisible2(tc, menu, visible);
    }

    /**
     * Macht das entsprechende Menü-Element unsichtbar
     *
     * @param tc
     * @param menu
     * @param visible
     */
    public void setMenuItemVisible(ToolbarCommand tc, ContextMenu menu, boolean visible) {
        MenuItem menuItem = findMenuItem(menu, tc);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    public void setControlEnabled2(String alias, ContextMenu menu, boolean enabled) {
        AbstractGuiControl menuItem = findControl(menu, alias);
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
        }
    }

    public void setControlVisible2(String alias, ContextMenu menu, boolean visible) {
        AbstractGuiControl menuItem = findControl(menu, alias);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    /**
     * Setzt das Menü-Element und das Toolbar-Icon auf den übergebenen Zustand. Jenachdemm ob es das passende Menü-Element, Icon vorhanden ist.
     *
     * @param tc
     * @param menu
     * @param enabled
     */
    public void setMenuItemState(ToolbarCommand tc, ContextMenu menu, boolean enabled) {
        // The same flag sets the button's checked state and the menu item's enabled state.
        setButtonChecked(tc, enabled);
        MenuItem menuItem = findMenuItem(menu, tc);
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
        }
    }

    /**
     * Setzt Sichtbarkeitszustand von Menü-Element und Toolbar-Icon
     *
     * @param tc
     * @param menu
     * @param show
     */
    public void setMenuItemVisibility(ToolbarCommand tc, ContextMenu menu, boolean show) {
        if (show) {
            showMenuItem(tc, menu);
        } else {
            hideMenuItem(tc, menu);
        }
    }

    /**
     * Setzt Menü-Element und Toolbar-Icon unsichtbar.
     *
     * @param tc
     * @param menu
     */
    public void hideMenuItem(ToolbarCommand tc, ContextMenu menu) {
        hideButton(tc.getAlias());
        MenuItem menuItem = findMenuItem(menu, tc);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    /**
     * Setzt Menü-Element und Toolbar-Icon sichtbar.
     *
     * @param tc
     * @param menu
     */
    public void showMenuItem(ToolbarCommand tc, ContextMenu menu) {
        showButton(tc.getAlias());
        MenuItem menuItem = findMenuItem(menu, tc);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
    }

    public void hideControl(String s, ContextMenu menu) {
        hideButton(s);
        setControlVisible2(s, menu, false);
    }

    public void showControl(String alias, ContextMenu menu) {
        showButton(alias);
        setControlVisible2(alias, menu, true);
    }


    /**
     * Setzt den Tooltip-Text des Menü-Elements und des Toolbar-Icons neu anhand vom Toolbar.ToolbarCommand
     *
     * @param tc
     * @param menu
     */
    public void setMenuItemText(ToolbarCommand tc, ContextMenu menu) {
        updateMenuItemText(tc, menu, null);
    }

    /**
     * Setzt den Tooltip-Text des Menü-Elements und des Toolbar-Icons neu anhand des Übergebenen Texts
     *
     * @param tc
     * @param menu
     * @param text
     */
    public void updateMenuItemText(ToolbarCommand tc, ContextMenu menu, String text) {
        if (text == null) {
            text = tc.getTooltip();
        }
        // Unknown aliases are skipped. The toolbar gets the text as a tooltip, while the menu item
        // gets it as its caption.
        AbstractToolComponent toolComponent = toolbar.getItemByAlias(tc.getAlias());
        if (toolComponent != null) {
            toolComponent.setTooltip(text);
        }
        MenuItem menuItem = findMenuItem(menu, tc);
        if (menuItem != null) {
            menuItem.setText(text);
        }
    }

    public MenuItem createCopyMenu(final Table table, Translator translator) {
        MenuItem cm = createMenuItem("menuCopy", "!!Kopieren", DefaultImages.COPY.getImage(), null,
                translator);
        // Replaces the name that was attached by default, so replaceCopyMenu can recognise this
        // item.
        cm.setAttachedObject("TABLE_COPYMENU");
        cm.addChild2(createMenuItem("menuCopyCell", "!!Zelle", null,
                new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false,
                        false)) {
                    @Override
                    public void handleEvent(final ControlEvent event) {
                        final AbstractGuiControl caller = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
                        // cellIndex[1] is passed as the column, the same index the column copy
                        // below uses.
                        int[] cellIndex = table.getCellPosition(caller);
                        TableClipboard.copyCell(table, cellIndex[1], cellIndex[0]);
                    }
                }, translator));
        cm.addChild2(createMenuItem("menuCopyRow", "!!Zeile", null,
                new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false,
                        false)) {
                    @Override
                    public void handleEvent(final ControlEvent event) {
                        int[] selectedRows = table.getSelectedRowIndices();
                        if (selectedRows.length == 0) {
                            // An empty selection is passed on as the single index -1 instead of an
                            // empty array.
                            TableClipboard.copyRows(table, new int[]{ -1 });
                        } else {
                            TableClipboard.copyRows(table, selectedRows);
                        }
                    }
                }, translator));
        cm.addChild2(createMenuItem("menuCopyCol", "!!Spalte", null,
                new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false,
                        false)) {
                    @Override
                    public void handleEvent(final ControlEvent event) {
                        final AbstractGuiControl caller = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
                        int[] cellIndex = table.getCellPosition(caller);
                        TableClipboard.copyColumn(table, cellIndex[1]);
                    }
                }, translator));
        cm.addChild2(createMenuItem("menuCopyAll", "!!Alles", null,
                new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false,
                        false)) {
                    @Override
                    public void handleEvent(final ControlEvent event) {
                        TableClipboard.copyWholeTable(table);
                    }
                }, translator));

        return cm;
    }

    /**
     * Ersetzt das Kopieren-Menu eines Kontext-Menüs mit dem übergebenen MenuItem
     *
     * @param menu
     * @param cm
     * @param withSeparator
     * @return Wenn ein altes Kopieren Menü vorhanden war dann TRUE, sonst FALSE
     */
    public boolean replaceCopyMenu(ContextMenu menu, MenuItem cm, boolean withSeparator) {
        // The menu must not be null, unlike in the find methods. It is searched from the last
        // child backwards, and only the first match is handled.
        MenuItem foundMenu = null;
        GuiSeparator sep = null;
        if (!menu.getChildren().isEmpty()) {
            for (int i = menu.getChildren().size() - 1; i >= 0; i--) {
                AbstractGuiControl c = menu.getChildren().get(i);
                if (c instanceof MenuItem) {
                    if (c.getAttachedObject().equals("TABLE_COPYMENU")) {
                        foundMenu = (MenuItem)c;
                        foundMenu.removeFromParent();
                        // Und jetzt auch noch den Separator davor entfernen
                        if (i > 0) {
                            // After child i is removed, index i-1 still points to the child that
                            // came before it.
                            AbstractGuiControl sepCand = menu.getChildren().get(i - 1);
                            if (sepCand instanceof GuiSeparator) {
                                sep = (GuiSeparator)sepCand;
                                sep.removeFromParent();
                            }
                        }
                        break;
                    }
                }
            }
        }
        // The final order at the end of the menu is cm, then the separator (reused, or new if
        // withSeparator is set), then the copy menu that was removed, if there was one.
        menu.addChild2(cm);
        if (sep != null) {
            menu.addChild2(sep);
        } else if (withSeparator) {
            menu.addChild2(new GuiSeparator());
        }
        if (foundMenu != null) {
            menu.addChild2(foundMenu);
        }
        return foundMenu != null;
    }

    /**
     * Abfrage, ob ein Button aktiviert ist
     *
     * @param tc
     * @return
     */
    public boolean isButtonEnabled(ToolbarCommand tc) {
        AbstractToolComponent toolComponent = toolbar.getItemByAlias(tc.getAlias());
        if (toolComponent != null) {
            return toolComponent.isEnabled();
        }
        return false;
    }

    /**
     * Abfrage, ob ein Button gedrückt wurde
     *
     * @param tc
     * @return
     */
    public boolean isButtonPressed(ToolbarCommand tc) {
        AbstractToolComponent toolComponent = toolbar.getItemByAlias(tc.getAlias());
        if (toolComponent != null) {
            return toolComponent.isPressed();
        }
        return false;
    }

    /**
     * Abfrage, ob ein Button aktiv ist
     *
     * @param tc
     * @return
     */
    public boolean isButtonActive(ToolbarCommand tc) {
        AbstractToolComponent toolComponent = toolbar.getItemByAlias(tc.getAlias());
        if (toolComponent != null) {
            // True only when the button is both pressed and enabled. An unknown alias gives false,
            // as in the two checks above.
            return toolComponent.isPressed() && toolComponent.isEnabled();
        }
        return false;
    }


}
