/*
 * Implements the viewer status bar as a footer that holds a compact LanguageSelectionToolbar.
 * Status items are forwarded to that toolbar as actions, and setStatus replaces the toolbar with
 * one built for the new title and languages. On an app window resize the display variant is
 * resolved again. When it differs, the panel either rebuilds its content for the wide layout or
 * empties and hides itself. Progress and status text calls have no effect, and isBusy always
 * returns false.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.viewermain.forms.StatusBar;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.EnumSet;
import java.util.List;

/**
 * Statusleiste des ETK Viewers mit der Sprachauswahl.
 */
public class ResponsiveViewerPanel extends ResponsiveComponent implements StatusBar, ResponsiveListener {

    private FormConnector owner;
    /**
     * The last applied display variant; applyVariant runs only when a different one is set.
     */
    private DWDisplayVariant displayVariant;
    /**
     * Replaced by a new instance in applyVariant and setStatus; status items added to an earlier
     * instance are not carried over.
     */
    private LanguageSelectionToolbar languageSelection;
    private String title;
    private List<String> languages;

    public ResponsiveViewerPanel(FormConnector owner, String title, List<String> languages) {
        this.title = title;
        this.languages = languages;
        this.owner = owner;
        // The footer style is added here only for the wide layout; the toolbar below is built in
        // every case but becomes a child only in applyVariant or setStatus.
        if (AppContext.getInstance().isWideLayout()) {
            addThemeStyles(ThemeKey.footer);
        }
        boolean showFlags = owner.getProject().getConfig().getBoolean("Global/ShowLangFlags", true);
        boolean showSelection = ViewerMainForm.isLanguageSelectable();
        languageSelection = new LanguageSelectionToolbar(owner, title, this.languages, true, showFlags, showSelection);
        // initialize only sets the layout and the resize listener; the theme is applied
        // afterwards.
        initialize();
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    private void initialize() {
        setLayout(new LayoutBorder());
        // The variant at construction is stored, so a first resize that resolves to the same
        // variant does not rebuild anything.
        displayVariant = AppContext.getInstance().getDisplayVariant();
        addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // resolveSupported receives every variant, since getDisplayVariants returns all of
                // them.
                setDisplayVariant(DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants()));
            }
        });
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        // Equal variants are ignored, so repeated resize events with an unchanged variant do
        // nothing.
        if (!displayVariant.equals(this.displayVariant)) {
            this.displayVariant = displayVariant;
            applyVariant();
        }
    }

    private void applyVariant() {
        // In the wide layout the old children are removed and a fresh compact toolbar, built from
        // the stored title and languages, is placed in the center with the footer style; otherwise
        // the panel is emptied and hidden.
        if (AppContext.getInstance().isWideLayout()) {
            setVisible(true);
            removeAllChildren();
            boolean showFlags = owner.getProject().getConfig().getBoolean("Global/ShowLangFlags", true);
            boolean showSelection = ViewerMainForm.isLanguageSelectable();
            languageSelection = new LanguageSelectionToolbar(owner, title, this.languages, true, showFlags, showSelection);
            addCenter(languageSelection);
            addThemeStyles(ThemeKey.footer);
        } else {
            removeAllChildren();
            setVisible(false);
        }
        // The theme is applied in both branches after the children have changed.
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    @Override
    public void addStatusItem(AbstractGuiControl item, boolean doublePanel, boolean showInfo) {
        // A null item is ignored before anything is scheduled.
        if (item == null) {
            return;
        }

        // The change runs later through the session, and languageSelection is read only when it
        // runs, so the toolbar current at that time receives the item; with doublePanel the item
        // is removed first.
        Session2.invokeLater(() -> {
            if (doublePanel) {
                removeStatusItem(item);
            }
            languageSelection.addAction(item, showInfo);
        });
    }

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void removeStatusItem(AbstractGuiControl item) {
        // Removal happens at once, unlike the deferred addStatusItem.
        languageSelection.removeAction(item);
    }

    @Override
    public void setStatus(String title, List<String> languages) {
        this.title = title;
        this.languages = languages;
        // The panel is emptied in any layout, but the new toolbar is added back only in the wide
        // layout; unlike applyVariant, visibility and theme are left as they are.
        removeAllChildren();
        boolean showFlags = owner.getProject().getConfig().getBoolean("Global/ShowLangFlags", true);
        boolean showSelection = ViewerMainForm.isLanguageSelectable();
        languageSelection = new LanguageSelectionToolbar(owner, title, this.languages, true, showFlags, showSelection);
        if (AppContext.getInstance().isWideLayout()) {
            addCenter(languageSelection);
        }
    }

    @Override
    public void setStatusText(String text) {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public GuiPanel getPanel() {
        return this;
    }

}
