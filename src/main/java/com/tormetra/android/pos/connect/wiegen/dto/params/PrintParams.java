/*
 * Holds a print request for one queue. The queue id, popup settings and client params go to the
 * base class, and the list of printables is kept here. validate runs the base checks first and
 * then rejects a null or empty list. equals needs the base fields to match and the other object to
 * be a PrintParams before it compares the lists.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueuePopupParamsBase;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;

public class PrintParams extends QueuePopupParamsBase {

    private ArrayList<Printable> printables;


    public PrintParams(String queueId, ArrayList<Printable> printables, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(queueId, popupDuration, closeAfterPopup, clientParams);
        this.printables = printables;
    }

    /**
     * Only the queue id goes to the base, so the popup settings and client params are left to the
     * base constructor.
     */
    public PrintParams(String queueId, ArrayList<Printable> printables) {
        super(queueId);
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
        if (printables == null || printables.isEmpty()){
            throw new IllegalArgumentException("printables may not be null or emtpy!");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof PrintParams){
            // Lists are compared with a two-argument equals inherited from the base classes, not
            // with ArrayList.equals.
            return equals(printables, ((PrintParams) o).getPrintables());
        }
        return false;
    }
}
