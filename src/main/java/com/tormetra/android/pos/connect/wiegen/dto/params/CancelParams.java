package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;
import java.util.Objects;

public class CancelParams extends QueuePopupParamsBase {


    /**
     * Position of the entry in the queue; validate() requires it to be at least 1.
     */
    private int queueIndex;

    /**
     * <b>Important:</b>
     * <p>
     * Many currency formatters do not work properly with this, but just throw an expception, e.g. "XXX"
     * </p>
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
     */
    private String currencyCode;

    /**
     * Printables that use placeholders for some of the properties defined
     * in {@link com.tormetra.android.wiegen.print.dto.Printable} only!
     */
   private ArrayList<Printable> templatePrintables;

    /**
     * Values are stored as given and nothing is checked until validate() runs. The printables list
     * is kept by reference, so the caller's later changes show up here.
     */
    public CancelParams(String queueId, int queueIndex, String currencyCode, ArrayList<Printable> templatePrintables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.queueIndex = queueIndex;
        this.currencyCode = currencyCode;
        this.templatePrintables = templatePrintables;
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public void setQueueIndex(int queueIndex) {
        this.queueIndex = queueIndex;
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
     * @param currencyCode the currency code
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
     * Base checks run first, then queueIndex, currencyCode and templatePrintables in that order,
     * and only the first failure is thrown. Zero or negative indexes are rejected, and an empty
     * currency string or printables list counts as missing.
     */
    @Override
    public void validate() throws IllegalArgumentException{
        super.validate();
        if (queueIndex <= 0){
            throw new IllegalArgumentException("queueIndex must be > 0!");
        } else if (currencyCode == null || currencyCode.isEmpty()){
            throw new IllegalArgumentException("currencyCode may not be null or empty!");
        } else if (templatePrintables == null || templatePrintables.isEmpty()){
            throw new IllegalArgumentException("templatePrintables may not be null or empty!");
        }
    }

    /**
     * The instanceof check guards the cast after the base comparison. Currency codes compare
     * case-sensitively, so "eur" and "EUR" differ. Printables go through the two-argument equals
     * helper.
     */
    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof CancelParams){
            CancelParams otherObj = (CancelParams)o;
            return queueIndex == otherObj.getQueueIndex()
                    && Objects.equals(currencyCode, otherObj.getCurrencyCode())
                        && equals(templatePrintables, otherObj.getTemplatePrintables());
        }
        return false;
    }
}
