package com.tormetra.android.pos.connect.wiegen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/**
 * Runs a WiEgen request on the WiEgen app of this device. The request goes out as an ordered
 * broadcast with ACTION_EXECUTE; its EXTRA_PARAMS holds the params' frame as DtoUtil writes it
 * (UTF-8 text). The WiEgen app answers by setting the result DTO's frame, in the same format, as the
 * broadcast's result data.
 */
public final class WiEgenAppController {

    private static final String LOGTAG = WiEgenAppController.class.getName();

    /**
     * The action of the ordered broadcast that the WiEgen app receives.
     */
    public static final String ACTION_EXECUTE = "com.tormetra.android.wiegen.action.EXECUTE";

    /**
     * The String extra with the params' frame.
     */
    public static final String EXTRA_PARAMS = "com.tormetra.android.wiegen.extra.PARAMS";

    private static WiEgenAppController INSTANCE;

    /**
     * Creates the one instance on first call.
     */
    public static WiEgenAppController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WiEgenAppController();
        }
        return INSTANCE;
    }

    /**
     * Invalid params fail the future with the IllegalArgumentException of validate() and are not
     * sent. Otherwise the future completes with the DTO of the WiEgen app's answer; no answer (no
     * result data) or an answer that cannot be decoded fails it with an IOException.
     */
    public CompletableFuture<IConnectDto> executeLocal(Context context, IWiEgenParams params) {
        CompletableFuture<IConnectDto> future = new CompletableFuture<>();
        try {
            params.validate();
        } catch (IllegalArgumentException e) {
            future.completeExceptionally(e);
            return future;
        }

        Intent intent = new Intent(ACTION_EXECUTE);
        intent.putExtra(EXTRA_PARAMS, new String(DtoUtil.marshall(params), StandardCharsets.UTF_8));
        WiLog.d(LOGTAG, "executeLocal: " + params.getClass().getSimpleName());

        BroadcastReceiver resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent i) {
                String resultData = getResultData();
                if (resultData == null) {
                    future.completeExceptionally(new IOException("no answer from the WiEgen app"));
                    return;
                }
                try {
                    future.complete(DtoUtil.unmarshall(resultData.getBytes(StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    WiLog.e(LOGTAG, "executeLocal", e);
                    future.completeExceptionally(e);
                }
            }
        };
        context.sendOrderedBroadcast(intent, null, resultReceiver, null, 0, null, null);
        return future;
    }
}
