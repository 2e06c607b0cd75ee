/*
 * Branches processing on a string equality test. The value found at path in the processing context
 * is compared with compareTo, and then either the thenDo list or the elseDo list runs all of its
 * items in order against the same contexts. Since both branches are ProcessingConfigs, conditions
 * can nest.
 */
package de.cyvelix.framework.modules.binding.processing.config.items;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingConfigs;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Process one of two {@link ProcessingConfigs} depending on a condition.
 */
public class ProcessingSimpleConditionConfig extends ProcessingItemConfig {

    public static final String TYPE = "processingSimpleCondition";

    private String path;
    private String compareTo;
    private ProcessingConfigs thenDo;
    private ProcessingConfigs elseDo;

    public ProcessingSimpleConditionConfig() {
        super(TYPE);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompareTo() {
        return compareTo;
    }

    public void setCompareTo(String compareTo) {
        this.compareTo = compareTo;
    }

    public ProcessingConfigs getThenDo() {
        return thenDo;
    }

    public void setThenDo(ProcessingConfigs thenDo) {
        this.thenDo = thenDo;
    }

    public ProcessingConfigs getElseDo() {
        return elseDo;
    }

    public void setElseDo(ProcessingConfigs elseDo) {
        this.elseDo = elseDo;
    }

    @Override
    public ConfigItem createEmpty() {
        return new ProcessingSimpleConditionConfig();
    }

    @Override
    public void setValue(DataContext ctx, ProcessingContext resolver) {
        // A branch that is null or empty is skipped, so a condition may define only one side.
        if (evaluateIf(resolver)) {
            if (thenDo != null && thenDo.size() > 0) {
                thenDo.setValue(ctx, resolver);
            }
        } else {
            if (elseDo != null && elseDo.size() > 0) {
                elseDo.setValue(ctx, resolver);
            }
        }
    }

    /**
     * Evaluate condition specified in this config.
     *
     * @param resolver Resolves the values.
     * @return true if the value at <code>path</code> equals <code>compareTo</code>.
     */
    private boolean evaluateIf(ProcessingContext resolver) {
        // For example, if path "status" resolves to "OK" and compareTo is "OK", thenDo runs; if it
        // resolves to "ok", elseDo runs, because the comparison is case-sensitive.
        String valueToCheck = resolver.getValue(path);
        // A path with no value counts as false and leads to elseDo. A null compareTo also never
        // matches a non-null value, since equals(null) is false.
        if (valueToCheck != null) {
            return valueToCheck.equals(compareTo);
        }
        return false;
    }
}
