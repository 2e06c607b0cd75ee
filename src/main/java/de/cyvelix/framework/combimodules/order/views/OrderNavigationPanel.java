/*
 * Builds the step-navigation bar of the order flow: a back button on the left and a next button on
 * the right, placed in a grid bag and styled through theme keys. The constructor sets up the
 * panel, then adds the next button and only afterwards creates and adds the back button, each
 * after its constraints and theme are set. Callers get the buttons through the getters to attach
 * listeners. setNextEnabled switches the next button's look and re-applies the current theme each
 * time.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

public class OrderNavigationPanel extends GuiPanel {

    /**
     * Created at field initialisation, so it already exists when the constructor sets its cursor;
     * the back button is created only after the next button has been added.
     */
    private GuiButton nextButton = new GuiButton();
    private GuiButton backButton;

    public OrderNavigationPanel() {
        this.nextButton.setCursor(DWCursor.Hand);
        configurePanel();
        initNextButton();
        this.backButton = new GuiButton("!!Zurück");
        this.backButton.setCursor(DWCursor.Hand);
        initBackButton();
    }


    public GuiButton getNextButton() {
        return nextButton;
    }

    public GuiButton getBackButton() {
        return backButton;
    }

    public void hideBackButton() {
        // Detaches the button from the panel. setBackVisible instead keeps it in the layout and
        // only changes its visibility.
        this.backButton.removeFromParent();
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // Removing the disabled key first stops repeated calls from stacking it. For example,
        // disabled then enabled leaves only the navigation and highlight keys added by this
        // method.
        nextButton.removeThemeStyles(ThemeKey.disabledButton);
        if (enabled) {
            nextButton.addThemeKeys(ThemeKey.orderNavigationButton, ThemeKey.highlightButton);
        }
        else {
            nextButton.addThemeKeys(ThemeKey.disabledButton);
        }
        // Changed theme keys take effect only once the current theme is applied to the button
        // again.
        ThemeManager.getCurrentTheme().applyTheme(nextButton);
    }

    public void setBackVisible(boolean visible) {
        this.backButton.setVisible(visible);
    }

    private void layoutNextButton() {
        // Column 1 with horizontal weight 100 and an east anchor takes the spare width and pushes
        // the next button to the right edge. Three of the four trailing spacing values are triple
        // grid units and one is zero.
        GridBagConstraintsData gridbagcon3 = new GridBagConstraintsData(1, 0, 1, 1, 100d, 0d, "e", "n",
                                                                        AppContext.getInstance().getTripleGridUnit(), 0,
                                                                        AppContext.getInstance().getTripleGridUnit(),
                                                                        AppContext.getInstance().getTripleGridUnit());
        nextButton.setConstraints(gridbagcon3);
    }

    private void styleNextButton() {
        nextButton.addThemeKeys(ThemeKey.orderNavigationButton);
        ThemeManager.getCurrentTheme().applyTheme(nextButton);
    }

    private void initNextButton() {
        layoutNextButton();
        styleNextButton();
        addChild(nextButton);
    }

    private void layoutBackButton() {
        // Column 0 with zero weight keeps the back button at its natural size on the west side.
        // The spacing values mix triple and half grid units.
        GridBagConstraintsData gridbagcon2 = new GridBagConstraintsData(0, 0, 1, 1, 0d, 0d, "w", "n",
                                                                        AppContext.getInstance()
                                                                                       .getTripleGridUnit(),
                                                                        AppContext.getInstance()
                                                                                       .getTripleGridUnit(),
                                                                        AppContext.getInstance().getHalfGridUnit(), 0);
        backButton.setConstraints(gridbagcon2);
    }

    private void styleBackButton() {
        backButton.addThemeKeys(ThemeKey.orderNavigationButton);
        backButton.addThemeKeys(ThemeKey.standardButton);
        ThemeManager.getCurrentTheme().applyTheme(backButton);
    }

    private void initBackButton() {
        layoutBackButton();
        styleBackButton();
        addChild(backButton);
    }

    private void configurePanel() {
        LayoutGridBag panelLayout = new LayoutGridBag();
        setLayout(panelLayout);
        setName("commonOrderNavigationPanel");
        setResponsive(true);
        addThemeKeys(ThemeKey.orderNavigationPanel);
    }

}
