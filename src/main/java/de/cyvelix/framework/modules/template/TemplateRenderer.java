package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;

import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.IEngineContextFactory;

public class TemplateRenderer {

  private TemplateEngine engine = new TemplateEngine();
  private TemplateContext context;

  public TemplateRenderer(TemplateContext context) {
    this.engine.setMessageResolver(new TemplateMessageResolver());
    this.context = context;
  }

  public TemplateRenderer(TemplateContext context, IEngineContextFactory contextFactory) {
    this(context);
    this.engine.setEngineContextFactory(contextFactory);
  }

  public String render() {
    String template = readTemplateFile();
    // The file contents are passed to the engine as the template text.
    return engine.process(template, context);
  }

  /**
   * Returns an empty template when the path is not a file or cannot be read, so rendering produces
   * empty output; read errors are only logged at debug level.
   */
  private String readTemplateFile() {
    DWFile templateFile = DWFile.fromPath(context.getConfig().getPath());
    try {
      if (!templateFile.isFile()) {
        return "";
      }
      return templateFile.readText(TextEncoding.UTF_8);
    } catch (IOException e) {
      Logger2.logException(LogCategory.GENERAL, LogType.DEBUG, e);
    }
    return "";
  }

}
