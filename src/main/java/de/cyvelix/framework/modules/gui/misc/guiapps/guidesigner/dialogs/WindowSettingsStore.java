/*
 * Saves and restores the designer main window's position and size and the divider positions of two
 * split panes in a property store opened in the application directory. Each call opens the store
 * afresh with the same type, name and product, so loading reads what the last save wrote. A
 * missing entry reads as -1 and leaves the current value untouched.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.store.PropertyStore;
import de.cyvelix.framework.modules.gui.misc.store.PropertyStoreException;

/**
 * Diese Klasse speichert die Einstellungen des Hauptfensters der GUI-Designeranwendung (Fensterposition, Fenstergröße, Splitter).
 */
public class WindowSettingsStore {

    /**
     * Together these three values identify the store, so loading and saving must use the same
     * ones.
     */
    private static final String SETTINGS_FILETYPE = "settings";
    private static final String SETTINGS_NAME = "cyvelix";
    private static final String SETTINGS_PRODUCT = "guidesigner";
    /**
     * Keys of the six stored integers.
     */
    private static final String WINDOW_X_VALUE_NAME = "window_x";
    private static final String WINDOW_Y_VALUE_NAME = "window_y";
    private static final String WINDOW_WIDTH_VALUE_NAME = "window_width";
    private static final String WINDOW_HEIGHT_VALUE_NAME = "window_height";
    private static final String SPLITTER_TREE_PROPS_VALUE_NAME = "splitter_tree_props";
    private static final String SPLITTER_CONTENT_VALUE_NAME = "splitter_content";

    /**
     * Lädt die Einstellungen für den GuiDesigner.
     */
    public static void loadWindowSettings(GuiWindow designWindow, GuiSplitPane treePropsSplitter, GuiSplitPane contentSplitter) {
        try {
            PropertyStore userProperties = PropertyStore.openInAppDir(SETTINGS_FILETYPE, SETTINGS_NAME, SETTINGS_PRODUCT, null);
            // -1 marks an absent entry, so a stored value of exactly -1, such as a window at x =
            // -1, is ignored as well.
            int windowX = userProperties.getInteger(WINDOW_X_VALUE_NAME, -1);
            int windowY = userProperties.getInteger(WINDOW_Y_VALUE_NAME, -1);
            int windowWidth = userProperties.getInteger(WINDOW_WIDTH_VALUE_NAME, -1);
            int windowHeight = userProperties.getInteger(WINDOW_HEIGHT_VALUE_NAME, -1);
            int splitterTreeProps = userProperties.getInteger(SPLITTER_TREE_PROPS_VALUE_NAME, -1);
            int splitterContent = userProperties.getInteger(SPLITTER_CONTENT_VALUE_NAME, -1);
            // The position is applied only when both coordinates are present, while width, height
            // and each divider are applied on their own. For example, x = 100 with no stored y
            // leaves the window where it is.
            if (windowX != -1 && windowY != -1) {
                designWindow.setLocation(windowX, windowY);
            }
            if (windowWidth != -1) {
                designWindow.setWidth(windowWidth);
            }
            if (windowHeight != -1) {
                designWindow.setHeight(windowHeight);
            }
            if (splitterTreeProps != -1) {
                treePropsSplitter.setDividerPosition(splitterTreeProps);
            }
            if (splitterContent != -1) {
                contentSplitter.setDividerPosition(splitterContent);
            }
        } catch (PropertyStoreException e) {
            // A failed load is only logged, so the window keeps its default geometry and startup
            // continues.
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }

    /**
     * Speichert die Einstellungen für den GuiDesigner.
     */
    public static void saveWindowSettings(GuiWindow designWindow, GuiSplitPane treePropsSplitter, GuiSplitPane contentSplitter) {
        try {
            PropertyStore userProperties = PropertyStore.openInAppDir(SETTINGS_FILETYPE, SETTINGS_NAME, SETTINGS_PRODUCT, null);
            // All six values are set from the live controls first, and write() is called once at
            // the end.
            userProperties.setInt(WINDOW_X_VALUE_NAME, designWindow.getPosition().getX());
            userProperties.setInt(WINDOW_Y_VALUE_NAME, designWindow.getPosition().getY());
            userProperties.setInt(WINDOW_WIDTH_VALUE_NAME, designWindow.getWidth());
            userProperties.setInt(WINDOW_HEIGHT_VALUE_NAME, designWindow.getHeight());
            userProperties.setInt(SPLITTER_TREE_PROPS_VALUE_NAME, treePropsSplitter.getDividerPosition());
            userProperties.setInt(SPLITTER_CONTENT_VALUE_NAME, contentSplitter.getDividerPosition());
            userProperties.write();
        } catch (PropertyStoreException e) {
            // Unlike loading, a failed save is passed on through rethrowUnchecked.
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }
}
