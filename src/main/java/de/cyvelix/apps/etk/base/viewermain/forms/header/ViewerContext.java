/*
 * Builds and lays out the mechanic viewer screen. The screen has a navigation menu beside a main
 * area, and the main area has a header panel above an image card and an assembly list card, with
 * an optional related-info card to the right. The constructor wires listeners so that resize,
 * divider-drag, chapter-selection and settings-reset events reach the layout methods, which read
 * and write the per-user MechanicLayoutSettings held in viewSettings. The display variant resolved
 * in onFormSelected chooses between desktop and compact arrangements, and refreshLayout followed
 * by updateVisibility re-attaches panels to match the settings. updateView rebuilds the header's
 * breadcrumb, titles and toolbar action items whenever the shown assembly, its entries, the
 * selection or the language change.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.project.events.ExtNavEvent;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.EmbeddedRelatedInfoForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoRegistry;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.viewermain.forms.panels.ContentHeaderPanel;
import de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.factory.MechanicNavigationFactory;
import de.cyvelix.apps.etk.base.viewermain.forms.settings.MechanicLayoutSettings;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.usersettings.ResetSettingsEvent;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.card.RCard;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

/**
 * Context für den Viewer
 */
public class ViewerContext extends AbstractMechanicForm implements ResponsiveListener {

    /**
     * Embedded related-info form. It stays null when applyDisplayState finds no matching
     * related-info entry, and showEntryDetails and showAssemblyDetails then do nothing.
     */
    private EmbeddedRelatedInfoForm relatedInfoForm;
    /**
     * Holds the header panel in the north. Depending on the display mode, its center holds the
     * image card, the assembly list card or splitPane.
     */
    private GuiPanel partListPanel = new GuiPanel();
    /**
     * Splits the image card from the assembly list card. A horizontal orientation places them side
     * by side, and the divider position is kept as a ratio in viewSettings.
     */
    protected GuiSplitPane splitPane = new GuiSplitPane();
    /**
     * Last size reported by splitPane's resize event, or the estimate from computeContentSize
     * before the first event arrives. It is the base for split ratios and for the part list's
     * available size.
     */
    protected GuiSize contentSize;
    private GuiPanel relatedInfoPanel = new GuiPanel();
    /**
     * Header above the content with breadcrumb, titles and toolbar action items. It is rebuilt
     * through build() after every change of its content or of mobile mode.
     */
    protected ContentHeaderPanel imageView2;
    /**
     * Overlay toolbar on the assembly list. It receives the list's resize events and is attached
     * only in a wide layout.
     */
    private OverlayAssemblyListToolbar resizeHandler;

    // Layout
    private GuiPanel resizeLayout;
    /**
     * Top-level control returned by getComponent. Its center holds either assemblySplitPane or
     * mainSplitPane directly; in the narrow menu layout desktopMenu sits in the west.
     */
    private GuiPanel rootPanel = new GuiPanel(new LayoutBorder());
    /**
     * Holds desktopMenu as first child and mainSplitPane as second when the menu is shown in its
     * split layout.
     */
    private GuiSplitPane assemblySplitPane;
    /**
     * Only the desktop menu carries the navigation toggle item and is placed in this form's
     * layout. The mobile menu is handed out through getContentControl and navigationMenu.
     */
    private ResponsiveViewer desktopMenu;
    private ResponsiveViewer mobileMenu;
    /**
     * Navigation models behind the two menus. createDesktopAndMobileMenus disposes and recreates
     * both together.
     */
    private BaseNavigation desktopModel;
    private BaseNavigation mobileModel;
    /**
     * Holds either partListPanel directly or, when related info is visible, partListSplitPane.
     */
    protected GuiPanel mainSplitPane;
    /**
     * Splits the part list panel from the related-info card. Its divider is placed so that the
     * related-info card keeps the width stored in viewSettings.
     */
    protected GuiSplitPane partListSplitPane;
    /**
     * Last size of partListSplitPane from its resize event. It is null until the first event, and
     * until then updatePartListSplit does nothing.
     */
    protected GuiSize partListSize;
    /**
     * Created only by applyDisplayState when a related-info target exists. While it is null, the
     * related-info area stays hidden and does not reduce the estimated content width.
     */
    private AbstractGuiControl relatedInfoCard;
    private RCard imageCard;
    private RCard assemblyListCard;

    /**
     * Variant resolved in onFormSelected. It is null before the first call, and onFormSelected
     * compares against it so that an unchanged variant skips the re-layout.
     */
    protected DWDisplayVariant displayVariant;
    /**
     * Per-user layout settings for the current display variant. It is null until
     * createViewSettings runs, and several layout methods check for that before use.
     */
    protected MechanicLayoutSettings viewSettings;

    /**
     * initialize runs after the superclass constructor because it uses getProject, getMainView and
     * the inherited partListView and imageView.
     */
    public ViewerContext(FormConnector dwFile, BaseForm owner) {
        super(dwFile, owner);
        initialize();
    }

    /**
     * When this viewer config flag is true, the split is kept vertical so the part list sits below
     * the image, whatever the stored settings or the window size say. It defaults to false when
     * the key is absent.
     */
    private boolean isPartListBelow() {
        return getConfig3().getBoolean("VIEWER/StuecklisteUnten", false);
    }

    // @formatter:off
    private void initialize() {
        imageView2 = new ContentHeaderPanel();

        assemblySplitPane = new GuiSplitPane();
        assemblySplitPane.enableAutoResize();
        assemblySplitPane.setClickToCollapse(true);
        // Runs when the menu divider is tilted; the menu is then shown only while it has an active
        // item.
        Runnable onDividerPositionChange = () -> desktopMenu.setMenuVisible(desktopMenu.hasActiveItem());
        assemblySplitPane.setTiltAction(onDividerPositionChange);
        rootPanel.addChildCenter(assemblySplitPane);

        partListPanel.setLayout(new LayoutBorder());
        partListPanel.setName("ImagePartlistPanel");
        partListPanel.setBackgroundColor(DesignColor.transparent);
        relatedInfoPanel.setLayout(new LayoutBorder());
        splitPane.enableAutoResize();
        // Initial orientation is side by side unless the config puts the part list below.
        // updateVisibility later applies the stored user setting on top of this.
        setPartListVisible(!isPartListBelow());

        createDesktopAndMobileMenus();
        initAssemblyListCard();
        initAssemblyImageCard();

        mainSplitPane = new GuiPanel();
        mainSplitPane.setLayout(new LayoutBorder());

        // The menu column width is the button height plus the maximum panel width from AppContext,
        // for example 40 + 350 = 390.
        assemblySplitPane.setDividerPosition(computeDividerWidth());

        splitPane.addEventListener(new BaseEventListener("splitpaneDividerMovingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Each divider movement is turned into a ratio of contentSize and stored, so later
                // resizes keep the same proportion.
                int leftSize = event.getIntAttribute("leftSize");
                updateSplitRatio(leftSize);
            }
        });
        splitPane.addEventListener(new BaseEventListener("splitpaneDividerMovedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int tilt = event.getIntAttribute("tilt");
                // Only a tilt value above -1 stores the moved position. With -1 the stored ratio
                // stays as it was.
                if (tilt > -1) {
                    int leftSize = event.getIntAttribute("leftSize");
                    updateSplitRatio(leftSize);
                }
            }
        });

        partListSplitPane = new GuiSplitPane();
        partListSplitPane.enableAutoResize();
        // updatePartListSplit resets this divider from the stored related-info width on every
        // resize of this pane.
        partListSplitPane.setResizeWeight(1.0);
        mainSplitPane.addChildCenter(partListSplitPane);
        partListSplitPane.addChild2(partListPanel);
        // With forceShow, this creates the related-info form and card when a target exists. It
        // must run before refreshLayout, which uses relatedInfoCard to decide whether to build the
        // related-info split.
        applyDisplayState(true);
        // Entry selection in the list is routed through updateForEntry, and the part list panel is
        // laid over the image view.
        partListView.setEntryHandler(entry -> updateForEntry(entry, false));
        imageView.addOverlay(partListView.getPanel());
        imageView.addListener(createHotspotHandler());

        // Window resizes re-run onFormSelected, which re-lays out only when the resolved display
        // variant changed.
        mainSplitPane.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onFormSelected();
            }
        });
        splitPane.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // From the first event on, contentSize is splitPane's real size instead of the
                // estimate, and updateSplitLayout re-derives the orientation and the divider.
                contentSize = new GuiSize(event.getIntAttribute("newWidth"),
                        event.getIntAttribute("newHeight"));
                updateSplitLayout();
            }
        });
        partListSplitPane.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                partListSize = new GuiSize(event.getIntAttribute("newWidth"),
                        event.getIntAttribute("newHeight"));
                updatePartListSplit();
            }
        });

        // A chapter selection rebuilds both menus from their navigation models.
        getProject().registerListener(new ObserverCallback(helper, ChapterSelectedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                updateMenuModels();
            }
        });
        // A settings reset recreates the menus and the settings-driven layout through
        // onUserSettingsChanged.
        getProject().registerListener(new ObserverCallback(helper, ResetSettingsEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                onUserSettingsChanged();
            }
        });

        // apply theme keys
        mainSplitPane.addThemeKeys(ThemeKey.mainFormContainer, ThemeKey.mechanic);

        // onFormSelected first resolves displayVariant. createViewSettings then loads the settings
        // for that variant and refreshes the layout. computeContentSize gives a size estimate
        // until splitPane reports a real one. Split layout, the available-size provider and the
        // theme are applied last.
        onFormSelected();
        createViewSettings();
        contentSize = computeContentSize();
        updateSplitLayout();
        updateContentSize();
        ThemeManager.getCurrentTheme().applyTo(mainSplitPane);
    }

    /**
     * Menus are recreated so that a changed structure-tree theme flag takes effect. Headings are
     * then refreshed, the layout rebuilt and the current drawing path reselected in both new
     * models. Finally the mobile menu is handed to navigationMenu when one exists.
     */
    private void onUserSettingsChanged() {
        createDesktopAndMobileMenus();
        desktopModel.refreshHeading();
        mobileModel.refreshHeading();
        refreshLayout();
        desktopModel.setSelectedNavPath(getMainView().getDrawing(), true);
        mobileModel.setSelectedNavPath(getMainView().getDrawing(), true);

        if(navigationMenu != null){
            navigationMenu.updateContent(mobileMenu);
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return rootPanel;
    }

    @Override
    public void onRelatedInfoChanged(RelatedInfoChanged event) {
        super.onRelatedInfoChanged(event);
    }

    /**
     * A part list related-info entry with the TREEVISIBLE option is preferred, and BESIDEPARTSLIST
     * is the fallback. Only when forceShow is set and an entry is found does it register a new
     * controller as connector and embed a new form into relatedInfoPanel. Each such call replaces
     * relatedInfoForm and relatedInfoCard with new instances.
     */
    @Override
    public void applyDisplayState(boolean forceShow) {
        RelatedInfoRegistry relatedInfoRegistry = getProject().getRelatedInfoModel();
        // nur, wenn ein passendes Ziel fuer RelatedInfos vorhanden ist
        RelatedInfo entry = relatedInfoRegistry.findEntry(getProject(), EtkRelatedInfoLocation.PARTLIST, new HashSet<>(Collections.singletonList(RelatedInfoDisplayOption.TREEVISIBLE)));
        if (entry == null) {
            entry = relatedInfoRegistry.findEntry(getProject(), EtkRelatedInfoLocation.PARTLIST, new HashSet<>(Collections.singletonList(RelatedInfoDisplayOption.BESIDEPARTSLIST)));
        }
        if (forceShow && entry != null) {
            RelatedInfoMainController controller = new RelatedInfoMainController(getMainView());
            addConnector(controller);
            relatedInfoForm = getViewer().createEmbeddedRelatedInfoForm(controller, this);
            relatedInfoForm.embedInto(relatedInfoPanel);
            // welche Art der Anzeige soll transportiert werden
            RelatedInfoDisplayMode targetDisplayMode = RelatedInfoDisplayMode.TREEVIEW;
            // BESIDEPARTSLIST is chosen when the entry reports that mode as displayed for this
            // controller; otherwise the form keeps TREEVIEW.
            if (entry.isDisplayed(RelatedInfoDisplayMode.BESIDEPARTSLIST, controller)) {
                targetDisplayMode = RelatedInfoDisplayMode.BESIDEPARTSLIST;
            }
            relatedInfoForm.setDisplayMode(targetDisplayMode);
            relatedInfoCard = createRelatedInfoCard();
        }
    }

    @Override
    protected void showEntryDetails(EtkDataPartListEntry currentSelectedPartListEntry, PartId currentSelectedPartId, AssemblyId currentSelectedAssemblyId,
                                    PartsListEntries breadcrumb, boolean calledManually) {
        // Forwards the selected entry to the related-info form; without a form nothing happens.
        if (relatedInfoForm != null) {
            relatedInfoForm.showPartListEntry(currentSelectedPartListEntry, currentSelectedPartId, currentSelectedAssemblyId, breadcrumb, calledManually);
        }
    }

    @Override
    protected void showAssemblyDetails(AssemblyId assemblyId, AssemblyId formerAssemblyId,
                                       PartId currentSelectedPartId,
                                       AssemblyId parentAssemblyId, PartsListEntries breadcrumb) {
        // Forwards the shown assembly to the related-info form; without a form nothing happens.
        if (relatedInfoForm != null) {
            relatedInfoForm.showAssembly(assemblyId, formerAssemblyId, currentSelectedPartId, parentAssemblyId, breadcrumb);
        }
    }

    @Override
    public void prepareUpdate(BaseForm sender, boolean wasSelected) {
        // Before an update, only the part list's available-size provider is re-installed.
        updateContentSize();
    }

    @Override
    public void updateView(final BaseForm sender, boolean wasSelected) {
        updateView();

        super.updateView(sender, wasSelected);

        // On selection or assembly change, the image heading is rebuilt and the image index reset
        // to the first image. viewSettings is created here if it is still null.
        if (wasSelected || getMainView().isCurrentAssemblyChanged()) {
            getMainView().setImageHeading(buildImageHeading());
            getMainView().setImageIndex(0);
            if (viewSettings == null) {
                createViewSettings();
            }
            ThemeManager.getCurrentTheme().applyTo(getComponent());
        }

        // Header refresh has two levels. A change of assembly, of part list entries or of
        // language, or a new selection, rebuilds breadcrumb, titles, toolbar items, back actions
        // and content visibility. A change of image index, thumbnail index or 2D/3D state only
        // refreshes the subtitle and the content visibility.
        if (getMainView().isCurrentAssemblyChanged() || getMainView().isPartListEntriesModified() || wasSelected || getMainView().isLanguageChanged()) {
            imageView2.setBreadCrumbItems(createBreadcrumbItems());
            imageView2.setTitle2(getMainView().getPathText());
            imageView2.setSubtitle(buildImageHeading());
            imageView2.setActionItems(createToolbarItems());
            imageView2.setBackRunnable(createNavigateUpAction());
            imageView2.setBackAction(createOrderItem());
            imageView2.setContentVisible(getMainView().isThumbnailMode());
            imageView2.build();
        } else if (getMainView().isImageIndexChanged() || getMainView().isThumbnailImageIndexChanged() || getMainView().isImageIs3DChanged()) {
            imageView2.setSubtitle(buildImageHeading());
            imageView2.setContentVisible(getMainView().isThumbnailMode());
            imageView2.build();
        }
    }

    @Override
    protected void showPartListWithoutImage() {
        // Each show method returns early when the form is already in its mode, because a rebuild
        // would detach and re-add the same children.
        if (informationDisplayMode == InformationDisplayMode.PARTLIST_ONLY) { //Schon im gewünschten Zustand, nichts tun
            return;
        }
        // Clearing splitPane releases imageCard and assemblyListCard, so a card can be added to
        // partListPanel directly without being attached in two places.
        partListPanel.removeAllChildren();
        splitPane.removeAllChildren();
        partListPanel.addChildNorth(imageView2);
        partListPanel.addChildCenter(assemblyListCard);
        informationDisplayMode = InformationDisplayMode.PARTLIST_ONLY;
        ThemeManager.getCurrentTheme().applyTo(getComponent());
    }

    @Override
    protected void showImageFullScreen() {
        // Full-screen image means the header plus the image card only, with no list.
        if (informationDisplayMode == InformationDisplayMode.IMAGE_ONLY) { //Schon im gewünschten Zustand, nichts tun
            return;
        }
        partListPanel.removeAllChildren();
        splitPane.removeAllChildren();
        partListPanel.addChildNorth(imageView2);
        partListPanel.addChildCenter(imageCard);
        informationDisplayMode = InformationDisplayMode.IMAGE_ONLY;
        ThemeManager.getCurrentTheme().applyTo(getComponent());
    }

    @Override
    public void updateContent(BaseForm sender, boolean selected) {
        super.updateContent(sender, selected);

        // The thumbnails theme key follows thumbnail mode, and the theme is re-applied so the
        // card's style changes with it.
        if (imageCard != null) {
            if (getMainView().isThumbnailMode()) {
                imageCard.addThemeKeys(ThemeKey.thumbnails);
            } else {
                imageCard.removeThemeKeys(ThemeKey.thumbnails);
            }
        }
        ThemeManager.getCurrentTheme().applyTo(imageCard);
    }

    /**
     * In thumbnail mode the thumbnail index is used, otherwise the image index. An index of -1
     * yields an empty heading. Any other index asks the assembly for the heading of that image
     * along the current drawing path.
     */
    private String buildImageHeading() {
        int selectedImageInThumbnails;
        if (getMainView().isThumbnailMode()) {
            selectedImageInThumbnails = getMainView().getThumbnailImageIndex();
        } else {
            selectedImageInThumbnails = getMainView().getImageIndex();
        }
        String heading2;
        if (selectedImageInThumbnails != -1) {
            heading2 = getMainView().getAssembly().getHeading2(selectedImageInThumbnails, getMainView().getDrawing());
        } else {
            heading2 = "";
        }
        return heading2;
    }

    @Override
    protected void showImageAndPartList() {
        // splitPane gets the image card first and the list card second, and the whole split sits
        // below the header.
        if (informationDisplayMode == InformationDisplayMode.IMAGE_AND_PARTLIST) { //Schon im gewünschten Zustand, nichts tun
            return;
        }
        partListPanel.removeAllChildren();
        splitPane.removeAllChildren();
        splitPane.addFirstChild(imageCard);
        splitPane.addSecondChild(assemblyListCard);
        partListPanel.addChildNorth(imageView2);
        partListPanel.addChildCenter(splitPane);

        informationDisplayMode = InformationDisplayMode.IMAGE_AND_PARTLIST;
        ThemeManager.getCurrentTheme().applyTo(getComponent());
    }

    /**
     * Unlike the other show methods, this one has no early return. It sets NONE and leaves
     * partListPanel empty, so the header is detached too.
     */
    @Override
    protected void showPartListOnly() {
        partListPanel.removeAllChildren();
        informationDisplayMode = InformationDisplayMode.NONE;
        ThemeManager.getCurrentTheme().applyTo(getComponent());
    }


    /**
     * The app's display variant is matched against getDisplayVariants. When the result equals the
     * current displayVariant, nothing happens, so repeated resize events within one variant do no
     * layout work. A change sets the variant and then switches the header and the component
     * between desktop and mobile render mode according to AppContext's wide-layout flag.
     */
    @Override
    public void onFormSelected() {
        DWDisplayVariant resolvedVariant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
        if (resolvedVariant == displayVariant) {
            return;
        }
        setDisplayVariant(resolvedVariant);
        if (AppContext.getInstance().isWideLayout()) {
            imageView2.setMobile(false);
            imageView2.build();
            getComponent().setRenderMode(ThemeRenderMode.Desktop);
        } else {
            imageView2.setMobile(true);
            imageView2.build();
            getComponent().setRenderMode(ThemeRenderMode.Mobile);
        }
        ThemeManager.getCurrentTheme().applyTo(getComponent());
    }

    /**
     * Installs a provider that computes the list's available size each time it is asked, from the
     * current contentSize and splitPane. With an image and a horizontal split, the list gets the
     * width right of the divider. For example, contentSize 1000x700, divider position 600, divider
     * size 8 and pixel ratio 1 give 1000-600-8-1 = 391 by 700. A vertical split gives the height
     * below the divider instead, and without an image the whole contentSize is used.
     */
    private void updateContentSize() {
        partListView.setAvailableSizeProvider(() -> {
            if (hasImage()) {
                int screenError;
                BrowserInfo browserInfo = BrowserInfo.currentInstance();
                if (browserInfo != null) {
                    screenError = browserInfo.getPixelRatio();
                } else {
                    // When no BrowserInfo exists, 17 is subtracted in place of the pixel ratio.
                    screenError = 17;
                }
                if (splitPane.isHorizontal()) {
                    return new GuiSize(contentSize.getWidth() - splitPane.getDividerPosition() - splitPane.getDividerSize() - screenError, contentSize.getHeight());
                } else {
                    return new GuiSize(contentSize.getWidth() - screenError, contentSize.getHeight() - splitPane.getDividerPosition() - splitPane.getDividerSize());
                }
            } else {
                return new GuiSize(contentSize);
            }
        });
    }

    /**
     * Old models are disposed and old menus detached before they are replaced, so repeated calls
     * such as from onUserSettingsChanged leave no stale menus in the layout. Both models read the
     * material-theme flag from the user settings. The new menus have no entries until
     * updateMenuModels runs.
     */
    private void createDesktopAndMobileMenus() {
        boolean isMaterialThemeActive = getProject().getUserSettings().isEnabled("/UseStructureTree", "showNewTreeMatTheme");
        if (desktopModel != null) {
            desktopModel.dispose();
        }
        desktopModel = getViewer().createMechanicDetailView(getMainView(), this, isMaterialThemeActive);
        if (desktopMenu != null) {
            desktopMenu.removeFromParent();
        }
        desktopMenu = new ResponsiveViewer(this, ThemeRenderMode.Desktop);
        // Only the desktop menu gets the navigation toggle item.
        desktopMenu.addItem(createNavigationListener());

        if (mobileModel != null) {
            mobileModel.dispose();
        }
        mobileModel = getViewer().createMechanicDetailView(getMainView(), this, isMaterialThemeActive);
        if (mobileMenu != null) {
            mobileMenu.removeFromParent();
        }
        mobileMenu = new ResponsiveViewer(this, ThemeRenderMode.Mobile);
    }

    private void updateMenuModels() {
        // Builds fresh menu entries from each navigation model. This runs on chapter selection and
        // on every refreshLayout, and needs both menus to exist.
        desktopMenu.setModels(MechanicNavigationFactory.buildMenu(desktopModel, this));
        mobileMenu.setModels(MechanicNavigationFactory.buildMenu(mobileModel, this));
    }

    /**
     * The toggle switches the layout according to whether desktopMenu now has an active item. Only
     * calls with a non-null event store the collapsed state, as the negation of hasActiveItem;
     * calls without an event change the layout only.
     */
    private ActionItemCommand createNavigationListener() {
        return new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                switchMenuMode(desktopMenu.hasActiveItem());

                if (event != null) {
                    viewSettings.getNavigationMenuCollapsed().setValue(!desktopMenu.hasActiveItem());
                }
            }

            @Override
            public String getText() {
                return null;
            }
        };
    }

    @Override
    public BaseNavigation getPartListModel() {
        // The desktop navigation model also serves as the part list model, for example when
        // createRelatedInfoItem creates its controller.
        return desktopModel;
    }

    /**
     * With true, desktopMenu goes into assemblySplitPane beside mainSplitPane. With false, it
     * becomes a narrow west strip of rootPanel. The early return skips the rebuild when the menu
     * is active, true is requested and rootPanel already holds only assemblySplitPane, which is
     * the state true would produce.
     */
    private void switchMenuMode(boolean mobileLayout) {
        boolean assemblySplitPaneContained = (rootPanel.getChildren().size() == 1) && rootPanel.getChildren().contains(assemblySplitPane);

        if (desktopMenu.hasActiveItem() && mobileLayout && assemblySplitPaneContained) {
            return;
        }

        // Both pieces are detached first so they can be re-added in their new places.
        desktopMenu.removeFromParent();
        mainSplitPane.removeFromParent();

        if (!mobileLayout) {
            showMobileMenuLayout();
        } else {
            showDesktopMenuLayout();
        }
    }

    public void setDesktopMenuVisible(boolean visible) {
        desktopMenu.setMenuVisible(visible);
    }

    private void showDesktopMenuLayout() {
        // The menu gets the minimum panel width, and the divider goes back to computeDividerWidth.
        desktopMenu.setMinimumWidth(AppContext.getInstance().getMinPanelWidth());
        assemblySplitPane.addFirstChild(desktopMenu);
        assemblySplitPane.addSecondChild(mainSplitPane);
        rootPanel.addChildCenter(assemblySplitPane);

        assemblySplitPane.setDividerPosition(computeDividerWidth());
    }

    private void showMobileMenuLayout() {
        // Detaching assemblySplitPane frees the center of rootPanel for mainSplitPane. The menu's
        // minimum width shrinks to the label height.
        assemblySplitPane.removeFromParent();
        desktopMenu.setMinimumWidth(AppContext.getInstance().getLabelHeight());
        rootPanel.addChildWest(desktopMenu);
        rootPanel.addChildCenter(mainSplitPane);
    }

    private int computeDividerWidth() {
        return AppContext.getInstance().getButtonHeight() + AppContext.getInstance().getMaxPanelWidth();
    }

    /**
     * Settings are bound to the current displayVariant, so this must run after the variant is set,
     * and refreshLayout applies them at once. Each call creates a new settings object.
     */
    private void createViewSettings() {
        viewSettings = new MechanicLayoutSettings(getUserSettings(), displayVariant);
        refreshLayout();
    }

    private GuiSize computeContentSize() {
        if (viewSettings == null) {
            createViewSettings();
        }

        // Related info reduces the width only when the settings enable it and a related-info card
        // exists.
        boolean relatedInfoVisible = viewSettings.getRelatedInfoVisible().getValue() && relatedInfoCard != null;
        GuiSize windowSize = FrameworkUtils.getWindowSize();
        boolean desktopDisplay = AppContext.getInstance().isDesktop();

        // Outside desktop, no menu width is subtracted. For example, a 400x800 window without
        // related info gives 400-24 = 376 by 800-140 = 660.
        int width = windowSize.getWidth();
        int height = windowSize.getHeight();

        if (desktopDisplay) {
            // This is an estimate taken before the first resize event arrives. Example with
            // getMaxPanelWidth() = 350 on a 1600x900 (DESKTOP) window with related info visible:
            // 1600 - 414 - 366 - 24 = 796 wide, and 900 - 140 = 760 high.
            width -= AppContext.getInstance().getMaxPanelWidth() + 16 + 48;
        }
        if (relatedInfoVisible) {
            width -= AppContext.getInstance().getMaxPanelWidth() + 16;
        }
        width -= 24;
        height -= 140;

        return new GuiSize(width, height);
    }

    /**
     * The argument sets the split orientation, with true meaning side by side. The main view gets
     * the same value so that both stay in sync.
     */
    public void setPartListVisible(boolean visible) {
        splitPane.setHorizontal(visible);
        getMainView().setSplitHorizontal(visible);
    }

    public boolean isSplitHorizontal() {
        return splitPane.isHorizontal();
    }

    /**
     * Returns the divider position, not its thickness.
     */
    public int getSplitDividerSize() {
        return splitPane.getDividerPosition();
    }

    public void resetSplitDivider() {
        // The default divider is used again until setDisplayVariant clears this flag.
        splitPane.setUseDefaultDivider(true);
    }

    /**
     * The list and its overlay toolbar share an absolute layout, so the toolbar floats over the
     * list, and the list's resize events are forwarded to the toolbar. Card and list are
     * transparent, and the card is stored for the show methods.
     */
    private void initAssemblyListCard() {
        AbstractGuiControl form = partListView.getComponent();
        partListView.setOrderItem(createOrderItem());
        partListView.setResponsive(true);
        resizeHandler = new OverlayAssemblyListToolbar(this);
        resizeLayout = new GuiPanel(new LayoutAbsolute());
        resizeLayout.addWithConstraints(form, new AbsoluteConstraints(0, 0, -1, -1, 0, 0));
        resizeLayout.addWithConstraints(resizeHandler, 0, 0, 0, 0);
        form.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                resizeHandler.onWindowResize(event);
            }
        });
        RCard card = new RCard();
        card.setContent(resizeLayout, false, false);
        ThemeManager.getCurrentTheme().applyTo(card);
        card.setBackgroundColor(DesignColor.transparent);
        form.setBackgroundColor(DesignColor.transparent);
        card.setName("AssemblyListCard");
        this.assemblyListCard = card;
    }

    /**
     * The image card has no padding and no shadow, unlike the list card.
     */
    private void initAssemblyImageCard() {
        AbstractGuiControl form = imageView.getComponent();
        RCard card = new RCard();
        card.setContent(form, false, false);
        card.setPaddingEnabled(false);
        card.setShadowEnabled(false);
        ThemeManager.getCurrentTheme().applyTo(card);
        card.setName("AssemblyImageCard");
        this.imageCard = card;
    }

    /**
     * Wraps relatedInfoPanel with a minimum width of 200. Each call creates a new card.
     */
    private RCard createRelatedInfoCard() {
        RCard card = new RCard();
        card.setMinimumWidth(200);
        card.setContent(relatedInfoPanel, false, false);
        ThemeManager.getCurrentTheme().applyTo(card);
        return card;
    }

    /**
     * The image section is enabled only above zoom level 1, and only when printing, modifying and
     * printing this assembly are all allowed. Otherwise the call leaves the image section as it
     * was.
     */
    @Override
    public void setZoom(double zoomLevel) {
        if (RestrictionRegistry.getInstance().allowPrint(getConfig3())
                && RestrictionRegistry.getInstance().allowModify()
                && EtkPluginApi.isAssemblyPrintable(getMainView().getAssembly())) {
            partListView.setImageSectionEnabled(zoomLevel > 1);
        }
    }

    /**
     * Runs only once both contentSize and viewSettings exist, and applies the ratio in every such
     * case. Orientation is recomputed only when the user has a stored part-list-right value. It is
     * never side by side with the part list below or in a narrow layout. In a wide layout it is
     * side by side when the width exceeds 600, and always when the height is under 400. For
     * example, 800x500 is side by side, 500x500 stacked and 500x300 side by side.
     */
    private void updateSplitLayout() {
        if ((contentSize != null) && (viewSettings != null)) {
            if (viewSettings.getPartlistRight().isUserValueSet()) {
                boolean canBeHorizontal;
                if (isPartListBelow()) {
                    canBeHorizontal = false;
                } else {
                    canBeHorizontal = false;
                    if (AppContext.getInstance().isWideLayout()) {
                        canBeHorizontal = contentSize.getWidth() > 600;
                        if (contentSize.getHeight() < 400) {
                            canBeHorizontal = true;
                        }
                    }
                }
                setPartListVisible(canBeHorizontal);
            }
            applySplitRatio(contentSize.getWidth(), contentSize.getHeight(), splitPane.isHorizontal());
        }
    }

    /**
     * A tilted split pane keeps its divider. A user-set ratio of -1 means reset: tablets get the
     * divider at half the content height, and the default divider is then used. Otherwise the
     * divider goes to windowSize times the ratio along the split direction.
     */
    private void applySplitRatio(int width, int height, boolean isSplitHorizontal) {
        if (splitPane.isTilted()) {
            return;
        }
        float ratio = viewSettings.getDividerRatio().getValue();
        boolean resetRatio = (ratio == -1);
        if (resetRatio && viewSettings.getDividerRatio().isUserValueSet()) {
            // Teilung auf Tablets mittig
            if (AppContext.getInstance().isTabletVariant(displayVariant)) {
                splitPane.setDividerPosition(contentSize.getHeight() / 2);
            }
            splitPane.setUseDefaultDivider(true);
            return;
        }
        // Teilung auf Tablets mittig
        boolean fixSizeForTablets = AppContext.getInstance().isTabletVariant(displayVariant) && viewSettings.getDividerRatio().isUserValueSet();
        int windowSize = isSplitHorizontal ? width : height;
        // Unterhalb von 1000 Pixeln verschiebt sich die Teilung hin zu 50 Prozent, je kleiner das Fenster wird.
        if (!resetRatio && !fixSizeForTablets && viewSettings.getDividerRatio().isUserValueSet()) {
            float up = 1000;
            float down = 700;
            if (windowSize < up) {
                float middle = 0.5f;
                ratio = ((ratio - middle) * ((windowSize - down) / (up - down))) + middle;
            }
        }
        splitPane.setDividerPosition((int)(windowSize * ratio));
        splitPane.setResizeWeight(ratio);
    }

    private void updatePartListSplit() {
        // Does nothing until partListSplitPane has reported a size.
        if (partListSize != null) {
            setPartListDividerPosition(partListSize.getWidth());
        }
    }

    /**
     * The divider is the total width minus the stored related-info width, rounded. For example,
     * 1200 - 300 = 900 leaves 300 for the card. It is skipped while the pane is tilted or while
     * settings are missing.
     */
    private void setPartListDividerPosition(int totalWidth) {
        if (viewSettings != null) {
            int width = Math.round(totalWidth - viewSettings.getRelInfoWidth().getValue());
            if (!partListSplitPane.isTilted()) {
                partListSplitPane.setDividerPosition(width);
            }
        }
    }

    /**
     * Items come in a fixed order: related info, all images, next level, 2D/3D and favorites.
     * Multi-select follows only when the config flag is set, then any plugin items. Each item
     * decides its own visibility through isVisible when shown.
     */
    private List<ActionItem> createToolbarItems() {
        List<ActionItem> actionItems = new ArrayList<>();
        actionItems.add(createRelatedInfoItem());
        actionItems.add(createSwitchImagesAllItem());
        actionItems.add(createNextLevelItem());
        actionItems.add(create2D3DItem());
        actionItems.add(createFavoritesItem());
        if (getConfig3().getBoolean("VIEWER/MultiSelection", false)) {
            actionItems.add(createMultiSelectItem());
        }
        actionItems.addAll(EtkPluginApi.getMechanicActionItems(getMainView()));
        return actionItems;
    }

    /**
     * The controller is created when the item is built and is reused for every click until
     * updateView builds a new item. The item is visible only when the list allows related info and
     * the assembly is not the root.
     */
    private ActionItem createRelatedInfoItem() {
        MechanicToolbarHelper.ToolbarButtonEnums toolbarButton = MechanicToolbarHelper.ToolbarButtonEnums.RELATED_INFO;
        RelatedInfoMainController controller = getPartListModel().createRelatedInfo(null, getMainView());
        ImageSet images = toolbarButton.getImages();
        if (getProject().getProjectConfig().getBoolean("DATABASE/RelatedInfo/Stueckliste/CommonInfo/Options/UseHighlighting", false)) {
            images = applyHighlightImages(controller, images);
        }
        return new ActionItem(toolbarButton.getAlias(), new ActionItemCommand(images) {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                getMainView().forwardRelatedInfo(controller);
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                return Translator.translate(toolbarButton.getTooltip());
            }

            @Override
            public boolean isVisible() {
                return partListView.isRelatedInfoAllowed() && !getMainView().getAssembly().isRoot();
            }
        });
    }

    /**
     * The highlighting field name from the config is reduced by getRemainderUpper and looked up on
     * the controller's part list entry, and a missing attribute counts as empty. The icon changes
     * only when both the field name and its value are non-empty. A plugin icon is used when it
     * differs from the default related-info image; otherwise the theme adds a marker to the
     * current images. In all other cases the given images come back unchanged.
     */
    private ImageSet applyHighlightImages(RelatedInfoMainController controller, ImageSet images) {
        String remainderUpper = SqlNameUtils.getRemainderUpper(getProject().getProjectConfig().getString("DATABASE/RelatedInfo/Stueckliste/CommonInfo/Options/HighlightingField", null));
        EtkDataPartListEntry xcPartListEntry = controller.getModel().getPartListEntry(getProject());
        String highlightingFieldValue;
        if (xcPartListEntry.attributeExists(remainderUpper)) {
            highlightingFieldValue = xcPartListEntry.getFieldValue(remainderUpper);
        } else {
            highlightingFieldValue = "";
        }
        if (!StringUtil.allEmpty(remainderUpper) && !StringUtil.allEmpty(highlightingFieldValue)) {
            ImageResource2 customIcon = EtkPluginApi.modifyMenuTitle(DefaultImages.RELATED_INFO.getImage(), null);
            if (!customIcon.equals(DefaultImages.RELATED_INFO.getImage())) {
                images = new ImageSet(customIcon);
            } else {
                ImageSet themeImages = ThemeManager.getCurrentTheme().addMarker(images);
                images = new ImageSet(themeImages.getImage());
            }
        }
        return images;
    }

    /**
     * A click sets preview mode to the opposite of the current assembly-image mode. The item is
     * shown only when preview is enabled, there are several images and single-image mode is off.
     * Selected state and tooltip follow assembly-image mode.
     */
    private ActionItem createSwitchImagesAllItem() {
        MechanicToolbarHelper.ToolbarButtonEnums switchAll = MechanicToolbarHelper.ToolbarButtonEnums.SWITCH_IMAGES_ALL;
        return new ActionItem(switchAll.getAlias(), new ActionItemCommand(switchAll.getImages()) {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                getImageView().setPreviewMode(!toolbarHelper.isAssemblyImageMode(), true);
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isVisible() {
                boolean isVisible = toolbarHelper.isPreviewEnabled();
                boolean hasMultipleImages = toolbarHelper.hasMultipleImages();
                boolean isSingleImageMode = toolbarHelper.isSingleImageMode();
                return isVisible && hasMultipleImages && !isSingleImageMode;
            }

            @Override
            public String getTooltip() {
                if (toolbarHelper.isAssemblyImageMode()) {
                    return Translator.translate(switchAll.getSelectedTooltip());
                }
                return Translator.translate(switchAll.getTooltip());
            }

            @Override
            public boolean isSelected() {
                return toolbarHelper.isAssemblyImageMode();
            }
        });
    }

    /**
     * In single-image mode a click switches to the single image, otherwise to the preview. The
     * item is visible only when the feature is enabled and either single-image mode is on or
     * sub-assembly images exist.
     */
    private ActionItem createNextLevelItem() {
        MechanicToolbarHelper.ToolbarButtonEnums nextLevel = MechanicToolbarHelper.ToolbarButtonEnums.SWITCH_IMAGES_NEXT_LEVEL;
        return new ActionItem(nextLevel.getAlias(), new ActionItemCommand(nextLevel.getImages()) {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                if (toolbarHelper.isSingleImageMode()) {
                    getImageView().switchToSingleImage();
                } else {
                    getImageView().switchToPreview();
                }
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isVisible() {
                if (toolbarHelper.isImagesNextLevelEnabled()) {
                    boolean isSingleImageMode = toolbarHelper.isSingleImageMode();
                    boolean hasNotImages = !toolbarHelper.isSingleImageMode() && toolbarHelper.hasSubAssemblyImages();
                    return isSingleImageMode || hasNotImages;
                }
                return false;
            }

            @Override
            public String getTooltip() {
                if (toolbarHelper.isSingleImageMode()) {
                    if (toolbarHelper.isAssemblyImageMode()) {
                        return Translator.translate(nextLevel.getSelectedTooltip());
                    } else {
                        // Without assembly-image mode, the tooltip depends on the image count one
                        // level down. A count of 1 gives the single-drawing text, more than 1 the
                        // text for showing drawings one by one, and 0 or less the text for hiding
                        // that level.
                        int imageCount = toolbarHelper.getImageCountNextLevel();
                        if (imageCount == 1) {
                            return Translator.translate("!!Zeichnung der aktuellen Baugruppe anzeigen");
                        } else if (imageCount > 1) {
                            return Translator.translate("!!Zeichnungen der aktuellen Baugruppe einzeln anzeigen");
                        } else {
                            return Translator.translate("!!Alle Zeichnungsblätter einer Ebene tiefer ausblenden");
                        }
                    }
                }
                return Translator.translate(nextLevel.getTooltip());
            }

            @Override
            public boolean isSelected() {
                return toolbarHelper.isSingleImageMode();
            }
        });
    }

    /**
     * favoriteManager is taken once when the item is built. isVisible, by contrast, asks the main
     * view every time and hides the item when there is no manager or it is inactive. A click on a
     * selected item opens the stored favorite if one exists. On an unselected item, a click opens
     * the add dialog when saving is possible, otherwise it shows the limit message.
     */
    private ActionItem createFavoritesItem() {
        MechanicToolbarHelper.ToolbarButtonEnums favorites = MechanicToolbarHelper.ToolbarButtonEnums.FAVORITES;
        FavoriteManager favoriteManager = getMainView().getFavorites();
        return new ActionItem(favorites.getAlias(), new ActionItemCommand(favorites.getImages()) {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                if (isSelected()) {
                    if (favoriteManager.getFavorite(getMainView()) != null) {
                        // Favorit öffnen
                        favoriteManager.openFavorite(getMainView());
                    }
                } else {
                    if (favoriteManager.canSave(getMainView())) {
                        // Dialog zum Favoriten hinzufügen öffnen

                        getMainView().getProject().getViewer().openFavorite(getMainView().getFavorite(), getMainView(), ViewerContext.this, false, getMainView().getFavorites());
                    } else {
                        MessageDialogs.showMessage("!!Limit an Favoriten erreicht. Hinzufügen eines neuen Favoriten nicht möglich.");
                    }
                }
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                if (isVisible()) {
                    if (isSelected()) {
                        return Translator.translate(favorites.getSelectedTooltip());
                    }
                    if (favoriteManager.canSave(getMainView())) {
                        return Translator.translate(favorites.getTooltip());
                    } else {
                        return Translator.translate("!!Limit an Favoriten erreicht. Hinzufügen eines neuen Favoriten nicht möglich.");
                    }
                }
                return "";
            }

            @Override
            public boolean isVisible() {
                FavoriteManager favorites = getMainView().getFavorites();
                if (favorites == null) {
                    return false;
                }
                return favorites.isActive();
            }

            @Override
            public boolean isSelected() {
                // Selected means a favorite exists for the main view's current state; a hidden
                // item is never selected.
                if (isVisible()) {
                    return favoriteManager.getFavorite(getMainView()) != null;
                }
                return false;
            }
        });
    }

    /**
     * Shown only when the list is not limited to single selection; selected while the overlay is
     * visible.
     */
    private ActionItem createMultiSelectItem() {
        MechanicToolbarHelper.ToolbarButtonEnums multiSelect = MechanicToolbarHelper.ToolbarButtonEnums.SWITCH_MULTISELECTION_ASSEMBLYLIST;
        return new ActionItem(multiSelect.getAlias(), new ActionItemCommand(multiSelect.getImages()) {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                toggleMultiSelection();
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isVisible() {
                return !partListView.isSingleSelection();
            }

            @Override
            public boolean isSelected() {
                return toolbarHelper.isOverlayVisible();
            }

            @Override
            public String getTooltip() {
                String prefix = multiSelect.getTooltip();
                if (toolbarHelper.isOverlayVisible()) {
                    prefix = multiSelect.getSelectedTooltip();
                }
                return Translator.translate(prefix);
            }
        });
    }

    /**
     * Visible when the plain switch is available and the assembly list is visible, or when the
     * switch with images is available and the list is hidden. It is selected only in the second
     * case.
     */
    private ActionItem create2D3DItem() {
        MechanicToolbarHelper.ToolbarButtonEnums switch2D3D = MechanicToolbarHelper.ToolbarButtonEnums.SWITCH_IMAGE_2D3D;
        return new ActionItem(switch2D3D.getAlias(), new ActionItemCommand(switch2D3D.getImages()) {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                toggle3D();
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isVisible() {
                boolean isAssemblyList = toolbarHelper.isAssemblyListVisible();
                boolean visible = (toolbarHelper.isSwitch2D3DAvailable(getMainView().getImageIndex()) && isAssemblyList)
                        || (toolbarHelper.isSwitch2D3DAndImagesAvailable(getMainView().getImageIndex()) && !isAssemblyList);
                return visible;
            }

            @Override
            public boolean isSelected() {
                boolean isAssemblyList = toolbarHelper.isAssemblyListVisible();
                return toolbarHelper.isSwitch2D3DAndImagesAvailable(getMainView().getImageIndex()) && !isAssemblyList;
            }

            @Override
            public String getTooltip() {
                // The two cases exclude each other through isAssemblyList. When neither applies,
                // the empty prefix is translated.
                String prefix = "";
                boolean isAssemblyList = toolbarHelper.isAssemblyListVisible();

                boolean showImage = toolbarHelper.isSwitch2D3DAvailable(getMainView().getImageIndex()) && isAssemblyList;
                if (toolbarHelper.isSwitch2D3DAndImagesAvailable(getMainView().getImageIndex()) && !isAssemblyList) {
                    prefix = switch2D3D.getSelectedTooltip();
                }
                if (showImage) {
                    prefix = switch2D3D.getTooltip();
                }
                return Translator.translate(prefix);
            }
        });
    }

    /**
     * Text visibility is set to the opposite of the overlay state and the selection cleared, so no
     * entries stay selected across the switch. All views are then refreshed with this form as
     * sender.
     */
    private void toggleMultiSelection() {
        getMainView().setTextVisible(!toolbarHelper.isOverlayVisible());
        getMainView().setSelectedEntries(Collections.emptyList());
        getMainView().refreshViews(ViewerContext.this, false);
    }

    /**
     * Grid, fit-to-width and the stored initial 3D preference all follow whether the assembly list
     * is visible when the toggle runs. The views are refreshed afterwards.
     */
    private void toggle3D() {
        getMainView().setShowGrid(!toolbarHelper.isAssemblyListVisible());
        // jetzt wo die Umschaltung 2D/3D fertig ist, schreiben wir das Umschaltergebnis in die UserSettings
        getUserSettings().storeBoolean("/initialImageVariant3D", toolbarHelper.isAssemblyListVisible());
        getMainView().setFitToWidth(toolbarHelper.isAssemblyListVisible());
        getMainView().refreshViews(ViewerContext.this, false);
    }

    /**
     * Puts the selected list entries into the basket. Visible only when labels are shown and the
     * project has a basket, and enabled while at least one entry can be ordered. Compact layouts
     * get no icon.
     */
    private ActionItem createOrderItem() {
        return new ActionItem("orderActionItem", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem sender, ControlEvent event) {
                partListView.orderSelectedEntries();
            }

            @Override
            public String getText() {
                return Translator.translate("!!In den Warenkorb");
            }


            @Override
            public boolean isVisible() {
                return (getMainView().isShowLabels() && getProject().hasBasket());
            }

            @Override
            public boolean isEnabled() {
                return canOrderAnyEntry();
            }

            @Override
            public ImageSet getImages() {
                if (AppContext.getInstance().isCompact()) {
                    return null;
                } else {
                    return new ImageSet(DefaultImages.TOOLBAR_BASKET, DefaultImages.TOOLBAR_BASKET_HOVER);
                }
            }
        });
    }

    /**
     * Stops at the first orderable entry; an empty list gives false.
     */
    private boolean canOrderAnyEntry() {
        List<EtkDataPartListEntry> selectedAssemblies = getMainView().getPartListEntries();
        boolean result = false;
        for (EtkDataPartListEntry selectedAssembly : selectedAssemblies) {
            if (selectedAssembly.canOrderEntry()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Breadcrumb-Einträge für den Navigationspfad der angezeigten Baugruppe. Die letzte Ebene ist die
     * angezeigte Baugruppe selbst und erhält keinen Eintrag; ein Eintrag wählt den Pfad bis zu seiner Ebene aus.
     */
    private List<ActionItem> createBreadcrumbItems() {
        // For a drawing path A, B, C the loop makes two items. One selects A and carries the first
        // heading; the other selects A, B and carries the second heading. A path with one entry or
        // none produces no items, and headings needs an entry for every level but the last.
        List<ActionItem> items = new ArrayList<>();
        PartsListEntries navPath = getMainView().getDrawing();
        List<String> headings = navPath.getHeadingPaths(getProject());
        for (int i = 0; i < navPath.size() - 1; i++) {
            // A fresh path for each item fixes each callback's target while the loop goes on.
            final PartsListEntries targetPath = new PartsListEntries();
            for (int j = 0; j <= i; j++) {
                targetPath.add(navPath.get(j));
            }
            final String text = headings.get(i);
            items.add(new ActionItem(text, new ActionItemCallback() {
                @Override
                public void execute(ActionContext source, ControlEvent event) {
                    selectEntry(targetPath, "", false);
                }

                @Override
                public String getText() {
                    return text;
                }
            }));
        }
        return items;
    }

    private Runnable createNavigateUpAction() {
        // Ohne übergeordnete Ebene und ohne ExtNav gibt es keine Navigation nach oben
        if ((getMainView().getDrawing().size() <= 1) && !hasExtNav()) {
            return null;
        }
        return () -> {
            // The copy leaves the main view's drawing path untouched while entries are removed.
            // Normally the last entry is dropped, so A, B, C becomes A, B. If the owner assembly
            // of the second-to-last entry has a hidden single sub-assembly, the last two are
            // dropped, so A, B, C becomes A. With one entry and an ExtNav, the open event fires
            // and the path is reselected unchanged. hasExtNav is asked again here at click time.
            PartsListEntries breadcrumb = getMainView().getDrawing().copy();
            if (breadcrumb.size() > 1) {
                // eine ausgeblendete einzelne Unterbaugruppe wird mit übersprungen
                if (EtkDataObjectFactory.getAssembly(getProject(), breadcrumb.get(breadcrumb.size() - 2).getOwnerAssemblyId())
                        .getHiddenSingleSubAssembly(null) != null) {
                    breadcrumb.remove(breadcrumb.size() - 1);
                    breadcrumb.remove(breadcrumb.size() - 1);
                } else {
                    breadcrumb.remove(breadcrumb.size() - 1);
                }
            } else if (hasExtNav()) {
                ExtNavEvent event = new ExtNavEvent(this, ExtNavEvent.EventMode.OPEN);
                getProject().fireEvent(event); // ExtNav öffnen
            }
            selectEntry(breadcrumb, "", false);
        };
    }

    /**
     * The answer is the event's validity after the project has fired it to its listeners.
     */
    private boolean hasExtNav() {
        // Event für eine evtl. vorhandene ExtNav befeuern und prüfen, ob Navigation erwünscht ist
        ExtNavEvent event = new ExtNavEvent(this, ExtNavEvent.EventMode.HASEXTNAV);
        getProject().fireEvent(event);
        return event.isValid();
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        // Every variant is offered to resolveSupported in onFormSelected.
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    /**
     * Both split panes drop the default-divider flag so that stored positions apply again. The
     * settings switch to the new variant and the layout is refreshed only when settings exist.
     * During initialize they don't exist yet, and createViewSettings does that refresh.
     */
    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        this.displayVariant = displayVariant;
        updateResizeHandler();
        assemblySplitPane.setUseDefaultDivider(false);
        splitPane.setUseDefaultDivider(false);
        if (viewSettings != null) {
            viewSettings.applyDisplayVariant(this.displayVariant);
            refreshLayout();
        }
    }

    /**
     * Blendet die OverlayAssemblyListToolbar nur in der Desktop-Variante ein.
     */
    private void updateResizeHandler() {
        if (AppContext.getInstance().isWideLayout()) {
            resizeLayout.addChild2(resizeHandler);
        } else {
            resizeHandler.removeFromParent();
        }
    }

    /**
     * The NullSenderEvent fires first. In compact variants, meaning anything but horizontal tablet
     * and desktop, the split panes and the menu are detached and mainSplitPane fills rootPanel
     * alone. The list layout is also reset and the related-info card removed. Menus and visibility
     * are then re-applied in every variant, so updateVisibility may put the menu back.
     */
    private void refreshLayout() {
        getProject().fireEvent(new NullSenderEvent());
        if (isCompactDisplay()) {
            mainSplitPane.removeFromParent();
            assemblySplitPane.removeFromParent();
            desktopMenu.removeFromParent();
            rootPanel.addChildCenter(mainSplitPane);
            partListView.resetLayout();
            if (relatedInfoCard != null) {
                relatedInfoCard.removeFromParent();
            }
        }
        updateMenuModels();
        updateVisibility();
    }

    private boolean isCompactDisplay() {
        return (displayVariant != DWDisplayVariant.TABLET_HORIZONTAL) && (displayVariant != DWDisplayVariant.DESKTOP);
    }


    private void updateVisibility() {
        // With related info hidden or unavailable, partListPanel sits directly in mainSplitPane.
        // Otherwise the related-info split is built only when the card is not yet attached, so
        // repeated calls keep the current split, and the divider is set from the stored width.
        if (!viewSettings.getRelatedInfoVisible().getValue() || (relatedInfoCard == null)) {
            partListSplitPane.removeFromParent();
            partListPanel.removeFromParent();
            mainSplitPane.addChildCenter(partListPanel);
        } else {
            if (relatedInfoCard.getParent() == null) {
                partListPanel.removeFromParent();
                partListSplitPane.addChild2(partListPanel);
                partListSplitPane.addChild2(relatedInfoCard);
                mainSplitPane.addChildCenter(partListSplitPane);
                updatePartListSplit();
            }
        }

        // The menu is attached when the settings ask for it. When attached, the stored collapsed
        // flag chooses the layout: not collapsed calls switchMenuMode(true), the split layout.
        // setMenuVisible receives the collapsed flag itself.
        if (viewSettings.getNavigationMenuVisible().getValue()) {
            rootPanel.addChildWest(desktopMenu);
        } else {
            desktopMenu.removeFromParent();
        }
        if (desktopMenu.getParent() != null) {
            boolean disabled = viewSettings.getNavigationMenuCollapsed().getValue();
            switchMenuMode(!disabled);
            desktopMenu.setMenuVisible(disabled);
        }

        // The orientation ends as stacked when the config puts the part list below, and otherwise
        // as the stored part-list-right value.
        setPartListVisible(isPartListBelow() ? false : viewSettings.getPartlistRight().getValue());

    }

    protected void toggleSplitOrientation() {
        // Flips the orientation, then stores it and re-applies the split layout.
        setPartListVisible(!isSplitHorizontal());
        syncSplitState();
    }

    protected void syncSplitState() {
        // Stores the current orientation as the part-list-right setting before updateSplitLayout
        // reads it.
        viewSettings.getPartlistRight().setValue(splitPane.isHorizontal());
        updateSplitLayout();
    }

    protected void updateSplitRatio(int dividerPosition) {
        // The divider position is divided by the content width in a horizontal split and by the
        // height otherwise, so 400 of 1000 gives 0.4. Only ratios below 1 are stored and used as
        // resize weight. A zero content size yields Infinity or NaN in float arithmetic, and
        // neither is stored.
        float ratio = (float)dividerPosition / (splitPane.isHorizontal() ? contentSize.getWidth() : contentSize.getHeight());
        if (ratio < 1.0) {
            viewSettings.getDividerRatio().setValue(ratio);
            splitPane.setResizeWeight(ratio);
        }
    }

    @Override
    public void dispose() {
        // After the superclass disposes, both menus are refreshed; the null checks cover menus
        // that were never created.
        super.dispose();
        if (desktopMenu != null) {
            desktopMenu.refreshAll();
        }
        if (mobileMenu != null) {
            mobileMenu.refreshAll();
        }
    }

    public InformationDisplayMode getInformationDisplayMode() {
        return informationDisplayMode;
    }

    @Override
    public AbstractGuiControl getContentControl() {
        // The mobile menu is the content control for the responsive navigation.
        return mobileMenu;
    }

    @Override
    public List<NavigationMenu> getNavigationItems() {
        // Builds a new menu list from the mobile model on every call.
        return MechanicNavigationFactory.buildMenu(mobileModel, this);
    }
}
