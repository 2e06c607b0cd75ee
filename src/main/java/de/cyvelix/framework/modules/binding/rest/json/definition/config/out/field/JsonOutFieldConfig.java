package de.cyvelix.framework.modules.binding.rest.json.definition.config.out.field;

import de.cyvelix.framework.modules.binding.data.DataBindingConfig;
import de.cyvelix.framework.modules.binding.data.TypeConverter;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.converter.config.Converter2;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.AbstractJsonOutConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

/**
 * A output field.
 * The value is fetched from the given data source alias and is send through the given converter to be transformed into the json format.
 * Its represents one field in the output json.
 */
public class JsonOutFieldConfig extends AbstractJsonOutConfigItem {

  public static final String TYPE = "JsonOutField";

  private TypeConverter fieldType;
  private String dataSourceAlias;
  private String converterAlias;

  /**
   * Create a new config object with empty values
   */
  public JsonOutFieldConfig() {
    super(TYPE);
  }

  /**
   * Create a new config object with all parameter
   */
  public JsonOutFieldConfig(String key, String dataSourceAlias, TypeConverter type) {
    this();
    setAlias(key);
    setDataSourceAlias(dataSourceAlias);
    setFieldType(type);
  }

  @Override
  public String getJsonDef() {
    // Field type and source are written without quotes, while a missing converter is written as an
    // empty quoted string.
    return "{ \"type\":" + fieldType + ", \"source\":" + dataSourceAlias
           + ", \"converter\":" + (converterAlias != null ? converterAlias : "\"\"") + "}";
  }

  /**
   * Returns null, not an empty value, when the source alias is blank or unknown; an unknown alias
   * is also logged.
   */
  @Override
  public Object createOutJson(DataContext dataContext) {
    // read source
    if (StringUtil.isValid(dataSourceAlias)) {
      DataSource2 source = DataBindingConfig.getInstance().getSources().forAlias(dataSourceAlias);
      if (source != null) {
        // read converter
        Converter2 converter = getConverter();
        // pass value through converter
        return fieldType.parse(converter.convert(source.getValue(dataContext)));
      } else {
        Logger2.log(LogCategory.GENERAL, LogType.ERROR, "Could not find DataSource with alias '" + dataSourceAlias + "'");
      }
    }
    return null;
  }

  @Override
  public ConfigItem createEmpty() {
    return new JsonOutFieldConfig();
  }

  /**
   * A blank converter alias falls back to EMPTY_CONVERTER; a set alias that is unknown is used as
   * whatever forAlias returns for it.
   */
  private Converter2 getConverter() {
    Converter2 converter;
    if (StringUtil.isValid(converterAlias)) {
      converter = DataBindingConfig.getInstance().getConverters().forAlias(converterAlias);
    } else {
      // Converter is optional: use EMPTY_CONVERTER, if no converter is given in the config
      converter = Converter2.EMPTY_CONVERTER;
    }
    return converter;
  }

  public TypeConverter getFieldType() {
    return fieldType;
  }

  public void setFieldType(TypeConverter fieldType) {
    this.fieldType = fieldType;
  }

  public String getDataSourceAlias() {
    return dataSourceAlias;
  }

  public void setDataSourceAlias(String dataSourceAlias) {
    this.dataSourceAlias = dataSourceAlias;
  }

  public String getConverterAlias() {
    return converterAlias;
  }

  public void setConverterAlias(String converterAlias) {
    this.converterAlias = converterAlias;
  }

}
