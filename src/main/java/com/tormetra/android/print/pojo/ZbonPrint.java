/*
 * Gathers everything a closing report prints into one mutable bean: business identity, report
 * number and receipt range, totals, cash figures, lists of sum entries, per-rate taxes and
 * per-payment-type figures, and one cancellation summary. Values are stored exactly as set. Totals
 * are not checked against their lists, and nothing is derived from another field.
 */
package com.tormetra.android.print.pojo;

import java.util.List;

/**
 * The Z report (end of day) or, when xbon is set, the X report (interim). timestamp is a time in milliseconds.
 */
public class ZbonPrint {

    private String customername;
    private String customeraddress;
    /**
     * A boxed Long that is null until set. Unboxing it unchecked throws NullPointerException.
     */
    private Long timestamp;
    private String taxnumber;
    private Integer cashdesknumber;
    /**
     * Both flags default to false, so a report left unset is a non-practise Z report.
     */
    private boolean xbon;
    private boolean practisemode;
    /**
     * The report number and the two receipt numbers are boxed and null until set.
     */
    private Long zbonnumber;
    /**
     * The first and last receipt numbers are stored independently, and their order is not checked
     * here.
     */
    private Long firstReceiptnumber;
    private Long lastReceiptnumber;
    /**
     * Primitive totals that read 0.0 until set. They are not summed from preTaxSumEntries or
     * taxdata.
     */
    private double preTaxTotalSum;
    private double taxTotalSum;
    /**
     * cashbalance is a primitive and always holds a number.
     */
    private double cashbalance;
    /**
     * Unlike cashbalance, this Double and cashtransitBalanceValue stay null when not set, so an
     * absent figure can be told from 0.0.
     */
    private Double exchangeMoneyValue;
    private Double cashtransitBalanceValue;
    /**
     * The three lists are held by reference and returned as they are. Each is null until its
     * setter runs.
     */
    private List<PreTaxSumEntry> preTaxSumEntries;
    private List<ZbonTaxes> taxdata;
    private List<ZbonPaymenttypesInfo> paymenttypesInfos;
    /**
     * One summary object, not a list. It is null until set.
     */
    private ZbonCancellationInfo cancellationInfos;

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getCustomeraddress() {
        return customeraddress;
    }

    public void setCustomeraddress(String customeraddress) {
        this.customeraddress = customeraddress;
    }

    /**
     * Returns null when unset.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTaxnumber() {
        return taxnumber;
    }

    public void setTaxnumber(String taxnumber) {
        this.taxnumber = taxnumber;
    }

    public Integer getCashdesknumber() {
        return cashdesknumber;
    }

    public void setCashdesknumber(Integer cashdesknumber) {
        this.cashdesknumber = cashdesknumber;
    }

    public boolean isXbon() {
        return xbon;
    }

    public void setXbon(boolean xbon) {
        this.xbon = xbon;
    }

    public boolean isPractisemode() {
        return practisemode;
    }

    public void setPractisemode(boolean practisemode) {
        this.practisemode = practisemode;
    }

    public Long getZbonnumber() {
        return zbonnumber;
    }

    public void setZbonnumber(Long zbonnumber) {
        this.zbonnumber = zbonnumber;
    }

    public Long getFirstReceiptnumber() {
        return firstReceiptnumber;
    }

    public void setFirstReceiptnumber(Long firstReceiptnumber) {
        this.firstReceiptnumber = firstReceiptnumber;
    }

    public Long getLastReceiptnumber() {
        return lastReceiptnumber;
    }

    public void setLastReceiptnumber(Long lastReceiptnumber) {
        this.lastReceiptnumber = lastReceiptnumber;
    }

    public double getPreTaxTotalSum() {
        return preTaxTotalSum;
    }

    public void setPreTaxTotalSum(double preTaxTotalSum) {
        this.preTaxTotalSum = preTaxTotalSum;
    }

    public double getTaxTotalSum() {
        return taxTotalSum;
    }

    public void setTaxTotalSum(double taxTotalSum) {
        this.taxTotalSum = taxTotalSum;
    }

    public double getCashbalance() {
        return cashbalance;
    }

    public void setCashbalance(double cashbalance) {
        this.cashbalance = cashbalance;
    }

    /**
     * Returns null when no value was set, and unboxing it then throws NullPointerException.
     */
    public Double getExchangeMoneyValue() {
        return exchangeMoneyValue;
    }

    public void setExchangeMoneyValue(Double exchangeMoneyValue) {
        this.exchangeMoneyValue = exchangeMoneyValue;
    }

    public Double getCashtransitBalanceValue() {
        return cashtransitBalanceValue;
    }

    public void setCashtransitBalanceValue(Double cashtransitBalanceValue) {
        this.cashtransitBalanceValue = cashtransitBalanceValue;
    }

    public List<PreTaxSumEntry> getPreTaxSumEntries() {
        return preTaxSumEntries;
    }

    public void setPreTaxSumEntries(List<PreTaxSumEntry> preTaxSumEntries) {
        this.preTaxSumEntries = preTaxSumEntries;
    }

    /**
     * Returns the stored list itself, so edits through it change this report.
     */
    public List<ZbonTaxes> getTaxdata() {
        return taxdata;
    }

    public void setTaxdata(List<ZbonTaxes> taxdata) {
        this.taxdata = taxdata;
    }

    public List<ZbonPaymenttypesInfo> getPaymenttypesInfos() {
        return paymenttypesInfos;
    }

    public void setPaymenttypesInfos(List<ZbonPaymenttypesInfo> paymenttypesInfos) {
        this.paymenttypesInfos = paymenttypesInfos;
    }

    /**
     * Returns the single summary object, or null when none was set.
     */
    public ZbonCancellationInfo getCancellationInfos() {
        return cancellationInfos;
    }

    public void setCancellationInfos(ZbonCancellationInfo cancellationInfos) {
        this.cancellationInfos = cancellationInfos;
    }
}
