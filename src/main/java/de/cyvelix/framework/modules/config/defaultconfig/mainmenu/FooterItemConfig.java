/*
 * Describes one footer link per language: each Language maps to a LinkInformation holding caption,
 * link type, link value and target. read treats every child node below path as a language code and
 * reads caption, type, value and target from it; for contact-form links the value is a subtree
 * handled by MailConfig and kept as its temp config, and write reverses this inside one
 * transaction. The getters ending in ForCurrentLanguageWithFallback start from Translator's
 * current language and, for caption, type and value, turn to its fallback language. assignTo fills
 * another item's map with what LinkInformation.copy returns for each entry.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.utils.LinkInformation;
import de.cyvelix.framework.modules.config.utils.LinkInformation.TARGET;
import de.cyvelix.framework.modules.config.utils.LinkUtils.LINK_TYPE;
import de.cyvelix.framework.modules.config.utils.LinkValue;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FooterItemConfig extends ConfigItem {

    /**
     * A language with no entry makes the single-language getters return "", the default type, null
     * or the default target.
     */
    private Map<Language, LinkInformation> linkInformationMap = new HashMap<>();

    public static final String XML_CONFIG_SUBPATH_FOOTER_ITEM_CAPTION = "/caption";
    public static final String XML_CONFIG_SUBPATH_FOOTER_ITEM_TYPE = "/type";
    public static final String XML_CONFIG_SUBPATH_FOOTER_ITEM_VALUE = "/value";
    public static final String XML_CONFIG_SUBPATH_FOOTER_ITEM_TARGET = "/target";

    public String getCaptionForCurrentLanguageWithFallback() {
        String caption = getCaption(Language.fromCode(Translator.getCurrentLanguage()));
        // Example: with no entry for the current language getCaption returns "", so the fallback
        // language's caption is used; if that is missing too, the result stays "".
        if (caption.isEmpty()) {
            // keine Beschriftung in aktueller Sprache: nimm Rückfallsprache
            caption = getCaption(Language.fromCode(Translator.getInstance().getFallbackLanguage()));
        }
        return caption;
    }

    public String getCaption(Language lang) {
        if (linkInformationMap.get(lang) != null) {
            return linkInformationMap.get(lang).getCaption();
        } else {
            return "";
        }
    }

    public LINK_TYPE getTypeForCurrentLanguageWithFallback() {
        Language language = Language.fromCode(Translator.getCurrentLanguage());
        LINK_TYPE linkType = getType(language);
        LinkValue value = getValue(language);
        // The fallback type is taken only when the current value is null or equal to "" and the
        // current type is still the default, so an explicit non-default type is kept even without
        // a value.
        if ((value == null || value.equals("")) && linkType == LINK_TYPE.getDefault()) {
            linkType = getType(Language.fromCode(Translator.getInstance().getFallbackLanguage()));
        }
        return linkType;
    }

    public LINK_TYPE getType(Language lang) {
        if (linkInformationMap.get(lang) != null) {
            return linkInformationMap.get(lang).getLinkType();
        } else {
            return LINK_TYPE.getDefault();
        }
    }

    public LinkValue getValueForCurrentLanguageWithFallback() {
        LinkValue value = getValue(Language.fromCode(Translator.getCurrentLanguage()));
        if (value == null || value.equals("")) {
            // kein Wert in aktueller Sprache: nimm Rückfallsprache
            value = getValue(Language.fromCode(Translator.getInstance().getFallbackLanguage()));
        }
        // Never returns null: when neither language has a value the result is a LinkValue of "".
        if (value == null) {
            value = new LinkValue("");
        }
        return value;
    }

    public LinkValue getValue(Language lang) {
        if (linkInformationMap.get(lang) != null) {
            return linkInformationMap.get(lang).getLinkValue();
        } else {
            return null;
        }
    }

    public TARGET getTargetForCurrentLanguageWithFallback() {
        return getTarget(Language.fromCode(Translator.getCurrentLanguage()));
    }

    public TARGET getTarget(Language lang) {
        if (linkInformationMap.get(lang) != null) {
            return linkInformationMap.get(lang).getTarget();
        } else {
            return TARGET.getDefault();
        }
    }

    public LinkInformation getLinkInfo(Language lang) {
        return linkInformationMap.get(lang);
    }

    /**
     * Replaces any earlier entry for the language; getConfiguredLanguages shows the change at once
     * because it returns the map's key view.
     */
    public void setLinkInfo(LinkInformation linkInformation, Language lang) {
        linkInformationMap.put(lang, linkInformation);
    }

    @Override
    public void read(ConfigBase cfg, String path) {
        // Each child name is taken as a language code; the LinkedHashSet drops repeated names, but
        // the HashMap they end up in keeps no order.
        Set<String> configuredLangSet = new LinkedHashSet<>(cfg.getChildNames(path));
        Iterator<String> iter = configuredLangSet.iterator();
        while (iter.hasNext()) {
            String lang = iter.next();
            Language language = Language.fromCode(lang);
            String caption = cfg.getString(path + "/" + lang + XML_CONFIG_SUBPATH_FOOTER_ITEM_CAPTION, "");
            String typeString = cfg.getString(path + "/" + lang + XML_CONFIG_SUBPATH_FOOTER_ITEM_TYPE, "");
            // A missing or empty type string leaves the default type; any other string must match
            // a LINK_TYPE constant's name exactly, or valueOf throws.
            LINK_TYPE type = LINK_TYPE.getDefault();
            if ((typeString != null) && (!typeString.equals(""))) {
                type = LINK_TYPE.valueOf(typeString);
            }
            LinkValue value;
            // Contact-form values are a nested subtree, so MailConfig reads the node at
            // <lang>/value; every other type reads that node as a plain string.
            if (type == LINK_TYPE.CONTACTFORM) {
                MailConfig mailConfig = new MailConfig();
                mailConfig.read(cfg, path + "/" + lang + XML_CONFIG_SUBPATH_FOOTER_ITEM_VALUE);
                value = new LinkValue(mailConfig.getTempConfig());
            } else {
                value = new LinkValue(cfg.getString(path + "/" + lang + XML_CONFIG_SUBPATH_FOOTER_ITEM_VALUE, ""));
            }
            // The default target's name is passed as the fallback string, so a missing target node
            // parses back to TARGET.getDefault().
            TARGET target = TARGET.valueOf(cfg.getString(path + "/" + lang + XML_CONFIG_SUBPATH_FOOTER_ITEM_TARGET, TARGET.getDefault().name()));
            LinkInformation linkInformation = new LinkInformation(caption, type, value, target);
            // The map is not cleared first, so read adds or overwrites entries, and languages
            // already in the map but absent from the store remain.
            linkInformationMap.put(language, linkInformation);
        }
    }

    @Override
    public void write(ConfigBase cfg, String path) {
        cfg.startTransaction();
        try {
            // One subtree is written per configured language, named by lang.getCode(), the same
            // kind of code read hands to Language.fromCode.
            for (Language lang : getConfiguredLanguages()) {
                LinkInformation linkInfo = linkInformationMap.get(lang);
                cfg.setString(path + "/" + lang.getCode() + XML_CONFIG_SUBPATH_FOOTER_ITEM_CAPTION, linkInfo.getCaption());

                LINK_TYPE type = linkInfo.getLinkType();
                cfg.setString(path + "/" + lang.getCode() + XML_CONFIG_SUBPATH_FOOTER_ITEM_TYPE, type.name());
                if (type == LINK_TYPE.CONTACTFORM) {
                    MailConfig mailConfig = new MailConfig();
                    // The contact-form value is rebuilt into a MailConfig from its temp config and
                    // written as a subtree, mirroring read.
                    mailConfig.loadFromTempConfig(linkInfo.getLinkValue().getTempConfig());
                    mailConfig.write(cfg, path + "/" + lang.getCode() + XML_CONFIG_SUBPATH_FOOTER_ITEM_VALUE);
                } else {
                    cfg.setString(path + "/" + lang.getCode() + XML_CONFIG_SUBPATH_FOOTER_ITEM_VALUE, linkInfo.getLinkValue().getValue());
                }

                cfg.setString(path + "/" + lang.getCode() + XML_CONFIG_SUBPATH_FOOTER_ITEM_TARGET, linkInfo.getTarget().name());
            }
            cfg.commitTransaction();
        } catch (Throwable e) {
            cfg.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Returns the map's live key set rather than a copy, so removing from the returned set removes
     * entries from this item.
     */
    public Set<Language> getConfiguredLanguages() {
        return linkInformationMap.keySet();
    }

    @Override
    public void assignTo(ConfigElement assignee) {
        ((FooterItemConfig)assignee).alias = alias;
        ((FooterItemConfig)assignee).linkInformationMap.clear();
        // The target's map was cleared first, so languages it had that this item lacks are
        // dropped.
        for (Language language : linkInformationMap.keySet()) {
            ((FooterItemConfig)assignee).setLinkInfo(LinkInformation.copy(linkInformationMap.get(language)), language);
        }
    }


}
