/*
 * Carries the weighing recorded for one queue back to the caller. It adds a single WeighingResult
 * to the queue id and client params that QueueIdResultBase already holds.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdResultBase;
import com.tormetra.android.wiegen.dto.WeighingResult;

import java.util.Objects;

/**
 * The result of a getWeighingResult command: the weighing done on the queue.
 */
public class GetWeighingResultResult extends QueueIdResultBase {

    private WeighingResult weighingResult;

    public GetWeighingResultResult(String queueId, WeighingResult weighingResult, String[] clientParams) {
        super(queueId, clientParams);
        this.weighingResult = weighingResult;
    }

    public WeighingResult getWeighingResult() {
        return weighingResult;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals runs first, so the queue id and client params must match before the
        // weighing is compared.
        if (super.equals(o) && o instanceof GetWeighingResultResult) {
            // Objects.equals treats two null weighings as equal and otherwise calls
            // WeighingResult.equals, which compares product, weight and price.
            return Objects.equals(weighingResult, ((GetWeighingResultResult) o).getWeighingResult());
        }
        return false;
    }
}
