/*
 * Builds the text lines of a self-picker printout. The bundle number and start time get localized
 * labels, and the weights are formatted in kilograms. The date and weight formats are created
 * lazily on first use and then reused by the same instance.
 */
package com.tormetra.android.print;

import android.content.Context;

import com.tormetra.android.print.pojo.SelfpickerPrint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PrinterStringBuilder {
	
	private DateFormat dateTimeFormat;
	private DecimalFormat weightFormat;
	
	public DateFormat getDateTimeFormat() {
		if (dateTimeFormat == null) {
			dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
		}
		return dateTimeFormat;
	}

	public NumberFormat getWeightFormat() {
		if (weightFormat == null) {
			// The pattern gives at least one integer digit, exactly three decimals and a kg
			// suffix. The German symbols force a comma separator, so 1.5 prints as 1,500 kg.
			weightFormat = new DecimalFormat("#0.000 kg"); 
			weightFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMAN)); // Force-Override of local format
		}
		return weightFormat;
	}

	public String getStringCustomerName(SelfpickerPrint spp) {
        return spp.getCustomerName();
    }

    public String getStringBundlenumber(Context context, SelfpickerPrint spp) {
        return context.getString(R.string.posprint__selfpicker_bundlenumber) + ": " + spp.getBundleNumber();
    }

    public String getStringBundlestarted(Context context, SelfpickerPrint spp) {
		DateFormat f = getDateTimeFormat();
		return context.getString(R.string.posprint__selfpicker_bundlestarted) + ": " + f.format(spp.getBundleStarted());
    }

    public String getStringBarcode(SelfpickerPrint spp) {
        return spp.getBarcode();
    }

    public String getStringTotalWeight(double quantity, double tare) {
		// Both values are rounded half-up to three decimals before they are added, so the sum
		// matches the printed parts. For example, 1.2345 and 0.1005 become 1.235 and 0.101,
		// printed as 1,336 kg.
		BigDecimal quantityBD = BigDecimal.valueOf(quantity).setScale(3, RoundingMode.HALF_UP);
		BigDecimal tareBD = BigDecimal.valueOf(tare).setScale(3, RoundingMode.HALF_UP);
		return getWeightFormat().format(quantityBD.add(tareBD).doubleValue());
    }

    public String getStringTare(double tare) {
		// Tare is not rounded first here, so the format's default half-even rounding applies.
		return getWeightFormat().format(tare);
    }
}
