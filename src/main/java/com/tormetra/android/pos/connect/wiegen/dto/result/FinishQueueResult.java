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
     * Both-null lists are equal and exactly one null is not. Otherwise only the sizes decide, so
     * two lists of three different weighings count as equal.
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
            //TODO this is simple code and does not proper add a deep equals
            //by comparing the content of every weighingResult!
            return (weighingResults.size() == otherWR.size());
        }
        return false;
    }
}
