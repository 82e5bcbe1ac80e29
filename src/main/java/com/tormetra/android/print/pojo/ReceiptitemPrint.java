/*
 * One item line as a mutable bean. itemPrice and itemQuantity are primitives that default to 0.0,
 * while the Double fields for special price, tare, unit price, discount and rounding stay null
 * until set. An absent value can therefore be told apart from a zero one. ReceiptPrint keeps a
 * list of these.
 */
package com.tormetra.android.print.pojo;

/**
 * One line of a receipt: the item, its price and its details.
 */
public class ReceiptitemPrint {

    private String itemName;
    private double itemPrice;
    private String vatShortDescription;
    /**
     * The weighing is stored as ready text, not as a number. Nothing here formats it.
     */
    private String weighingresult;
    private Double itemSpecialPrice;
    /**
     * A double, so a fractional quantity such as 1.5 can be stored. It defaults to 0.0.
     */
    private double itemQuantity;
    private String packingunitName;
    private Double itemTare;
    /**
     * A separate flag that defaults to false. It is not derived from itemTare or weighingresult.
     */
    private boolean scaleItem;
    private Double itemUnitPrice;
    /**
     * Discount and rounding each come as a text and a value that are set separately. Nothing keeps
     * them in step, so a text can sit next to a null value.
     */
    private String itemDiscountText;
    private String itemRoundingtext;
    private Double itemDiscountvalue;
    private Double itemRoundingvalue;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getVatShortDescription() {
        return vatShortDescription;
    }

    public void setVatShortDescription(String vatShortDescription) {
        this.vatShortDescription = vatShortDescription;
    }

    public String getWeighingresult() {
        return weighingresult;
    }

    public void setWeighingresult(String weighingresult) {
        this.weighingresult = weighingresult;
    }

    /**
     * Returns null when no special price was set, and unboxing it directly throws
     * NullPointerException.
     */
    public Double getItemSpecialPrice() {
        return itemSpecialPrice;
    }

    public void setItemSpecialPrice(Double itemSpecialPrice) {
        this.itemSpecialPrice = itemSpecialPrice;
    }

    public double getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(double itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getPackingunitName() {
        return packingunitName;
    }

    public void setPackingunitName(String packingunitName) {
        this.packingunitName = packingunitName;
    }

    /**
     * Returns null when no tare was set.
     */
    public Double getItemTare() {
        return itemTare;
    }

    public void setItemTare(Double itemTare) {
        this.itemTare = itemTare;
    }

    public boolean isScaleItem() {
        return scaleItem;
    }

    public void setScaleItem(boolean scaleItem) {
        this.scaleItem = scaleItem;
    }

    public Double getItemUnitPrice() {
        return itemUnitPrice;
    }

    public void setItemUnitPrice(Double itemUnitPrice) {
        this.itemUnitPrice = itemUnitPrice;
    }

    public String getItemDiscountText() {
        return itemDiscountText;
    }

    public void setItemDiscountText(String itemDiscountText) {
        this.itemDiscountText = itemDiscountText;
    }

    public String getItemRoundingtext() {
        return itemRoundingtext;
    }

    public void setItemRoundingtext(String itemRoundingtext) {
        this.itemRoundingtext = itemRoundingtext;
    }

    /**
     * Returns null when no discount value was set, even if a discount text exists.
     */
    public Double getItemDiscountvalue() {
        return itemDiscountvalue;
    }

    public void setItemDiscountvalue(Double itemDiscountvalue) {
        this.itemDiscountvalue = itemDiscountvalue;
    }

    public Double getItemRoundingvalue() {
        return itemRoundingvalue;
    }

    public void setItemRoundingvalue(Double itemRoundingvalue) {
        this.itemRoundingvalue = itemRoundingvalue;
    }
}
