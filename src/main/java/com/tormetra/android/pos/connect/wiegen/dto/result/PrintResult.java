package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdResultBase;

/**
 * The result of a print command on a queue: the printables were printed.
 */
public class PrintResult extends QueueIdResultBase {

    public PrintResult(String queueId, String[] clientParams) {
        super(queueId, clientParams);
    }
}
