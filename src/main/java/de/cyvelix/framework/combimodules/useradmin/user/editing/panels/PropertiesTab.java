/*
 * Builds one dialog tab for each application property group and shows the user's property values
 * for one organisation at a time. createTabs reads the editable user's property provider and keeps
 * the groups that have organisations and for which saveProperty returns true, then wraps each in a
 * tab. The constructor builds a grid panel with a scrollable content panel. An organisation combo
 * box sits above it only when the group has more than one organisation. fillRows rebuilds the
 * content whenever the combo selection changes. The tab always reports itself valid, and refresh
 * does nothing.
 */
package de.cyvelix.framework.combimodules.useradmin.user.editing.panels;

import de.cyvelix.framework.combimodules.useradmin.config.UserEditor;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.properties.AppProperties;
import de.cyvelix.framework.combimodules.useradmin.user.properties.OrganisationProperties;
import de.cyvelix.framework.combimodules.useradmin.user.properties.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.user.properties.UserPropertyProvider;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

public class PropertiesTab extends UserTabBase {

    private AppContext displayContext;
    private GuiPanel tabPanel;
    private ResponsiveComboBox<OrganisationProperties> variantSelector;
    private GuiPanel contentPanel;
    private final AppProperties group;


    /**
     * The filters run in order for each group, so saveProperty is only called for groups that have
     * organisations. A group whose saveProperty call returns false gets no tab.
     */
    public static List<UserTabBase> createTabs(String profileId, UserEditDialog context) {
        AdminUser user = context.getEditableUser();
        UserPropertyProvider provider = (UserPropertyProvider) user.getPart(UserPropertyProvider.providerKey);
        return provider.loadUserProperties().appsStream()
                .filter(AppProperties::hasOrganisations)
                .filter(p -> provider.saveProperty(profileId, p))
                .map(p -> new PropertiesTab(context, p))
                .collect(Collectors.toList());
    }

    public PropertiesTab(UserEditDialog context, AppProperties group) {
        super(context);
        this.group = group;
        // Must be set before buildPanels, because createSelector and fillRows read spacing and
        // padding from it.
        this.displayContext = AppContext.getInstance();
        buildPanels(group);
    }

    private void buildPanels(AppProperties group) {
        OrganisationProperties defaultVariant = findDefaultVariant(group);
        tabPanel = new GuiPanel(new LayoutGridBag());
        int defaultSelected = 0;
        // With a single organisation no selector is created and index 0 is shown. With two or
        // more, the index the combo box reports after preselection decides which organisation
        // fills the content.
        if (group.getOrganisations().size() > 1) {
            defaultSelected = createSelector(group, defaultVariant);
        }
        contentPanel = new GuiPanel(new LayoutGridBag());
        ScrollPane scrollPane = new ScrollPane(false, true);
        scrollPane.addChild2(contentPanel);
        // Grid row 10 keeps the scroll pane below the selector at row 0. Weights of 1 in both
        // directions with fill "b" give it all remaining space.
        tabPanel.addWithGridSpec(scrollPane, 0, 10, 1, 1, 1d, 1d, "nw", "b", 0, 0, 0, 0);
        fillRows(group.getOrganisations().get(defaultSelected));
    }

    /**
     * Returns the first organisation whose id equals the active organisation id, or null when none
     * matches.
     */
    private OrganisationProperties findDefaultVariant(AppProperties group) {
        String profileId = UserAdminDatabase2.getActiveOrganisationId();
        OrganisationProperties defaultVariant = group.getOrganisations().stream()
                .filter(p -> p.getId().equals(profileId))
                .findFirst().orElse(null);
        return defaultVariant;
    }

    /**
     * buildPanels uses the returned index into group.getOrganisations(), so it relies on
     * forEachOrganisation adding items in that list's order.
     */
    private int createSelector(AppProperties group, OrganisationProperties defaultVariant) {
        variantSelector = new ResponsiveComboBox<>();
        group.forEachOrganisation(p -> variantSelector.addItem(p, p.getOrganisationName()));
        variantSelector.setSelectedItem(defaultVariant);
        // Each selection change clears the content panel and refills it for the newly selected
        // organisation.
        variantSelector.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fillRows(variantSelector.getSelectedItem());
            }
        });
        variantSelector.addThemeStyles(new ThemeKey[]{ThemeKey.mobile});
        tabPanel.addWithGridSpec(variantSelector, 0, 0, 1, 1, 1d, 0d, "nw", "h", displayContext.getSpacing(), displayContext.getSpacing(), displayContext.getLargePadding(), displayContext.getSpacing());
        return variantSelector.getSelectedIndex();
    }

    /**
     * For each property, UserEditor decides from its change level and the profile whether it may
     * be changed. A row is added if it may be changed or if the property is read-only; otherwise
     * the property is left out. Each row's grid row is the property index i, so omitted properties
     * leave empty grid rows. An SQLException skips only that property after logging, and the loop
     * goes on.
     */
    private void fillRows(OrganisationProperties value) {
        contentPanel.removeAllChildren();
        for (int i = 0; i < value.getProperties().size(); i++) {
            UserProperty property = value.getProperties().get(i);
            try {
                boolean canEdit = UserEditor.canChangeAtLevel(property.getChangeLevel(), getProfileId(), getUserSettings().getConnectionPool());
                if (canEdit || property.isReadOnly()) {
                    PropertyRow row = new PropertyRow(canEdit, property, displayContext);
                    contentPanel.addWithGridSpec(row, 0, i, 1, 1, 1d, 0d, "nw", "h", 0, 0, displayContext.getSpacing(), 0);
                }
            } catch (SQLException e) {
                Logger2.getInstance().logException(e);
            }
        }
    }

    @Override
    public GuiPanel getPanel() {
        return tabPanel;
    }

    @Override
    public void refresh(DWDisplayVariant displayVariant) {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getTitle() {
        // The translated group name is inserted as %1 into the translated title template.
        return Translator.translate("!!%1 Eigenschaften", Translator.translate(group.getName()));
    }

    @Override
    public boolean isShownAsTab() {
        return true;
    }
}
