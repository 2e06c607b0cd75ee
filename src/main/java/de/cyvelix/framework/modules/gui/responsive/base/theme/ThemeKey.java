/*
 * Defines named style keys as objects and records each one in a static registry by its key text,
 * so getByKey can map a name back to its instance. Every public constant is created and registered
 * during class initialization, in declaration order. register is public, so further keys can be
 * added at runtime the same way. ThemeKey does not override equals or hashCode, so the sets built
 * by setOf, and any requirement checks on them, compare instances, not key strings.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Equality is object identity: ThemeKey.card equals only itself, even though another ThemeKey
 * built with the text "card" carries the same key string.
 */
public class ThemeKey {

    /**
     * This must be declared above the constants: static initializers run in source order, and
     * every constant below calls register, which needs the map to exist already. The LinkedHashMap
     * keeps entries in registration order.
     */
    private static LinkedHashMap<String, ThemeKey> registry = new LinkedHashMap<>();

    // Standardthemes, vordefiniert
    public static ThemeKey tablet = register(new ThemeKey(ThemeRenderMode.Tablet.getCssName()));
    /**
     * The render-mode keys take their text from ThemeRenderMode's CSS names rather than from
     * literals, so getByKey finds them only under exactly those names.
     */
    public static ThemeKey tabletHorizontal = register(new ThemeKey(ThemeRenderMode.Tablet_Horizontal.getCssName()));
    public static ThemeKey tabletVertical = register(new ThemeKey(ThemeRenderMode.Tablet_Vertical.getCssName()));
    public static ThemeKey mobile = register(new ThemeKey(ThemeRenderMode.Mobile.getCssName()));
    public static ThemeKey desktop = register(new ThemeKey(ThemeRenderMode.Desktop.getCssName()));

    // card
    public static ThemeKey relInfoSubTitle = register(new ThemeKey("relInfoSubTitle"));
    /**
     * From here on, each key is a literal string that usually equals the field name. The registry
     * is a plain map, so lookups must use the exact, case-sensitive text.
     */
    public static ThemeKey searchresult = register(new ThemeKey("searchresult"));
    public static ThemeKey searchresultSecondary = register(new ThemeKey("searchresultSecondary"));
    public static ThemeKey searchfields = register(new ThemeKey("searchfields"));
    public static ThemeKey navigationMenu = register(new ThemeKey("navigationMenu"));
    public static ThemeKey card = register(new ThemeKey("card"));
    public static ThemeKey cardHeadSectionStandard = register(new ThemeKey("cardHeadSectionStandard"));
    public static ThemeKey cardHeadSectionBig = register(new ThemeKey("cardHeadSectionBig"));
    public static ThemeKey cardHeadSectionSmall = register(new ThemeKey("cardHeadSectionSmall"));
    public static ThemeKey cardSectionBorder = register(new ThemeKey("cardSectionBorder"));
    public static ThemeKey cardNoPadding = register(new ThemeKey("cardNoPadding"));
    public static ThemeKey cardNoShadow = register(new ThemeKey("cardNoShadow"));
    public static ThemeKey thumbnail = register(new ThemeKey("thumbnail"));
    // Rahmen um ausgewaehlte innere Komponente
    public static ThemeKey selectionBorder = register(new ThemeKey("selection-border"));

    // popup
    public static ThemeKey popup = register(new ThemeKey("popup"));
    /**
     * The popup keys are separate instances from popupPanel further down; a requirement on one is
     * not satisfied by the other.
     */
    public static ThemeKey popupButton = register(new ThemeKey("popupButton"));
    public static ThemeKey popupMessage = register(new ThemeKey("popupMessage"));
    public static ThemeKey popupIcon = register(new ThemeKey("popupIcon"));

    // other
    public static ThemeKey mainFormContainer = register(new ThemeKey("mainFormContainer"));
    /**
     * The page and border keys are independent entries; holding page does not imply either of the
     * pageBorder keys in a membership check.
     */
    public static ThemeKey page = register(new ThemeKey("page"));
    public static ThemeKey pageBorderHorizontal = register(new ThemeKey("pageBorderHorizontal"));
    public static ThemeKey pageBorderVertical = register(new ThemeKey("pageBorderVertical"));

    public static ThemeKey modalDialogContent = register(new ThemeKey("modalDialogContent"));
    public static ThemeKey order = register(new ThemeKey("order"));
    public static ThemeKey orderNavigationPanel = register(new ThemeKey("orderNavigationPanel"));
    public static ThemeKey orderNavigationButton = register(new ThemeKey("orderNavigationButton"));
    public static ThemeKey header = register(new ThemeKey("header"));
    /**
     * "thumbnails" is a different key from "thumbnail" above; each is registered and matched on
     * its own.
     */
    public static ThemeKey thumbnails = register(new ThemeKey("thumbnails"));
    public static ThemeKey datePicker = register(new ThemeKey("datePicker"));
    /**
     * The table keys are unrelated as far as this class is concerned. For example, a requirement
     * on table is not met by a set that holds only responsiveTable.
     */
    public static ThemeKey table = register(new ThemeKey("table"));
    public static ThemeKey responsiveTable = register(new ThemeKey("responsiveTable"));
    public static ThemeKey tableResponsiveWithCellDividers = register(new ThemeKey("tableResponsiveWithCellDividers"));
    public static ThemeKey tableResponsiveHeaderCell = register(new ThemeKey("tableResponsiveHeaderCell"));
    public static ThemeKey tableResponsiveHeaderCellFilterValue = register(new ThemeKey("tableResponsiveHeaderCellFilterValue"));
    public static ThemeKey list = register(new ThemeKey("list"));
    /**
     * The button keys are flat entries with no hierarchy. A set containing highlightButton does
     * not also count as containing standardButton unless both instances are added.
     */
    public static ThemeKey standardButton = register(new ThemeKey("standardButton"));
    public static ThemeKey highlightButton = register(new ThemeKey("highlightButton"));
    public static ThemeKey destructiveButton = register(new ThemeKey("destructiveButton"));
    public static ThemeKey disabledButton = register(new ThemeKey("disabledButton"));
    public static ThemeKey subtleButton = register(new ThemeKey("subtleButton"));
    public static ThemeKey subtleButtonSemiBold = register(new ThemeKey("subtleButtonSemiBold"));
    public static ThemeKey standardButtonWithTextfield = register(new ThemeKey("standardButtonWithTextfield"));
    public static ThemeKey standardButtonIcon = register(new ThemeKey("standardButtonIcon"));
    public static ThemeKey standardButtonIconForMulticonfig = register(new ThemeKey("standardButtonIconForMulticonfig"));
    public static ThemeKey buttonIconNoText = register(new ThemeKey("buttonIconNoText"));
    public static ThemeKey buttonForSticky = register(new ThemeKey("buttonForSticky"));
    public static ThemeKey buttonSelection = register(new ThemeKey("buttonSelection"));
    public static ThemeKey buttonToolbar = register(new ThemeKey("buttonToolbar"));
    public static ThemeKey buttonToolbarPartsList = register(new ThemeKey("buttonToolbarPartsList"));
    public static ThemeKey buttonToolbarTreeForm = register(new ThemeKey("buttonToolbarTreeForm"));
    /**
     * The bigImageButton keys share only a name prefix; the registry and the matching logic treat
     * each as a separate key.
     */
    public static ThemeKey bigImageButton = register(new ThemeKey("bigImageButton"));
    public static ThemeKey bigImageButtonText = register(new ThemeKey("bigImageButtonText"));
    public static ThemeKey bigImageButtonTextPanel = register(new ThemeKey("bigImageButtonTextPanel"));
    public static ThemeKey bigImageButtonValidImage = register(new ThemeKey("bigImageButtonValidImage"));
    public static ThemeKey bigImageButtonInvalidImage = register(new ThemeKey("bigImageButtonInvalidImage"));
    public static ThemeKey bigImageButtonDivider = register(new ThemeKey("bigImageButtonDivider"));
    public static ThemeKey bigImageButtonTitle = register(new ThemeKey("bigImageButtonTitle"));
    /**
     * These keys start with an upper-case letter, so getByKey("tilesControlContentPanel") returns
     * null; only "TilesControlContentPanel" finds this instance.
     */
    public static ThemeKey TilesControlContentPanel = register(new ThemeKey("TilesControlContentPanel"));
    public static ThemeKey TilesSmall = register(new ThemeKey("TilesSmall"));
    public static ThemeKey TilesControlContent = register(new ThemeKey("TilesControlContent"));
    public static ThemeKey transparentButton = register(new ThemeKey("transparentButton"));
    public static ThemeKey calendar = register(new ThemeKey("calendar"));
    public static ThemeKey guiList = register(new ThemeKey("guiList"));
    public static ThemeKey scrollpane = register(new ThemeKey("scrollpane"));
    public static ThemeKey combobox = register(new ThemeKey("combobox"));
    public static ThemeKey responsiveCombobox = register(new ThemeKey("responsiveCombobox"));
    public static ThemeKey splitpane = register(new ThemeKey("splitpane"));
    /**
     * "progressbar" here and "progressBar" further down are two registered keys that differ only
     * in case; a set holding one does not match a requirement on the other.
     */
    public static ThemeKey progressbar = register(new ThemeKey("progressbar"));
    public static ThemeKey dockingPanel = register(new ThemeKey("dockingPanel"));
    public static ThemeKey textEditControl = register(new ThemeKey("textEditControl"));
    public static ThemeKey leftRightPadding = register(new ThemeKey("leftRightPadding"));
    public static ThemeKey imageViewer = register(new ThemeKey("imageViewer"));
    public static ThemeKey pwFieldTextfield = register(new ThemeKey("pwFieldTextfield"));
    public static ThemeKey pwFieldButton = register(new ThemeKey("pwFieldButton"));
    public static ThemeKey rClickButton = register(new ThemeKey("rClickButton"));
    public static ThemeKey contrastForPartlistIcons = register(new ThemeKey("contrastForPartlistIcons"));
    public static ThemeKey brightnessForCloseButton = register(new ThemeKey("brightnessForCloseButton"));
    /**
     * Each of these keys is looked up only by its exact text; names that differ by a single
     * letter, such as rtextFieldInput against any textField key, stay unrelated.
     */
    public static ThemeKey rtextFieldInput = register(new ThemeKey("rtextFieldInput"));
    public static ThemeKey tabbedPaneOrderDesktop = register(new ThemeKey("tabbedPaneOrderDesktop"));
    public static ThemeKey tabbedPaneHeader = register(new ThemeKey("tabbedPaneHeader"));
    public static ThemeKey schematicBmkDescriptionLabel = register(new ThemeKey("schematicBmkDescriptionLabel"));
    public static ThemeKey schematicLinksDescriptionLabel = register(new ThemeKey("schematicLinksDescriptionLabel"));

    // Mechanic
    public static ThemeKey mechanic = register(new ThemeKey("mechanic"));
    /**
     * The mechanic keys are flat entries like the rest. The key text is exactly the field name, so
     * "mechanicBreadcrump" must be looked up with that spelling.
     */
    public static ThemeKey mechanicBreadcrump = register(new ThemeKey("mechanicBreadcrump"));
    public static ThemeKey mechanicDesktopTitle = register(new ThemeKey("mechanicDesktopTitle"));
    public static ThemeKey mechanicMobileTitle = register(new ThemeKey("mechanicMobileTitle"));
    public static ThemeKey mechanicMobileTitleWithSecondHeader = register(new ThemeKey("mechanicMobileTitleWithSecondHeader"));
    public static ThemeKey mechanicSecondTitle = register(new ThemeKey("mechanicSecondTitle"));
    public static ThemeKey mechanicPartlistIconContainer = register(new ThemeKey("mechanicPartlistIconContainer"));
    public static ThemeKey mechanicPartlistIconClickablePanel = register(new ThemeKey("mechanicPartlistIconClickablePanel"));
    public static ThemeKey mechanicPartlistIconBackgroundPanel = register(new ThemeKey("mechanicPartlistIconBackgroundPanel"));
    public static ThemeKey mechanicPartlistRelInfoIconClickablePanel = register(new ThemeKey("mechanicPartlistRelInfoIconClickablePanel"));
    public static ThemeKey mechanicPartlistIcon = register(new ThemeKey("mechanicPartlistIcon"));
    public static ThemeKey assemblyImageFormOverlayBackground = register(new ThemeKey("assemblyImageFormOverlayBackground"));
    public static ThemeKey toolbarMechanicFormLeft = register(new ThemeKey("toolbarMechanicFormLeft"));

    // Order Theme Key
    public static ThemeKey OrderInputEditControlDescription = register(new ThemeKey("OrderInputEditControlDescription"));
    /**
     * Within this group, OrderInputEditControlDescription and OrderOverviewTotalSumPanel start
     * upper-case while the others start lower-case; getByKey needs the exact form.
     */
    public static ThemeKey orderEditcontrolControl = register(new ThemeKey("orderEditcontrolControl"));
    public static ThemeKey OrderOverviewTotalSumPanel = register(new ThemeKey("OrderOverviewTotalSumPanel"));
    public static ThemeKey orderBasketOverviewHeader = register(new ThemeKey("orderBasketOverviewHeader"));
    public static ThemeKey orderBasketOverviewMain = register(new ThemeKey("orderBasketOverviewMain"));
    public static ThemeKey orderBasketOverviewItemPanel = register(new ThemeKey("orderBasketOverviewItemPanel"));
    public static ThemeKey orderBasketOverviewItemPrice = register(new ThemeKey("orderBasketOverviewItemPrice"));
    public static ThemeKey orderBasketOverviewFirstItemDescription = register(new ThemeKey("orderBasketOverviewFirstItemDescription"));
    public static ThemeKey orderBasketOverviewItemDescription = register(new ThemeKey("orderBasketOverviewItemDescription"));
    public static ThemeKey orderBasketOverviewItemQuantity = register(new ThemeKey("orderBasketOverviewItemQuantity"));
    public static ThemeKey basketOverviewTotalLabels = register(new ThemeKey("basketOverviewTotalLabels"));
    public static ThemeKey orderToggleLikeBuyerDescriptionLabel = register(new ThemeKey("orderToggleLikeBuyerDescriptionLabel"));
    public static ThemeKey orderToggleLikeBuyer = register(new ThemeKey("orderToggleLikeBuyer"));
    public static ThemeKey orderSummaryAddressDetailsHeading = register(new ThemeKey("orderSummaryAddressDetailsHeading"));
    public static ThemeKey orderAddressHeadingLabel = register(new ThemeKey("orderAddressHeadingLabel"));
    public static ThemeKey orderAddressInvalidInput = register(new ThemeKey("orderAddressInvalidInput"));
    public static ThemeKey orderSummarySectionHeadingLabel = register(new ThemeKey("orderSummarySectionHeadingLabel"));

    // Externe Navigation Theme Keys
    public static ThemeKey extNavSerialStartControlDescription = register(new ThemeKey("extNavSerialStartControlDescription"));
    /**
     * The extNav keys are registered like all others; the prefix is part of the key text and has
     * no meaning to the registry.
     */
    public static ThemeKey extNavSerialStartControlTextfield = register(new ThemeKey("extNavSerialStartControlTextfield"));
    public static ThemeKey extNavSerialStartSearchDescription = register(new ThemeKey("extNavSerialStartSearchDescription"));
    public static ThemeKey extNavSerialStartSearchDescriptionContent = register(new ThemeKey("extNavSerialStartSearchDescriptionContent"));
    public static ThemeKey extNavSerialStartSearchPanels = register(new ThemeKey("extNavSerialStartSearchPanels"));
    public static ThemeKey extNavSerialStartSearchPanelsDescription = register(new ThemeKey("extNavSerialStartSearchPanelsDescription"));
    /**
     * extNavBreadcrump and mechanicBreadcrump are separate keys that happen to share a suffix;
     * neither stands in for the other.
     */
    public static ThemeKey extNavBreadcrump = register(new ThemeKey("extNavBreadcrump"));
    public static ThemeKey extNavSerialStartMainPanel = register(new ThemeKey("extNavSerialStartMainPanel"));
    public static ThemeKey extNavMaxWidth = register(new ThemeKey("extNavMaxWidth"));
    public static ThemeKey extNavSearchResultView = register(new ThemeKey("extNavSearchResultView"));
    public static ThemeKey extNavStructView = register(new ThemeKey("extNavStructView"));
    public static ThemeKey extNavFavoritesView = register(new ThemeKey("extNavFavoritesView"));
    public static ThemeKey extNavMainwindow = register(new ThemeKey("extNavMainwindow"));
    public static ThemeKey extNavDetailformTitle = register(new ThemeKey("extNavDetailformTitle"));
    public static ThemeKey favoritesHeaderDescription = register(new ThemeKey("favoritesHeaderDescription"));
    public static ThemeKey footerButton = register(new ThemeKey("footerButton"));
    public static ThemeKey footerButtonPanel = register(new ThemeKey("footerButtonPanel"));
    public static ThemeKey footer = register(new ThemeKey("footer"));

    // Sonstige Theme Keys
    public static ThemeKey any = register(new ThemeKey("any"));
    /**
     * "any" is registered like every other key and gets no special handling in this class or in
     * ThemeRequirement: a requirement on it is met only when the instance itself is in the
     * effective set.
     */
    public static ThemeKey dialogTitle = register(new ThemeKey("dialogTitle"));
    public static ThemeKey mobileHeaderTitle = register(new ThemeKey("mobileHeaderTitle"));
    public static ThemeKey editControl = register(new ThemeKey("editControl"));
    public static ThemeKey editControlSearch = register(new ThemeKey("editControlSearch"));
    public static ThemeKey textfieldFastSearch = register(new ThemeKey("textfieldFastSearch"));
    public static ThemeKey comboboxFastSearch = register(new ThemeKey("comboboxFastSearch"));
    public static ThemeKey buttonFastSearch = register(new ThemeKey("buttonFastSearch"));
    public static ThemeKey linkFastSearch = register(new ThemeKey("linkFastSearch"));
    public static ThemeKey fastSearchPreviousNext = register(new ThemeKey("fastSearchPreviousNext"));
    public static ThemeKey fastSearchMobilePreviousNext = register(new ThemeKey("fastSearchMobilePreviousNext"));
    public static ThemeKey editControlDescription = register(new ThemeKey("editControlDescription"));
    public static ThemeKey editControlDescriptionForEdit = register(new ThemeKey("editControlDescriptionForEdit"));
    /**
     * noShadow is separate from cardNoShadow above; each must be present on its own to satisfy a
     * requirement that names it.
     */
    public static ThemeKey noShadow = register(new ThemeKey("noShadow"));
    public static ThemeKey borderTransparent = register(new ThemeKey("borderTransparent"));
    public static ThemeKey responsiveHintDescription = register(new ThemeKey("responsiveHintDescription"));
    public static ThemeKey responsiveHintText = register(new ThemeKey("responsiveHintText"));
    public static ThemeKey badge = register(new ThemeKey("badge"));
    public static ThemeKey boldLabel = register(new ThemeKey("boldLabel"));
    public static ThemeKey boldText = register(new ThemeKey("boldText"));
    public static ThemeKey borderedPanel = register(new ThemeKey("borderedPanel"));
    public static ThemeKey breadcrumbBar = register(new ThemeKey("breadcrumbBar"));
    public static ThemeKey breadcrumbItem = register(new ThemeKey("breadcrumbItem"));
    public static ThemeKey breadcrumbSeparator = register(new ThemeKey("breadcrumbSeparator"));
    public static ThemeKey buttonBar = register(new ThemeKey("buttonBar"));
    public static ThemeKey caption = register(new ThemeKey("caption"));
    public static ThemeKey compact = register(new ThemeKey("compact"));
    public static ThemeKey compactText = register(new ThemeKey("compactText"));
    public static ThemeKey contentColumn = register(new ThemeKey("contentColumn"));
    public static ThemeKey contentContainer = register(new ThemeKey("contentContainer"));
    public static ThemeKey designScrollbars = register(new ThemeKey("designScrollbars"));
    public static ThemeKey emphasizedText = register(new ThemeKey("emphasizedText"));
    public static ThemeKey fieldCaption = register(new ThemeKey("fieldCaption"));
    public static ThemeKey fieldHeader = register(new ThemeKey("fieldHeader"));
    public static ThemeKey fieldLarge = register(new ThemeKey("fieldLarge"));
    public static ThemeKey fieldValue = register(new ThemeKey("fieldValue"));
    public static ThemeKey formLabel = register(new ThemeKey("formLabel"));
    public static ThemeKey fullWidth = register(new ThemeKey("fullWidth"));
    public static ThemeKey grayIconButton = register(new ThemeKey("grayIconButton"));
    public static ThemeKey groupLeft = register(new ThemeKey("groupLeft"));
    public static ThemeKey groupRight = register(new ThemeKey("groupRight"));
    public static ThemeKey headerLinkButton = register(new ThemeKey("headerLinkButton"));
    public static ThemeKey headerTitle = register(new ThemeKey("headerTitle"));
    public static ThemeKey headerTitleHighlighted = register(new ThemeKey("headerTitleHighlighted"));
    public static ThemeKey headline = register(new ThemeKey("headline"));
    public static ThemeKey headlineSecondary = register(new ThemeKey("headlineSecondary"));
    public static ThemeKey highlightBackground = register(new ThemeKey("highlightBackground"));
    public static ThemeKey horizontalPadding = register(new ThemeKey("horizontalPadding"));
    public static ThemeKey inactiveButton = register(new ThemeKey("inactiveButton"));
    public static ThemeKey indentedBold = register(new ThemeKey("indentedBold"));
    public static ThemeKey inputContainer = register(new ThemeKey("inputContainer"));
    public static ThemeKey labelBoldLarge = register(new ThemeKey("labelBoldLarge"));
    public static ThemeKey labelLarge = register(new ThemeKey("labelLarge"));
    public static ThemeKey labelLeftBold = register(new ThemeKey("labelLeftBold"));
    public static ThemeKey labelLeftBoldSmall = register(new ThemeKey("labelLeftBoldSmall"));
    public static ThemeKey labelLeftGray = register(new ThemeKey("labelLeftGray"));
    public static ThemeKey labelRightBold = register(new ThemeKey("labelRightBold"));
    public static ThemeKey largeText = register(new ThemeKey("largeText"));
    public static ThemeKey linkButton = register(new ThemeKey("linkButton"));
    public static ThemeKey mainHeader = register(new ThemeKey("mainHeader"));
    public static ThemeKey maxWidthContent = register(new ThemeKey("maxWidthContent"));
    /**
     * This key sits outside the mechanic group, but where it is declared only affects its position
     * in the registry's order, not how it is found.
     */
    public static ThemeKey mechanicPartlistIconButton = register(new ThemeKey("mechanicPartlistIconButton"));
    public static ThemeKey mediumContent = register(new ThemeKey("mediumContent"));
    public static ThemeKey noBorder = register(new ThemeKey("noBorder"));
    public static ThemeKey noFading = register(new ThemeKey("noFading"));
    public static ThemeKey noOutline = register(new ThemeKey("noOutline"));
    public static ThemeKey outlinedButton = register(new ThemeKey("outlinedButton"));
    public static ThemeKey overlayPanel = register(new ThemeKey("overlayPanel"));
    public static ThemeKey paddedPanel = register(new ThemeKey("paddedPanel"));
    public static ThemeKey pageDescription = register(new ThemeKey("pageDescription"));
    public static ThemeKey pageSubtitle = register(new ThemeKey("pageSubtitle"));
    public static ThemeKey pageTitle = register(new ThemeKey("pageTitle"));
    public static ThemeKey partlistIcon = register(new ThemeKey("partlistIcon"));
    public static ThemeKey partlistIconButton = register(new ThemeKey("partlistIconButton"));
    public static ThemeKey popupPanel = register(new ThemeKey("popupPanel"));
    public static ThemeKey primaryButton = register(new ThemeKey("primaryButton"));
    /**
     * This is the camel-case "progressBar", distinct from the lower-case "progressbar" registered
     * earlier.
     */
    public static ThemeKey progressBar = register(new ThemeKey("progressBar"));
    public static ThemeKey responsiveTableBordered = register(new ThemeKey("responsiveTableBordered"));
    /**
     * Likewise, "scrollPane" is a different key from the earlier "scrollpane"; both are kept in
     * the registry under their own text.
     */
    public static ThemeKey scrollPane = register(new ThemeKey("scrollPane"));
    public static ThemeKey sectionTitle = register(new ThemeKey("sectionTitle"));
    public static ThemeKey sidePanel = register(new ThemeKey("sidePanel"));
    public static ThemeKey sidePanelContent = register(new ThemeKey("sidePanelContent"));
    public static ThemeKey subTitle = register(new ThemeKey("subTitle"));
    public static ThemeKey tabbedView = register(new ThemeKey("tabbedView"));
    public static ThemeKey tableGroupTitle = register(new ThemeKey("tableGroupTitle"));
    public static ThemeKey tableTitle = register(new ThemeKey("tableTitle"));
    public static ThemeKey tagLabel = register(new ThemeKey("tagLabel"));
    public static ThemeKey tileContainer = register(new ThemeKey("tileContainer"));
    public static ThemeKey tilesBackground = register(new ThemeKey("tilesBackground"));
    public static ThemeKey tilesContainer = register(new ThemeKey("tilesContainer"));
    public static ThemeKey toggleButton = register(new ThemeKey("toggleButton"));
    public static ThemeKey toolbarPanel = register(new ThemeKey("toolbarPanel"));
    public static ThemeKey toolbarRow = register(new ThemeKey("toolbarRow"));
    public static ThemeKey tooltipPanel = register(new ThemeKey("tooltipPanel"));
    public static ThemeKey topPaddedPanel = register(new ThemeKey("topPaddedPanel"));
    public static ThemeKey transparentBackground = register(new ThemeKey("transparentBackground"));
    public static ThemeKey transparentPadded = register(new ThemeKey("transparentPadded"));
    public static ThemeKey transparentPanel = register(new ThemeKey("transparentPanel"));
    public static ThemeKey warningButton = register(new ThemeKey("warningButton"));
    /**
     * This is the last constant; once its initializer runs, every key declared above is in the
     * registry.
     */
    public static ThemeKey wideContent = register(new ThemeKey("wideContent"));

    /**
     * The key text is set only by the constructor and has no setter, so the name under which a key
     * was registered stays its key.
     */
    private String key;

    /**
     * Construction alone does not register the key: getByKey cannot find a new ThemeKey until it
     * is passed to register.
     */
    public ThemeKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The map is keyed by text, so registering a key whose text is already present replaces the
     * old entry. For example, register(new ThemeKey("card")) makes getByKey("card") return the new
     * instance, while ThemeKey.card still refers to the old one. The same key is returned, which
     * lets a field declaration register and assign in one expression.
     */
    public static ThemeKey register(ThemeKey themeKey) {
        registry.put(themeKey.getKey(), themeKey);
        return themeKey;
    }

    public static Set<ThemeKey> setOf(ThemeKey... themeKeys) {
        // Builds a new mutable HashSet sized for the arguments. Duplicates collapse only when they
        // are the same instance, and because the set uses identity equality, two keys with the
        // same text are both kept.
        HashSet<ThemeKey> result = new HashSet<>(themeKeys.length);
        Collections.addAll(result, themeKeys);
        return result;
    }

    /**
     * Liefert den ThemeKey mit dem übergebenen key
     */
    public static ThemeKey getByKey(String key) {
        // The lookup is exact and case-sensitive, and returns null for unknown text. The key text
        // can differ from the field name: selectionBorder is found under "selection-border", so
        // getByKey("selectionBorder") returns null.
        return registry.get(key);
    }

}
