package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.WiEgenDtoBase;

/**
 * The result of a tara command, which is not tied to a queue: the scale was tared.
 */
public class TaraResult extends WiEgenDtoBase {

    public TaraResult(String[] clientParams) {
        super(clientParams);
    }
}
