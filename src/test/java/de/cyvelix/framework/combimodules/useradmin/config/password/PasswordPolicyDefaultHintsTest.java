package de.cyvelix.framework.combimodules.useradmin.config.password;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.ContainerConfig;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;

/**
 * User administration settings: loading them writes the default password policy
 * (UserAdminDatabase2.ensurePasswordPolicy) with a hint text per language that names the policy's
 * numbers (the language code went into the text as the first value, so the hints read "mindestens
 * DE Zeichen" and "Nach DE Fehlschlägen ... von 3 Minuten"). The settings tool's and the application's
 * configuration is a ContainerConfig, whose getChildNames read a list value, so every multi-language text came
 * back empty.
 */
class PasswordPolicyDefaultHintsTest {

    @Test
    void theDefaultPolicyHintsNameThePolicyNumbers() {
        List<Language> languages = Language.getAvailableLanguages();
        Language.setAvailableLanguages(List.of(Language.DE, Language.EN));
        try {
            ConfigBase config = new ContainerConfig(XmlConfigContainer.newInMemoryContainer());
            UserAdminDatabase2.ensurePasswordPolicy(config);

            PasswordPolicyConfig policies = new PasswordPolicyConfig();
            policies.read(config, PasswordPolicyConfig.XML_CONFIG_PATH_BASE);
            String hints = policies.getSetting(PasswordPolicy.DEFAULT_PASSWORD_POLICY_ALIAS).getHints().getText("DE");
            assertTrue(hints.contains("Das Kennwort muss mindestens 20 Zeichen enthalten."), hints);
            assertTrue(hints.contains("Nach 3 Fehlschlägen erfolgt ein Anmeldungstimeout von 2 Minuten."), hints);
        } finally {
            Language.setAvailableLanguages(languages);
        }
    }
}
