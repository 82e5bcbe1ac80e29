package com.tormetra.android.pos.connect.wiegen.dto.base;

import java.util.Objects;

/**
 * The base class of the responses that belong to a queue.
 */
public abstract class QueueIdResultBase extends WiEgenDtoBase {

    private String queueId;

    public QueueIdResultBase(String queueId, String[] clientParams) {
        super(clientParams);
        this.queueId = queueId;
    }

    /**
     * Sets no queueId, so getQueueId() returns null for this form.
     */
    public QueueIdResultBase(String[] clientParams) {
        super(clientParams);
    }

    public String getQueueId() {
        return queueId;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof QueueIdResultBase) {
            return Objects.equals(queueId, ((QueueIdResultBase) o).getQueueId());
        }
        return false;
    }
}
