package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdResultBase;
import com.tormetra.android.wiegen.dto.WeighingResult;

import java.util.List;

/**
 * The result of a finishQueue command,
 * which finishes the whole order process
 * and closes the queue
 */
public class FinishQueueResult extends QueueIdResultBase {

    private List<WeighingResult> weighingResults;

    public FinishQueueResult(String queueId,
                             List<WeighingResult> weighingResults,
                             String[] clientParams) {
        super(queueId, clientParams);
        this.weighingResults = weighingResults;
    }

    /**
     * Sets no weighingResults, so getWeighingResults() returns null for this form.
     */
    public FinishQueueResult(String[] clientParams) {
        super(clientParams);
    }

    public List<WeighingResult> getWeighingResults() {
        return weighingResults;
    }

    public void setWeighingResults(List<WeighingResult> weighingResults) {
        this.weighingResults = weighingResults;
    }




    /**
     * Both-null lists are equal and exactly one null is not. Otherwise the weighings are compared
     * one by one, in order.
     */
    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof FinishQueueResult){
            FinishQueueResult otherObj = (FinishQueueResult)o;
            List<WeighingResult> otherWR = otherObj.getWeighingResults();
            if (weighingResults == null && otherWR == null){
                return true;
            } else if (weighingResults == null || otherWR == null){
                return false;
            }
            return weighingResults.equals(otherWR);
        }
        return false;
    }
}
