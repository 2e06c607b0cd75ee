/*
 * Builds a footer panel that shows controls supplied by the plugin API and, when requested, an
 * action that opens the language selection dialog. The constructor stores its settings, registers
 * a listener that rebuilds the layout on a translation change, and then initializes, which adds
 * the plugin controls. The overridden getters give the footer base class the icon-only flag, the
 * title as language value and the fallback languages, and getExtraActions supplies the language
 * action. That action reads the viewer language from the form's config each time its text or
 * images are asked for, so its label and flag follow the current setting.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.session.startscreen.forms.LanguageSelectionDialog;
import de.cyvelix.apps.etk.base.translation.model.LanguageOptions;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.footer.FooterPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Footer-Toolbar mit den Plugin-Einträgen und einer optionalen Aktion zur Sprachauswahl.
 */
public class LanguageSelectionToolbar extends FooterPanel {

    /**
     * Fallback languages, handed out unchanged by getFallbackLanguages.
     */
    private List<String> languages;
    private String title;
    private FormConnector form;
    private boolean showFlags;
    /**
     * When false, getExtraActions returns an empty list and no language action is built.
     */
    private boolean showSelection;

    /**
     * Creates a new toolbar instance with a flag for (non) compact rendering.
     */
    public LanguageSelectionToolbar(FormConnector form, String title, List<String> languages, boolean compact, boolean iconOnly, boolean showSelection) {
        super(compact);
        this.title = title;
        this.languages = languages;
        this.form = form;
        // The iconOnly argument decides both isIconOnly and whether the language action shows a
        // flag instead of the globe icons.
        this.showFlags = iconOnly;
        this.showSelection = showSelection;
        // All fields are assigned before registerEvents and initialize run, so the getters already
        // return the given values during initialization.
        registerEvents();
        initialize();
    }

    private void registerEvents() {
        addEventListener(new BaseEventListener<ControlEvent>("translationChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Rebuilds the layout whenever a translation-changed event reaches this panel.
                buildLayout();
            }
        });
    }

    @Override
    protected void initialize() {
        super.initialize();
        addPluginItems();
    }

    @Override
    public boolean isIconOnly() {
        return showFlags;
    }

    @Override
    public String getLanguage() {
        // Returns the title given to the constructor; ResponsiveViewer passes the translator's
        // current language here.
        return title;
    }

    @Override
    public List<String> getFallbackLanguages() {
        return languages;
    }

    @Override
    public List<ActionItem> getExtraActions() {
        // Builds a new list on each call, holding either nothing or one freshly created language
        // action.
        List<ActionItem> buttons = new ArrayList<>();
        if (showSelection) {
            buttons.add(createLanguageAction(form));
        }
        return buttons;
    }

    private void addPluginItems() {
        List<AbstractGuiControl> onlyMobileControls = EtkPluginApi.getAdditionalControls();
        // A null or empty result from the plugin API leaves the actions untouched.
        if ((onlyMobileControls != null) && !onlyMobileControls.isEmpty()) {
            setActions(onlyMobileControls, false);
        }
    }

    /**
     * Creates the language action under the alias LanguageSelection; its command resolves text and
     * images on demand from the form argument, not from the field.
     */
    public ActionItem createLanguageAction(FormConnector form) {
        final ActionItemCommand languageCommand = new ActionItemCommand() {

            @Override
            public void execute(ResponsiveItem item, ControlEvent event) {
                // Each click creates and shows a new dialog for the given form, with null as
                // second argument.
                LanguageSelectionDialog dialog = new LanguageSelectionDialog(form, null);
                dialog.showDialog();
            }

            @Override
            public String getText() {
                // The label is formatted from the viewer language held in the form's config at the
                // time of the call.
                return Language.formatLabel(form.getConfig().getViewerLanguage(), true, false);
            }

            @Override
            public ImageSet getImages() {
                if (showFlags) {
                    // Flag mode requests the flag of the current viewer language as a 25 by 25 PNG
                    // variant and uses it for both image slots.
                    ImageResource2 flag = new LanguageOptions(form.getProject(), LanguageType.LANGUAGE_VIEWER)
                            .getFlagImage(form.getConfig().getViewerLanguage())
                            .getVariant("image/png", "subtype_unknown", 25, 25);
                    return new ImageSet(flag, flag);
                } else {
                    // Globe mode passes four design icons: the plain globe twice, then the hover
                    // and the disabled variants.
                    return new ImageSet(
                            DesignImage.responsiveLanguageGlobe.resolveIcon(),
                            DesignImage.responsiveLanguageGlobe.resolveIcon(),
                            DesignImage.responsiveLanguageGlobeHover.resolveIcon(),
                            DesignImage.responsiveLanguageGlobeDisabled.resolveIcon()
                    );
                }
            }
        };
        return new ActionItem("LanguageSelection", languageCommand);
    }
}
