package com.tormetra.android.pos.connect.base;

import java.util.concurrent.CompletableFuture;

/**
 * The future of one operation, completed by an Activity-Result callback or a Bluetooth reply.
 */
public class APIFuture<R extends APIResult> extends CompletableFuture<R> {
}
