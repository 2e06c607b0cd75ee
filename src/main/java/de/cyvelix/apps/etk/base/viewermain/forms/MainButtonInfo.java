/*
 * Describes one main-window button: an alias, an option set, a tab text and providers for its
 * images and text, plus an optional form, click handler and dispose hook. Convenience constructors
 * wrap fixed images, translation keys or multilingual text tables into providers and chain into
 * one of two full constructors: the form-based one, which also fills the static mnemonic map, and
 * the clickable one, which does not. Images and text are produced only when getImages or getText
 * is called, so the language and layout at that moment decide the result.
 */
package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class MainButtonInfo {

    public interface ImageProvider {

        public ImageSet getImages();
    }

    public interface TextProvider {

        public String getText(EtkProject connector);
    }

    public interface Clickable {

        public void click();
    }

    public interface Disposable {

        public void dispose();
    }

    private ImageProvider imageProvider;
    private String textKey;
    private TextProvider textProvider;
    private String alias;
    private BaseForm form;
    private Clickable clickable;
    private Disposable disposable;
    private EnumSet<Options> options = EnumSet.noneOf(Options.class);
    /**
     * Static and shared by every instance; it stays empty until a form-based constructor runs, and
     * until then getTranslatedText returns its input unchanged.
     */
    private static Map<String, String> translations;

    static {
        translations = new HashMap<String, String>();
    }

    public enum Options {
        SHOW_IN_VIEW_MENU,
        FUNCTION_BUTTON,
        FUNCTION_BUTTON_MOBILE_ONLY
    }

    public MainButtonInfo(final BaseForm form, final ImageSet images, final String alias,
                          final EnumSet<Options> options, String tabText, final String textKey) {
        this(form, images, alias, options, tabText, new TextProvider() {
            @Override
            public String getText(EtkProject connector) {
                // The mnemonic mapping and translation run on each getText call, not at
                // construction, so a layout change is picked up; the connector argument is ignored
                // here.
                return Translator.translate(getTranslatedText(textKey));
            }
        });
    }

    public MainButtonInfo(final BaseForm form, final ImageSet images, final String alias,
                          final EnumSet<Options> options, String tabText, final EtkMultiSprache textTable) {
        this(form, images, alias, options, tabText, new TextProvider() {
            @Override
            public String getText(EtkProject connector) {
                // Needs a non-null connector: the text is chosen by the viewer language with the
                // connector's fallback languages, read at call time.
                String result = textTable.getTextByNearestLanguage(connector.getViewerLanguage(), connector.getFallbackLanguages());
                return result;
            }
        });
    }

    public MainButtonInfo(final BaseForm form, final ImageSet images, final String alias,
                          final EnumSet<Options> options, String tabText, TextProvider textProvider) {
        // The image set is captured once here; setImageProvider can replace this provider later.
        this(form, alias, options, tabText, new ImageProvider() {
            @Override
            public ImageSet getImages() {
                return images;
            }
        }, textProvider);
    }

    /**
     * Only the constructors that take a BaseForm reach this one, and only they register the static
     * mnemonic translations.
     */
    public MainButtonInfo(final BaseForm form, final String alias, final EnumSet<Options> options,
                          String textKey, ImageProvider provider, TextProvider textProvider) {
        this.alias = alias;
        this.imageProvider = provider;
        this.form = form;
        // This field receives the tabText argument of the chaining constructors, not their
        // textKey, so getTextKey returns the tab text.
        this.textKey = textKey;
        // A null option set keeps the empty default, so getOptions never returns null; a non-null
        // set is stored as given, and later changes by the caller show through.
        if (options != null) {
            this.options = options;
        }
        this.textProvider = textProvider;
        // Runs on every construction; repeated puts write the same two entries again.
        registerTranslations();
    }

    public static String getTranslatedText(String text) {
        // Ohne Mnemonic-Unterstützung werden Texte mit '&' auf Varianten ohne '&' abgebildet
        if (AppContext.getInstance().isDesktopLayout()) {
            return text;
        }
        // Only on non-desktop layouts: a key with an entry, such as the '&' search key, yields its
        // mapped key, and any other text passes through unchanged.
        String result = translations.get(text);
        if (result != null) {
            return result;
        }
        return text;
    }

    public MainButtonInfo(final ImageSet images, final String alias, final EnumSet<Options> options,
                          String tabText, final String textKey, final Clickable clickable) {
        this(images, alias, options, tabText, clickable, null, new TextProvider() {
            @Override
            public String getText(EtkProject connector) {
                // Unlike the form-based key constructor, this text skips getTranslatedText, so no
                // mnemonic mapping is applied before translation.
                return Translator.translate(textKey);
            }
        });
    }

    public MainButtonInfo(final String alias, final EnumSet<Options> options,
                          String tabText, final String textKey, Clickable clickable, ImageProvider imageProvider) {
        // The image provider may be null here, in which case getImages returns null.
        this(alias, options, tabText, clickable, imageProvider, null, new TextProvider() {
            @Override
            public String getText(EtkProject connector) {
                String result = Translator.translate(textKey);
                return result;
            }
        });
    }


    public MainButtonInfo(final ImageSet images, final String alias, final EnumSet<Options> options,
                          String tabText, final String textKey, Clickable clickable, final Disposable disposable) {
        this(images, alias, options, tabText, clickable, disposable, new TextProvider() {
            @Override
            public String getText(EtkProject connector) {
                String result = Translator.translate(textKey);
                return result;
            }
        });
    }

    public MainButtonInfo(final ImageSet images, final String alias, final EnumSet<Options> options,
                          String tabText, Clickable clickable, final Disposable disposable, TextProvider textProvider) {
        this(alias, options, tabText, clickable, new ImageProvider() {
            @Override
            public ImageSet getImages() {
                return images;
            }
        }, disposable, textProvider);
    }

    /**
     * Leaves form null, so dispose only runs the dispose hook, and does not call
     * registerTranslations.
     */
    public MainButtonInfo(final String alias, final EnumSet<Options> options,
                          String tabText, Clickable clickable, ImageProvider imageProvider, final Disposable disposable, TextProvider textProvider) {
        this.alias = alias;
        this.imageProvider = imageProvider;
        this.textKey = tabText;
        this.textProvider = textProvider;
        this.clickable = clickable;
        this.disposable = disposable;
        if (options != null) {
            this.options = options;
        }
    }

    public String getAlias() {
        return alias;
    }

    public ImageSet getImages() {
        // Returns null when no provider was given; callers must handle a button without images.
        if (imageProvider != null) {
            return imageProvider.getImages();
        }
        return null;
    }

    public String getText(EtkProject connector) {
        // An empty string rather than null when no text provider was set.
        if (textProvider != null) {
            return textProvider.getText(connector);
        }
        return "";
    }

    public BaseForm getForm() {
        return form;
    }

    /**
     * Closes the form first and then runs the dispose hook; either may be absent, and a button
     * with neither does nothing here.
     */
    public void dispose() {
        if (form != null) {
            form.close();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public EnumSet<Options> getOptions() {
        return options;
    }

    public Clickable getClickable() {
        return clickable;
    }

    private void registerTranslations() {
        translations.put("!!Beste&llung", "!!Bestellung");
        translations.put("!!&Suche", "!!Suche");
    }

    public void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    public String getTextKey() {
        return textKey;
    }
}
