/*
 * Pairs the transfer id, kept by SPOSResultBase, with the behaviour object passed in. The getter
 * returns that same reference, which is null if null was passed.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.SPOSAppResultBehaviour;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSResultBase;

/**
 * Result that carries the capability flags of the S-POS app.
 */
public class GetBehaviourResult extends SPOSResultBase {
	private SPOSAppResultBehaviour behaviour;

	public GetBehaviourResult(long transferId, SPOSAppResultBehaviour behaviour) {
		super(transferId);
		this.behaviour = behaviour;
	}

	public SPOSAppResultBehaviour getBehaviour() {
		return behaviour;
	}

}
