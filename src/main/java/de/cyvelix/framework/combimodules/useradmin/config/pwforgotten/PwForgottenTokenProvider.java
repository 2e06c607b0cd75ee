/*
 * Wires the password-reset mail: it names the template file and supplies PwForgottenTokenHtml as
 * markup. On each createContext call it creates a new token and a PwForgottenTokenTemplate for the
 * current user.
 */
package de.cyvelix.framework.combimodules.useradmin.config.pwforgotten;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.template.TemplateContext;
import de.cyvelix.framework.modules.c.a.HtmlTemplateConfig;
import de.cyvelix.framework.modules.config.defaultconfig.htmltemplate.TemplateProvider;
import de.cyvelix.framework.modules.config.defaultconfig.templates.DefaultTemplateHtml;
import de.cyvelix.util.StringUtil;

import java.util.Date;

public class PwForgottenTokenProvider implements TemplateProvider {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getTemplateFileName() {
        return "default_pw_forgotten_token.html";
    }

    @Override
    public DefaultTemplateHtml createTemplate(HtmlTemplateConfig htmlTemplateConfig) {
        return new PwForgottenTokenHtml();
    }

    @Override
    public TemplateContext createContext(HtmlTemplateConfig htmlTemplateConfig) {
        AdminUser adminUser = UserAdminDatabase2.getCurrentUser();
        // token made of the current time and a random part
        String token = new Date().getTime() + "_" + StringUtil.randomUuidHex();
        // The token is the millisecond timestamp, an underscore and the hex string from
        // StringUtil.randomUuidHex; it travels only inside the returned context, and this provider
        // keeps no copy.
        return new PwForgottenTokenTemplate(htmlTemplateConfig, adminUser, token);
    }
}
