/*
 * Builds a JSON array by pulling values from an iterable data source until it yields null, and
 * runs the nested element rule once per value. The element rule receives the same DataContext as
 * the list; the fetched value itself is not passed on to it. An empty alias gives null, and an
 * unknown or non-iterable source is logged and also gives null.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.out.list;

import de.cyvelix.framework.modules.binding.data.DataBindingConfig;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.AbstractJsonOutConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Iterates the given dataSourceIteratorAlias, for each values the listElement ouput rule is executed
 */
public class JsonOutListConfig extends AbstractJsonOutConfigItem {

  public static final String TYPE = "JsonOutList";

  /**
   * The rule applied once per iteration; getJsonDef and any non-empty iteration both dereference
   * it, so it must be set before use.
   */
  private AbstractJsonOutConfigItem listElement;
  private String dataSourceIteratorAlias;

  public JsonOutListConfig() {
    super(TYPE);
  }

  @Override
  public String getJsonDef() {
    // The definition shows a single element wrapped in brackets, e.g. an element definition {...}
    // becomes [{...}].
    return "[" + listElement.getJsonDef() + "]";
  }

  @Override
  public Object createOutJson(DataContext dataContext) {
    if (StringUtil.isValid(dataSourceIteratorAlias)) {
      DataSource2 sourceIterator = DataBindingConfig.getInstance().getSources().forAlias(dataSourceIteratorAlias);
      // Both checks are needed: the loop below relies on getValue moving forward through the
      // source, which only an iterable source is taken to do.
      if (sourceIterator != null && sourceIterator.isIterable()) {
        List<Object> elements = new ArrayList<>();
        // Each getValue call advances the source; the first call is made before the loop, so a
        // source that is empty at once yields an empty list rather than null.
        Object currentElement = sourceIterator.getValue(dataContext);
        // Null ends the iteration: three values followed by null produce a list of three element
        // outputs.
        while (currentElement != null) {
          elements.add(listElement.createOutJson(dataContext));
          currentElement = sourceIterator.getValue(dataContext);
        }
        return elements;
      } else {
        Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Could not find source or it is not a 'iterable' for alias '" + dataSourceIteratorAlias + "'");
      }
    }
    return null;
  }

  @Override
  public ConfigItem createEmpty() {
    return new JsonOutListConfig();
  }

  public AbstractJsonOutConfigItem getListElement() {
    return listElement;
  }

  public void setListElement(AbstractJsonOutConfigItem listElement) {
    this.listElement = listElement;
  }

  public String getDataSourceIteratorAlias() {
    return dataSourceIteratorAlias;
  }

  public void setDataSourceIteratorAlias(String dataSourceIteratorAlias) {
    this.dataSourceIteratorAlias = dataSourceIteratorAlias;
  }

}
