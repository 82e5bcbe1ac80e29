/*
 * Turns receipt, self-picker and Z-bon data objects into the text pieces that concrete printer
 * engines put together into printouts, and declares the connect and print operations each engine
 * must supply. Number and date formatters are built on first use and kept in fields, so later
 * calls reuse the same instance. Decimal and currency output follow getLocale, while weight,
 * percentage and seconds-precision date output use a fixed German locale. Labels come from Android
 * string resources through the context field, so a subclass must assign context before any method
 * that reads a label runs. Most pieces pass through convertUnprintables, an identity hook a
 * subclass can override. Header, footer, address and weighing texts first go through
 * convertCarriageReturns.
 */
package com.tormetra.android.print;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.exception.PrintException;
import com.tormetra.android.print.pojo.PaymentPrint;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.PreTaxSumEntry;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptSecurityData;
import com.tormetra.android.print.pojo.ReceiptTax;
import com.tormetra.android.print.pojo.ReceiptTaxItem;
import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.print.pojo.SelfpickerPrint;
import com.tormetra.android.print.pojo.ZbonCancellationInfo;
import com.tormetra.android.print.pojo.ZbonPaymenttypesInfo;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.print.pojo.ZbonTaxes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class PrinterHelper {

    /**
     * Tag for the debug log written by calcPrintableChars.
     */
    private static final String LOGTAG = PrinterHelper.class.getName();
    /**
     * Total width that the two-argument fillWithSpace passes on; it is separate from
     * getLineCharCount, which the dividing line uses.
     */
    private static final int LINE_CHAR_LENGTH_2INCH = 32;

    private DateFormat dateTimeFormat;
    /**
     * Each formatter field starts as null, is created by its getter on first use and is then
     * reused for every later call, so a locale change after that point is not picked up.
     */
    private DateFormat dateTimeWithSecondsFormat;
    private DecimalFormat weightFormat;
    private DecimalFormat decimalFormat;
    private DecimalFormat currencyFormat;
    private NumberFormat percentageFormat;
    /**
     * Protected connection state shared with subclasses; nothing in this class reads connected or
     * listener.
     */
    protected boolean connected;
    protected Listener listener;
    /**
     * Read by getString for every resource label and passed to the PrinterStringBuilder for bundle
     * number and bundle start, so it must be set before those methods run.
     */
    protected Context context;

    /**
     * Shared helper that supplies the date-time format, the total-weight and tare strings and
     * several self-picker fields, so these look the same as the helper's own output.
     */
    private PrinterStringBuilder psb = new PrinterStringBuilder();

    /**
     * Stays 0 until a subclass assigns it; subclasses compare a requested mode against it through
     * isModeChange.
     */
    protected int mode = 0;
    /**
     * True when the requested mode differs from the stored one, e.g. stored 0 and requested 1
     * gives true, and requested 0 gives false.
     */
    protected boolean isModeChange(int newMode){
        return this.mode != newMode;
    }

    protected DateFormat getDateTimeFormat(){
        // Delegates to the PrinterStringBuilder, so receipt dates use the same pattern as the
        // strings that helper builds.
        return psb.getDateTimeFormat();
    }

    protected DateFormat getDateTimeWithSecondsFormat(){
        if(dateTimeWithSecondsFormat == null) {
            // Day.month.year followed by 24-hour hours:minutes:seconds, fixed to the German
            // locale; used for the Z-bon timestamp.
            dateTimeWithSecondsFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
        }
        return dateTimeWithSecondsFormat;
    }

    protected NumberFormat getWeightFormat(){
        if(weightFormat == null){
            // The pattern puts " kg" after at least one integer digit and exactly three decimals,
            // and the German symbols give a comma separator, e.g. 1.5 becomes "1,500 kg" and 0.25
            // becomes "0,250 kg".
            weightFormat = new DecimalFormat("#0.000 kg");
            weightFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMAN));
        }
        return weightFormat;
    }

    protected NumberFormat getDecimalFormat(){
        if(decimalFormat == null) {
            // Built from getLocale with at least two integer and two fraction digits, while the
            // default maximum of three fraction digits stays. Under a German default locale 3.5
            // gives "03,50", 1234.5 gives "1.234,50" and 0.125 keeps "00,125".
            decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(getLocale());
            decimalFormat.setMinimumIntegerDigits(2);
            decimalFormat.setMinimumFractionDigits(2);
        }
        return decimalFormat;
    }

    protected NumberFormat getCurrencyFormat(){
        if(currencyFormat == null){
            // The locale's currency format, with its symbol replaced by the ISO code, so under a
            // German locale 5 prints as "05,00" followed by the code (e.g. EUR) instead of the
            // euro sign.
            currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(getLocale());
            DecimalFormatSymbols symbols = currencyFormat.getDecimalFormatSymbols();
            // Calling getCurrencyCode here also creates the cached decimal format if it does not
            // exist yet.
            symbols.setCurrencySymbol(getCurrencyCode());
            currencyFormat.setDecimalFormatSymbols(symbols);
            currencyFormat.setMinimumIntegerDigits(2);
            currencyFormat.setMinimumFractionDigits(2);
        }
        return currencyFormat;
    }

    protected String getCurrencyCode(){
        // The code comes from the currency that the number format derived from getLocale.
        return getDecimalFormat().getCurrency().getCurrencyCode();
    }

    protected Locale getLocale(){
        // Device default locale; a subclass can override it, and only the decimal and currency
        // formats read it, and only once because they are cached.
        return Locale.getDefault();
    }

    protected NumberFormat getPercentageFormat(){
        if(percentageFormat == null){
            // One decimal with German symbols and no percent sign; the value is printed as given,
            // e.g. 19 becomes "19,0" and 7 becomes "7,0".
            percentageFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.GERMANY));
        }
        return percentageFormat;
    }

    /****************
     
     Receiptformat
     
     *****************/

    /**
     * lines for the receipt header
     * @param rp
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringReceiptHeader(ReceiptPrint rp) {
        // Builds the header in a fixed order: header text, customer name, address, receipt date,
        // tax number. Header, address and date are left out when they are null, while the customer
        // name is always appended. The parts are already converted, and the whole result is
        // converted again, so an overridden convertUnprintables must give the same result when
        // applied twice.
        StringBuilder sb = new StringBuilder();
        String header = getStringHeader(rp);
        if(header != null) {
            sb.append(header).append("\n");
        }
        sb.append(getStringCustomername(rp)).append("\n");
        String address = getStringAddress(rp);
        if(address != null) {
            sb.append(address).append("\n");
        }
        String receiptDate = getStringReceiptDate(rp);
        if(receiptDate != null) {
            // No newline is added here because getStringReceiptDate already ends its text with
            // one.
            sb.append(receiptDate);
        }
        // The tax number line comes last and gets no trailing newline; the caller decides what
        // follows it.
        sb.append(getStringTaxnumber(rp));
        return convertUnprintables(sb.toString());
    }

    protected String getStringHeader(ReceiptPrint rp) {
        // Escaped line breaks and br tags in the header become real newlines; a null header stays
        // null, so the header builder skips it.
        return convertUnprintables(convertCarriageReturns(rp.getHeader()));
    }

    protected String getStringCustomername(ReceiptPrint rp) {
        return convertUnprintables(rp.getCustomername());
    }

    /**
     * principal tax number line
     * @param rp
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringTaxnumber(ReceiptPrint rp) {
        // Resource label, a space, then the tax number, which prints as "null" when it is absent.
        return convertUnprintables(getString(R.string.posprint__receipt_principaltaxnumber) + " " + rp.getTaxnumber());
    }

    /**
     * customer address
     * @param rp
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringAddress(ReceiptPrint rp) {
        return convertUnprintables(convertCarriageReturns(rp.getCustomeraddress()));
    }

    /**
     * return receiptdate as string or null
     * if receiptdate is null or 0
     * @param rp
     * @return
     */
    protected String getStringReceiptDate(ReceiptPrint rp){
        Long rd = rp.getReceiptDate();
        // Both null and 0 mean no date. Any other value is treated as epoch milliseconds, since
        // DateFormat.format accepts a Number.
        if(rd != null && rd != 0){
            DateFormat f = getDateTimeFormat();
            return convertUnprintables(f.format(rd) + "\n");
        } else
            return null;
    }

    /****************

     ActiveItem

     *****************/

    /**
     * return name of an item
     * @param rip
     * @return
     */
    protected String getStringItemName(ReceiptitemPrint rip) {
        return convertUnprintables(rip.getItemName());
    }

    /**
     * return vat rowtext (short) with the price
     * of an item
     * @param rip
     * @return
     */
    protected String getStringItemPriceWithVatShortDesc(ReceiptitemPrint rip){
        NumberFormat f = getDecimalFormat();
        // Decimal-formatted price, a space, then the short VAT code, e.g. 2.5 with code "A"
        // becomes "02,50 A" under a German locale.
        return convertUnprintables(f.format(rip.getItemPrice()) + " " + rip.getVatShortDescription());
    }

    /**
     * get the weighing result
     * @param rip
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringWeighingresult(ReceiptitemPrint rip) {
        // Only escaped line breaks are converted here; unlike the other item strings, the result
        // does not go through convertUnprintables.
        return convertCarriageReturns(rip.getWeighingresult());
    }

    /**
     * line with the special price tag (if applicable)
     * @param rip
     * @return if not applicable, the tag is null
     */
    protected String getSpecialpriceTag(ReceiptitemPrint rip) {
        if(rip.getItemSpecialPrice() != null) {
            // Fixed German text with a trailing space and newline, whatever the locale; null tells
            // the caller to leave out the line.
            return convertUnprintables("Sonderpreis \n");
        } else
            return null;
    }

    protected List<String> getStringItemDetailsAsList(ReceiptitemPrint rip) {
        List<String> details = new ArrayList<>();
        double quantity = rip.getItemQuantity();
        String puName = rip.getPackingunitName();
        Double tare = rip.getItemTare();
        // Since && binds tighter than ||, details appear for every scale item, and for other items
        // only when the quantity is not 1 and a packing unit name exists. Quantity 1 with a name,
        // or quantity 3 without a name, gives an empty list.
        if (quantity != 1 && puName != null || rip.isScaleItem()) {
            NumberFormat f = getCurrencyFormat();
            getWeightFormat();
            StringBuilder sb = new StringBuilder();
            // The quantity goes through %s, i.e. Double.toString, so it keeps a dot and a ".0"
            // whatever the locale: quantity 3 with unit "Stk" gives "3.0 Stk" before the " x ".
            sb.append(String.format("%s %s", quantity, puName));
            sb.append(" x ");
            Double unitprice = rip.getItemUnitPrice();
            // The unit price uses the currency format, e.g. " x 01,20" followed by the currency
            // code; without a unit price the line ends in " x ".
            if(unitprice != null) {
                sb.append(f.format(unitprice));
            }
            details.add(convertUnprintables(sb.toString()));
            // Total weight and tare, indented by three spaces, are added only when a tare exists;
            // both strings come from the PrinterStringBuilder.
            if (tare != null) {
                details.add(convertUnprintables(String.format("   Gesamtgewicht: %s", psb.getStringTotalWeight(quantity, tare))));
                details.add(convertUnprintables(String.format("   Tara: %s", psb.getStringTare(tare))));
            }
        }
        return details;
    }

    /**
     * rowtext for the discount
     * example: "5% Rabatt"
     * @param rip
     * @return
     */
    protected String getStringItemDiscountText(ReceiptitemPrint rip){
        return convertUnprintables(rip.getItemDiscountText());
    }

    /**
     * rowtext for the rounding
     * example: Rundung -0,01
     * @param rip
     * @return
     */
    protected String getStringItemRoundingText(ReceiptitemPrint rip){
        // The "Rundung" prefix is fixed German text, whatever the locale.
        return convertUnprintables(String.format("Rundung %s" , rip.getItemRoundingtext()));
    }

    /**
     * get the value of the discount
     * @param rip
     * @return returns null if no discountvalue
     */
    protected String getStringItemDiscountvalue(ReceiptitemPrint rip) {
        Double discountvalue = rip.getItemDiscountvalue();
        if(discountvalue != null){
            NumberFormat f = getDecimalFormat();
            // A minus is put before the formatted value and a space and newline after it, e.g. 0.5
            // gives "-00,50 " plus newline under a German locale; null tells the caller to leave
            // out the line.
            return convertUnprintables(String.format("-%s \n", f.format(discountvalue)));
        } else {
            return null;
        }
    }

    /**
     * return value of the rounding
     * @param rip
     * @return null if no roundingvalue
     */
    protected String getStringItemRoundingvalue(ReceiptitemPrint rip) {
        Double roundingvalue = rip.getItemRoundingvalue();
        if(roundingvalue != null){
            NumberFormat f = getDecimalFormat();
            // Same layout as the discount value, with the minus always added in front of the
            // formatted rounding value.
            return convertUnprintables(String.format("-%s \n", f.format(roundingvalue)));
        } else {
            return null;
        }
    }

    /**
     * get total of order/receipt
     * @param rp
     * @return
     */
    protected String getStringTotal(ReceiptPrint rp) {
        NumberFormat f = getDecimalFormat();
        // Order total, given amount and change all use the plain decimal format with no currency
        // symbol.
        return convertUnprintables(f.format(rp.getOrderTotal()));
    }

    /**
     * get the given value of a payment
     * @param paymentPrint
     * @return
     */
    protected String getStringGiven(PaymentPrint paymentPrint) {
        NumberFormat f = getDecimalFormat();
        return convertUnprintables(f.format(paymentPrint.getPaymenttypeValue()));
    }

    /**
     * get the back money
     * @param rp
     * @return
     */
    protected String getStringBack(ReceiptPrint rp) {
        NumberFormat f = getDecimalFormat();
        return convertUnprintables(f.format(rp.getChange()));
    }

    /**
     * get the vendornumber for a receipt
     * @param rp
     * @return
     */
    protected String getStringVendorNumber(ReceiptPrint rp) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.posprint__receipt_vendornumber));
        sb.append(": ");
        String vn = rp.getVendorNumber();
        // The label and ": " are always printed; the number is added only when it is non-null and
        // not the literal text "null" in any letter case, so a missing number leaves the label
        // with an empty value.
        if(vn != null && !vn.equalsIgnoreCase("null")){
            sb.append(vn);
        }
        return convertUnprintables(sb.toString());
    }

    /**
     * get the receiptnumber
     * example: "Bon-Nr: 1"
     * @param rp
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringReceiptnumber(ReceiptPrint rp) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.posprint__receipt_number));
        sb.append(": ");
        // Practise-mode receipts show the practise-mode text where the receipt number would stand.
        if(rp.isPractisemodeReceipt()) {
            sb.append(getString(R.string.posprint__practisemode));
        } else {
            sb.append(rp.getReceiptnumber());
        }
        return convertUnprintables(sb.toString());
    }

    /**
     * get the cashdesknumber
     * example: "Kasse-Nr: 1"
     * @param rp
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringCashdeskNumber(ReceiptPrint rp) {
        return convertUnprintables(getString(R.string.posprint__receipt_cashdesknumber) + ": " + rp.getCashdeskNumber());
    }

    /**
     * get the name of the location
     * for a receipt
     * @param rp
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringLocationName(ReceiptPrint rp) {
        String locName = rp.getLocationName();
        // A null name or the literal text "null" in any case prints as an empty value after the
        // label.
        if(locName == null || locName.equalsIgnoreCase("null")){
            locName = "";
        }
        String sb = getString(R.string.posprint__receipt_locationname) + ": "
                + locName;
        return convertUnprintables(sb);
    }

    protected String getStringECBeleg(ReceiptPrint rp){
        // Returns the prefix label and URL of the first payment that has a non-empty provider
        // receipt URL; later payments are ignored. It returns null when there are no payments or
        // none has a URL, and the result skips convertUnprintables.
        List<PaymentPrint> ppl = rp.getPaymentPrints();
        if(ppl != null){
            Iterator<PaymentPrint> it = ppl.iterator();
            while(it.hasNext()){
                PaymentPrint pp = it.next();
                String url = pp.getProviderReceipturl();
                if(isSet(url)){
                    return getString(R.string.posprint__ecbeleg_prefix) + ": " + url;
                }
            }
        }

        return null;
    }

    @SuppressLint("DefaultLocale")
    protected String getStringSecurityHeading(ReceiptSecurityData rsd) {
        String s = "";
        // A null security record gives the failure text with no colon. SCU is checked before TSE,
        // so a record flagged as both gets the SCU heading, and one flagged as neither gives an
        // empty string.
        if(rsd != null) {
            if (rsd.isSCU()) {
                s = getString(R.string.posprint__scu_heading) + ": ";
            } else if (rsd.isTSE()) {
                s = getString(R.string.posprint__tse_heading) + ": ";
            }
        } else {
            s = getString(R.string.posprint__securitydata_failed);
        }
        return convertUnprintables(s);
    }

    protected String getStringRksvNumber(ReceiptSecurityData rsd) {
        // Returns null when the record is null or the number is null or empty, so the caller can
        // leave out the line; like the cash register id and datetime lines, the result skips
        // convertUnprintables.
        String n = rsd != null ? rsd.getRksvNumber() : null;
        if(isSet(n)){
            return getString(R.string.posprint_rksv_number) + ": " + n;
        } else {
            return null;
        }
    }

    protected String getStringRksvCashregisterId(ReceiptSecurityData rsd) {
        // Same null-or-empty rule as the RKSV number: label plus value, or null.
        String id = rsd != null ? rsd.getRksvCashregisterId() : null;
        if(isSet(id)){
            return getString(R.string.posprint_rksv_cashregisterid) + ": " + id;
        } else {
            return null;
        }
    }

    protected String getStringRksvDatetime(ReceiptSecurityData rsd) {
        // Same null-or-empty rule; the datetime text is printed as stored, without using any date
        // formatter here.
        String d = rsd != null ? rsd.getRksvDatetime() : null;
        if(isSet(d)){
            return getString(R.string.posprint_rksv_datetime) + ": " + d;
        } else {
            return null;
        }
    }

    /**
     * get loyalty information
     * example: "<collectedloyaltycoins> coins collected."
     * example: "<missedloyaltycoin> coins missed."
     * @param rp
     * @return null, if no loyalty card coins are collected or missed
     */
    protected String getStringLoyalty(ReceiptPrint rp) {
        Integer coins = rp.getLoyaltyCoins();
        if(coins != null) {
            // order type 4: the coins are reported as cancelled
            if(rp.getProductorderTypeId() == 4){
                // For type 4 a missed-coins receipt prints nothing, and otherwise the count is
                // shown as a positive number, e.g. -5 coins prints as 5 in the cancelled text.
                if(rp.isLoyaltyCoinsMissed()){
                    return null;
                } else {
                    return String.format(getString(R.string.posprint__loyalty_card_coins_cancelled),
                            Math.abs(coins));
                }
            } else if (rp.isLoyaltyCoinsMissed()) {
                // For other order types the coin count goes into the missed or collected resource
                // text unchanged, so its sign is kept.
                return String.format(getString(R.string.posprint__loyalty_card_coins_missed), coins);
            } else {
                return String.format(getString(R.string.posprint__loyalty_card_coins_collected), coins);
            }
        } else {
            return null;
        }
    }

    /**
     * get lines of the receiptfooter
     * @param rp
     * @return
     */
    @SuppressLint("DefaultLocale")
    protected String getStringFooter(ReceiptPrint rp) {
        // Same conversion as the header: escaped line breaks and br tags become newlines, and null
        // stays null.
        return convertUnprintables(convertCarriageReturns(rp.getFooter()));
    }

    /**
     * Overloads for the whole receipt tax (ReceiptTax) and per-rate items (ReceiptTaxItem) are
     * chosen by the argument's static type; all amounts use the two-decimal format.
     */
    protected String getStringNetSum(ReceiptTax rt) {
        return convertUnprintables(getDecimalFormat().format(rt.getNetSum()));
    }

    protected String getStringTaxSum(ReceiptTax rt) {
        return convertUnprintables(getDecimalFormat().format(rt.getTaxSum()));
    }

    protected String getStringBruttoSum(ReceiptTax rt) {
        return convertUnprintables(getDecimalFormat().format(rt.getBruttoSum()));
    }

    protected String getStringVatShortDesc(ReceiptTaxItem rti) {
        return convertUnprintables(rti.getVatShortDescription());
    }

    protected String getStringTaxrate(ReceiptTaxItem rti) {
        // Tax rate as given with one decimal and no percent sign, e.g. 19 becomes "19,0".
        return convertUnprintables(getPercentageFormat().format(rti.getTaxrate()));
    }

    protected String getStringNetSum(ReceiptTaxItem rti) {
        return convertUnprintables(getDecimalFormat().format(rti.getNetSum()));
    }

    protected String getStringTaxSum(ReceiptTaxItem rti) {
        return convertUnprintables(getDecimalFormat().format(rti.getTaxSum()));
    }

    protected String getStringBruttoSum(ReceiptTaxItem rti) {
        return convertUnprintables(getDecimalFormat().format(rti.getBruttoSum()));
    }

    protected String getStringCustomerName(SelfpickerPrint spp){
        return convertUnprintables(psb.getStringCustomerName(spp));
    }

    protected String getStringBundlenumber(SelfpickerPrint spp){
        // Bundle number and bundle start depend on the context through the PrinterStringBuilder;
        // the other self-picker strings do not.
        return convertUnprintables(psb.getStringBundlenumber(context, spp));
    }

    protected String getStringBundletare(SelfpickerPrint spp){
        NumberFormat f = getWeightFormat();
        // Bundle tare uses the weight format, e.g. 0.35 gives "0,350 kg" after the label.
        return convertUnprintables(getString(R.string.posprint__selfpicker_bundletare) + ": " + f.format(spp.getBundleTare()));
    }

    protected String getStringBarcode(SelfpickerPrint spp){
        return convertUnprintables(psb.getStringBarcode(spp));
    }

    protected String getStringBundlestarted(SelfpickerPrint spp){
        return convertUnprintables(psb.getStringBundlestarted(context, spp));
    }


    /********

      ZBon

     ********/

    protected String getStringZbonHeader(ZbonPrint zp) {
        // Z-bon header in fixed order: customer name, optional address, timestamp with seconds,
        // VAT number, cash desk with X-bon or Z-bon marker, then first and last receipt numbers,
        // each on its own line. Only the finished string goes through convertUnprintables.
        DateFormat df = getDateTimeWithSecondsFormat();
        StringBuilder sb = new StringBuilder();
        sb.append(zp.getCustomername());
        sb.append("\n");

        String address = zp.getCustomeraddress();
        if(address != null) {
            sb.append(convertCarriageReturns(address));
            sb.append("\n");
        }

        sb.append(df.format(zp.getTimestamp()));
        sb.append("\n");

        sb.append(getString(R.string.posprint__vat_number));
        sb.append(" ");
        sb.append(zp.getTaxnumber());
        sb.append("\n");

        sb.append(getString(R.string.posprint__cashdesk));
        sb.append(": ");
        sb.append(zp.getCashdesknumber());
        // Three spaces keep the cash desk number and the X-bon or Z-bon marker on one line.
        sb.append("   ");

        // The practise-mode marker is added only to X-bons; a Z-bon always shows its number.
        if (zp.isXbon()) {
            sb.append(getString(R.string.posprint__xbon));
            if(zp.isPractisemode()) {
                sb.append(" ");
                sb.append(getString(R.string.posprint__practisemode));
            }
        } else {
            sb.append(getString(R.string.posprint__zbonnumber));
            sb.append(" ");
            sb.append(zp.getZbonnumber());
        }
        sb.append("\n");

        sb.append(getString(R.string.posprint__first_receiptnumber));
        sb.append(" ");
        Long frn = zp.getFirstReceiptnumber();
        // A missing first or last receipt number prints as "-", e.g. when no receipt exists in the
        // period.
        if(frn == null) {
            sb.append("-");
        } else {
            sb.append(frn);
        }
        sb.append("\n");

        sb.append(getString(R.string.posprint__last_receiptnumber));
        sb.append(": ");
        Long lrn = zp.getLastReceiptnumber();
        if(lrn == null) {
            sb.append("-");
        } else {
            sb.append(lrn);
        }
        sb.append("\n");

        return convertUnprintables(sb.toString());
    }

    protected String getStringLabel(PreTaxSumEntry ptse){
        return convertUnprintables(ptse.getLabel());
    }

    protected String getStringPreTaxSum(PreTaxSumEntry ptse){
        return convertUnprintables(getDecimalFormat().format(ptse.getPretaxsum()));
    }

    protected String getStringPreTaxTotalSum(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getPreTaxTotalSum()));
    }

    protected String getStringTaxTotalSum(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getTaxTotalSum()));
    }

    @SuppressLint("DefaultLocale")
    protected String getStringNetTaxTotalSum(ZbonPrint zp) {
        // Net total is the pre-tax total minus the tax total, computed in double, e.g. 119.00 -
        // 19.00 = 100.00 prints as "100,00" under a German locale.
        return convertUnprintables(getDecimalFormat().format(zp.getPreTaxTotalSum() - zp.getTaxTotalSum()));
    }

    protected String getStringContainsVatvalue(ZbonTaxes zbt) {
        // Contains label, tax label and rate, e.g. a 19 rate ends in "19,0".
        return convertUnprintables(getString(R.string.posprint__contains_short) + " " + getString(R.string.posprint__tax_short)
        + " " + getPercentageFormat().format(zbt.getVatvalue()));
    }

    @SuppressLint("DefaultLocale")
    protected String getStringNetVatvalue(ZbonTaxes zbt) {
        return convertUnprintables(getString(R.string.posprint__net) + " "
                + getPercentageFormat().format(zbt.getVatvalue()));
    }

    protected String getStringVatamount(ZbonTaxes zbt) {
        return convertUnprintables(getDecimalFormat().format(zbt.getVatamount()));
    }

    protected String getStringNetSum(ZbonTaxes zbt) {
        return convertUnprintables(getDecimalFormat().format(zbt.getNetsum()));
    }

    protected String getStringPaymenttypesSummary() {
        return convertUnprintables(getString(R.string.posprint__paymenttypes_summary));
    }

    protected String getStringPaymenttypeName(ZbonPaymenttypesInfo zpti) {
        return convertUnprintables(zpti.getPaymenttypeName());
    }

    protected String getStringPaymenttypeValue(ZbonPaymenttypesInfo zpti) {
        return convertUnprintables(getDecimalFormat().format(zpti.getPaymenttypeValue()));
    }

    @SuppressLint("DefaultLocale")
    protected String getStringPaymenttypeCount(ZbonPaymenttypesInfo zpti) {
        return convertUnprintables(String.valueOf(zpti.getPaymenttypeCount()));
    }


    @SuppressLint("DefaultLocale")
    protected String getStringCancellationCount(ZbonCancellationInfo zci) {
        return convertUnprintables(String.valueOf(zci.getCancellationCount()));
    }

    protected String getStringCancellationAmount(ZbonCancellationInfo zci) {
        return convertUnprintables(getDecimalFormat().format(zci.getCancellationAmount()));
    }

    protected String getStringTaxShortTotal() {
        return convertUnprintables(getString(R.string.posprint__tax_short) + " " + getString(R.string.posprint__total));
    }

    protected String getStringCurrencyCode() {
        // Two trailing spaces leave a gap before the amount that follows the currency code.
        return convertUnprintables(getCurrencyCode() + "  ");
    }

    protected String getStringReceiptCancellation(){
        return convertUnprintables(getString(R.string.posprint__receipt_cancellation));
    }

    protected String getStringReceiptTotal(){
        return convertUnprintables(getString(R.string.posprint__receipt_total));
    }

    protected String getStringReceiptGivenSuffix(){
        return convertUnprintables(getString(R.string.posprint__receipt_given));
    }

    protected String getStringReceiptBack(){
        return convertUnprintables(getString(R.string.posprint__receipt_back));
    }

    protected String getStringTotalSum() {
        return convertUnprintables(getString(R.string.posprint__totalsum));
    }

    protected String getStringTax() {
        return convertUnprintables(getString(R.string.posprint__tax));
    }

    protected String getStringNet() {
        return convertUnprintables(getString(R.string.posprint__net));
    }

    protected String getStringGross() {
        return convertUnprintables(getString(R.string.posprint__gross));
    }

    protected String getStringGrossTotal() {
        return convertUnprintables(getString(R.string.posprint__gross) + " " + getString(R.string.posprint__total));
    }

    protected String getStringNetTotal() {
        return convertUnprintables(getString(R.string.posprint__net) + " " + getString(R.string.posprint__total));
    }

    protected String getStringBalance() {
        return convertUnprintables(getString(R.string.posprint__balance));
    }

    protected String getStringCashdeskQuota() {
        return convertUnprintables(getString(R.string.posprint__cashdesk_quota));
    }

    protected String getCashbalanceAsString(ZbonPrint zbonPrint) {
        // Uses the currency format (with the ISO code) and, unlike the other amounts, skips
        // convertUnprintables.
        return getCurrencyFormat().format(zbonPrint.getCashbalance());
    }

    protected String getStringCount() {
        return convertUnprintables(getString(R.string.posprint__count));
    }

    protected String getStringSales() {
        return convertUnprintables(getString(R.string.posprint__sales));
    }

    protected String getStringCancellationAfter() {
        return convertUnprintables(getString(R.string.posprint__cancellation_after));
    }

    protected String getStringCancellationTotal() {
        return convertUnprintables(getString(R.string.posprint__cancellation_total));
    }


    protected String getStringMemoryDeleted() {
        return convertUnprintables(getString(R.string.posprint__memory_deleted));
    }

    /**
     * a line of dividing characters as long as a printable line,
     * as used in the receipt and zbon printouts
     */
    protected String getStringDividingLine(){
        // Zero-padding 0 to the line width gives that many "0" characters, and each becomes "-",
        // e.g. width 30 gives thirty dashes. getLineCharCount must therefore return a positive
        // count.
        int cnt = getLineCharCount();
        return convertUnprintables(String.format("%0" + cnt + "d", 0).replace("0", "-"));
    }

    /**
     * the char count for the printable line
     * @return
     */
    protected int getLineCharCount(){
        // Default width used for the dividing line; a subclass can override it, e.g. with a value
        // from calcPrintableChars.
        return 30;
    }

    /**********************
     
      Support functions  
     
     **********************/

    private String getString(int resId) {
        // Dereferences context, so every label method fails if context has not been assigned.
        return context.getString(resId);
    }

    protected String convertCarriageReturns(String s){
        // Replaces the literal two-character escape sequences, not real control characters. The
        // combined backslash-r-backslash-n form is replaced first, so it becomes one newline
        // instead of two. Only the lowercase br forms are matched, and null passes through
        // unchanged.
        return s != null ? s.replace("\\r\\n", "\n")
                .replace("\\r", "\n")
                .replace("\\n","\n")
                .replace("<br>", "\n")
                .replace("<br/>", "\n")
                .replace("<br />", "\n") : s;
    }

    protected String convertUnprintables(String s){
        // Returns the input unchanged; subclasses may override it, and because several builders
        // apply it twice to the same text, an override must give the same result when reapplied.
        return s;
    }

    protected boolean isSet(String s){
        // Null and empty are unset; a string of spaces counts as set.
        return s != null && !s.isEmpty();
    }

    protected String fillWithSpace(String s1, String s2){
        // Always uses the 32-character width, whatever getLineCharCount returns.
        return StringUtils.fillWithSpace(s1, s2, LINE_CHAR_LENGTH_2INCH);
    }

    protected String fillWithSpace(String s1, String s2, int totalLength){
        return StringUtils.fillWithSpace(s1, s2, totalLength);
    }

    protected String getExchangeMoneyLabel(){
        // Fixed German label, whatever the locale; the entnahmen label below is also fixed German
        // text.
        return convertUnprintables("Wechselgeld");
    }

    protected String getExchangeMoneyValue(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getExchangeMoneyValue()));
    }

    protected String getCashtransitBalanceValueLabel(){
        return convertUnprintables("Entnahmen");
    }

    protected String getCashtransitBalanceValue(ZbonPrint zp) {
        return convertUnprintables(getDecimalFormat().format(zp.getCashtransitBalanceValue()));
    }

    /**
     * chars per line: line dots divided by half the font size,
     * one char less for a 384 dots line
     * @return max char count for one line
     */
    protected int calcPrintableChars(int lineDots, float fontSize){
        BigDecimal bdDots = BigDecimal.valueOf(lineDots);
        BigDecimal bdFontSize = BigDecimal.valueOf(fontSize);
        BigDecimal bdTwo = BigDecimal.valueOf(2);
        // Half the font size is cut to two decimals, then the dot count is divided by it and cut
        // to a whole number. For example, 384 dots at size 24 gives 384 / 12.00 = 32, and 576 dots
        // at size 24 gives 48. A font size below 0.02 gives a zero divisor, and BigDecimal throws
        // ArithmeticException.
        int cnt = bdDots.divide(bdFontSize.divide(bdTwo, 2, RoundingMode.DOWN), 0, RoundingMode.DOWN).intValue();
        // Only a line of exactly 384 dots loses one character, so the example above returns 31.
        if(lineDots == 384){
            cnt = cnt - 1;
        }
        WiLog.d(LOGTAG, "calcPrintableChars: lineDots = " + lineDots + ", fontSize = " + fontSize + ", cnt = " + cnt);
        return cnt;
    }


    /**
     * connection listener for different print engines
     */
    public interface Listener {
        /**
         * Given the helper whose connection came up, so one listener can tell several helpers
         * apart.
         */
        void onConnected(PrinterHelper printerHelper);
        /**
         * Given the helper whose connection was lost.
         */
        void onDisconnected(PrinterHelper printerHelper);
    }

    /**
     * Each print operation is left to the engine subclass and reports failure by throwing
     * PrintException instead of returning a status.
     */
    public abstract void printReceipt(ReceiptPrint receiptPrint) throws PrintException;

    public abstract void printSelfpicker(List<SelfpickerPrint> spps) throws PrintException;

    public abstract void printSelfpicker(SelfpickerPrint spp) throws PrintException;

    public abstract void printPaymentProviderReceipt(PaymentProviderReceiptPrint pprp) throws PrintException;

    public abstract void printZbon(ZbonPrint zbonPrint) throws PrintException;

    public abstract void finishPrintSelfpickers() throws PrintException;

    /**
     * establishes a connection to a printer
     * @param context
     * @param mode see mode constants
     * @param listener
     */
    public abstract void connect(Context context, int mode, Listener listener);

}
