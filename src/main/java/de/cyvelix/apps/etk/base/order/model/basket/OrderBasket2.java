package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Warenkorb-Liste mit den {@link BasketItem}s.
 * Mit Zusammenfassungen für den Preis.
 */
public class OrderBasket2 extends ArrayList<BasketItem> implements OrderEntriesInterface<Object> {

    protected de.cyvelix.apps.etk.base.project.EtkProject project;


    public OrderBasket2(de.cyvelix.apps.etk.base.project.EtkProject project) {
        this.project = project;
    }

    /**
     * equals on BigDecimal also compares scale, so a sum of 0.00 does not equal ZERO and is shown
     * as a formatted price instead of the no-price text.
     */
    public String formatTotalPrice() {
        Decimal price = sumTotal();
        if (!price.getValue().equals(BigDecimal.ZERO)) {
            // Fall mit Preis
            String priceStr = price.toCurrencyString();
            // The currency string is formatted like the P_PREIS column of the PREISE table in the
            // database language.
            return project.getDbConfig().formatValue("PREISE", "P_PREIS", priceStr, project.getDatabaseLanguage());
        } else {
            // Fall ohne Preis
            return de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager.getCurrentTheme().getRenderer().getSeparatorText();
        }
    }

    /**
     * Aufsummierter Preis über alle Warenkorbeinträge
     *
     * @return
     */
    public Decimal sumTotal() {
        // Items whose TOTAL is not a decimal are skipped, so an empty basket or one without prices
        // sums to 0; e.g. totals "2.50", "", "1.25" give 3.75.
        Decimal price = new Decimal(0);
        for (BasketItem basketItem : this) {
            String sPrice = basketItem.getFixedFields().getFieldString(OrderFixedField.TOTAL);
            if (StringUtil.isDecimal(sPrice)) {
                price = price.add(new Decimal(sPrice));
            }
        }
        return price;
    }

    /**
     * Summe für die Spaltentotal
     *
     * @param source Betroffene Quelle, wird nicht ausgewertet
     * @return Liste der Summen
     */
    @Override
    public List<OrderEntryOption> getOptions(Source source) {
        // Always exactly one line, the formatted basket total, whatever the source.
        OrderEntryOption entry = new OrderEntryOption("!!Summe:", formatTotalPrice(), "");
        return Collections.singletonList(entry);
    }

    /**
     * Keine Detail-Zeilen
     *
     * @param source Betroffene Quelle
     * @return Liste der Details
     */
    @Override
    public List<OrderEntryValue<Object>> getChoices(Source source) {
        return Collections.emptyList();
    }

    /**
     * Entlistet alle unterschiedlichen Währungs-Kennzeichen aus allen WarenkorbItems
     *
     * @return Unsortierte Liste der Währungskennzeichen
     */
    private List<String> getDistinctCurrencies() {
        List<String> distinctCurrencies = new ArrayList<>();
        for (BasketItem basketItem : this) {
            String itemCurrency = basketItem.getFixedFields().getFieldString(OrderFixedField.WKZ);
            // Empty currency codes are ignored, so items without a currency never count towards
            // multiple currencies.
            if (StringUtil.allNonEmpty(itemCurrency) &&
                !distinctCurrencies.contains(itemCurrency)) {
                distinctCurrencies.add(itemCurrency);
            }
        }

        return distinctCurrencies;
    }

    public Boolean hasMultipleCurrencies() {
        // True only with at least two different non-empty codes, e.g. EUR and USD; an empty basket
        // gives false.
        return getDistinctCurrencies().size() > 1;
    }

    /**
     * Liefert den Warenkorbeintrag an der angegebenen Position
     *
     * @param index Position des gesuchten Warenkorbeintrags
     * @return Der gesuchte Warenkorbeintrag
     */
    @Override
    public OrderEntryRef getEntry(int index) {
        // Throws IndexOutOfBoundsException outside 0 to size()-1.
        return super.get(index);
    }



}
