/*
 * Holds a product's name, quota, tare value and unit price, and carries them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order: name, quota flag and value, unit price, tare flag and value. Each nullable Double is
 * preceded by a 0/1 byte so that null survives the round trip. The primitive unitprice is written
 * unconditionally. equals checks all four fields and treats a null field as matching only another
 * null.
 */
package com.tormetra.android.wiegen.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Product implements Parcelable {

    private String name;
    /**
     * Boxed so that null can mean "not set"; the two-argument constructor leaves name and quota
     * null.
     */
    private Double quota;
    private Double tarevalue;
    private double unitprice;

    public Product(String name, Double quota, double unitprice, Double tarevalue) {
        this.name = name;
        this.quota = quota;
        this.unitprice = unitprice;
        this.tarevalue = tarevalue;
    }

    /**
     * Products built here have a null name and quota, so under equals they match only products
     * whose name and quota are also null.
     */
    public Product(double unitprice, Double tarevalue) {
        this.unitprice = unitprice;
        this.tarevalue = tarevalue;
    }

    /**
     * A zero flag byte means no double follows, so the value read is skipped; reading one anyway
     * would shift unitprice and every later field by eight bytes.
     */
    protected Product(Parcel in) {
        name = in.readString();
        if (in.readByte() == 0) {
            quota = null;
        } else {
            quota = in.readDouble();
        }
        unitprice = in.readDouble();
        if (in.readByte() == 0) {
            tarevalue = null;
        } else {
            tarevalue = in.readDouble();
        }
    }

    /**
     * Used by the Parcelable framework to rebuild instances and typed arrays from a parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Presence byte: 0 for null, 1 followed by the value, matching the check in the Parcel
        // constructor.
        if (quota == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(quota);
        }
        dest.writeDouble(unitprice);
        if (tarevalue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(tarevalue);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }

    public Double getTarevalue() {
        return tarevalue;
    }

    public void setTarevalue(Double tarevalue) {
        this.tarevalue = tarevalue;
    }

    /**
     * quota and tarevalue go through Double.equals, which compares bit patterns: two NaN values
     * match and 0.0 differs from -0.0, unlike the == used for unitprice.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Product){
            Product p = (Product) obj;
            String pName = p.getName();
            Double pQuota = p.getQuota();
            Double pTarevalue = p.getTarevalue();

            return ((this.name == null && pName == null) || (this.name != null && this.name.equals(pName)))
                    && ((this.quota == null && pQuota == null) || (this.quota != null && this.quota.equals(pQuota)))
                    && ((this.tarevalue == null && pTarevalue == null) || (this.tarevalue != null && this.tarevalue.equals(pTarevalue)))
                    && this.unitprice == p.getUnitprice();
        }

        // Null and any non-Product argument end here.
        return false;
    }

    /**
     * Equal products give equal hashes. unitprice is left out because equals compares it with ==,
     * under which 0.0 and -0.0 are equal although their hashes differ.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, quota, tarevalue);
    }

}
