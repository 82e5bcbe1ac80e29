package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdResultBase;

/**
 * The result of a cancel command: the entry at queueIndex of the queue was cancelled.
 */
public class CancelResult extends QueueIdResultBase {

    private int queueIndex;

    public CancelResult(String queueId, int queueIndex, String[] clientParams) {
        super(queueId, clientParams);
        this.queueIndex = queueIndex;
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof CancelResult) {
            return queueIndex == ((CancelResult) o).getQueueIndex();
        }
        return false;
    }
}
