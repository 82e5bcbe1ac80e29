/*
 * Carries the printables for a tare request. Unlike the queue-bound params, it has no queue id:
 * only the client params go to the base. validate runs the base checks and then rejects a null or
 * empty list. equals needs the base fields to match and the other object to be a TaraParams before
 * it compares the lists.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class TaraParams extends WiEgenParamsBase {

    private ArrayList<Printable> printables;

    public TaraParams(ArrayList<Printable> printables, String[] clientParams) {
        super(clientParams);
        this.printables = printables;
    }

    public ArrayList<Printable> getPrintables() {
        return printables;
    }

    public void setPrintables(ArrayList<Printable> printables) {
        this.printables = printables;
    }
    @Override
    public void validate() throws IllegalArgumentException{
        super.validate();
        // An empty list is rejected just like a null one.
        if (printables == null || printables.isEmpty()){
            throw new IllegalArgumentException("printables may not be null or empty!");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof TaraParams){
            return equals(printables, ((TaraParams) o).getPrintables());
        }
        return false;
    }
}
