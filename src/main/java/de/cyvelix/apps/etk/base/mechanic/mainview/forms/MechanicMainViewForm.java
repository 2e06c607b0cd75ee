/*
 * Builds and runs one mechanic view that shows an assembly tree, a drawing and a part list, with
 * optional embedded related info below the tree and to the right of the part list. The nested
 * MainViewLayout holds every panel. initComponents places the tree, part list and image view into
 * it, registers resize and divider listeners that write sizes to the user settings, and adds
 * toolbar buttons and print menu items. applyDisplayState and updateLayoutVisibility move panels
 * between parents to match the toolbar toggles, while applyTreeSplitSize and
 * applyRelInfoEmbeddedSize turn stored percentages into divider positions. updateView,
 * prepareUpdate and updateContent refresh the headings, the toolbar and the print states when the
 * main view reports changes.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

import de.cyvelix.apps.etk.base.favorite.FavoriteToolbarHelper;
import de.cyvelix.apps.etk.base.favorite.events.FavoriteChangedEvent;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.forms.toolbar.MainToolbar;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.print.gui.EtkMechanicPrintMode;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.DocuLinkFinder;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.EmbeddedRelatedInfoForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoRegistry;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.ButtonProvider;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.usersettings.ResetSettingsEvent;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonIcons;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Einzelformular der Mechanik mit Bildansicht und Stückliste
 */
public class MechanicMainViewForm extends AbstractMechanicForm {

    // Buttons, die in der Toolbar angezeigt werden sollen
    private LinkedHashMap<String, AbstractToolComponent> imageToolbarItems = new LinkedHashMap<>();
    /**
     * Holds the buttons created by addToolbarButton plus the navigation separator.
     * rebuildToolbarButtons copies this map to the front of imageToolbarItems on every rebuild, so
     * these buttons keep their place while the image, print and related-info buttons after them
     * are recreated.
     */
    private LinkedHashMap<String, AbstractToolComponent> headerToolbarItems = new LinkedHashMap<>();
    private boolean printEnabled = false;       // To check if the print menu items should be updated or not
    /**
     * Created by createLayout in the constructor before initComponents runs; every panel, split
     * pane and docking panel of the view is reached through this object.
     */
    protected MainViewLayout layout;
    /**
     * The X value holds the last divider position while the image/part-list split is horizontal
     * (part list on the right), and the Y value holds it while the split is vertical. A value of 0
     * means no position is known for that orientation, and callers then fall back to the stored
     * percentages.
     */
    private ControlPosition lastSplitSize = new ControlPosition(0, 0);
    /**
     * Width in pixels of the right-hand related info panel. It is read from /RelInfoRightSize and
     * kept current by that panel's resize listener. applyDisplayState sets it to 0 when there is
     * no beside-partlist info, so applyTreeSplitSize then subtracts nothing for it.
     */
    private int rightRelInfoSize = 0;
    /**
     * Width of the outer splitPane. It comes from its resize events or from an estimate in
     * updateLayoutVisibility. While it is 0, restoreRelInfoRightSize leaves the divider alone.
     */
    private int availableWidth = 0;
    /**
     * Stays null until the first resize event with a positive width and height. The null doubles
     * as the marker for that first event, and while it is null applyTreeSplitSize estimates the
     * size from other values instead.
     */
    private GuiSize imagePanelSize;
    /**
     * Same role as imagePanelSize, but for treeRelInfoSplitPane; it is only set when the tree
     * related info is shown.
     */
    private GuiSize embeddedRelInfoSize;
    private GuiLabel heading1Label, heading2Label;
    /**
     * Set by applyDisplayState: true when a related info with TREEVISIBLE is embedded under the
     * assembly tree.
     */
    private boolean showTreeRelInfo;
    /**
     * Set by applyDisplayState: true when a related info with BESIDEPARTSLIST is embedded to the
     * right. initComponents reads it to decide which resize listeners to register.
     */
    private boolean showRelInfoRight;
    /**
     * Created only when the matching related info exists. Otherwise it stays null, and
     * showEntryDetails and showAssemblyDetails skip it.
     */
    private EmbeddedRelatedInfoForm treeRelInfoHandler;
    private EmbeddedRelatedInfoForm besideRelInfoHandler;
    /**
     * The six print entries are assigned only by addPrintMenuItems. They are used only while
     * printEnabled is true, except printImageSectionButton, which setZoom checks for null itself.
     */
    private MenuItem printImageButton;
    private MenuItem printImageSectionButton;
    private MenuItem printPartListButton;
    private MenuItem printImageAndPartListButton;
    private MenuItem printMarkedButton;
    private MenuItem printAllImagesButton;
    /**
     * Print buttons supplied by plugins. They are created whenever addPrintMenuItems runs but
     * added to the menu only with print support, and updatePrintButtonStates updates all of them.
     */
    private ButtonProvider.FormButton[] printPlugins;
    /**
     * Created in rebuildToolbarButtons only when the view has an active FavoriteManager. It stays
     * null otherwise, which is why the favorite listener and updateView check it first.
     */
    private FavoriteToolbarHelper favoriteHandler;
    /**
     * Related info controller behind the current toolbar buttons. rebuildToolbarButtons disposes
     * it and removes its connector before creating the next one.
     */
    private RelatedInfoMainController relInfoHandler;
    /**
     * Navigation model for the assembly tree, returned by getPartListModel. It is created first in
     * initComponents because the tree component and the navigation buttons depend on it.
     */
    private BaseNavigation treeHandler;

    /**
     * The connector is set and the layout built before initComponents, because initComponents
     * fills panels of the layout. The two project listeners registered afterwards react to
     * favorite changes and to settings resets.
     */
    public MechanicMainViewForm(MechanicMainView mainView, BaseForm parent) {
        super(mainView, parent);
        setConnector(mainView);
        createLayout(getTranslator());
        initComponents();
        // Observer for changes in the favorites.
        mainView.getProject().registerListener(new ObserverCallback(helper, FavoriteChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                // The event is handled only when its context is this view's own FavoriteManager,
                // so favorite changes from another view leave these buttons alone. The button
                // update is deferred with Session2.invokeLater instead of running inside the
                // event.
                if ((favoriteHandler != null) && (((FavoriteChangedEvent)event).getContext() == mainView.getFavorites())) {
                    Session2.invokeLater(() -> favoriteHandler.updateButtons());
                }
            }
        });
        mainView.getProject().registerListener(new ObserverCallback(helper, ResetSettingsEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                // After a settings reset, the tree width, the embedded related info split and the
                // right panel width are read again from the user settings.
                restoreViewSizes();
            }
        });
    }

    @Override
    public LinkedHashMap<String, AbstractToolComponent> getToolbarItems() {
        // Returns the live map, not a snapshot, so callers see the items of the latest
        // rebuildToolbarButtons call.
        return imageToolbarItems;
    }

    /**
     * Initialisierung der Form-Komponenten
     */
    private void initComponents() {
        treeHandler = getViewer().createMechanicDetailView(getMainView(), this, false);
        // The setting is a "|"-separated list of aliases. When the CATALOG alias of
        // INVISIBLE_TREEBUTTON is not in that list, the docking panel around the tree gets
        // DWBorderPosition.NONE.
        if (!StringUtil.splitSimple(getConfigBase().getString("ippsettings/userInterfaceLocalization/invisibleTreeButtons", ""), "|").
                contains(UserInterfaceAndLocalizationSettingsPanel.INVISIBLE_TREEBUTTON.CATALOG.getAlias())) {
            layout.treeRelInfoDockingPanel.setDockPos(DWBorderPosition.NONE);
        }

        layout.assemblyTreePanel.addCenter(getPartListModel().getComponent());

        // Stückliste initialisieren
        layout.assyListView.addChild2(partListView.getComponent());

        // Handler, der auf eine Selektion reagiert
        partListView.setEntryHandler(entry -> updateForEntry(entry, false));

        // Verschieben des Trennmaßes zw. Bild und Stückliste
        layout.imagePartlistSplitPane.addEventListener(new BaseEventListener("splitpaneDividerMovingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int leftSize = event.getIntAttribute("leftSize");
                int rightSize = event.getIntAttribute("rightSize");
                // A left size of 0 or 1 is ignored, which also keeps the divisor positive.
                // Example: leftSize 300 and rightSize 700 give percent 30 by integer division. It
                // is stored as PercentImagePortrait while the split is horizontal and as
                // PercentImageLandscape otherwise. The raw position is remembered in lastSplitSize
                // even before the first resize, while the percentage is stored only after it.
                if (leftSize > 1) {
                    if (imagePanelSize != null) { // but not directly after initializing
                        int percent = (leftSize * 100) / (leftSize + rightSize);
                        if (layout.imagePartlistSplitPane.isHorizontal()) {
                            getUserSettings().storeInt("/TreeImagePartsListSettings/PercentImagePortrait", percent);
                        } else {
                            getUserSettings().storeInt("/TreeImagePartsListSettings/PercentImageLandscape", percent);
                        }
                    }
                    if (layout.imagePartlistSplitPane.isHorizontal()) {
                        lastSplitSize.setX(leftSize);
                    } else {
                        lastSplitSize.setY(leftSize);
                    }
                }
            }
        });

        // Den Viewer der Bildansicht initialisieren
        imageView.getComponent().setConstraints(new BorderConstraints("center"));
        // The part list panel is laid over the image view, and the hotspot handler lets clicks on
        // the drawing reach the form.
        layout.imagePanel.addChild2(imageView.getComponent());
        imageView.addOverlay(partListView.getPanel());
        imageView.addListener(createHotspotHandler());

        // The tree button starts pressed or not according to /ShowTree. Each click runs
        // updateLayoutVisibility, which reads that pressed state again.
        if (toolbar != null) {
            // Button um den Baum ein- oder auszublenden
            addToolbarButton(ToolbarCommand.showTreeButton, new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateLayoutVisibility(event);
                }
            }).setPressed(getUserSettings().peekBoolean("/ShowTree"));
        }

        // Button um die STückliste nach unten/rechts zu verschieben
        addTreeToggleButton();

        // Button, der die Zusatzinfo-Anzeige am rechten Rand von/bis schaltet
        initRelInfoRightButton();

        // This order matters. initRelInfoRightButton has just added the right-info button, which
        // applyDisplayState removes from headerToolbarItems when there is no beside-partlist info.
        // applyDisplayState must also run before the showRelInfoRight checks below.
        applyDisplayState(true);

        // Resize-Handler für die Komponenten, um in den Einstellungen deren Größe zu speichern
        layout.assemblyTreePanelContainer.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int width = event.getIntAttribute("newWidth");
                // When the docking panel is docked to the west, its edge is part of the left
                // column. Adding its width lets restoreTreeSize reuse the stored value directly as
                // the leftRightSplitPane divider position.
                if (layout.treeRelInfoDockingPanel.getDockPos() == DWBorderPosition.WEST) {
                    width += layout.treeRelInfoDockingPanel.getEdgeSize().width;
                }
                getUserSettings().storeInt("/TreeImagePartsListSettings/PixelTree", width);
            }
        });
        layout.imagePartlistSplitPane.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Only the first resize with a real size triggers the setup below, because
                // imagePanelSize is null exactly until that event has stored a size.
                boolean firstCall = imagePanelSize == null;
                int width = event.getIntAttribute("newWidth");
                int height = event.getIntAttribute("newHeight");
                if ((width > 0) && (height > 0)) {
                    imagePanelSize = new GuiSize(width, height);
                    if (firstCall) {
                        // session dependent size calculations after the browser gives us its window size
                        applyTreeSplitSize(layout.imagePartlistSplitPane.isHorizontal());

                        // the session parameter "verticalLayout" overrides the user setting
                        boolean stuecklisteUnten = getUserSettings().peekBoolean("/StuecklisteUnten");

                        StartParameters sessionProperties = Session2.getCurrentSession().getStartParameters();
                        if (sessionProperties.hasParameter("verticalLayout")) {
                            // A verticalLayout start parameter replaces /StuecklisteUnten; the
                            // default of true is used only if the parameter is present but gives
                            // no value.
                            stuecklisteUnten = sessionProperties.getBoolean("verticalLayout", true);
                        }
                        // The split pane is created vertical (part list below). A single toggle
                        // here moves the part list to the right when it is not wanted below, and
                        // toggleTreePosition then uses lastSplitSize or the stored percentage.
                        if (!stuecklisteUnten) {
                            toggleTreePosition();
                        }
                    }
                }
            }
        });

        // These listeners exist only when a beside-partlist related info was found. They keep
        // rightRelInfoSize and availableWidth current for restoreRelInfoRightSize.
        if (showRelInfoRight) {
            layout.relatedInfoRightPanel.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    rightRelInfoSize = event.getIntAttribute("newWidth");
                    getUserSettings().storeInt("/RelInfoRightSize", rightRelInfoSize);
                }
            });
            layout.splitPane.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    availableWidth = event.getIntAttribute("newWidth");
                }
            });
        }

        if (showRelInfoRight) {
            // The divider sits at the total width minus its own size minus the stored right width.
            // Example: 1200 − 4 − 300 = 896.
            layout.splitPane.setDividerPosition(availableWidth - layout.splitPane.getDividerSize() - getUserSettings().peekInt("/RelInfoRightSize"));
        }

        // Uses the same configuration key as initNavigationButtons, so the separator appears only
        // when the navigation buttons after it will be added.
        if ((toolbar != null) && getConfig3().getBoolean("VIEWER/ShowNavigationIcons", true)) {
            headerToolbarItems.put("beforeNavigationSep", MainToolbar.createSeparator());
        }

        if (showTreeRelInfo) {
            layout.treeRelInfoSplitPane.addEventListener(new BaseEventListener("splitpaneDividerMovingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    int leftSize = event.getIntAttribute("leftSize");
                    int rightSize = event.getIntAttribute("rightSize");
                    // Stores the tree part of the tree/related-info split as a percentage.
                    // Example: 150 above and 450 below gives 25. applyRelInfoEmbeddedSize reads it
                    // back.
                    int percent = (leftSize * 100) / (leftSize + rightSize);
                    getUserSettings().storeInt("/RelEmbedInfoLeftSize", percent);
                }
            });
            layout.treeRelInfoSplitPane.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The stored percentage is applied once, on the first resize that reports a
                    // positive size.
                    boolean firstCall = embeddedRelInfoSize == null;
                    int width = event.getIntAttribute("newWidth");
                    int height = event.getIntAttribute("newHeight");
                    if ((width > 0) && (height > 0)) {
                        embeddedRelInfoSize = new GuiSize(width, height);
                        if (firstCall) {
                            applyRelInfoEmbeddedSize();
                        }
                    }
                }
            });
        }

        // The navigation buttons go into headerToolbarItems before the first rebuild, so that
        // rebuild already places them in front of the image buttons.
        initNavigationButtons();
        rebuildToolbarButtons();

        // All four heading panels get the same foreground color and background gradient from the
        // ViewerStarter design colors.
        layout.imagePartlistHeadingPanel.setForegroundColor(ViewerStarter.imagePartlistHeadingForeground.resolveColor());
        layout.imagePartlistHeadingPanel.setGradientColors(ViewerStarter.imagePartlistHeadingBackgroundGradient1.resolveColor(),
                                                           ViewerStarter.imagePartlistHeadingBackgroundGradient2.resolveColor());
        layout.assyTreeHeadingPanel.setForegroundColor(ViewerStarter.imagePartlistHeadingForeground.resolveColor());
        layout.assyTreeHeadingPanel.setGradientColors(ViewerStarter.imagePartlistHeadingBackgroundGradient1.resolveColor(),
                                                      ViewerStarter.imagePartlistHeadingBackgroundGradient2.resolveColor());
        layout.imageHeadingPanel.setForegroundColor(ViewerStarter.imagePartlistHeadingForeground.resolveColor());
        layout.imageHeadingPanel.setGradientColors(ViewerStarter.imagePartlistHeadingBackgroundGradient1.resolveColor(),
                                                   ViewerStarter.imagePartlistHeadingBackgroundGradient2.resolveColor());
        layout.mainHeadingPanel.setForegroundColor(ViewerStarter.imagePartlistHeadingForeground.resolveColor());
        layout.mainHeadingPanel.setGradientColors(ViewerStarter.imagePartlistHeadingBackgroundGradient1.resolveColor(),
                                                  ViewerStarter.imagePartlistHeadingBackgroundGradient2.resolveColor());

        // The two labels are created here but not added to any panel; updateHeadingLabel attaches
        // each one to the panel chosen by its configured position.
        heading1Label = new GuiLabel();
        heading1Label.setPaddingLeft(4);
        heading1Label.setName("headingLabel1");
        heading1Label.setFontStyle(DWFontStyle.BOLD);
        heading1Label.setBackgroundColor(DesignColor.transparent.resolveColor());
        heading1Label.setConstraints(new BorderConstraints("north"));
        heading2Label = new GuiLabel();
        heading2Label.setPaddingLeft(4);
        heading2Label.setName("headingLabel2");
        heading2Label.setBackgroundColor(DesignColor.transparent.resolveColor());
        heading2Label.setConstraints(new BorderConstraints("south"));

        layout.splitPane.setName("splitpane");
        layout.leftRightSplitPane.setName("leftRightSplitpane");
        layout.treeRelInfoSplitPane.setName("treeRelInfoSplitPane");
        layout.treeRelInfoDockingPanel.setName("treeRelInfoDockingPanel");

        // The print menu entries and printEnabled are set only when a menu builder exists and
        // AllowPrint is on; otherwise updatePrintButtonStates does nothing.
        MainMenuBuilder menu = getMainView().getMiscHandler();
        boolean allowPrint = getConfig3().getBoolean("VIEWER/Security/AllowPrint", true);
        if ((menu != null) && allowPrint) {
            addPrintMenuItems(menu);
            printEnabled = true;            // Print support and menu items should now be enabled
        } else {
            Logger2.log(LogCategory.GUI, LogType.ERROR, "MenuManager was null. PrintContextMenuItems not initialized.");
        }
    }

    /**
     * Menüeinträge für den Druck der aktuellen Ansicht.
     *
     * @param menu Menü, in das die Einträge eingefügt werden
     */
    private void addPrintMenuItems(MainMenuBuilder menu) {
        // aktuelle Stückliste
        printPartListButton = menu.addMenuItem("!!D&rucken",
                                               EtkMechanicPrintMode.PrintMode.CURRENT_PARTLIST.getMenuText(),
                                               new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                   // Each entry in this method is placed in the same
                                                   // "!!D&rucken" menu and passes its PrintMode to
                                                   // printWithMode. The fields keep the entries so
                                                   // updatePrintButtonStates can show, hide and enable
                                                   // them later.
                                                   @Override
                                                   public void apply(BaseForm baseForm) {
                                                       printWithMode(EtkMechanicPrintMode.PrintMode.CURRENT_PARTLIST);
                                                   }
                                               });
        // aktuelles Bild
        printImageButton = menu.addMenuItem("!!D&rucken",
                                            EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE.getMenuText(),
                                            new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                @Override
                                                public void apply(BaseForm baseForm) {
                                                    printWithMode(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE);
                                                }
                                            });
        // aktueller Bildausschnitt
        printImageSectionButton = menu.addMenuItem("!!D&rucken",
                                                   EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_SECTION.getMenuText(),
                                                   new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                       @Override
                                                       public void apply(BaseForm baseForm) {
                                                           printWithMode(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_SECTION);
                                                       }
                                                   });
        // Bild und Stückliste
        printImageAndPartListButton = menu.addMenuItem("!!D&rucken",
                                                       EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_AND_PARTLIST.getMenuText(),
                                                       new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                           @Override
                                                           public void apply(BaseForm baseForm) {
                                                               printWithMode(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_AND_PARTLIST);
                                                           }
                                                       });
        // Bild und Stückliste nur markierte Positionen
        printMarkedButton = menu.addMenuItem("!!D&rucken",
                                             EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_AND_PARTLIST_MARKED.getMenuText(),
                                             new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                 @Override
                                                 public void apply(BaseForm baseForm) {
                                                     printWithMode(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_AND_PARTLIST_MARKED);
                                                 }
                                             });
        // Bilder und Stückliste
        printAllImagesButton = menu.addMenuItem("!!D&rucken",
                                                EtkMechanicPrintMode.PrintMode.ALL_IMAGES_AND_PARTLIST.getMenuText(),
                                                new EventListenerBase(EventListenerOptions.NO_OPTIONS) {
                                                    @Override
                                                    public void apply(BaseForm baseForm) {
                                                        printWithMode(EtkMechanicPrintMode.PrintMode.ALL_IMAGES_AND_PARTLIST);
                                                    }
                                                });
        // Plugin buttons are always created and stored, but they reach the menu only when
        // hasPrintSupport holds and the plugin supplies a non-null MenuItem.
        printPlugins = EtkPluginApi.createDeployToolButtons(getMainView());
        if (hasPrintSupport()) {
            for (ButtonProvider.FormButton button : printPlugins) {
                MenuItem menuItem = button.getButton();
                if (menuItem != null) {
                    menu.addMenuItem("!!D&rucken", menuItem);
                }
            }
        }
    }

    /**
     * Stellt die gespeicherten Größen der Ansichts-Komponenten wieder her
     */
    private void restoreViewSizes() {
        // Restores the tree width and the image/part-list split first, then the embedded related
        // info split, then the right related info width.
        restoreTreeSize();
        applyRelInfoEmbeddedSize();
        restoreRelInfoRightSize();
    }

    /**
     * Button zum Umschalten der Stücklisten-Position (unten/rechts)
     */
    private void addTreeToggleButton() {
        if (toolbar == null) {
            return;
        }
        // After the toggle, /StuecklisteUnten is stored as true when the split is now vertical.
        // The first resize of a later session reads it to choose the starting orientation.
        addToolbarButton(ToolbarCommand.partListDownButton, new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                toggleTreePosition();
                getUserSettings().storeBoolean("/StuecklisteUnten", !layout.imagePartlistSplitPane.isHorizontal());
            }
        });
    }

    @Override
    public BaseNavigation getPartListModel() {
        return treeHandler;
    }

    /**
     * Methode wechselt die Positionierung des Stücklisten-Baums und passt die Toolbar an
     */
    private void toggleTreePosition() {
        // Both remembered positions are read before the orientation changes. Example for a switch
        // to horizontal with x = 800 and an image panel 600 wide: the divider goes to min(800, 600
        // − 100) = 500. With x = 0, the stored PercentImagePortrait is used instead.
        boolean horizontal = !layout.imagePartlistSplitPane.isHorizontal();
        int x = lastSplitSize.getX();
        int y = lastSplitSize.getY();
        layout.imagePartlistSplitPane.setHorizontal(horizontal);
        // The button may be missing from the toolbar; then only the split changes and the icon and
        // tooltip are left as they are.
        ToolButton treeButton = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.partListDownButton.getAlias());
        if (horizontal) { // nun rechts
            if (x == 0) {
                applyTreeSplitSize(true);
            } else if (imagePanelSize != null) {
                int min = Math.min(x, imagePanelSize.getWidth() - 100);
                layout.imagePartlistSplitPane.setDividerPosition(min);
            }
            if (treeButton != null) {
                treeButton.setGlyphs(new ToolButtonIcons(DefaultImages.PARTLIST_DOWN.resolveIcon(), DefaultImages.PARTLIST_DOWN_HOVER.resolveIcon(), null, null));
                treeButton.setTooltip("!!Stückliste unten");
            }
        } else {// nun unten
            if (y == 0) {
                applyTreeSplitSize(false);
            } else if (imagePanelSize != null) {
                int min = Math.min(y, imagePanelSize.getHeight() - 100);
                layout.imagePartlistSplitPane.setDividerPosition(min);
            }
            if (treeButton != null) {
                treeButton.setGlyphs(new ToolButtonIcons(DefaultImages.PARTLIST_RIGHT.resolveIcon(), DefaultImages.PARTLIST_RIGHT_HOVER.resolveIcon(), null, null));
                treeButton.setTooltip("!!Stückliste rechts");
            }
        }
    }

    /**
     * Anzeige der gespeicherten Stücklisten-Größe
     */
    private void applyTreeSplitSize(boolean horizontal) {
        // Without an owner window there is no size to work from, so nothing is changed.
        if (getMainPanel().findOwnerWindow() == null) {
            return;
        }
        int size = -1;
        if (imagePanelSize == null) {
            if (horizontal) {
                // Before the first resize, the width is estimated. Example: availableWidth 1200,
                // stored tree width 300 and right info 250 give 650, clamped at 0. In the vertical
                // case the window height is used as the estimate.
                size = Math.max(0, availableWidth - getUserSettings().peekInt("/TreeImagePartsListSettings/PixelTree") - rightRelInfoSize);
            } else {
                size = getMainPanel().findOwnerWindow().getHeight();
            }
        }
        int percent;
        int minSize;
        if (horizontal) {
            percent = getUserSettings().peekInt("/TreeImagePartsListSettings/PercentImagePortrait");
            if (size == -1) {
                size = imagePanelSize.getWidth();
            }
            // When the image side gets under half, the image panel's minimum is protected.
            // Otherwise the part list's minimum plus the divider is protected on the other side.
            minSize = percent < 50 ? layout.imagePanel.getMinimumWidth() : layout.assyListView.getMinimumWidth() + layout.imagePartlistSplitPane.getDividerSize();
        } else {
            percent = getUserSettings().peekInt("/TreeImagePartsListSettings/PercentImageLandscape");
            if (size == -1) {
                size = imagePanelSize.getHeight();
            }
            minSize = percent < 50 ? layout.imagePanel.getMinimumHeight() : layout.assyListView.getMinimumHeight() + layout.imagePartlistSplitPane.getDividerSize();
        }
        double ratio = percent / 100d;
        layout.imagePartlistSplitPane.setResizeWeight2(ratio);
        int max;
        // Example with size 1000: percent 30 gives max(50, 300) = 300 with the image panel minimum
        // of 50. Percent 70 gives min(1000 − 104, 700) = 700. A stored 0 gives ratio 0, and the
        // divider lands on minSize.
        if (ratio < 0.5) {
            max = Math.max(minSize, (int)(size * ratio));
        } else {
            max = Math.min((size - minSize), (int)(size * ratio));
        }
        Table2 table = partListView.getTable();
        // The divider is set only when the part list has a table. The first selected row is read
        // before the move and selected again right after it.
        if (table != null) {
            int[] selectedRows = table.getSelectedRowIndices();
            int selectedRow = (selectedRows.length > 0) ? selectedRows[0] : -1;
            layout.imagePartlistSplitPane.setDividerPosition(max);
            if (selectedRow > -1) {
                table.setSelection(selectedRow, true, false, true);
            }
        }
    }

    /**
     * Turns the stored tree/related-info percentage into a divider position, in the same way
     * applyTreeSplitSize does for the image split.
     */
    private void applyRelInfoEmbeddedSize() {
        if (getMainPanel().findOwnerWindow() == null) {
            return;
        }
        int size = -1;
        if (embeddedRelInfoSize == null) {
            size = getMainPanel().findOwnerWindow().getHeight();
        }
        int leftSize = getUserSettings().peekInt("/RelEmbedInfoLeftSize");
        int pluginPercent = EtkPluginApi.getAssemblyColumnCount();
        // A non-zero value from EtkPluginApi.getAssemblyColumnCount replaces the stored
        // /RelEmbedInfoLeftSize. When both are 0, the divider keeps its position.
        int percent = pluginPercent != 0 ? pluginPercent : leftSize;
        if (percent != 0) {
            if (size == -1) {
                size = embeddedRelInfoSize.getHeight();
            }
            int minSize = percent < 50 ? layout.assemblyTreePanel.getMinimumHeight() : layout.relatedInfoPanel.getMinimumHeight() + layout.treeRelInfoSplitPane.getDividerSize();
            double ratio = percent / 100d;
            layout.treeRelInfoSplitPane.setResizeWeight2(ratio);
            int max;
            if (ratio < 0.5) {
                // Example with height 600: percent 40 gives max(10, 240) = 240 using the tree
                // panel minimum. Percent 60 gives min(600 − 104, 360) = 360, keeping at least the
                // related info minimum of 100 plus the divider of 4.
                max = Math.max(minSize, (int)(size * ratio));
            } else {
                max = Math.min((size - minSize), (int)(size * ratio));
            }
            layout.treeRelInfoSplitPane.setDividerPosition(max);
        }
    }

    private void initRelInfoRightButton() {
        // The width is read even without a toolbar, so restoreRelInfoRightSize and
        // applyTreeSplitSize have a value from the start.
        rightRelInfoSize = getUserSettings().peekInt("/RelInfoRightSize");
        if (toolbar != null) {
            // Starts pressed according to /ShowRelInfoRight. Clicking it re-runs
            // updateLayoutVisibility, which shows the right panel only if beside-partlist info
            // exists as well.
            addToolbarButton(ToolbarCommand.relatedInfoRightButton, new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateLayoutVisibility(event);
                }
            }).setPressed(getUserSettings().peekBoolean("/ShowRelInfoRight"));
        }
    }

    /**
     * Adds the overview and module-up buttons when navigation icons are enabled. The next and
     * previous buttons are added only if ModuleNavigation is also on.
     */
    private void initNavigationButtons() {
        if (toolbar == null) {
            return;
        }
        if (getConfig3().getBoolean("VIEWER/ShowNavigationIcons", true)) {
            addToolbarButton(ToolbarCommand.overviewButton, new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Returns to the root assembly. The root chapter becomes a path with the root
                    // entry as its only element, and all views are refreshed.
                    EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), getMainView().getRootAssemblyId());
                    getMainView().setAssembly(assembly);
                    PartsListEntries entries = new PartsListEntries();
                    entries.add(new PartListEntryId(getMainView().getRootAssemblyId()));
                    getMainView().setRootChapter(entries);
                    getMainView().refreshViews(null, false);
                }
            });
            addToolbarButton(ToolbarCommand.moduleUpButton, new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    PartsListEntries entries = getMainView().getDrawing().copy();
                    // With a single entry or none, the path is left as it is. Otherwise the last
                    // entry is dropped before the loop below trims further.
                    if (entries.size() > 1) {
                        entries.remove(entries.size() - 1);
                        // Drops trailing entries whose owner assembly only hides its single
                        // subassembly (going up to it would show the same content again). The
                        // first other owner is kept and its KLfdnr is cleared, so the
                        // assembly is selected without a specific entry. If every entry is
                        // removed, an empty path is selected.
                        while (!entries.isEmpty()) {
                            AssemblyId ownerAssemblyId = entries.get(entries.size() - 1).getOwnerAssemblyId();
                            EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), ownerAssemblyId);
                            if (assembly.getHiddenSingleSubAssembly(null) == null) {
                                entries.setKLfdnr(entries.size() - 1, "");
                                break;
                            } else {
                                entries.remove(entries.size() - 1);
                            }
                        }
                        getMainView().setRootChapter(entries);
                        getMainView().refreshViews(null, false);
                    }
                }
            });
            if (getConfig3().getBoolean("VIEWER/ModuleNavigation", true)) {
                addToolbarButton(ToolbarCommand.moduleNextButton, new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        // The expand flag, read on every click, is passed to the tree model and
                        // decides how the next path is computed. A null path means there is no
                        // target, so nothing changes.
                        boolean expand = getConfig3().getBoolean("VIEWER/ModuleNavigationWithExpand", false);
                        PartsListEntries entries = getPartListModel().getChildNavPath(expand);
                        if (entries != null) {
                            getMainView().setRootChapter(entries);
                            getMainView().refreshViews(null, false);
                        }
                    }
                });
                addToolbarButton(ToolbarCommand.modulePreviousButton, new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        boolean expand = getConfig3().getBoolean("VIEWER/ModuleNavigationWithExpand", false);
                        PartsListEntries entries = getPartListModel().getParentNavPath(expand);
                        if (entries != null) {
                            getMainView().setRootChapter(entries);
                            getMainView().refreshViews(null, false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void applyDisplayState(boolean reload) {
        // The registry is searched twice, once for TREEVISIBLE and once for BESIDEPARTSLIST. With
        // reload false, both embedded related infos are switched off whatever the registry holds.
        RelatedInfoRegistry registry = getProject().getRelatedInfoModel();
        RelatedInfo relatedInfo = registry.findEntry(getProject(), EtkRelatedInfoLocation.PARTLIST, new HashSet<>(Arrays.asList(RelatedInfoDisplayOption.TREEVISIBLE)));
        if (reload && (relatedInfo != null)) {
            showTreeRelInfo = true;
            // The configured tree width, 230 by default, sets the left column when the tree
            // related info is embedded.
            int pixelTree = getConfig3().getInt("VIEWER/TreeImagePartsListSettings/PixelTree", 230);
            layout.leftRightSplitPane.setDividerPosition(pixelTree);
            // The tree container moves out of the docking panel into treeRelInfoSplitPane, which
            // takes its place, and a new controller feeds the embedded form in TREEVIEW mode.
            layout.treeRelInfoDockingPanel.removeChild2(layout.assemblyTreePanelContainer);
            layout.treeRelInfoDockingPanel.addChild2(layout.treeRelInfoSplitPane);
            RelatedInfoMainController controller = new RelatedInfoMainController(getMainView());
            addConnector(controller);
            treeRelInfoHandler = getViewer().createEmbeddedRelatedInfoForm(controller, this);
            treeRelInfoHandler.embedInto(layout.relatedInfoPanel);
            treeRelInfoHandler.setDisplayMode(RelatedInfoDisplayMode.TREEVIEW);
        } else {
            showTreeRelInfo = false;
            // Without tree related info, the split pane is taken out and the tree container fills
            // the docking panel by itself in the center.
            layout.treeRelInfoDockingPanel.removeChild2(layout.treeRelInfoSplitPane);
            layout.assemblyTreePanelContainer.setConstraints(new BorderConstraints("center"));
            layout.treeRelInfoDockingPanel.addChild2(layout.assemblyTreePanelContainer);
        }

        RelatedInfo relatedInfoBeside = registry.findEntry(getProject(), EtkRelatedInfoLocation.PARTLIST, new HashSet<>(Arrays.asList(RelatedInfoDisplayOption.BESIDEPARTSLIST)));
        showRelInfoRight = reload && (relatedInfoBeside != null);
        if (showRelInfoRight) {
            RelatedInfoMainController controller = new RelatedInfoMainController(getMainView());
            addConnector(controller);
            besideRelInfoHandler = getViewer().createEmbeddedRelatedInfoForm(controller, this);
            besideRelInfoHandler.embedInto(layout.relatedInfoRightPanel);
            besideRelInfoHandler.setDisplayMode(RelatedInfoDisplayMode.BESIDEPARTSLIST);
        } else {
            // Without beside info, the right-info button is dropped from the header items, and the
            // right width is set to 0 so it no longer counts in width estimates.
            headerToolbarItems.remove(ToolbarCommand.relatedInfoRightButton.getAlias());
            rightRelInfoSize = 0;
        }
        // Re-arranges the panels once with the new flags; passing null marks this as a call that
        // no button click started.
        updateLayoutVisibility(null);
    }

    private void updateLayoutVisibility(ControlEvent event) {
        // Without a toolbar, the tree is shown and the right info follows showRelInfoRight. With a
        // toolbar, a missing button counts as switched off.
        boolean showTree = true;
        boolean showRelInfo = showRelInfoRight;
        if (toolbar != null) {
            ToolButton treeButton = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.showTreeButton.getAlias());
            // Pressed states are saved only while this is the active view, so an inactive view
            // does not overwrite the user's settings.
            boolean active = isActiveView();
            if (treeButton != null) {
                showTree = treeButton.isPressed();
                if (active) {
                    getUserSettings().storeBoolean("/ShowTree", treeButton.isPressed());
                }
            } else {
                showTree = false;
            }
            ToolButton relInfoButton = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.relatedInfoRightButton.getAlias());
            if (relInfoButton != null) {
                showRelInfo = showRelInfoRight && relInfoButton.isPressed();
                if (active) {
                    getUserSettings().storeBoolean("/ShowRelInfoRight", showRelInfo);
                }
            } else {
                showRelInfo = false;
                if (active) {
                    getUserSettings().storeBoolean("/ShowRelInfoRight", false);
                }
            }
        }
        // All three top-level containers are removed first, so exactly one of them is added back
        // below.
        layout.removeChild2(layout.imagePartlistPanel);
        layout.removeChild2(layout.leftRightSplitPane);
        layout.removeChild2(layout.splitPane);
        if (showRelInfo) {
            layout.splitPane.setConstraints(new BorderConstraints("center"));
            layout.addChild2(layout.splitPane);
            // Right info with tree: the left column and the image/part-list panel sit on the left
            // of splitPane. Without the tree, the image/part-list panel takes the left side by
            // itself.
            if (showTree) {
                layout.splitPane.addFirstChild(layout.leftRightSplitPane);
                layout.leftRightSplitPane.addSecondChild(layout.imagePartlistPanel);
                layout.revalidate();
                restoreTreeSize();
            } else {
                layout.revalidate();
                layout.splitPane.addFirstChild(layout.imagePartlistPanel);
            }
            // When no resize has reported a width yet, the browser screen width minus 4 is used.
            // Without browser info, the owner window width minus 16 is used, and availableWidth
            // stays 0 if there is no window.
            if (availableWidth == 0) {
                if (BrowserInfo.getInstance() != null) {
                    availableWidth = BrowserInfo.getInstance().getScreenSize().getWidth() - 4;
                } else {
                    GuiWindow window = getMainPanel().findOwnerWindow();
                    if (window != null) {
                        availableWidth = (int)window.getSwingComponent().getBounds().getWidth() - 16;
                    }
                }
            }
            restoreRelInfoRightSize();
        } else if (showTree) {
            // Tree without right info: leftRightSplitPane fills the center, and the stored tree
            // width and split are restored after revalidating.
            layout.leftRightSplitPane.setConstraints(new BorderConstraints("center"));
            layout.addChild2(layout.leftRightSplitPane);
            layout.leftRightSplitPane.addSecondChild(layout.imagePartlistPanel);
            layout.revalidate();
            restoreTreeSize();
        } else {
            // Neither tree nor right info: the image/part-list panel is taken out of its split
            // pane and fills the center alone.
            layout.leftRightSplitPane.removeChild2(layout.imagePartlistPanel);
            layout.imagePartlistPanel.setConstraints(new BorderConstraints("center"));
            layout.addChild2(layout.imagePartlistPanel);
            layout.revalidate();
        }
    }

    private void restoreTreeSize() {
        // The stored tree width becomes the left divider, then the image/part-list split is
        // recomputed for the current orientation.
        layout.leftRightSplitPane.setDividerPosition(getUserSettings().peekInt("/TreeImagePartsListSettings/PixelTree"));
        applyTreeSplitSize(layout.imagePartlistSplitPane.isHorizontal());
    }

    private void restoreRelInfoRightSize() {
        rightRelInfoSize = getUserSettings().peekInt("/RelInfoRightSize");
        // Works only when right info is shown and a width is known. Example: availableWidth 1000,
        // divider 4 and stored width 250 put the divider at 746.
        if (showRelInfoRight && (availableWidth > 0)) {
            layout.splitPane.setDividerPosition(availableWidth - layout.splitPane.getDividerSize() - rightRelInfoSize);
        }
    }

    /**
     * Aktualisierung der Überschriften über den Anzeigebereichen Diagramm und Stückliste
     */
    protected void updateHeadings() {
        updateHeadingLabel(heading1Label, true);
        updateHeadingLabel(heading2Label, false);
    }

    protected void updateHeadingLabel(GuiLabel label, boolean first) {
        String lineNo;
        if (first) {
            lineNo = "1";
        } else {
            lineNo = "2";
        }
        // HeaderLine1 or HeaderLine2 gives a position. 1 is the image/part-list heading, 2 the
        // main heading, 3 the tree heading and 4 the image heading; anything else hides the label.
        // A non-numeric value makes Integer.parseInt throw NumberFormatException.
        int position = Integer.parseInt(getConfig3().getStringValue("VIEWER/HeaderLines/HeaderLine" + lineNo, "Position", "0"));
        // Only the second line is hidden while notes are shown; the first line is unaffected.
        boolean show = !(getMainView().isShowNotes() && !first);
        boolean forceVisible = false;
        switch (position) {
            case 1:
                if (label.getParent() != layout.imagePartlistHeadingPanel) {
                    layout.imagePartlistHeadingPanel.addChild2(label);
                }
                break;
            case 2:
                if (label.getParent() != layout.mainHeadingPanel) {
                    layout.mainHeadingPanel.addChild2(label);
                }
                break;
            case 3:
                forceVisible = true;
                if (label.getParent() != layout.assyTreeHeadingPanel) {
                    layout.assyTreeHeadingPanel.addChild2(label);
                }
                break;
            case 4:
                if (label.getParent() != layout.imageHeadingPanel) {
                    // The image count is checked only while the label is not yet in the image
                    // heading. Once it is there, show keeps its earlier value.
                    show = getMainView().getAssembly().getImageCount() >= 1;
                    if (show) {
                        layout.imageHeadingPanel.addChild2(label);
                    } else {
                        label.removeFromParent();
                    }
                }
                break;
            default:
                label.removeFromParent();
                show = false;
        }
        if (show) {
            String text = "";
            if (first) {
                text = getMainView().getAssembly().getHeading1(getMainView().getImageIndex(), getMainView().getDrawing());
            } else {
                int heading2Index;
                if (getMainView().isShowHotspots()) {
                    heading2Index = getMainView().getThumbnailImageIndex();
                } else {
                    heading2Index = getMainView().getImageIndex();
                }
                // When hotspots are shown and there is no thumbnail index, the label gets a single
                // space whenever a second heading exists. That keeps the label visible without
                // showing text.
                if (getMainView().isShowHotspots() && (heading2Index == -1)) {
                    if (!StringUtil.allEmpty(getMainView().getAssembly().getHeading2(heading2Index, getMainView().getDrawing()))) {
                        text = " ";
                    }
                } else {
                    text = getMainView().getAssembly().getHeading2(heading2Index, getMainView().getDrawing());
                }
            }
            // Position 3 keeps the label visible even with empty text; at other positions an empty
            // heading hides it.
            label.setVisible(forceVisible || !text.isEmpty());
            label.setText(text);
            applyHeaderStyle(getConfig3(), lineNo, label);
        } else {
            label.setVisible(false);
        }
    }

    @Override
    public String getStatusText() {
        return imageView.getStatusText();
    }

    /**
     * Anzeige einer Zeichnung bzw. Stückliste
     */
    @Override
    public void updateView(BaseForm activeForm, boolean fullUpdate) {
        super.updateView(activeForm, fullUpdate);
        // Toolbar, start page, headings, navigation and zoom are refreshed only when an update is
        // due and this is the main view's current form. On a language change alone, only the
        // headings are redone.
        if (needsViewUpdate(fullUpdate) && (getMainView().getCurrentForm() == this)) {
            rebuildToolbarButtons();
            showStartPage();
            updateHeadings();
            updateNavigationButtons();
            imageView.updateToolbarState();
            getMainView().setScale(getImageZoom());
        } else if (getMainView().isLanguageChanged()) {
            updateHeadings();
        }
        if (getMainView().getViewerForm() != null) {
            if (isActiveView()) {
                updatePrintButtonStates(getMainView().getCurrentForm());
            }
            // Favorite buttons are refreshed when the assembly, form, favorites or assembly path
            // changed, or when the helper has not been set up yet.
            boolean changed = getMainView().isCurrentAssemblyChanged() || getMainView().isFormChanged() || getMainView().isFavoriteChanged() || getMainView().isCurrentAssemblyPathChanged();
            if ((favoriteHandler != null) && (changed || !favoriteHandler.isInitialized())) {
                favoriteHandler.updateButtons();
            }
        }
    }

    /**
     * Aktualisiert die Druck-Menüeinträge beim Wechsel des aktiven Formulars
     */
    @Override
    public void onFormChanged(BaseForm activeForm, BaseForm invoker) {
        super.onFormChanged(activeForm, invoker);
        // Runs after the base class handling, so the print entries follow the newly active form.
        updatePrintButtonStates(activeForm);
    }

    /**
     * Aktualisiert Dropdown Einträge, die von einem Druckbutton betroffen sind, auf Aktiviert oder Deaktiviert.
     * <pre>
     *  Dropdown Einträge werden angezeigt, wenn die aktuelle Form diese Form ist,
     *  und aktiviert, wenn der jeweilige Druckmodus verfügbar ist.
     *  </pre>
     *
     * @param activeForm Die aktuelle Form im Reitercontainer
     */
    protected void updatePrintButtonStates(BaseForm activeForm) {
        if (printEnabled) {
            // Only the active form shows the print entries and enables each one that
            // EtkMechanicPrintMode reports as available for the view. Any other form hides them.
            boolean isThisForm = (activeForm == this);
            // Die Print Menü++s nur aktivieren, wenn die gerade sichtbare Form die gleiche ist wie diese
            if (isThisForm) {
                List<String> availableModes = EtkMechanicPrintMode.getAvailableModes(getMainView());
                printPartListButton.setVisible(true);
                printImageButton.setVisible(true);
                printImageSectionButton.setVisible(true);
                printImageAndPartListButton.setVisible(true);
                printMarkedButton.setVisible(true);
                printAllImagesButton.setVisible(true);

                partListView.setPrintable(true);

                printImageSectionButton.setEnabled(false);
                printPartListButton.setEnabled(availableModes.contains(EtkMechanicPrintMode.PrintMode.CURRENT_PARTLIST.getListText()));
                printImageButton.setEnabled(availableModes.contains(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE.getListText()));
                printImageSectionButton.setEnabled(availableModes.contains(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_SECTION.getListText()));
                printImageAndPartListButton.setEnabled(availableModes.contains(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_AND_PARTLIST.getListText()));
                printMarkedButton.setEnabled(availableModes.contains(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_AND_PARTLIST_MARKED.getListText()));
                printAllImagesButton.setEnabled(availableModes.contains(EtkMechanicPrintMode.PrintMode.ALL_IMAGES_AND_PARTLIST.getListText()));
            } else {
                printPartListButton.setVisible(false);
                printImageButton.setVisible(false);
                printImageSectionButton.setVisible(false);
                printImageAndPartListButton.setVisible(false);
                printMarkedButton.setVisible(false);
                printAllImagesButton.setVisible(false);
            }
            for (ButtonProvider.FormButton button : printPlugins) {
                // Each plugin button is told whether this form is not the active one.
                button.updateVisibility(!isThisForm);
            }
        }
    }

    /**
     * Aktivierung der Navigation in der Toolbar
     */
    private void updateNavigationButtons() {
        if (toolbar == null) {
            return;
        }
        AssemblyId id = getMainView().getRootAssemblyId();
        EtkDataAssembly assembly = getMainView().getAssembly();
        // Overview and module-up are disabled when either id is missing or when the current
        // assembly is the root.
        boolean disable = (id == null) || (assembly == null) || id.equals(assembly.getAsId());

        toolbar.setItemEnabled(ToolbarCommand.overviewButton.getAlias(), !disable);
        toolbar.setItemEnabled(ToolbarCommand.moduleUpButton.getAlias(), !disable);

        ToolButton forwardButton = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.moduleNextButton.getAlias());
        if (forwardButton != null) {
            boolean expand = getConfig3().getBoolean("VIEWER/ModuleNavigationWithExpand", false);
            forwardButton.setEnabled(getPartListModel().canNavigateUp(expand));
        }
        ToolButton backButton = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.modulePreviousButton.getAlias());
        if (backButton != null) {
            boolean expand = getConfig3().getBoolean("VIEWER/ModuleNavigationWithExpand", false);
            backButton.setEnabled(getPartListModel().canNavigateDown(expand));
        }
    }

    /**
     * Zeichnung und Stückliste anzeigen, wenn sich die Anzeige geändert hat und ein Bild vorhanden ist
     */
    @Override
    public void prepareUpdate(BaseForm activeForm, boolean fullUpdate) {
        super.prepareUpdate(activeForm, fullUpdate);
        // A redraw is due on a full update or on any of these main-view changes, and the image and
        // part list are arranged only when an image is present.
        boolean doUpdate = fullUpdate || getMainView().isFilterChanged() || getMainView().isRootAssemblyChanged() || getMainView().isCurrentAssemblyChanged()
                || getMainView().isImageIndexChanged() || getMainView().isImageIs3DChanged() || getMainView().isFormChanged() || getMainView().isLanguageChanged()
                || getMainView().isThumbnailActiveChanged();
        if (doUpdate && hasImage()) {
            showImageAndPartList();
        }
    }

    @Override
    public void updateContent(BaseForm activeForm, boolean refreshSelectionOnly) {
        super.updateContent(activeForm, refreshSelectionOnly);
        // When related info changed on an assembly with an image, the image-links button is
        // updated in place instead of rebuilding the whole toolbar.
        if (getMainView().isRelatedInfoChanged() && getMainView().getAssembly().hasImage()) {
            ToolButton imageViewButton = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.imageLinksButton.getAlias());
            if (imageViewButton != null) {
                updatePrintToolbar(imageViewButton);
            }
        }
        if (getMainView().isThumbnailImageIndexChanged()) {
            updateHeadings();
        }
    }

    private void updatePrintToolbar(ToolButton button) {
        // The button is shown only when related info is available. In assembly image mode its
        // glyphs are left unchanged; otherwise they show whether the image is a favorite.
        button.setVisible(toolbarHelper.isRelatedInfoAvailable(getRelatedInfo()));
        if (!toolbarHelper.isAssemblyImageMode()) {
            if (toolbarHelper.isImageFavorite()) {
                button.setGlyphs(ToolbarCommand.imageLinksExistsButton.getButtonLayout());
            } else {
                button.setGlyphs(ToolbarCommand.imageLinksButton.getButtonLayout());
            }
        }
    }

    /**
     * Weitergabe des Stücklisteneintrags an die eingebetteten Zusatzinfos
     */
    @Override
    protected void showEntryDetails(EtkDataPartListEntry entry, PartId partId, AssemblyId assemblyId, PartsListEntries drawing, boolean changeImageIndex) {
        // Passes the selected entry to both embedded related info forms; each one exists only if
        // applyDisplayState created it.
        if (treeRelInfoHandler != null) {
            treeRelInfoHandler.showPartListEntry(entry, partId, assemblyId, drawing, changeImageIndex);
        }
        if (besideRelInfoHandler != null) {
            besideRelInfoHandler.showPartListEntry(entry, partId, assemblyId, drawing, changeImageIndex);
        }
    }

    /**
     * Weitergabe der Baugruppe an die eingebetteten Zusatzinfos
     */
    @Override
    protected void showAssemblyDetails(AssemblyId partListEntryAssemblyId, AssemblyId mainAssemblyId, PartId partId, AssemblyId assemblyId, PartsListEntries drawing) {
        // Passes the assembly to both embedded related info forms in the same way as
        // showEntryDetails.
        if (treeRelInfoHandler != null) {
            treeRelInfoHandler.showAssembly(partListEntryAssemblyId, mainAssemblyId, partId, assemblyId, drawing);
        }
        if (besideRelInfoHandler != null) {
            besideRelInfoHandler.showAssembly(partListEntryAssemblyId, mainAssemblyId, partId, assemblyId, drawing);
        }
    }

    /**
     * Fügt einen gewünschten Button zur Toolbar hinzu
     *
     * @param command       Button Command
     * @param eventListener Eventlistener für den Click
     * @return der erzeugte Button oder {@code null}, wenn es keine Toolbar gibt
     */
    private ToolButton addToolbarButton(ToolbarCommand command, BaseEventListener eventListener) {
        if (toolbar == null) {
            return null;
        }
        // The button goes into the toolbar and into headerToolbarItems under the command alias, so
        // a later rebuild keeps it.
        ToolButton button = command.createToolbarButton(eventListener);
        toolbar.addItem(button, command.getAlias());
        headerToolbarItems.put(command.getAlias(), button);
        return button;
    }

    private void rebuildToolbarButtons() {
        if (toolbar == null) {
            return;
        }
        // Insertion order of this LinkedHashMap is the toolbar order: header items, image-view
        // items, the print button, related info, docu links and image links.
        imageToolbarItems.clear();
        imageToolbarItems.putAll(headerToolbarItems);
        Map<String, AbstractToolComponent> map = imageView.getToolbarItems();
        if (map == null) {
            return;
        }
        // A separator is added only when there are items on both sides of it. Example: with no
        // header items and three image buttons, no separator comes first.
        if ((imageToolbarItems.size() > 0) && (map.size() > 0)) {
            imageToolbarItems.put("beforeImageButtonsSep", MainToolbar.createSeparator());
        }
        imageToolbarItems.putAll(map);

        if (hasPrintSupport()) {
            if (imageToolbarItems.size() > 0) {
                imageToolbarItems.put("beforePrintSep", MainToolbar.createSeparator());
            }
            ToolButton printButton = ToolbarCommand.printButton.createToolbarButton(new BaseEventListener("actionPerformedEvent", EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(ControlEvent event) {
                    handlePrint();
                }
            });
            imageToolbarItems.put(ToolbarCommand.printButton.getAlias(), printButton);

        }
        // The old controller is removed and disposed before the new one is made, so each rebuild
        // leaves a single related info controller connected.
        if (relInfoHandler != null) {
            removeConnector(relInfoHandler);
            relInfoHandler.dispose();
        }
        RelatedInfoMainController relatedInfoController = getPartListModel().createRelatedInfo(null, getMainView());
        relInfoHandler = relatedInfoController;
        if (relatedInfoController != null) {
            addConnector(relInfoHandler);
            // The related info button appears only when the part list allows related info and the
            // current assembly is not the root.
            if (partListView.isRelatedInfoAllowed() && !getMainView().getAssembly().isRoot()) {
                ToolButton relatedInfoButton = ToolbarCommand.relatedInfoButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        relatedInfoController.getModel().setNote("");
                        getMainView().forwardRelatedInfo(relatedInfoController);
                    }
                });
                imageToolbarItems.put(ToolbarCommand.relatedInfoButton.getAlias(), relatedInfoButton);
            }
            RelatedInfoContext relatedInfoContext = relatedInfoController.getModel();
            if (getProject().getRelatedInfoModel().isVisible(getRelatedInfo(), EtkRelatedInfoLocation.PARTLIST, "VIEWER/MitDokuLink", RelatedInfoDisplayMode.DEFAULT)) {
                AssemblyId asAssemblyId;
                // For an assembly context the assembly id is used directly. For a part list entry,
                // the owner assembly of that entry is used when looking for documentation links.
                if (relatedInfoContext.isAssembly()) {
                    asAssemblyId = relatedInfoContext.getAsAssemblyId();
                } else {
                    PartListEntryId asPartListEntryId = relatedInfoContext.getAsPartListEntryId();
                    asAssemblyId = asPartListEntryId.getOwnerAssemblyId();
                }
                if (DocuLinkFinder.checkLinks(getProject(), asAssemblyId, relatedInfoContext.getAsPartId(), relatedInfoContext.getSourceAssemblyId())) {
                    ToolButton docuLinkButton = ToolbarCommand.docuLinksButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            // The note "VIEWER/MitDokuLink" is set so the forwarded related info
                            // opens for documentation links. The plain related info button clears
                            // the note to an empty string instead.
                            relatedInfoContext.setNote("VIEWER/MitDokuLink");
                            getMainView().forwardRelatedInfo(relatedInfoController);
                        }
                    });
                    imageToolbarItems.put(ToolbarCommand.docuLinksButton.getAlias(), docuLinkButton);
                }
            }
        }
        if (getMainView().getAssembly().hasImage()) {
            ToolButton imageViewButton = ToolbarCommand.imageLinksButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    partListView.setRelatedInfoController(relatedInfoController);
                }
            });
            updatePrintToolbar(imageViewButton);
            imageToolbarItems.put(ToolbarCommand.imageLinksButton.getAlias(), imageViewButton);
        }
        if (getMainView().getViewerForm() != null) {
            FavoriteManager favoriteManager = getMainView().getFavorites();
            if ((favoriteManager != null) && favoriteManager.isActive()) {
                // The favorite helper receives the freshly built map, so it works on the buttons
                // of this rebuild.
                this.favoriteHandler = new FavoriteToolbarHelper(this, getMainView(), imageToolbarItems, favoriteManager);
            }
        }
    }

    @Override
    protected void showPartListWithoutImage() {
        // Each show method returns at once if its mode is already active, so panels are not
        // removed and added again without need.
        if (informationDisplayMode == InformationDisplayMode.PARTLIST_ONLY) {
            return;
        }
        layout.imagePartlistPanel.removeChild2(layout.imagePartlistSplitPane);
        layout.imagePartlistPanel.removeChild2(layout.imagePanel);
        // Default BorderConstraints let the part list fill the panel without the split.
        layout.assyListView.setConstraints(new BorderConstraints());
        layout.imagePartlistPanel.addChild2(layout.assyListView);
        informationDisplayMode = InformationDisplayMode.PARTLIST_ONLY;
    }

    /**
     * Zeichnung ohne Stückliste anzeigen
     */
    @Override
    protected void showImageFullScreen() {
        if (informationDisplayMode == InformationDisplayMode.IMAGE_ONLY) {
            return;
        }
        // The image panel fills the panel alone; the split pane and the part list are taken out.
        layout.imagePartlistPanel.removeChild2(layout.imagePartlistSplitPane);
        layout.imagePartlistPanel.removeChild2(layout.assyListView);
        layout.imagePanel.setConstraints(new BorderConstraints());
        layout.imagePartlistPanel.addChild2(layout.imagePanel);
        informationDisplayMode = InformationDisplayMode.IMAGE_ONLY;
    }

    /**
     * Zeichnung und Stückliste anzeigen
     */
    @Override
    protected void showImageAndPartList() {
        if (informationDisplayMode == InformationDisplayMode.IMAGE_AND_PARTLIST) {
            return;
        }
        // The split pane is emptied and refilled with image first and part list second before it
        // goes back into the panel.
        layout.imagePartlistPanel.removeChild2(layout.imagePartlistSplitPane);
        layout.imagePartlistPanel.removeChild2(layout.assyListView);
        layout.imagePartlistSplitPane.removeAllChildren();
        layout.imagePartlistSplitPane.addFirstChild(layout.imagePanel);
        layout.imagePartlistSplitPane.addSecondChild(layout.assyListView);
        int splitPos;
        if (layout.imagePartlistSplitPane.isHorizontal()) {
            splitPos = lastSplitSize.getX();
        } else {
            splitPos = lastSplitSize.getY();
        }
        layout.imagePartlistPanel.addChild2(layout.imagePartlistSplitPane);
        // The remembered position for the current orientation is used only when it is greater than
        // 0. Before the first resize, the stored percentage is applied instead.
        if (splitPos > 0) {
            layout.imagePartlistSplitPane.setDividerPosition(splitPos);
        }
        informationDisplayMode = InformationDisplayMode.IMAGE_AND_PARTLIST;
        if (imagePanelSize == null) {
            applyTreeSplitSize(layout.imagePartlistSplitPane.isHorizontal());
        }
    }

    @Override
    protected void showPartListOnly() {
        // Switching to NONE means the next showImageAndPartList call does not return early and
        // builds the split again.
        layout.imagePartlistSplitPane.removeAllChildren();
        informationDisplayMode = InformationDisplayMode.NONE;
    }

    @Override
    public void setZoom(double zoom) {
        // Nothing changes unless printing and modifying are allowed and the assembly is printable.
        // Above zoom 1, section printing is enabled unless hotspots are shown; at zoom 1 or below
        // it is disabled.
        if (RestrictionRegistry.getInstance().allowPrint(getConfig3()) &&
            RestrictionRegistry.getInstance().allowModify() &&
            EtkPluginApi.isAssemblyPrintable(getMainView().getAssembly())) {
            if (zoom > 1) {
                if (printImageSectionButton != null) {
                    printImageSectionButton.setEnabled(!getMainView().isShowHotspots());
                }
                partListView.setImageSectionEnabled(!getMainView().isShowHotspots());
            } else {
                if (printImageSectionButton != null) {
                    printImageSectionButton.setEnabled(false);
                }
                partListView.setImageSectionEnabled(false);
            }
        }
    }

    public GuiPanel getMainPanel() {
        return layout;
    }

    public DockingPanel getTreeDockingPanel() {
        return layout.treeRelInfoDockingPanel;
    }

    private boolean hasPrintSupport() {
        // All three conditions must hold: the restriction registry allows printing, at least one
        // print mode is available, and the assembly is printable.
        return RestrictionRegistry.getInstance().allowPrint(getConfig3())
               && (EtkMechanicPrintMode.getAvailableModes(getMainView()).size() > 0)
               && EtkPluginApi.isAssemblyPrintable(getMainView().getAssembly());
    }

    protected void createLayout(Translator translator) {
        // Protected so that a subclass can build its own layout; initComponents relies on layout
        // being set here.
        layout = new MechanicMainViewForm.MainViewLayout(translator);
        layout.setDesignResolution(96);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return getMainPanel();
    }

    /**
     * The panel tree: mainHeadingPanel on top, then splitPane holding leftRightSplitPane and
     * relatedInfoRightPanel. leftRightSplitPane holds the docking panel with the tree and its
     * related info split, then imagePartlistPanel with its heading and the image/part-list split.
     * The constraints and divider values set here are starting points that the outer class
     * replaces.
     */
    private class MainViewLayout extends GuiPanel {

        private GuiPanel mainHeadingPanel;
        private GuiSplitPane splitPane;
        private GuiSplitPane leftRightSplitPane;
        private DockingPanel treeRelInfoDockingPanel;
        private GuiSplitPane treeRelInfoSplitPane;
        private GuiPanel assemblyTreePanelContainer;
        private GuiPanel assyTreeHeadingPanel;
        private GuiPanel assemblyTreePanel;
        private GuiPanel relatedInfoPanel;
        private GuiPanel imagePartlistPanel;
        private GuiPanel imagePartlistHeadingPanel;
        private GuiSplitPane imagePartlistSplitPane;
        private GuiPanel imagePanel;
        private GuiPanel assyListView;
        private GuiPanel relatedInfoRightPanel;
        private GuiPanel imageHeadingPanel;

        private MainViewLayout(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            mainHeadingPanel = new GuiPanel();
            {
                mainHeadingPanel.setName("mainHeadingPanel");
                mainHeadingPanel.setDesignResolution(96);
                mainHeadingPanel.applyTranslator(translator);
                mainHeadingPanel.setScaleForResolution(true);
                LayoutBorder mainHeadingPanelLayout = new LayoutBorder();
                mainHeadingPanel.setLayout(mainHeadingPanelLayout);
                BorderConstraints mainHeadingPanelConstraints = new BorderConstraints();
                mainHeadingPanelConstraints.setPosition("north");
                mainHeadingPanel.setConstraints(mainHeadingPanelConstraints);
            }
            addChild2(mainHeadingPanel);

            splitPane = new GuiSplitPane();
            {
                splitPane.setName("splitPane");
                splitPane.setDesignResolution(96);
                splitPane.applyTranslator(translator);
                splitPane.setScaleForResolution(true);
                splitPane.setBackgroundColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                splitPane.setBorderColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                // Starting divider only. restoreRelInfoRightSize and the code in initComponents
                // move it once the widths are known.
                splitPane.setDividerPosition(725);
                splitPane.setDividerSize2(4);
                splitPane.setResizeWeight2(1.0);

                leftRightSplitPane = new GuiSplitPane();
                {
                    leftRightSplitPane.setName("leftRightSplitPane");
                    leftRightSplitPane.setDesignResolution(96);
                    leftRightSplitPane.applyTranslator(translator);
                    leftRightSplitPane.setScaleForResolution(true);
                    leftRightSplitPane.setMinimumWidth(10);
                    leftRightSplitPane.setMinimumHeight(10);
                    leftRightSplitPane.setBackgroundColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                    leftRightSplitPane.setBorderColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                    leftRightSplitPane.setDividerPosition(300);
                    leftRightSplitPane.setDividerSize2(4);

                    // Docking panel that can hide and show the tree column; its texts and images
                    // are the ones for hiding and showing the tree navigation.
                    treeRelInfoDockingPanel = new DockingPanel();
                    {
                        treeRelInfoDockingPanel.setName("treeRelInfoDockingPanel");
                        treeRelInfoDockingPanel.setDesignResolution(96);
                        treeRelInfoDockingPanel.applyTranslator(translator);
                        treeRelInfoDockingPanel.setScaleForResolution(true);
                        treeRelInfoDockingPanel.setMinimumWidth(10);
                        treeRelInfoDockingPanel.setMinimumHeight(10);
                        treeRelInfoDockingPanel.setBackgroundColor(new NamedColor("clWhite"));
                        treeRelInfoDockingPanel.setTextHide("!!Baumnavigation ausblenden");
                        treeRelInfoDockingPanel.setTextShow("!!Baumnavigation einblenden");
                        treeRelInfoDockingPanel.setImageHide(new ImageResource("imgDesignDockingPanelWest"));
                        treeRelInfoDockingPanel.setImageShow(new ImageResource("imgDesignDockingPanelEast"));

                        treeRelInfoSplitPane = new GuiSplitPane();
                        {
                            treeRelInfoSplitPane.setName("treeRelInfoSplitPane");
                            treeRelInfoSplitPane.setDesignResolution(96);
                            treeRelInfoSplitPane.applyTranslator(translator);
                            treeRelInfoSplitPane.setScaleForResolution(true);
                            treeRelInfoSplitPane.setMinimumWidth(100);
                            treeRelInfoSplitPane.setMinimumHeight(50);
                            treeRelInfoSplitPane.setBackgroundColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                            treeRelInfoSplitPane.setBorderColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                            // Vertical split, so the tree is on top and the embedded related info
                            // below; applyRelInfoEmbeddedSize sets the final divider.
                            treeRelInfoSplitPane.setHorizontal(false);
                            treeRelInfoSplitPane.setDividerPosition(382);
                            treeRelInfoSplitPane.setDividerSize2(4);
                            treeRelInfoSplitPane.setResizeWeight2(1.0);

                            assemblyTreePanelContainer = new GuiPanel();
                            {
                                assemblyTreePanelContainer.setName("assemblyTreePanelContainer");
                                assemblyTreePanelContainer.setDesignResolution(96);
                                assemblyTreePanelContainer.applyTranslator(translator);
                                assemblyTreePanelContainer.setScaleForResolution(true);
                                assemblyTreePanelContainer.setMinimumWidth(100);
                                assemblyTreePanelContainer.setMinimumHeight(100);
                                LayoutBorder assemblyTreePanelContainerLayout = new LayoutBorder();
                                assemblyTreePanelContainer.setLayout(assemblyTreePanelContainerLayout);

                                assyTreeHeadingPanel = new GuiPanel();
                                {
                                    assyTreeHeadingPanel.setName("assyTreeHeadingPanel");
                                    assyTreeHeadingPanel.setDesignResolution(96);
                                    assyTreeHeadingPanel.applyTranslator(translator);
                                    assyTreeHeadingPanel.setScaleForResolution(true);
                                    LayoutBorder assyTreeHeadingPanelLayout = new LayoutBorder();
                                    assyTreeHeadingPanel.setLayout(assyTreeHeadingPanelLayout);
                                    BorderConstraints assyTreeHeadingPanelConstraints = new BorderConstraints();
                                    assyTreeHeadingPanelConstraints.setPosition("north");
                                    assyTreeHeadingPanel.setConstraints(assyTreeHeadingPanelConstraints);
                                }
                                assemblyTreePanelContainer.addChild2(assyTreeHeadingPanel);

                                assemblyTreePanel = new GuiPanel();
                                {
                                    assemblyTreePanel.setName("assemblyTreePanel");
                                    assemblyTreePanel.setDesignResolution(96);
                                    assemblyTreePanel.applyTranslator(translator);
                                    assemblyTreePanel.setScaleForResolution(true);
                                    assemblyTreePanel.setMinimumWidth(10);
                                    assemblyTreePanel.setMinimumHeight(10);
                                    LayoutBorder assemblyTreePanelLayout = new LayoutBorder();
                                    assemblyTreePanel.setLayout(assemblyTreePanelLayout);
                                    BorderConstraints assemblyTreePanelConstraints = new BorderConstraints();
                                    assemblyTreePanel.setConstraints(assemblyTreePanelConstraints);
                                }
                                assemblyTreePanelContainer.addChild2(assemblyTreePanel);
                                BorderConstraints assemblyTreePanelContainerConstraints = new BorderConstraints();
                                assemblyTreePanelContainerConstraints.setPosition("south");
                                // The "south" constraint holds only until applyDisplayState places
                                // the container in the center when no tree related info is shown.
                                assemblyTreePanelContainer.setConstraints(assemblyTreePanelContainerConstraints);
                            }
                            treeRelInfoSplitPane.addChild2(assemblyTreePanelContainer);

                            relatedInfoPanel = new GuiPanel();
                            {
                                relatedInfoPanel.setName("relatedInfoPanel");
                                relatedInfoPanel.setDesignResolution(96);
                                relatedInfoPanel.applyTranslator(translator);
                                relatedInfoPanel.setScaleForResolution(true);
                                relatedInfoPanel.setMinimumWidth(0);
                                relatedInfoPanel.setMinimumHeight(100);
                                LayoutBorder relatedInfoPanelLayout = new LayoutBorder();
                                relatedInfoPanel.setLayout(relatedInfoPanelLayout);
                            }
                            treeRelInfoSplitPane.addChild2(relatedInfoPanel);
                            BorderConstraints treeRelInfoSplitPaneConstraints = new BorderConstraints();
                            treeRelInfoSplitPane.setConstraints(treeRelInfoSplitPaneConstraints);
                        }
                        treeRelInfoDockingPanel.addChild2(treeRelInfoSplitPane);
                    }
                    leftRightSplitPane.addChild2(treeRelInfoDockingPanel);

                    imagePartlistPanel = new GuiPanel();
                    {
                        imagePartlistPanel.setName("imagePartlistPanel");
                        imagePartlistPanel.setDesignResolution(96);
                        imagePartlistPanel.applyTranslator(translator);
                        imagePartlistPanel.setScaleForResolution(true);
                        imagePartlistPanel.setMinimumWidth(200);
                        imagePartlistPanel.setMinimumHeight(100);
                        LayoutBorder imagePartlistPanelLayout = new LayoutBorder();
                        imagePartlistPanel.setLayout(imagePartlistPanelLayout);

                        imagePartlistHeadingPanel = new GuiPanel();
                        {
                            imagePartlistHeadingPanel.setName("imagePartlistHeadingPanel");
                            imagePartlistHeadingPanel.setDesignResolution(96);
                            imagePartlistHeadingPanel.applyTranslator(translator);
                            imagePartlistHeadingPanel.setScaleForResolution(true);
                            LayoutBorder imagePartlistHeadingPanelLayout = new LayoutBorder();
                            imagePartlistHeadingPanel.setLayout(imagePartlistHeadingPanelLayout);
                            BorderConstraints imagePartlistHeadingPanelConstraints = new BorderConstraints();
                            imagePartlistHeadingPanelConstraints.setPosition("north");
                            imagePartlistHeadingPanel.setConstraints(imagePartlistHeadingPanelConstraints);
                        }
                        imagePartlistPanel.addChild2(imagePartlistHeadingPanel);

                        imagePartlistSplitPane = new GuiSplitPane();
                        {
                            imagePartlistSplitPane.setName("imagePartlistSplitPane");
                            imagePartlistSplitPane.setDesignResolution(96);
                            imagePartlistSplitPane.applyTranslator(translator);
                            imagePartlistSplitPane.setScaleForResolution(true);
                            imagePartlistSplitPane.setMinimumWidth(0);
                            imagePartlistSplitPane.setBackgroundColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                            imagePartlistSplitPane.setBorderColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
                            // Starts vertical, with the part list below the image. The first
                            // resize in initComponents may switch it to horizontal according to
                            // the settings.
                            imagePartlistSplitPane.setHorizontal(false);
                            imagePartlistSplitPane.setDividerPosition(350);
                            imagePartlistSplitPane.setDividerSize2(4);
                            imagePartlistSplitPane.setResizeWeight2(0.5);

                            imagePanel = new GuiPanel();
                            {
                                imagePanel.setName("imagePanel");
                                imagePanel.setDesignResolution(96);
                                imagePanel.applyTranslator(translator);
                                imagePanel.setScaleForResolution(true);
                                imagePanel.setMinimumWidth(50);
                                imagePanel.setMinimumHeight(100);
                                LayoutBorder imagePanelLayout = new LayoutBorder();
                                imagePanel.setLayout(imagePanelLayout);

                                imageHeadingPanel = new GuiPanel();
                                {
                                    imageHeadingPanel.setName("imageHeadingPanel");
                                    imageHeadingPanel.setDesignResolution(96);
                                    imageHeadingPanel.applyTranslator(translator);
                                    imageHeadingPanel.setScaleForResolution(true);
                                    LayoutBorder imageHeadingPanelLayout = new LayoutBorder();
                                    imageHeadingPanel.setLayout(imageHeadingPanelLayout);
                                    BorderConstraints imageHeadingPanelConstraints = new BorderConstraints();
                                    imageHeadingPanelConstraints.setPosition("north");
                                    imageHeadingPanel.setConstraints(imageHeadingPanelConstraints);
                                }
                                imagePanel.addChild2(imageHeadingPanel);
                            }
                            imagePartlistSplitPane.addChild2(imagePanel);

                            assyListView = new GuiPanel();
                            {
                                assyListView.setName("assyListView");
                                assyListView.setDesignResolution(96);
                                assyListView.applyTranslator(translator);
                                assyListView.setScaleForResolution(true);
                                assyListView.setMinimumWidth(100);
                                assyListView.setMinimumHeight(100);
                                LayoutBorder assyListViewLayout = new LayoutBorder();
                                assyListView.setLayout(assyListViewLayout);
                            }
                            imagePartlistSplitPane.addChild2(assyListView);
                            BorderConstraints imagePartlistSplitPaneConstraints = new BorderConstraints();
                            imagePartlistSplitPane.setConstraints(imagePartlistSplitPaneConstraints);
                        }
                        imagePartlistPanel.addChild2(imagePartlistSplitPane);
                        BorderConstraints imagePartlistPanelConstraints = new BorderConstraints();
                        // The "west" constraint is replaced by "center" whenever
                        // updateLayoutVisibility shows this panel alone.
                        imagePartlistPanelConstraints.setPosition("west");
                        imagePartlistPanel.setConstraints(imagePartlistPanelConstraints);
                    }
                    leftRightSplitPane.addChild2(imagePartlistPanel);
                    BorderConstraints leftRightSplitPaneConstraints = new BorderConstraints();
                    leftRightSplitPaneConstraints.setPosition("south");
                    leftRightSplitPane.setConstraints(leftRightSplitPaneConstraints);
                }
                splitPane.addChild2(leftRightSplitPane);

                relatedInfoRightPanel = new GuiPanel();
                {
                    relatedInfoRightPanel.setName("relatedInfoRightPanel");
                    relatedInfoRightPanel.setDesignResolution(96);
                    relatedInfoRightPanel.applyTranslator(translator);
                    relatedInfoRightPanel.setScaleForResolution(true);
                    // Minimum width 50 and height 0, with a border of 2, for the right-hand
                    // related info panel that splitPane holds as its second child.
                    relatedInfoRightPanel.setMinimumWidth(50);
                    relatedInfoRightPanel.setMinimumHeight(0);
                    relatedInfoRightPanel.setBorderWidth(2);
                    LayoutBorder relatedInfoRightPanelLayout = new LayoutBorder();
                    relatedInfoRightPanel.setLayout(relatedInfoRightPanelLayout);
                    BorderConstraints relatedInfoRightPanelConstraints = new BorderConstraints();
                    relatedInfoRightPanelConstraints.setPosition("west");
                    relatedInfoRightPanel.setConstraints(relatedInfoRightPanelConstraints);
                }
                splitPane.addChild2(relatedInfoRightPanel);
                BorderConstraints splitPaneConstraints = new BorderConstraints();
                splitPane.setConstraints(splitPaneConstraints);
            }
            addChild2(splitPane);
        }
    }
}
