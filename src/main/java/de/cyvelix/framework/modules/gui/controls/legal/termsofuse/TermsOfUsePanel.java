/*
 * Shows the terms-of-use text with its links, a switch to accept them and, at login, an optional
 * switch to remember the decision. The text is loaded for the current UI language, falling back to
 * another language when it is empty. The layout is rebuilt when the language changes and the text
 * is rewrapped on resize. In LOGIN mode, an acceptance already stored by cookie locks the accept
 * switch on. Callers read isAccepted and isRememberSelected, then store or delete the cookie
 * through the settings.
 */
package de.cyvelix.framework.modules.gui.controls.legal.termsofuse;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos.TermsOfServiceTextPanel;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSSettings;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel;

public class TermsOfUsePanel extends GuiPanel {

    private final ToSSettings termsOfUse;
    private final ToSMode mode;
    private ToggleSwitchPanel acceptBox;
    private ToggleSwitchPanel rememberBox;
    private TermsOfServiceTextPanel linksPanel;
    /**
     * Spacing taken from the current theme in buildLayout. It is used both for the grid insets and
     * for the width calculation on resize.
     */
    private int gap = 0;
    /**
     * Language whose text was actually loaded. This can be the fallback language rather than the
     * UI language.
     */
    private String lang;
    /**
     * Only assigned in LOGIN mode. In every other mode it stays false.
     */
    private boolean acceptedByCookie;

    public TermsOfUsePanel(ToSSettings termsOfUse) {
        this(termsOfUse, ToSMode.ORDER);
    }

    public TermsOfUsePanel(ToSSettings termsOfUse, ToSMode mode) {
        super(new LayoutGridBag(false));
        setName("responsiveToS");
        this.termsOfUse = termsOfUse;
        this.mode = mode;
        // The layout must exist before the resize listener is added, because the listener uses
        // acceptBox and linksPanel.
        initComponents();
        registerResizeListener();
    }

    private void initComponents() {
        acceptBox = new ToggleSwitchPanel();
        // Both switches are created once and kept across language rebuilds, since buildLayout only
        // re-adds them.
        rememberBox = new ToggleSwitchPanel();
        buildLayout(Translator.getCurrentLanguage().toUpperCase());
    }

    private void buildLayout(String language) {
        // loadText must run before the links panel is created, because it sets lang, which selects
        // the matching links.
        String text = loadText(language);
        linksPanel = new TermsOfServiceTextPanel(termsOfUse.getLinksByLang().get(lang), text, false, DesignColor.black, DesignColor.red, termsOfUse.getLinkDisplayStyle());
        setBorder(ThemeManager.getCurrentTheme().getRenderer().getBorderWidth(), DesignColor.panelTitleBorder.resolveColor());
        setPadding(ThemeManager.getCurrentTheme().getRenderer().getLargePadding());
        this.gap = ThemeManager.getCurrentTheme().getRenderer().getSpacing();
        layoutCookieRow();
        int bottomGap = gap;
        // When the terms are mandatory, the accept switch is placed beside the text, and the
        // text's bottomGap inset becomes 0 instead of gap.
        if (termsOfUse.isMandatory()) {
            addWithGridSpec(acceptBox, 0, 0, 1, 1, 0.0, 0.0, "nw", "n", gap, gap, gap, gap);
            bottomGap = 0;
        }
        addWithGridSpec(linksPanel, 1, 0, 1, 1, 0.0, 0.0, "nw", "n", gap, bottomGap, gap, gap);
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    private void layoutCookieRow() {
        if (mode == ToSMode.LOGIN) {
            acceptedByCookie = termsOfUse.termsOfUseAcceptedByCookie(mode);
            // The remember row appears only if cookies are enabled, the terms are mandatory and no
            // cookie acceptance exists yet.
            if (termsOfUse.isCookieEnabled() && !acceptedByCookie && termsOfUse.isMandatory()) {
                GuiLabel label = new GuiLabel("!!An meine Entscheidung erinnern (1 Jahr)");
                addWithGridSpec(rememberBox, 0, 1, 1, 1, 0.0, 0.0, "nw", "n", gap, gap, gap, gap);
                addWithGridSpec(label, 1, 1, 1, 1, 0.0, 0.0, "nw", "n", gap, 0, gap, gap);
            } else if (termsOfUse.isCookieEnabled() && termsOfUse.isMandatory()) {
                // An earlier acceptance by cookie fixes the switch to selected and disabled, so
                // isAccepted returns true without user input.
                lockAcceptBox();
            }
        }
    }

    private void lockAcceptBox() {
        acceptBox.setEnabled(false);
        acceptBox.setSelected4(true);
    }

    private String loadText(String lang) {
        this.lang = lang;
        String text = termsOfUse.getTexts().getText(lang);
        // An empty text triggers the fallback. For example, with UI language "FR" and no French
        // text, a fallback of "de" loads "DE". If no fallback is configured, English is used.
        if (text.equals("")) {
            Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, new Exception("Failed to load configuration for terms of use for language " + this.lang));
            String fallbackLanguage = Translator.getInstance().getFallbackLanguage();
            if (fallbackLanguage == null) {
                this.lang = Language.EN.getCode();
            } else {
                this.lang = fallbackLanguage.toUpperCase();
            }
            text = termsOfUse.getTexts().getText(this.lang);
        }
        return text;
    }

    private void registerResizeListener() {
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                // Textbreite an die neue Breite abzüglich Schalter und Abständen anpassen
                int newWidth = ev.getIntAttribute("newWidth") - acceptBox.getPreferredWidth() - 3 * gap;
                // Reads the linksPanel field at event time, so it reaches the panel created by the
                // latest rebuild.
                linksPanel.layoutText(newWidth);
            }
        });
    }

    @Override
    public void refreshTranslations() {
        super.refreshTranslations();
        String current = Translator.getCurrentLanguage().toUpperCase();
        // Rebuilds only when the language differs from the one loaded. The old children are
        // removed first so that buildLayout does not add a second set.
        if (!lang.equals(current)) {
            removeAllChildren();
            buildLayout(current);
        }
    }

    public boolean isAccepted() {
        // Terms that are not mandatory count as accepted even without the switch.
        return acceptBox.isSelected() || !termsOfUse.isMandatory();
    }

    public void setAcceptCookie() {
        termsOfUse.setTermsOfUseAcceptCookie(mode);
    }

    public void deleteOldCookie() {
        termsOfUse.deleteOldCookie(mode);
    }

    public boolean isRememberSelected() {
        return rememberBox.isSelected();
    }

    public boolean isCookieEnabled() {
        return termsOfUse.isCookieEnabled();
    }

    public boolean wasAcceptedByCookie() {
        return acceptedByCookie;
    }
}
