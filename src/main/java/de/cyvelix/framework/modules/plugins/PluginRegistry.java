/*
 * Routes framework callbacks and lookups to the active plugins that implement a given interface.
 * Every method fetches that plugin list fresh from the PluginRegistry2 singleton on each call and
 * keeps no state of its own, apart from the two public flags that gate colour and translation
 * lookups. The methods combine plugin answers in a few fixed ways: the first non-null or non-empty
 * answer wins, the first true ends the search, every plugin is notified, lists are concatenated, a
 * value is threaded through a chain of hooks, or results are AND-ed or OR-ed over all plugins. A
 * null return generally tells the caller that no plugin gave an answer, so callers must handle
 * null from the first-answer-wins methods.
 */
package de.cyvelix.framework.modules.plugins;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingSettingsPanel;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderAddressesInterface;
import de.cyvelix.framework.combimodules.useradmin.config.OrganisationEditor;
import de.cyvelix.framework.combimodules.useradmin.config.UserEditor;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.login.LoginCallbacks;
import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.combimodules.useradmin.login.dialog.AbstractLoginDialog;
import de.cyvelix.framework.combimodules.useradmin.util.CodeProvider;
import de.cyvelix.framework.combimodules.useradmin.util.UserListTable;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;
import de.cyvelix.framework.modules.config.utils.LinkInformation;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectHistory;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectList;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.db.serialization.SerializedDataObjectProvider;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.components.entries.ResponsiveEntry;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.interfaces.SecureStartValidationInterface;
import de.cyvelix.framework.modules.plugins.interfaces.ViewerProvider;
import de.cyvelix.framework.modules.plugins.interfaces.FlagProvider;
import de.cyvelix.framework.modules.plugins.interfaces.ColumnProvider;
import de.cyvelix.framework.modules.plugins.interfaces.PropertiesHandler;
import de.cyvelix.framework.modules.plugins.interfaces.SecureConfigOptions;
import de.cyvelix.framework.modules.plugins.interfaces.SessionHook;
import de.cyvelix.framework.modules.plugins.interfaces.SessionStartListener;
import de.cyvelix.framework.modules.plugins.interfaces.SessionTimeoutProvider;
import de.cyvelix.framework.modules.plugins.interfaces.UserAdminHook;
import de.cyvelix.framework.modules.plugins.interfaces.ConfigHandler;
import de.cyvelix.framework.modules.plugins.interfaces.ViewerLinkFilter;
import de.cyvelix.framework.modules.plugins.interfaces.LinkDecorator;
import de.cyvelix.framework.modules.plugins.interfaces.ColorProvider;
import de.cyvelix.framework.modules.plugins.interfaces.ControlBinder;
import de.cyvelix.framework.modules.plugins.interfaces.LoginProvider;
import de.cyvelix.framework.modules.plugins.interfaces.RightsListProvider;
import de.cyvelix.framework.modules.plugins.interfaces.NameProvider;
import de.cyvelix.framework.modules.plugins.interfaces.PanelProvider;
import de.cyvelix.framework.modules.plugins.interfaces.TranslationFormatter;
import de.cyvelix.framework.modules.plugins.interfaces.ControlListProvider;
import de.cyvelix.framework.modules.plugins.interfaces.AccessChecker;
import de.cyvelix.framework.modules.plugins.interfaces.LabelResolver;
import de.cyvelix.framework.modules.plugins.interfaces.LabelProvider;
import de.cyvelix.framework.modules.plugins.interfaces.ListProvider;
import de.cyvelix.framework.modules.plugins.interfaces.TableHandler;
import de.cyvelix.framework.modules.plugins.interfaces.UserConfigVisitor;
import de.cyvelix.framework.modules.plugins.interfaces.UserConfigHook;
import de.cyvelix.framework.modules.plugins.interfaces.RightsProvider;
import de.cyvelix.framework.modules.plugins.interfaces.TosProvider;
import de.cyvelix.framework.modules.plugins.interfaces.InfoProvider;
import de.cyvelix.framework.modules.plugins.interfaces.StringFilter;
import de.cyvelix.framework.modules.plugins.interfaces.ResponsiveEntryProvider;
import de.cyvelix.framework.modules.plugins.interfaces.OrderModelHook;
import de.cyvelix.framework.modules.plugins.interfaces.LayoutComponentProvider;
import de.cyvelix.framework.modules.plugins.interfaces.TextTranslator;
import de.cyvelix.framework.modules.plugins.interfaces.SessionUserProvider;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.filter.saml.auth.SamlAssertion;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

public class PluginRegistry {

    /**
     * Read on every getOverrideColor call, so changing it takes effect on the next lookup. While
     * it is false, that method returns null without asking any ColorProvider.
     */
    public static boolean colorsEnabled = false;
    /**
     * Gates both translateText and translate in the same way: while it is false, both return null
     * before any plugin is fetched.
     */
    public static boolean translationsEnabled = false;


    /**
     * Typed lookup that returns the plugins already as T, so callers such as applyOrderModel and
     * queryFilters iterate without casting each element, unlike the getActivePluginsOfType calls
     * elsewhere, which return AbstractPlugin.
     */
    protected static <T> List<T> findPlugins(Class<T> clazz) {
        return PluginRegistry2.getInstance().getActivePluginsOfTypeLinked(clazz);
    }

    public static Color getOverrideColor(DesignColor color) {
        // With colours disabled, the method skips the loop and falls through to the null return.
        if (colorsEnabled) {
            List<AbstractPlugin> colorPlugins = PluginRegistry2.getInstance().getActivePluginsOfType(ColorProvider.class);
            // The first provider with a non-null colour wins and later providers are not asked.
            // For example, if A returns null, B returns red and C returns blue, the result is red
            // and C is never called.
            for (AbstractPlugin colorPlugin : colorPlugins) {
                Color c2 = ((ColorProvider)colorPlugin).getColor(color);
                if (c2 != null) {
                    return c2;
                }
            }
        }
        // Null means no override. It is also returned when no ColorProvider is active.
        return null;
    }

    public static String translateText(String text, String compactText, TranslationManager translationManager) {
        // With translations disabled, no formatter is consulted and the method returns null.
        if (translationsEnabled) {
            List<AbstractPlugin> translators = PluginRegistry2.getInstance().getActivePluginsOfType(TranslationFormatter.class);
            // The first formatter that returns a non-null message wins. A formatter that returns
            // null passes the text on to the next one.
            for (AbstractPlugin translator : translators) {
                String msg = ((TranslationFormatter)translator).formatMessage(text, compactText, translationManager);
                if (msg != null) {
                    return msg;
                }
            }
        }
        return null;
    }

    public static boolean handleViewerLinks(List<GuiViewerLink> viewerLinks, List<String> imageSources) {
        // Every filter receives the same two list instances. The loop stops at the first filter
        // that returns true, so filters after it never see the lists.
        List<AbstractPlugin> linkFilters = PluginRegistry2.getInstance().getActivePluginsOfType(ViewerLinkFilter.class);
        for (AbstractPlugin linkFilter : linkFilters) {
            // True from any filter ends the search. False is returned only if every filter
            // declined or none is active.
            if (((ViewerLinkFilter)linkFilter).filterLinks(viewerLinks, imageSources)) {
                return true;
            }
        }
        return false;
    }

    public static ConfigHandler getConfigHandler() {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(ConfigHandler.class);
        // Only the first ConfigHandler in the list is used, and any further handlers are ignored.
        // With none active the result is null.
        return plugins.size() > 0 ? (ConfigHandler)plugins.get(0) : null;
    }

    public static String collectTextOne() {
        // Label texts are appended with no separator. For labels "A", "" and "B" the result is
        // "AB". The result is never null: it is the empty string when nothing qualifies.
        StringBuilder stringBuilder = new StringBuilder();
        List<AbstractPlugin> labels = PluginRegistry2.getInstance().getActivePluginsOfType(LabelProvider.class);
        for (AbstractPlugin label : labels) {
            String labelText = ((LabelProvider)label).getLabel();
            // Empty labels are skipped by the allNonEmpty check instead of being appended.
            if (StringUtil.allNonEmpty(labelText)) {
                stringBuilder.append(labelText);
            }
        }
        return stringBuilder.toString();
    }

    public static String collectTextTwo() {
        // Same concatenation as collectTextOne, but over tooltips: "x", "" and "y" become "xy".
        StringBuilder stringBuilder = new StringBuilder();
        List<AbstractPlugin> labels = PluginRegistry2.getInstance().getActivePluginsOfType(LabelProvider.class);
        for (AbstractPlugin label : labels) {
            String toolTip = ((LabelProvider)label).getTooltip();
            if (StringUtil.allNonEmpty(toolTip)) {
                stringBuilder.append(toolTip);
            }
        }
        return stringBuilder.toString();
    }

    public static List<String> collectListOne() {
        // Default entries of every ListProvider are appended in list order. Duplicates are kept,
        // so [a, b] followed by [b] gives [a, b, b].
        List<String> labels2 = new ArrayList<>();
        List<AbstractPlugin> mainProps = PluginRegistry2.getInstance().getActivePluginsOfType(ListProvider.class);
        for (AbstractPlugin plugin : mainProps) {
            List<String> defaultEntries = ((ListProvider)plugin).getDefaultEntries();
            labels2.addAll(defaultEntries);
        }
        return labels2;
    }

    public static List<String> collectListTwo() {
        // A provider that returns null for getEntries is skipped. The result is a new list, empty
        // when no provider answers.
        List<String> labels2 = new ArrayList<>();
        List<AbstractPlugin> mainProps = PluginRegistry2.getInstance().getActivePluginsOfType(ListProvider.class);
        for (AbstractPlugin plugin : mainProps) {
            List<String> entries = ((ListProvider)plugin).getEntries();
            if (entries != null) {
                labels2.addAll(entries);
            }
        }
        return labels2;
    }

    public static List<String> collectListThree() {
        // Same merging as collectListTwo, over the fallback entries, and null lists are skipped
        // the same way.
        List<String> labels2 = new ArrayList<>();
        List<AbstractPlugin> mainProps = PluginRegistry2.getInstance().getActivePluginsOfType(ListProvider.class);
        for (AbstractPlugin plugin : mainProps) {
            List<String> entries = ((ListProvider)plugin).getFallbackEntries();
            if (entries != null) {
                labels2.addAll(entries);
            }
        }
        return labels2;
    }

    public static ImageViewer findViewer(String imageUrl, int seq) {
        // Asks each ViewerProvider in turn with the same URL and sequence number. The first
        // non-null viewer is returned, and null means no provider can show this image.
        List<AbstractPlugin> viewers = PluginRegistry2.getInstance().getActivePluginsOfType(ViewerProvider.class);
        for (AbstractPlugin viewer : viewers) {
            ImageViewer iv = ((ViewerProvider)viewer).createViewer(imageUrl, seq);
            if (iv != null) {
                return iv;
            }
        }
        return null;
    }

    public static boolean handleFile(String tag, DWFile file) {
        List<AbstractPlugin> viewers = PluginRegistry2.getInstance().getActivePluginsOfType(ViewerProvider.class);
        // The first provider whose importFile returns true has taken the file, and later providers
        // are not called. False means no provider accepted it.
        for (AbstractPlugin viewer : viewers) {
            if (((ViewerProvider)viewer).importFile(tag, file)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActive() {
        List<AbstractPlugin> viewers = PluginRegistry2.getInstance().getActivePluginsOfType(ViewerProvider.class);
        // True as soon as any ViewerProvider reports itself editable. False when none does or none
        // is active.
        for (AbstractPlugin viewer : viewers) {
            if (((ViewerProvider)viewer).isEditable()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActiveForOutput() {
        // FlagProviders are consulted only while J2EE output is active. Otherwise the answer is
        // false whatever the plugins would say.
        if (J2eeOutput.isJ2eeActive()) {
            List<AbstractPlugin> flagProviders = PluginRegistry2.getInstance().getActivePluginsOfType(FlagProvider.class);
            for (AbstractPlugin flagProvider : flagProviders) {
                if (((FlagProvider)flagProvider).isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static SecureStartValidationInterface.State validateSecureStart(HttpRequest request, SecureStartSetting setting) {
        List<AbstractPlugin> validations = PluginRegistry2.getInstance().getActivePluginsOfType(SecureStartValidationInterface.class);
        // Unchecked means a validator has no opinion, so the loop moves on. The first other state
        // is returned. For example, if A gives Unchecked and B gives Valid, the result is Valid
        // and later validators are skipped.
        for (AbstractPlugin validation : validations) {
            SecureStartValidationInterface.State state = ((SecureStartValidationInterface)validation).validate(request, setting);
            if (state != SecureStartValidationInterface.State.Unchecked) {
                return state;
            }
        }
        // Returned when every validator answered Unchecked or none is active.
        return SecureStartValidationInterface.State.Unchecked;
    }

    public static List<SecureStartConfigOption> collectSecureOptions() {
        // Options of every SecureConfigOptions plugin are concatenated in list order into one
        // ArrayListEx.
        List<SecureStartConfigOption> allOptions = new ArrayListEx<>();
        List<AbstractPlugin> option = PluginRegistry2.getInstance().getActivePluginsOfType(SecureConfigOptions.class);
        for (AbstractPlugin p : option) {
            List<SecureStartConfigOption> options = ((SecureConfigOptions)p).getOptions();
            allOptions.addAll(options);
        }
        return allOptions;
    }

    public static void applySecureOptions(List<SecureStartConfigOption> options) {
        // Every provider receives the same list instance, so each sees the full set of options,
        // not only those it supplied through getOptions.
        List<AbstractPlugin> option = PluginRegistry2.getInstance().getActivePluginsOfType(SecureConfigOptions.class);
        for (AbstractPlugin p : option) {
            ((SecureConfigOptions)p).setOptions(options);
        }
    }

    public static String resolveProperties(Properties properties) {
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(PropertiesHandler.class);
        // The first handler that returns a non-empty string wins. An empty string falls through
        // just like null.
        for (AbstractPlugin handler : handlers) {
            String string = ((PropertiesHandler)handler).resolveProperties(properties);
            if (StringUtil.allNonEmpty(string)) {
                return string;
            }
        }
        return null;
    }

    public static String findCommandString(StartParameters startParameters) {
        // Resolution happens only under J2EE, and otherwise the method returns null at once.
        if (AbstractApplication.isJ2EE()) {
            List<AbstractPlugin> resolvers = PluginRegistry2.getInstance().getActivePluginsOfType(LabelResolver.class);
            for (AbstractPlugin p : resolvers) {
                String name = ((LabelResolver)p).getLabelFor(startParameters);
                // A name counts only when it is non-empty, so a resolver that returns "" lets the
                // next one answer.
                if (!StringUtil.allEmpty(name)) {
                    return name;
                }
            }
        }
        return null;
    }

    public static boolean isSessionAllowed(Session2 session2) {
        // Each hook's onSessionStart is called in list order until one returns true. Hooks after
        // that one are not invoked for this session.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(SessionHook.class);
        for (AbstractPlugin plugin : plugins) {
            if (((SessionHook)plugin).onSessionStart(session2)) {
                return true;
            }
        }
        return false;
    }

    public static void onSessionEvent(Session2 session2) {
        // Every SessionHook gets onSessionEnd for the session, in list order, with no result
        // collected.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(SessionHook.class);
        for (AbstractPlugin plugin : plugins) {
            ((SessionHook)plugin).onSessionEnd(session2);
        }
    }

    /**
     * Every SessionStartListener is notified in plugin order once the session start is completed.
     */
    public static void onSessionStarted(Session2 session2) {
        // An exception thrown by one listener leaves the loop, so listeners after it are not
        // notified.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(SessionStartListener.class);
        for (AbstractPlugin plugin : plugins) {
            ((SessionStartListener)plugin).onSessionStarted(session2);
        }
    }

    /**
     * The first non-empty attribute name a SessionTimeoutProvider gives wins. Null when no plugin
     * overrides the timeout per session.
     */
    public static String getSessionTimeoutAttribute() {
        // A provider that returns null or "" lets the next provider answer.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(SessionTimeoutProvider.class);
        for (AbstractPlugin provider : providers) {
            String attribute = ((SessionTimeoutProvider)provider).getSessionTimeoutAttribute();
            if (!StringUtil.allEmpty(attribute)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * Same rules as getSessionTimeoutAttribute, for the attribute that makes the timeout count from
     * the creation of the session.
     */
    public static String getTimeoutFromCreationAttribute() {
        // Empty and null attributes fall through to the next provider, exactly as in
        // getSessionTimeoutAttribute.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(SessionTimeoutProvider.class);
        for (AbstractPlugin provider : providers) {
            String attribute = ((SessionTimeoutProvider)provider).getTimeoutFromCreationAttribute();
            if (!StringUtil.allEmpty(attribute)) {
                return attribute;
            }
        }
        return null;
    }

    public static boolean handleException(Throwable e) {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(SessionHook.class);
        // Starts false, so the result stays false when no hook is active.
        boolean result = false;
        for (AbstractPlugin plugin : plugins) {
            // The |= operator always evaluates its right side, so every hook's handleError runs
            // even after one has returned true. For false, true, false the result is true and all
            // three hooks are called.
            result |= ((SessionHook)plugin).handleError(e);
        }
        return result;
    }

    public static List<AbstractGuiControl> getComponents() {
        // The first provider with a non-null list supplies the whole result. Lists are not merged,
        // and null means no provider had controls.
        List<AbstractPlugin> controlList = PluginRegistry2.getInstance().getActivePluginsOfType(ControlListProvider.class);
        for (AbstractPlugin p : controlList) {
            List<AbstractGuiControl> components = ((ControlListProvider)p).getControls();
            if (components != null) {
                return components;
            }
        }
        return null;
    }

    public static int getCodeValue() {
        List<AbstractPlugin> byName = PluginRegistry2.getInstance().getActivePluginsOfType(CodeProvider.class);
        for (AbstractPlugin p : byName) {
            // Returns the code of the first CodeProvider and leaves the loop on its first pass, so
            // later providers are never asked.
            return ((CodeProvider)p).getCode();
        }
        // Zero is returned when no CodeProvider is active, and callers cannot tell this apart from
        // a provider that returns 0.
        return 0;
    }

    public static List<GuiTabbedPaneEntry> collectControls(TrackingSettingsPanel t) {
        List<AbstractPlugin> panels = PluginRegistry2.getInstance().getActivePluginsOfType(PanelProvider.class);
        // Tab entries of all PanelProviders are concatenated in list order, and each provider
        // receives the same settings panel.
        List<GuiTabbedPaneEntry> entries = new ArrayList<>();
        for (AbstractPlugin p : panels) {
            List<GuiTabbedPaneEntry> panels1 = ((PanelProvider)p).getPanels(t);
            entries.addAll(panels1);
        }
        return entries;
    }

    public static List<Boolean> mergeBooleanFlags() {
        List<AbstractPlugin> p = PluginRegistry2.getInstance().getActivePluginsOfType(PanelProvider.class);
        // Builds one flag list position by position. Provider A with [true, false], then provider
        // B with [false], gives [false, false]. A third provider with three flags would extend the
        // result to length three, so the result is as long as the longest list.
        List<Boolean> flags = new ArrayList<>();
        for (AbstractPlugin panel : p) {
            // The index restarts at zero for each provider, so every provider's flags line up from
            // the first position.
            int i = 0;
            for (Boolean b : ((PanelProvider)panel).getVisibility()) {
                // a later plugin overrides the flag at the same position
                if (flags.size() <= i) {
                    flags.add(b);
                } else {
                    flags.set(i, b);
                }
                i++;
            }
        }
        return flags;
    }

    public static String getThemeName() {
        // Returns the first non-empty value of getSystemName from the NameProvider plugins, or
        // null when none gives one.
        List<AbstractPlugin> p = PluginRegistry2.getInstance().getActivePluginsOfType(NameProvider.class);
        for (AbstractPlugin plugin : p) {
            String lexName = ((NameProvider)plugin).getSystemName();
            if (!StringUtil.allEmpty(lexName)) {
                return lexName;
            }
        }
        return null;
    }

    public static String getFallbackSystemName() {
        // Same search as getThemeName, but over getApplicationName, so the two methods may return
        // names from different providers.
        List<AbstractPlugin> p = PluginRegistry2.getInstance().getActivePluginsOfType(NameProvider.class);
        for (AbstractPlugin plugin : p) {
            String lexName = ((NameProvider)plugin).getApplicationName();
            if (!StringUtil.allEmpty(lexName)) {
                return lexName;
            }
        }
        return null;
    }

    public static void decorateControl(GuiPanel panelRef) {
        // Every ControlBinder binds to the same panel in list order, so a later binder acts on
        // whatever earlier binders have done to it.
        List<AbstractPlugin> controlBinders = PluginRegistry2.getInstance().getActivePluginsOfType(ControlBinder.class);
        for (AbstractPlugin binder : controlBinders) {
            ((ControlBinder)binder).bindControl(panelRef);
        }
    }

    public static User findControlRight(GuiPanel panelRef) {
        // The first binder that returns a non-null user wins, and null means no binder knows the
        // panel.
        List<AbstractPlugin> controlBinders = PluginRegistry2.getInstance().getActivePluginsOfType(ControlBinder.class);
        for (AbstractPlugin binder : controlBinders) {
            User user = ((ControlBinder)binder).getUserOf(panelRef);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    public static List<AbstractGuiControl> collectControlItems(GuiPanel panelRef) {
        // The first non-null list wins. Unlike getComponents, this returns a new empty list
        // instead of null when no binder answers.
        List<AbstractPlugin> controlBinders = PluginRegistry2.getInstance().getActivePluginsOfType(ControlBinder.class);
        for (AbstractPlugin binder : controlBinders) {
            List<AbstractGuiControl> items = ((ControlBinder)binder).getControlItems(panelRef);
            if (items != null) {
                return items;
            }
        }
        return new ArrayList<>();
    }

    public static <T extends LoginCallback> AbstractLoginDialog<T> resolveLoginAdapter(T loginCallback, boolean singleEntry) {
        // Typed lookup, so each element is already a LoginProvider and can be used without a cast.
        List<LoginProvider> providers = PluginRegistry2.getInstance().getActivePluginsOfTypeLinked(LoginProvider.class);
        // The stream is lazy, so createLogin is called only until the first non-null dialog, and
        // later providers are not asked. With no result the method returns null.
        return providers.stream().map(loginProvider -> (AbstractLoginDialog<T>)loginProvider.createLogin(loginCallback, singleEntry))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    public static GuiPanel resolveLink(LinkInformation downloadLink, GuiPanel nestedPanel) {
        // Each decorator gets the same link and nested panel. The first non-null wrapper panel is
        // returned, and null means no decorator wrapped the link.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(LinkDecorator.class);
        for (AbstractPlugin provider : providers) {
            GuiPanel linkWrapper = ((LinkDecorator)provider).decorateLink(downloadLink, nestedPanel);
            if (linkWrapper != null) {
                return linkWrapper;
            }
        }
        return null;
    }

    public static Boolean checkRight(ConnectionPool pool, User user, Organisation organisation, Map<String, Object>  params) {
        // The answer is three-valued: null means a hook has no opinion and the next one is asked,
        // while TRUE or FALSE decides. If A gives null and B gives FALSE, the result is FALSE and
        // C is not called.
        List<AbstractPlugin> right = PluginRegistry2.getInstance().getActivePluginsOfType(UserAdminHook.class);
        for (AbstractPlugin plugin : right) {
            // The map is cast to HashMap before the call, so callers must pass a HashMap instance.
            // Any other Map type throws ClassCastException.
            Boolean checkRight = ((UserAdminHook)plugin).checkAccess(pool, user, organisation, (HashMap)params);
            if (checkRight != null) {
                return checkRight;
            }
        }
        return null;
    }

    public static void onConnectionSetup(ConnectionPool pool, boolean h, UserEditor targetEditor) {
        // Every UserConfigHook gets onConfigLoad with the same pool, flag and editor, in list
        // order.
        List<AbstractPlugin> hooks = PluginRegistry2.getInstance().getActivePluginsOfType(UserConfigHook.class);
        for (AbstractPlugin hook : hooks) {
            ((UserConfigHook)hook).onConfigLoad(pool, h, targetEditor);
        }
    }

    public static void applyRightConfig(List<User> allUsers, String lang, String s2, LoginCallbacks callbacks, ConfigBase origConfig, Map<String, Object>  params) {
        // Every UserAdminHook receives the same user list, config and map. No hook can stop the
        // others, and no result is collected.
        List<AbstractPlugin> hooks = PluginRegistry2.getInstance().getActivePluginsOfType(UserAdminHook.class);
        for (AbstractPlugin hook : hooks) {
            ((UserAdminHook)hook).applyUserConfig(allUsers, lang, s2, callbacks, origConfig, params);
        }
    }

    public static void onDbQueryPrepared(ConnectionPool pool, DbSession session, OrgEditRecord editRecord, List<Organisation> rights) {
        // Every TableHandler loads its data using the same session and organisation list, in list
        // order.
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(TableHandler.class);
        for (AbstractPlugin handler : handlers) {
            ((TableHandler)handler).loadTableData(pool, session, editRecord, rights);
        }
    }

    public static void onTableCreated(SortedTableModel t) {
        // Each TableHandler configures the same table model in turn, so later handlers can change
        // what earlier ones set.
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(TableHandler.class);
        for (AbstractPlugin handler : handlers) {
            ((TableHandler)handler).configureTable(t);
        }
    }

    public static Boolean checkTableRow(UserListTable table, TableRow tableRow, String filter, boolean displayNotes) {
        // Three-valued like checkRight: null falls through to the next handler. Null overall means
        // no handler decided about the row.
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(TableHandler.class);
        for (AbstractPlugin handler : handlers) {
            Boolean checkRight = ((TableHandler)handler).filterRow(table, tableRow, filter, displayNotes);
            if (checkRight != null) {
                return checkRight;
            }
        }
        return null;
    }

    public static String[] filterStrings(String[] values) {
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(TableHandler.class);
        for (AbstractPlugin handler : handlers) {
            // The first handler's result is returned even when it is null, so later handlers never
            // normalise the values. Null is also returned when no handler is active.
            return ((TableHandler)handler).normalizeValues(values);
        }
        return null;
    }

    public static void onDbStatement(ConnectionPool pool, DbSession session, String table, TableRecord record) {
        // Every TableHandler writes the same record through the same session, in list order.
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(TableHandler.class);
        for (AbstractPlugin handler : handlers) {
            ((TableHandler)handler).writeRow(pool, session, table, record);
        }
    }

    public static void visitConfig(OrganisationEditor window) {
        // Every visitor gets the same editor window in list order.
        List<AbstractPlugin> visitors = PluginRegistry2.getInstance().getActivePluginsOfType(UserConfigVisitor.class);
        for (AbstractPlugin handler : visitors) {
            ((UserConfigVisitor)handler).visitConfig(window);
        }
    }

    public static void onUserConfigLoaded(UserEditor editor) {
        // Uses the same ControlListProvider plugins as getComponents, and every one receives
        // applyConfig with the editor.
        List<AbstractPlugin> visitors = PluginRegistry2.getInstance().getActivePluginsOfType(ControlListProvider.class);
        for (AbstractPlugin handler : visitors) {
            ((ControlListProvider)handler).applyConfig(editor);
        }
    }

    public static boolean isAccessGranted(String key, List<Organisation> organisations, boolean flag, ConnectionPool pool, User user,
                                          List<String> values) {
        // True as soon as one checker grants access, and later checkers are skipped. False when
        // none grants it or none is active.
        List<AbstractPlugin> checkers = PluginRegistry2.getInstance().getActivePluginsOfType(AccessChecker.class);
        for (AbstractPlugin checker : checkers) {
            if (((AccessChecker)checker).checkAccess(key, organisations, flag, pool, user, values)) {
                return true;
            }
        }
        return false;
    }

    public static Boolean hasRight(ConnectionPool pool, DbSession session, String s1, String s2, String s3, RightScope scope,
                                   List<Organisation> organisations) {
        // Three-valued: the first non-null answer from loadRights decides, and null means no
        // provider has an opinion.
        List<AbstractPlugin> checkers = PluginRegistry2.getInstance().getActivePluginsOfType(RightsProvider.class);
        for (AbstractPlugin checker : checkers) {
            Boolean result = ((RightsProvider)checker).loadRights(pool, session, s1, s2, s3, scope, organisations);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static int[] getToSValues(ToSMode mode) {
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(TosProvider.class);
        // The first non-null layout array for this mode is returned. Null means no provider
        // defines one.
        for (AbstractPlugin handler : handlers) {
            int[] values = ((TosProvider)handler).getTosLayout(mode);
            if (values != null) {
                return values;
            }
        }
        return null;
    }

    public static List<Theme> collectThemes() {
        List<Theme> themes = new ArrayList<>();
        // Not filtered by interface: every plugin in the list is asked for themes. Null arrays are
        // skipped and all other arrays are concatenated in list order.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePlugins(true)) {
            Theme[] pluginThemes = plugin.getThemes();
            if (pluginThemes != null) {
                themes.addAll(Arrays.asList(pluginThemes));
            }
        }
        return themes;
    }

    /**
     * Joins the non-empty infos of all plugins with ", ".
     */
    public static String collectInfo(String key) {
        // Starts empty, so the result is "" rather than null when nothing is found.
        String result = "";
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(InfoProvider.class);
        for (AbstractPlugin provider : providers) {
            String info = ((InfoProvider)provider).getInfo(key);
            // Empty infos are skipped, so no doubled separators appear. Infos "a", "" and "b" give
            // "a, b".
            if (!info.isEmpty()) {
                if (!result.isEmpty()) {
                    result = result + ", ";
                }
                result = result + info;
            }
        }
        return result;
    }

    public static boolean isAllowed(String name) {
        List<AbstractPlugin> validators = PluginRegistry2.getInstance().getActivePluginsOfType(StringFilter.class);
        // Starts true, so with no filter active every name is allowed.
        boolean result = true;
        for (AbstractPlugin validator : validators) {
            // The &= operator always evaluates its right side, so every filter is called even
            // after a refusal. For true, false, true the result is false.
            result &= ((StringFilter)validator).isAllowed(name);
        }
        return result;
    }

    public static List<ResponsiveEntry> collectResponsiveEntries() {
        // Entries of all providers are flattened into one list in list order. The result is empty
        // when no provider is active.
        return PluginRegistry2.getInstance().getActivePluginsOfType(ResponsiveEntryProvider.class).stream()
                .map(plugin -> ((ResponsiveEntryProvider)plugin).getResponsiveEntries())
                .flatMap(Collection::stream).collect(Collectors.toList());
    }

    public static <T extends BasketModel> OrderAddressesInterface applyOrderModel(T basket, OrderAddressesInterface original) {
        // Starts from the caller's model, which is returned unchanged when no hook is active.
        OrderAddressesInterface interfac = original;
        for (OrderModelHook plugin : findPlugins(OrderModelHook.class)) {
            // Each hook receives the previous hook's output. If A turns O into O1 and B turns O1
            // into O2, the result is O2.
            interfac = plugin.adjustModel(basket, interfac);
        }
        return interfac;
    }

    public static List<Organisation> queryFilters(ConnectionPool pool, List<Organisation> organisation, SamlAssertion filterRequest, String targetSessionParamName) {
        // Only the first RightsListProvider is used. If its filterRights returns null, map gives
        // an empty Optional, so the result is null, just as when no provider is active.
        return findPlugins(RightsListProvider.class).stream().findFirst().map(f -> {
                return f.filterRights(pool, organisation, filterRequest, targetSessionParamName);
        }).orElse(null);
    }

    public static SerializedDBDataObject getSerializedObject() {
        // The six serialization lookups below all use the same rule: the first
        // SerializedDataObjectProvider with a non-null answer wins, and null means none answered.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(SerializedDataObjectProvider.class);
        for (AbstractPlugin handler : providers) {
            SerializedDBDataObject object = ((SerializedDataObjectProvider)handler).newSerializedDataObject();
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public static SerializedDBDataObject serializeObject(DBDataObject object, SerializedDBDataObjectState state, boolean flag1, boolean flag2, boolean forExport, boolean saveOtherObjects, boolean writeOwnIds) {
        // All flags are passed through unchanged, and the first provider that returns a non-null
        // serialized object wins.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(
                SerializedDataObjectProvider.class);
        for (AbstractPlugin handler : providers) {
            SerializedDBDataObject object1 = ((SerializedDataObjectProvider)handler).createSerializedDataObject(object, state, flag1, flag2,
                                                                                                                forExport, saveOtherObjects,
                                                                                                                writeOwnIds);
            if (object1 != null) {
                return object1;
            }
        }
        return null;
    }

    public static SerializedDBDataObjectList getSerializedList() {
        // Returns a new empty list container from the first provider that supplies one, or null.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(
                SerializedDataObjectProvider.class);
        for (AbstractPlugin handler : providers) {
            SerializedDBDataObjectList object = ((SerializedDataObjectProvider)handler).newSerializedDataObjectList();
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public static SerializedDBDataObjectList serializeList(List<? extends DBDataObject> objects, List<? extends DBDataObject> other,
                                                           SerializedDBDataObjectState state, boolean withAttributes, boolean withReverse,
                                                           boolean writeCommonAttributes, boolean saveOtherObjects, boolean writeOwnIds) {
        // Both object lists, the state and all flags go unchanged to each provider until one
        // returns a non-null list.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(SerializedDataObjectProvider.class);
        for (AbstractPlugin handler : providers) {
            SerializedDBDataObjectList object = ((SerializedDataObjectProvider)handler).createSerializedDataObjectList(objects, other, state,
                                                                                                                       withAttributes,
                                                                                                                       withReverse,
                                                                                                                       writeCommonAttributes,
                                                                                                                       saveOtherObjects,
                                                                                                                       writeOwnIds);
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public static SerializedDBDataObjectHistory getSerializedHistory() {
        // Like getSerializedList, but for the history container.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(
                SerializedDataObjectProvider.class);
        for (AbstractPlugin handler : providers) {
            SerializedDBDataObjectHistory object = ((SerializedDataObjectProvider)handler).newSerializedDataObjectHistory();
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public static Class<? extends SerializedDBDataObject> getSerializedClass() {
        // Returns the first non-null class, which lets callers work with the type without asking
        // for an instance.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(SerializedDataObjectProvider.class);
        for (AbstractPlugin handler : providers) {
            Class<? extends SerializedDBDataObject> object = ((SerializedDataObjectProvider)handler).getSerializedDataObjectClass();
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public static Class<? extends SerializedDBDataObjectHistory> getSerializedHistoryClass() {
        // Same first-non-null search as getSerializedClass, for the history class.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(SerializedDataObjectProvider.class);
        for (AbstractPlugin handler : providers) {
            Class<? extends SerializedDBDataObjectHistory> object = ((SerializedDataObjectProvider)handler).getSerializedDataObjectHistoryClass();
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public static List<TableRecord> collectSqlColumns() {
        // Columns of all ColumnProviders are concatenated in list order, and null lists are
        // skipped, so the result is never null.
        List<TableRecord> tableRecords = new ArrayList<>();
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(ColumnProvider.class);
        for (AbstractPlugin plugin : plugins) {
            List<TableRecord> columns = ((ColumnProvider)plugin).getColumns();
            if (columns != null) {
                tableRecords.addAll(columns);
            }
        }
        return tableRecords;
    }

    /**
     * Action buttons of all LayoutComponentProviders in plugin order. Null lists are skipped, so
     * the result is never null.
     */
    public static List<ActionButton> collectComponentLists() {
        // A new list on every call, filled in list order.
        List<ActionButton> buttons = new ArrayList<>();
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(LayoutComponentProvider.class);
        for (AbstractPlugin provider : providers) {
            List<ActionButton> components = ((LayoutComponentProvider)provider).getComponents();
            if (components != null) {
                buttons.addAll(components);
            }
        }
        return buttons;
    }

    /**
     * Null means no TextTranslator translated the key, or translationsEnabled is off, so the caller
     * falls back to its bundles. The first plugin returning a non-null text wins.
     */
    public static String translate(String language, String key, TranslationManager translationManager) {
        if (translationsEnabled) {
            // Each active TextTranslator gets the key in list order.
            List<AbstractPlugin> translators = PluginRegistry2.getInstance().getActivePluginsOfType(TextTranslator.class);
            for (AbstractPlugin translator : translators) {
                String text = ((TextTranslator)translator).translate(key);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * The first non-empty user name a SessionUserProvider knows for this session wins. Empty names
     * fall through, and null is returned when no plugin knows the session.
     */
    public static String getUserName(String sessionId) {
        // Each provider is asked with the same session id until one gives a name.
        List<AbstractPlugin> providers = PluginRegistry2.getInstance().getActivePluginsOfType(SessionUserProvider.class);
        for (AbstractPlugin provider : providers) {
            String userName = ((SessionUserProvider)provider).getUserName(sessionId);
            if (!StringUtil.allEmpty(userName)) {
                return userName;
            }
        }
        return null;
    }

}
