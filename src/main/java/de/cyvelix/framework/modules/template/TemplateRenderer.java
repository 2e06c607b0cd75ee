package de.cyvelix.framework.modules.template;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;

import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.IEngineContextFactory;
import org.thymeleaf.exceptions.TemplateEngineException;

public class TemplateRenderer {

  private TemplateEngine engine = new TemplateEngine();
  private TemplateContext context;

  /**
   * Renderer without a fixed context, for checking template texts with {@link #render(String, TemplateContext)}.
   */
  public TemplateRenderer() {
    this(null);
  }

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
   * Renders the given template text with the given data only to check it: returns "" when the
   * engine accepts the template, otherwise the engine's error message. The output is dropped.
   */
  public String render(String templateText, TemplateContext data) {
    try {
      engine.process(templateText, data);
      return "";
    } catch (TemplateEngineException e) {
      Logger2.logException(LogCategory.GENERAL, LogType.DEBUG, e);
      // The message is never empty here, so callers can tell a failure from success.
      return (e.getMessage() != null) && !e.getMessage().isEmpty() ? e.getMessage() : e.toString();
    }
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
