package de.cyvelix.framework.modules.binding.data.converter.config.numeric;

import de.cyvelix.framework.modules.binding.data.converter.config.Converter2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.util.math.Decimal;

/**
 * Beim Konvertieren werden die Werte mit dem konfigurierten Faktor multipliziert.
 * Korrespondierend dazu werden die Werte beim Zurückkonvertieren durch den konfigurierten Faktor dividiert.
 */
public class MultiplicationSink extends Converter2 {

    public final static String TYPE = "Multiplication";
    public final static Decimal DEFAULT_MULTIPLICATION = new Decimal(1000);
    private Decimal multiplication = DEFAULT_MULTIPLICATION;
    private int mercantile;

    public MultiplicationSink() {
        super(TYPE);
    }

    @Override
    public ConfigItem createEmpty() {
        return new MultiplicationSink();
    }

    @Override
    public String convert(String data) {
        // With the default factor of 1000, "2.5" becomes 2500 before formatting with mercantile.
        // Without a configured factor, the default multiplication factor is used.
        return new Decimal(data).multiply(multiplication).toFixedString(mercantile);
    }

    @Override
    public String reconvert(String converted) {
        // This inverts convert with the same factor: 2500 becomes 2.5 before formatting with
        // mercantile. Both directions format with the same mercantile setting.
        return new Decimal(converted).divide(multiplication).toFixedString(mercantile);
    }

    public Decimal getMultiplication() {
        return multiplication;
    }

    public void setMultiplication(Decimal multiplication) {
        this.multiplication = multiplication;
    }

    public int getMercantile() {
        return mercantile;
    }

    public void setMercantile(int mercantile) {
        this.mercantile = mercantile;
    }
}
