/*
 * Groups the fiscal fields of a receipt as plain state: two independent flags, three RKSV strings
 * and one QR code string. All are set through setters and returned unchanged.
 */
package com.tormetra.android.print.pojo;

/**
 * The fiscal security data of a receipt (SCU, TSE or RKSV) and its QR code.
 */
public class ReceiptSecurityData {

    /**
     * scu and tse are separate booleans that both default to false. Nothing here keeps them from
     * both being true.
     */
    private boolean scu;
    private boolean tse;
    private String rksvNumber;
    private String rksvCashregisterId;
    private String rksvDatetime;
    /**
     * Kept as text. Nothing in this class renders it.
     */
    private String qrCode;

    /**
     * JavaBeans introspection derives the property names SCU and TSE from these accessors, not the
     * field names scu and tse.
     */
    public boolean isSCU() {
        return scu;
    }

    public void setSCU(boolean scu) {
        this.scu = scu;
    }

    public boolean isTSE() {
        return tse;
    }

    public void setTSE(boolean tse) {
        this.tse = tse;
    }

    public String getRksvNumber() {
        return rksvNumber;
    }

    public void setRksvNumber(String rksvNumber) {
        this.rksvNumber = rksvNumber;
    }

    public String getRksvCashregisterId() {
        return rksvCashregisterId;
    }

    public void setRksvCashregisterId(String rksvCashregisterId) {
        this.rksvCashregisterId = rksvCashregisterId;
    }

    public String getRksvDatetime() {
        return rksvDatetime;
    }

    public void setRksvDatetime(String rksvDatetime) {
        this.rksvDatetime = rksvDatetime;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
