/*
 * Holds one terms-of-use entry and reads and writes it under a configuration path. An entry has
 * switches for enabled, mandatory and cookie use, per-language texts, titles and link lists, and a
 * link display style. write stores a hash over all these values, and read loads it back as
 * savedCookieHash. The acceptance cookie value is built from that saved hash and the ToSMode, so a
 * saved change makes older cookies stop matching and users must accept again. The cookie methods
 * work on the current Session2 and need its HTTP parameters.
 */
package de.cyvelix.framework.modules.config.defaultconfig.tos;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.utils.LinkUtils.LINK_DISPLAY_STYLE;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.HttpRequestParameters;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Konfigurationsklasse, welche die Einstellungen einer Ausprägung der Nutzungsbedingungen enthält,
 * inkl. der Texte, Titel und Links je Sprache.
 */
public class ToSSettings extends ConfigItem {

    /**
     * Cookie names are this constant prefixed with the ToSMode name, e.g. LOGINtermsOfUseAccepted,
     * so each mode has its own cookie.
     */
    public static final String TERMS_OF_USE_COOKIE_NAME = "termsOfUseAccepted";
    public static final String TERMS_OF_USE_COOKIE_VALUE_PREFIX = "accepted";

    public static final String XML_CONFIG_SUBPATH_TERMSOFUSE_TEXT = "/text";
    public static final String XML_CONFIG_SUBPATH_TERMSOFUSE_TITLE = "/title";
    public static final String XML_CONFIG_SUBPATH_TERMSOFUSE_LINKS = "/links";
    public static final String XML_CONFIG_SUBPATH_TERMSOFUSE_ENABLE = "/enable";
    public static final String XML_CONFIG_SUBPATH_TERMSOFUSE_MANDATORY = "/mandatory";
    /**
     * Existing configurations store the flag under exactly this key, so the string must stay as it
     * is.
     */
    public static final String XML_CONFIG_SUBPATH_TERMSOFUSE_COOKIE_ENABLED = "/coockieEnabled";
    public static final String XML_CONFIG_SUBPATH_TERMSOFUSE_COOKIE_HASH = "/cookieHash";
    public static final String XML_CONFIG_SUBPATH_LINK_DISPLAY_STYLE = "/linkDisplayStyle";


    private boolean active = false;
    private boolean mandatory = false;
    private boolean cookieEnabled = false;
    private HashMap<String, ToSLinks> linksByLang = new HashMap<>();
    /**
     * The initial containers cover the languages of the current read variant; read replaces them.
     * Building an instance therefore needs a current application with a configuration.
     */
    private EtkMultiSprache texts = new EtkMultiSprache(ApplicationDirs.getInstance().getLanguages(
            AbstractApplication.getCurrentApplication().getConfiguration().getReadVariant()));
    private EtkMultiSprache titles = new EtkMultiSprache(ApplicationDirs.getInstance().getLanguages(
            AbstractApplication.getCurrentApplication().getConfiguration().getReadVariant()));
    private LINK_DISPLAY_STYLE linkDisplayStyle = LINK_DISPLAY_STYLE.NORMAL;
    /**
     * Empty until read, which falls back to noHashSavedUntilNow when no hash has been stored yet.
     */
    private String savedCookieHash = "";
    /**
     * Set to true only by termsOfUseAcceptedByCookie, and nothing in this class resets it.
     */
    private boolean wasChanged = false;


    public ToSSettings() {

    }


    @Override
    public void read(ConfigBase config, String elementsXPath) {
        // Missing flags read as false.
        active = config.getBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_ENABLE, false);
        mandatory = config.getBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_MANDATORY, false);
        cookieEnabled = config.getBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_COOKIE_ENABLED, false);


        // Alles löschen, um nur die wirklich notwendigen Sprachen zu haben
        linksByLang = new HashMap<>();
        texts = new EtkMultiSprache();
        titles = new EtkMultiSprache();
        // For each language of the read variant, links, text and title are read below the language
        // code. Example: path P and code de give P/de/links, P/de/text and P/de/title.
        for (Language language : ApplicationDirs.getInstance().getLanguages(config.getReadVariant())) {
            ToSLinks links = new ToSLinks();
            links.read(config, elementsXPath + "/" + language.getCode() + XML_CONFIG_SUBPATH_TERMSOFUSE_LINKS);
            linksByLang.put(language.getCode(), links);

            texts.setText(language, config.getStringValue(elementsXPath + "/" + language.getCode() + XML_CONFIG_SUBPATH_TERMSOFUSE_TEXT, ""));
            titles.setText(language, config.getStringValue(elementsXPath + "/" + language.getCode() + XML_CONFIG_SUBPATH_TERMSOFUSE_TITLE, ""));
        }

        // Falls back to NORMAL when no style is stored.
        linkDisplayStyle = config.getEnumOrDefault(elementsXPath + XML_CONFIG_SUBPATH_LINK_DISPLAY_STYLE, LINK_DISPLAY_STYLE.NORMAL);

        // bisher gespeicherter Hashwert, wird verwendet um bei jeder Änderung an den Werten der ToS einen neuen HashCode zu generieren
        // damit Benutzer erneut sowohl den Kurztext als auch die Links bestätigen müssen
        savedCookieHash = config.getStringValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_COOKIE_HASH, "noHashSavedUntilNow");
    }


    @Override
    public void write(ConfigBase config, String elementsXPath) {
        // All writes go into one batch: endBatch runs after the last write succeeds, and
        // flushBatch runs before any error is rethrown.
        config.beginBatch();
        try {
            config.setBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_ENABLE, active);
            config.setBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_MANDATORY, mandatory);
            config.setBooleanValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_COOKIE_ENABLED, cookieEnabled);

            // The hash input starts with the three flags, e.g. true|false|true, followed for each
            // language by |text|title and, when that language has links, by |link data.
            StringBuilder cookieHashBuilder = new StringBuilder();
            cookieHashBuilder.append(active);
            cookieHashBuilder.append("|");
            cookieHashBuilder.append(mandatory);
            cookieHashBuilder.append("|");
            cookieHashBuilder.append(cookieEnabled);

            // Only languages found in texts or titles are written, and links are written only for
            // those languages.
            Set<Language> languages = new HashSet<>(texts.getLanguages());
            languages.addAll(titles.getLanguages());
            for (Language language : languages) {
                config.setStringValue(elementsXPath + "/" + language.getCode() + XML_CONFIG_SUBPATH_TERMSOFUSE_TEXT, texts.getText(language.getCode()));
                config.setStringValue(elementsXPath + "/" + language.getCode() + XML_CONFIG_SUBPATH_TERMSOFUSE_TITLE, titles.getText(language.getCode()));
                cookieHashBuilder.append("|");
                cookieHashBuilder.append(texts.getText(language.getCode()));
                cookieHashBuilder.append("|");
                cookieHashBuilder.append(titles.getText(language.getCode()));

                ToSLinks links = linksByLang.get(language.getCode());
                if (links != null) {
                    links.write(config, elementsXPath + "/" + language.getCode() + XML_CONFIG_SUBPATH_TERMSOFUSE_LINKS);
                    cookieHashBuilder.append("|");
                    cookieHashBuilder.append(links.getValuesForHashString());
                }
            }

            // Bei einem Config Speichern alle neuen ToS-Daten auch in den HashCode zusammenfassen und hinterlegen
            String newHash;
            try {
                // The hash covers every saved value, so changed values give a different hash, and
                // existing acceptance cookies then no longer match. The in-memory savedCookieHash
                // is not updated here; it changes only with the next read.
                newHash = Utils.calcHash(cookieHashBuilder.toString().getBytes("UTF-8"));
                config.setStringValue(elementsXPath + XML_CONFIG_SUBPATH_TERMSOFUSE_COOKIE_HASH, newHash);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not reached in
                // practice.
                Logger2.getInstance().rethrowUnchecked(e);
            }

            config.setEnum(elementsXPath + XML_CONFIG_SUBPATH_LINK_DISPLAY_STYLE, linkDisplayStyle);

            config.endBatch();
        } catch (Throwable t) {
            // Flushes the batch, then lets the original error propagate unchanged.
            config.flushBatch();
            throw t;
        }
    }


    /**
     * Copies the flags and shares the text, title and link containers with the target rather than
     * copying them; the saved hash and wasChanged are not transferred.
     */
    @Override
    public void assignTo(ConfigElement anotherElement) {
        ((ToSSettings)anotherElement).active = active;
        ((ToSSettings)anotherElement).mandatory = mandatory;
        ((ToSSettings)anotherElement).cookieEnabled = cookieEnabled;
        ((ToSSettings)anotherElement).texts = texts;
        ((ToSSettings)anotherElement).titles = titles;
        ((ToSSettings)anotherElement).linksByLang = linksByLang;
        ((ToSSettings)anotherElement).linkDisplayStyle = linkDisplayStyle;
    }


    /**
     * Prüft, ob der Benutzer die ToS bereits als Cookie akzeptiert hat.
     */
    public boolean termsOfUseAcceptedByCookie(ToSMode toSMode) {
        // A missing cookie means not yet accepted. A cookie with a different value was accepted
        // for an older version and sets wasChanged.
        String theCookieHash = getTermsOfUseCookieHash(toSMode);
        String httpParamValueForToSMode = Session2.getCurrent().getHttpParamValue(toSMode.name() + TERMS_OF_USE_COOKIE_NAME);
        if (httpParamValueForToSMode == null) { // wenn es noch gar keinen Cookie für diesen ToS Mode gibt, wurden die AGB noch nicht akzeptiert
            return false;
        }
        if (httpParamValueForToSMode.equals(theCookieHash)) {
            return true;
        } else {
            wasChanged = true;
            return false;
        }
    }


    /**
     * Erzeugt oder Updated den Cookie für diese ToS Version
     */
    public void setTermsOfUseAcceptCookie(ToSMode toSMode) {
        // Stores the expected value under the mode-specific name, replacing an older cookie of
        // that name, with the expiry passed as the third argument.
        Session2.getCurrent().addHttpParamWithExpiry(toSMode.name() + TERMS_OF_USE_COOKIE_NAME, getTermsOfUseCookieHash(toSMode), 365);
    }


    /**
     * Löscht den Cookie des jeweiligen Modes (Ablauf 0), sofern er im Request mitgeschickt wurde.
     * Ist kein solcher Cookie vorhanden, passiert hier nichts.
     */
    public void deleteOldCookie(ToSMode toSMode) {
        // Reads the raw headers of the start request; the cast requires the session's start
        // parameters to be HttpRequestParameters.
        Map<String, List<String>> headers = ((HttpRequestParameters)Session2.getCurrent().getStartParameters()).getHeaders();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Header names are compared trimmed and without regard to case.
            if (header.getKey().trim().equalsIgnoreCase("cookie")) {
                for (String allCookies : header.getValue()) { // alle Cookies des Requests

                    // One Cookie header can hold several cookies separated by semicolons.
                    List<String> singleCookies = StringUtil.tokenize(allCookies, ";", false, true);
                    for (String singleCookie : singleCookies) { // jeden Cookie einzeln anschauen
                        // The name must be followed directly by =, e.g.
                        // LOGINtermsOfUseAccepted=..., so cookies whose names only begin the same
                        // way are not hit. Each hit re-adds the cookie with the value delete and
                        // expiry 0.
                        if (StringUtil.startsWith(singleCookie, toSMode.name() + TERMS_OF_USE_COOKIE_NAME + "=", true)) {
                            Session2.getCurrent().addHttpParamWithExpiry(toSMode.name() + TERMS_OF_USE_COOKIE_NAME, "delete", 0);
                        }
                    }
                }
            }
        }
    }


    /**
     * Example: mode ORDER and saved hash H give accepted|mode=ORDER|hash=H, so the value changes
     * whenever the saved hash changes.
     */
    private String getTermsOfUseCookieHash(ToSMode toSMode) {
        // Mögliche schon vorhandene Cookies beim Benutzer werden invalidiert, da der gespeicherte Hash verändert wurde und somit nicht mehr zusammen passt
        return TERMS_OF_USE_COOKIE_VALUE_PREFIX + "|" +
                "mode=" + toSMode.name() + "|" +
                "hash=" + savedCookieHash;
    }


    // Getter/Setter - für alle XML-config Members

    public boolean isActive() {
        return active;
    }


    public void setActive(boolean active) {
        this.active = active;
    }


    public boolean isMandatory() {
        return mandatory;
    }


    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


    public boolean isCookieEnabled() {
        return cookieEnabled;
    }


    public void setCookieEnabled(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
    }


    public HashMap<String, ToSLinks> getLinksByLang() {
        // Returns the live map, so changes made through it affect what write stores.
        return linksByLang;
    }


    public void setLinksByLang(HashMap<String, ToSLinks> linksByLang) {
        this.linksByLang = linksByLang;
    }


    public EtkMultiSprache getTexts() {
        return texts;
    }


    public void setTexts(EtkMultiSprache texts) {
        this.texts = texts;
    }


    public EtkMultiSprache getTitles() {
        return titles;
    }


    public void setTitles(EtkMultiSprache titles) {
        this.titles = titles;
    }


    public LINK_DISPLAY_STYLE getLinkDisplayStyle() {
        return linkDisplayStyle;
    }


    public void setLinkDisplayStyle(LINK_DISPLAY_STYLE linkDisplayStyle) {
        this.linkDisplayStyle = linkDisplayStyle;
    }


    /**
     * Gibt zurück, ob seit dem {@link #termsOfUseAcceptedByCookie} Zugriff die Daten der ToS-Seite verändert wurden
     */
    public boolean isWasChanged() {
        // Stays true once any mismatching cookie has been seen on this instance.
        return wasChanged;
    }
}
