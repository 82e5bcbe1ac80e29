package com.tormetra.android.print.pojo;

/**
 * The tax of one VAT rate in a Z report. The VAT value is in percent, e.g. 19.
 */
public class ZbonTaxes {

    private double vatvalue;
    private double vatamount;
    private double netsum;

    public double getVatvalue() {
        return vatvalue;
    }

    public void setVatvalue(double vatvalue) {
        this.vatvalue = vatvalue;
    }

    public double getVatamount() {
        return vatamount;
    }

    public void setVatamount(double vatamount) {
        this.vatamount = vatamount;
    }

    public double getNetsum() {
        return netsum;
    }

    public void setNetsum(double netsum) {
        this.netsum = netsum;
    }
}
