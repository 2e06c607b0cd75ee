/*
 * Base for themes. Each instance wraps a ThemeDefinition that supplies its name, parent name and
 * colours, and holds an ordered table of style rules and a map from design images to alias icons.
 * The constructor fills the rules through the subclass's registerStyles and then calls load;
 * applyTo later walks a control tree and runs each matching rule on every control. Layout settings
 * come from a static table shared by all themes and keyed by the subclass's layout mode. Icons,
 * badges, the design and copies made through withSetting are left to subclasses.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.ThemeDialogData;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.app.layout.LayoutSettings;
import de.cyvelix.framework.modules.gui.app.layout.LegacyLayoutSettings;
import de.cyvelix.framework.modules.gui.app.layout.ResponsiveLayoutSettings;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for Legacy and Responsive style presentation.
 * <ul>
 *     <li>Handles switching theme-dependant icons via aliases</li>
 *     <li>Applies style rules to a control hierarchy</li>
 * </ul>
 */
public abstract class Theme {

    /**
     * A non-static inner class, so each alias belongs to a Theme instance; the two-argument
     * constructor leaves the holder class and holder name null.
     */
    public class ThemeAlias {

        private String alias;

        private ImageResource2 icon;

        private Class holderClass;

        private String holderName;

        public ThemeAlias(String alias, ImageResource2 icon) {
            this.alias = alias;
            this.icon = icon;
        }

        public ThemeAlias(String alias, ImageResource2 icon, Class holderClass, String holderName) {
            this(alias, icon);
            this.holderClass = holderClass;
            this.holderName = holderName;
        }

        public String getAlias() {
            return alias;
        }

        public ImageResource2 getIcon() {
            return icon;
        }

        public Class getHolderClass() {
            return holderClass;
        }

        public String getHolderName() {
            return holderName;
        }
    }

    /**
     * Shared by all themes, with one entry per layout mode; getRenderer yields null for any mode
     * not put here.
     */
    private static Map<DWLayoutMode, LayoutSettings> renderers = new HashMap<DWLayoutMode, LayoutSettings>();

    static {
        renderers.put(DWLayoutMode.LEGACY, new LegacyLayoutSettings());
        renderers.put(DWLayoutMode.RESPONSIVE, new ResponsiveLayoutSettings());
    }

    /**
     * Insertion-ordered, so rules run in registration order. Adding a rule whose requirement
     * equals an existing key replaces that rule but keeps its original position.
     */
    private LinkedHashMap<ThemeRequirement, ThemeRule> rules;

    private HashMap<DesignImage, ThemeAlias> aliases = new HashMap<DesignImage, ThemeAlias>();

    protected ThemeDefinition setting;

    /**
     * The rules map must exist before registerStyles runs, because addRule writes into it. Both
     * registerStyles and load run inside this constructor, that is, before the subclass's field
     * initializers and constructor body.
     */
    protected Theme(ThemeDefinition setting) {
        if (setting == null) {
            throw new IllegalArgumentException("Theme setting may not be null");
        }

        this.setting = setting;

        this.rules = new LinkedHashMap<>();
        this.registerStyles();

        load();
    }

    /**
     * Only the definition is swapped; rules and aliases stay as registered. If no definition is
     * found under the current name, the old one is kept.
     */
    public void reload() {
        ThemeDefinition reloaded = ThemeDefinition.fromPath(setting.getAlias());
        if (reloaded != null) {
            setting = reloaded;
        }
    }

    public String getName() {
        return setting.getAlias();
    }

    public String getParentName() {
        return setting.getBaseTheme();
    }

    public abstract DWLayoutMode getLayoutMode();

    public abstract boolean isSwitchable();

    public abstract boolean isMaterial();

    public LayoutSettings getRenderer() {
        return renderers.get(getLayoutMode());
    }

    protected abstract void registerStyles();

    protected void addRule(ThemeRule rule) {
        rules.put(rule.getRequirement(), rule);
    }

    protected void addAlias(DesignImage designImage, ThemeAlias customTheme) {
        aliases.put(designImage, customTheme);
    }

    public Map<String, ImageResource2> getIcons() {
        return new HashMap<>();
    }

    /**
     * A theme with no parent, or one that names itself as parent, is its own base. Otherwise the
     * parent is looked up by name and may be null if it is not registered.
     */
    public Theme getBaseTheme() {
        if (isBaseTheme()) {
            return this;
        } else {
            return ThemeManager.findTheme(getParentName());
        }
    }

    /**
     * Returns null for null tags; otherwise returns the rules whose requirement matches, in
     * registration order.
     */
    private Set<ThemeRule> filterRules(Set<ThemeKey> tags) {
        if (tags == null) return null;
        Set<ThemeRule> ret = new LinkedHashSet<>();
        for (Map.Entry<ThemeRequirement, ThemeRule> condition : rules.entrySet()) {
            if (condition.getKey().matches(tags)) {
                ret.add(condition.getValue());
            }
        }
        return ret;
    }

    public void applyTo(AbstractGuiControl control) {
        // With no rules the call returns before visiting any child.
        if (control == null || rules.isEmpty()) return;
        Set<ThemeKey> styleList = control.getThemeStyles();
        // Adds the key for the control's render mode CSS name, so rules can also match on the
        // render mode.
        styleList.add(ThemeKey.getByKey(control.getRenderMode().getCssName()));

        Set<ThemeRule> rules = filterRules(styleList);
        if (rules != null) {
            for (ThemeRule r : rules) {
                r.apply(control);
            }
        }

        // Children are styled after their parent, depth first.
        for (AbstractGuiControl c : control.getCompositeChildren()) {
            applyTo(c);
        }
    }

    /**
     * Wie {@link #applyTo}.
     */
    public void applyStyles(AbstractGuiControl control) {
        applyTo(control);
    }

    /**
     * Wie {@link #applyTo}.
     */
    public void applyTheme(AbstractGuiControl control) {
        applyTo(control);
    }

    /**
     * Gestaltet ein Control nach einer Änderung erneut; wie {@link #applyTo}.
     */
    public void refreshControl(AbstractGuiControl control) {
        applyTo(control);
    }

    /**
     * Nimmt ein Control auf und gestaltet es mit diesem Theme; wie {@link #applyTo}.
     */
    public void register(AbstractGuiControl control) {
        applyTo(control);
    }

    /**
     * Wie {@link #register}.
     */
    public void registerPanel(AbstractGuiControl control) {
        applyTo(control);
    }

    public abstract ImageSet createBadge(int i);

    public abstract ImageResource2 getSelectedIcon();

    public abstract ImageResource2 getDisabledIcon();

    public abstract ImageSet addBadge(ImageSet iconSet, int i);

    public abstract Design getDesign();

    public boolean isLegacy() {
        return false;
    }

    /**
     * Ein Theme ohne eigenes Design (das Legacy-Theme) zeigt die Icons des Flat-Designs.
     */
    public boolean usesFlatDesign() {
        return isLegacy();
    }

    /**
     * Kann das Theme bearbeitet werden? Nur abgeleitete Themes (aus einem Theme-Ordner), nicht die
     * Basis-Themes und nicht das Legacy-Theme.
     */
    public boolean isEditable() {
        return !isLegacy() && !isBaseTheme();
    }

    /**
     * Kann das Theme kopiert werden? Kopien entstehen über {@link #withSetting}, was nur Material-Themes können.
     */
    public boolean isCopyable() {
        return isMaterial();
    }

    /**
     * Lädt die Theme-Definition mit dem Namen aus ihrem Ordner und baut daraus ein Theme auf der Basis
     * dieses Themes.
     *
     * @return null, wenn es keine Definition mit diesem Namen gibt
     */
    public Theme findByName(String name) {
        ThemeDefinition definition = ThemeDefinition.fromPath(name);
        if (definition == null) {
            return null;
        }
        return withSetting(definition);
    }

    public abstract void load();

    public abstract ImageResource2 createIcon(Design displayDesign, DesignImage designImage);

    public abstract ImageSet addMarker(ImageSet iconSetForImageResource2);

    /**
     * Final, so subclasses change icons only through createIcon; the result of getDesign, possibly
     * null, is passed on.
     */
    public final ImageResource2 getIcon(DesignImage designImage) {
        return createIcon(getDesign(), designImage);
    }

    /**
     * Das Icon des Schließen-Buttons im Kopf eines Dialogs in diesem Theme.
     */
    public ImageResource2 getCloseIcon() {
        return getIcon(DesignImage.responsiveCloseButtonDark);
    }

    /**
     * Das Icon des Zurück-Buttons (Pfeil nach links) im Kopf eines Dialogs in diesem Theme.
     */
    public ImageResource2 getArrowLeftIcon() {
        return getIcon(DesignImage.RTabbedPaneArrowLeft);
    }

    /**
     * What comes back depends on the subclass's withSetting.
     */
    public Theme withVariant(String variant) {
        return withSetting(setting.derive(variant));
    }

    public abstract Theme withSetting(ThemeDefinition setting);

    public ThemeDialogData getConfigPanel() {
        return new EditThemeDialog(setting);
    }

    /**
     * The comparison is case-sensitive: a theme named blue with parent Material is not a base
     * theme, and getBaseTheme then looks up material.
     */
    public boolean isBaseTheme() {
        if (getParentName().isEmpty()) {
            return true;
        } else {
            return getName().equals(getParentName());
        }
    }

    /**
     * Names are lower-cased and duplicates dropped; the order follows the hash map and is not
     * fixed.
     */
    public Collection<String> getAliases() {
        List<String> ret = new ArrayList<>();
        for (ThemeAlias a : aliases.values()) {
            String alias = a.getAlias().toLowerCase();
            if (!ret.contains(alias)) {
                ret.add(alias);
            }
        }
        return ret;
    }

    /**
     * Returns the live map, so changes made by a caller affect this theme.
     */
    public HashMap<DesignImage, ThemeAlias> getAliasMap() {
        return aliases;
    }

    public Color getPrimaryColor() {
        return setting.getPrimaryColor();
    }

    public Color getSecondaryColor() {
        return setting.getSecondaryColor();
    }

    /**
     * The text, border and accent colours map, in that order, to the definition's font colour on
     * primary, font colour on link buttons and icon highlight colour.
     */
    public Color getTextColor() {
        return setting.getFontColorOnPrimaryColor();
    }

    public Color getBorderColor() {
        return setting.getFontColorOnLinkButtons();
    }

    public Color getAccentColor() {
        return setting.getIconColorHighlight();
    }
}
