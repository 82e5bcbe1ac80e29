package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Parameters for fetching a weighing result from a queue. validate() requires a currency code and
 * at least one template printable.
 */
public class GetWeighingResultParams extends QueuePopupParamsBase {

    /** The currency code of the products price */
    private String currencyCode;

    /**
     * Printables that use placeholders for some of the properties defined
     * in {@link com.tormetra.android.wiegen.print.dto.Printable} only!
     */
    private ArrayList<Printable> templatePrintables;

    /**
     * Values are stored unchecked, so call validate() before sending.
     */
    public GetWeighingResultParams(String queueId, String currencyCode, ArrayList<Printable> templatePrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.currencyCode = currencyCode;
        this.templatePrintables = templatePrintables;
    }


    /**
     * Short form: popup duration, close flag and client params are left to the single-argument
     * base constructor.
     */
    public GetWeighingResultParams(String queueId, String currencyCode, ArrayList<Printable> templatePrintables) {
        super(queueId);
        this.currencyCode = currencyCode;
        this.templatePrintables = templatePrintables;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Many currency formatters do not work properly with this, but just throw an expception, e.g. "XXX"
     * <p>
     * For all WiboWeigh applications simply use {@link java.util.Currency#getCurrencyCode()}
     * and set the country to {@link java.util.Locale#GERMANY} (only needed for WiboWeigh) if no
     * country specific format is needed.
     * </p>
     * <p>
     * <i>Example Code:</i>
     * <pre>{@code
     *         java.util.Currency currency =
     *         java.util.Currency.getInstance(java.util.Locale.GERMANY);
     *         java.util.Locale locale = new java.util.Locale("en", "US"); // explicit override of country
     *         java.text.NumberFormat format =
     *         java.text.NumberFormat.getCurrencyInstance(java.util.Locale.GERMANY);
     *
     *         format.setCurrency(currency);
     *         System.out.println(locale); // en_US
     *         System.out.println(format.format(5.00));
     * }</pre>
     *
     * @param currencyCode The currency code of the products price
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public ArrayList<Printable> getTemplatePrintables() {
        return templatePrintables;
    }

    public void setTemplatePrintables(ArrayList<Printable> templatePrintables) {
        this.templatePrintables = templatePrintables;
    }

    /**
     * Base checks run first, then a null or empty currencyCode, then a null or empty
     * templatePrintables. Only the first failure is thrown.
     */
    @Override
    public void validate() throws IllegalArgumentException{
        super.validate();
        if (currencyCode == null || currencyCode.isEmpty()){
            throw new IllegalArgumentException("currencyCode may not be null or empty!");
        } else if (templatePrintables == null || templatePrintables.isEmpty()){
            throw new IllegalArgumentException("templatePrintables may not be null or empty!");
        }
    }


    /**
     * Currency codes compare case-sensitively. Printables are compared with the two-argument
     * equals helper rather than List.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof GetWeighingResultParams){
            GetWeighingResultParams p = (GetWeighingResultParams)o;
            return Objects.equals(currencyCode, p.getCurrencyCode())
                    && equals(templatePrintables, p.getTemplatePrintables());
        }
        return false;
    }
}
