package com.tormetra.android.wiegen.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The result of one weighing: the product, its weight and its price. Parcelable like Product; any
 * field added here must be written in writeToParcel and read back in Parcel order.
 */
public class WeighingResult implements Parcelable {

    private Product product;
    private double weight;
    private double price;

    public WeighingResult(Product product, double weight, double price) {
        this.product = product;
        this.weight = weight;
        this.price = price;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: product flag and product,
     * weight, price.
     */
    protected WeighingResult(Parcel in) {
        // A 0 flag byte means the writer saw null and wrote no product after it.
        if (in.readByte() == 0) {
            product = null;
        } else {
            product = Product.CREATOR.createFromParcel(in);
        }
        weight = in.readDouble();
        price = in.readDouble();
    }

    public static final Creator<WeighingResult> CREATOR = new Creator<WeighingResult>() {
        @Override
        public WeighingResult createFromParcel(Parcel in) {
            return new WeighingResult(in);
        }

        @Override
        public WeighingResult[] newArray(int size) {
            return new WeighingResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (product == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            product.writeToParcel(dest, flags);
        }
        dest.writeDouble(weight);
        dest.writeDouble(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Product getProduct() {
        return product;
    }

    public double getWeight() {
        return weight;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Equal when product, weight and price all match. Two null products count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WeighingResult) {
            WeighingResult w = (WeighingResult) obj;
            return Objects.equals(product, w.getProduct())
                    && Double.compare(weight, w.getWeight()) == 0
                    && Double.compare(price, w.getPrice()) == 0;
        }
        return false;
    }
}
