/*
 * Runs a multi-page wizard inside a responsive dialog: each page that is included in tabs becomes
 * a tab of a TabbedView, and a single south button moves forward. setItems must run before
 * showDialog, since it builds the tabs and selects the first, and showDialog must run before
 * goNext, which reaches the dialog. goNext checks the current page, calls its leave and enter
 * hooks, moves the tab selection and passes pages that ask to be skipped, finishing with onFinish
 * and an OK result on the last tab. The display variant follows window resizes and is passed to
 * every page.
 */
package de.cyvelix.framework.modules.gui.responsive.views.wizard;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ResponsiveWizard implements ResponsiveDialogContent, ResponsiveListener {

    private final GuiPanel rootPanel = new GuiPanel(new LayoutBorder());
    private final TabbedView tabbedView;
    /**
     * All pages, including ones left out of the tabs; tab indexes reach it only through
     * getVisibleItem.
     */
    private List<WizardPage> items;
    private final boolean sequentialMode;
    private final String title;
    /**
     * Holds the resolved variant, not the raw one from AppContext.
     */
    private DWDisplayVariant displayVariant = DWDisplayVariant.DESKTOP;

    /**
     * Null until showDialog; goNext and refreshNavigation use it.
     */
    private ResponsiveDialog dialog;


    /**
     * Erzeugt einen Wizard mit allen erbenden Klassen von {@link WizardPage}.<br>
     * Anschliessend soll noch die Methode {@link #setItems(List)} verwendet werden, damit der Wizard auch ausgeführt werden kann.
     *
     * @param title
     *            Fenstername des Wizards
     * @param sequentialMode
     *            Gibt an, ob der Wizard zwingend der Reihenfolge nach durchgegangen werden muss. <br>
     *            Ist dies nicht der Fall, so kann vom Anwender jede Seite als erstes geöffnet werden
     */
    public ResponsiveWizard(String title, boolean sequentialMode) {
        this.sequentialMode = sequentialMode;
        tabbedView = new TabbedView();
        rootPanel.addCenter(tabbedView);
        this.items = new ArrayList<WizardPage>();
        this.title = title;
    }

    /**
     * Setzt die Pages des Wizards basierend auf der übergebenen Liste.
     * Diese Methode muss in jedem Fall aufgerufen werden, bevor der Wizard angezeigt wird
     *
     * @param items
     */
    public void setItems(List<WizardPage> items) {
        this.items = items;
        // Rebuilds the tabs from the new list, replacing any earlier ones.
        populateTabs();

    }

    /**
     * Zeigt die nächste Page des Wizards an. Dabei wird jeweils {@link WizardPage#isPageValid()} und danach {@link WizardPage#shouldSkip()} ausgeführt.
     */
    public void goNext() {
        final int index = tabbedView.getSelectedIndex();
        // index counts visible pages only, while items.size() counts all pages.
        if (items.size() > index) {
            WizardPage currentPage = getVisibleItem(index);
            // An invalid page stops here: the selection stays and onLeave is not called.
            if ((currentPage != null) && currentPage.isPageValid()) {
                currentPage.onLeave();
                if (isOnLastItem()) {
                    onFinish();
                    dialog.getWindow().setModalResult(ModalResult.OK);
                } else {
                    final WizardPage nextPage = getVisibleItem(index + 1);
                    if (nextPage != null) {
                        // The next page gets onEnter before its tab is selected, so it can refresh
                        // its data first. selectNextTab runs the tab callback directly, so it
                        // works even on a tab disabled in sequential mode.
                        nextPage.onEnter();
                        tabbedView.selectNextTab();
                        refreshNavigation();

                        final WizardPage pageAfterNext = getVisibleItem(tabbedView.getSelectedIndex());
                        if (pageAfterNext != null) {
                            // A skipped page still goes through a recursive goNext, so it must be
                            // valid to be passed and its onLeave runs; skipping onto the last tab
                            // finishes the wizard.
                            if (pageAfterNext.shouldSkip()) {
                                goNext();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts only pages included in tabs: with pages A, B (excluded) and C, index 0 gives A and 1
     * gives C; past the end it gives null.
     */
    private WizardPage getVisibleItem(int visibleIndex) {
        int current = 0;
        for (WizardPage page : items) {
            if (page.isIncludedInTabs()) {
                if (current == visibleIndex) {
                    return page;
                }
                current++;
            }
        }
        return null;
    }

    private void refreshNavigation() {
        // Button texts are re-read here, so the forward button switches to its last-page text.
        dialog.updateButtons();
        if (sequentialMode) {
            // Sequential mode allows only the current tab; otherwise all tabs stay reachable.
            tabbedView.enableOnlyTab(tabbedView.getSelectedIndex());
        } else {
            tabbedView.enableTabsUpTo(tabbedView.getTabItems().size() - 1);
        }
    }

    public ModalResult showDialog() {
        dialog = new ResponsiveDialog(ResponsiveWizard.this);
        // The cached field holds the resolved variant, so with an unsupported raw variant this
        // check passes on each resize; setDisplayVariant's own comparison then avoids repeated
        // work.
        dialog.getWindow().addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (AppContext.getInstance().getDisplayVariant() != displayVariant) {
                    setDisplayVariant(AppContext.getInstance().getDisplayVariant());
                }
            }
        });
        setDisplayVariant(AppContext.getInstance().getDisplayVariant());
        return dialog.showModal();
    }


    /**
     * Optional zu überschreibende Methode, die ausgeführt wird, wenn alle Pages durchlaufen sind.
     */
    public void onFinish() {

    }

    private void populateTabs() {
        // Clearing first lets setItems be called again.
        tabbedView.clearTabs();
        // Badge numbers count only included pages, from 1: pages A, B (excluded), C get badges 1
        // and 2.
        int imageIndex = 1;
        for (int i = 0; i < items.size(); i++) {
            final WizardPage inputDialogPage = items.get(i);
            if (inputDialogPage.isIncludedInTabs()) {
                tabbedView.addTabAtEnd(inputDialogPage.getViewName(), ThemeManager.getCurrentTheme().createBadge(imageIndex), inputDialogPage);
                imageIndex++;
            }
        }
        tabbedView.runFirstAction();
        if (sequentialMode) {
            // Only the first tab stays enabled; in non-sequential mode all tabs keep their default
            // enabled state.
            tabbedView.enableTabsUpTo(0);
        }
    }


    /**
     * Check ob das letzte Element erreicht wurde
     */
    public boolean isOnLastItem() {
        // Compares against the last tab index, so pages left out of the tabs do not count.
        return (tabbedView.getSelectedIndex()) == (tabbedView.getTabItems().size() - 1);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow parentWin) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>();

        final ActionItem weiterAction = new ActionItem("next", new ActionItemCallback() {
            @Override
            public void execute(ActionContext actionContext, de.cyvelix.framework.modules.gui.event.ControlEvent evt) {
                goNext();
            }

            @Override
            public String getText() {
                // Asked again whenever the buttons update, so the text changes on the last tab.
                if (isOnLastItem()) {
                    return "!!Ok";
                }
                return "!!Weiter";
            }
        });

        buttons.add(new ResponsiveDialogButtonInfo(weiterAction, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));

        return buttons;
    }

    @Override
    public GuiPanel getContentControl() {
        return rootPanel;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DialogDimension getDimension() {
        // Compact mode gets 900 by 400 pixels, otherwise 1200 by 800.
        if (AppContext.getInstance().isCompact()) {
            return new DialogDimension(new DimensionValue(900, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(400, DialogDimension.DimensionUnit.PIXELS));
        } else {
            return new DialogDimension(new DimensionValue(1200, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(800, DialogDimension.DimensionUnit.PIXELS));
        }
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL);
    }

    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        DWDisplayVariant newDisplayVariant = DWDisplayVariant.resolveSupported(displayVariant, getDisplayVariants());
        // Acting only on a change keeps pages from rebuilding on every call.
        if (newDisplayVariant != this.displayVariant) {
            this.displayVariant = newDisplayVariant;
            applyDisplayVariant();
        }
    }


    private void applyDisplayVariant() {
        for (WizardPage page : items) {
            // Each page resolves the wizard's variant again against its own set and rebuilds only
            // on change.
            page.setDisplayVariant(displayVariant);
        }
        // The tab bar shows only for desktop and horizontal tablet, so it is hidden for
        // MOBILE_VERTICAL.
        boolean showTabBar = displayVariant.equals(DWDisplayVariant.DESKTOP) || displayVariant.equals(DWDisplayVariant.TABLET_HORIZONTAL);
        if (showTabBar != tabbedView.isTabBarVisible()) {
            tabbedView.setTabBarVisible(showTabBar);
        }
    }
}
