/*
 * Checks WiLog's level filter against the messages Robolectric's ShadowLog captures, and its error
 * reporting through Sentry. The level is static state and initSentry sets up Sentry for the
 * process, so tearDown puts both back after every test.
 */
package com.tormetra.android.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.sentry.NoOpTransportFactory;
import io.sentry.Sentry;

@RunWith(RobolectricTestRunner.class)
public class WiLogTest {

    @After
    public void tearDown() {
        // Without this reset, a level raised in one test would silence the next test's messages.
        WiLog.setLogLevel(Log.VERBOSE);
        // Closing Sentry drops the beforeSend hook that a test installed, so later tests report
        // nothing through it.
        Sentry.close();
    }

    @Test
    public void messagesBelowTheLevelNamedAreDropped() {
        // With the level set from "warn", the debug and info calls are dropped, so only "warn"
        // then "error" reach ShadowLog, in call order.
        WiLog.setLogLevel(WiLog.getLogLevelByText("warn"));
        WiLog.d("WiLogTest", "debug");
        WiLog.i("WiLogTest", "info");
        WiLog.w("WiLogTest", "warn");
        WiLog.e("WiLogTest", "error");

        List<String> logged = ShadowLog.getLogsForTag("WiLogTest").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of("warn", "error"), logged);
        // Text that names no level maps to -1.
        assertEquals(-1, WiLog.getLogLevelByText("loud"));
    }

    @Test
    public void reportedErrorsReachSentry() {
        List<Throwable> sent = new ArrayList<>();
        // The no-op transport keeps events inside the process; beforeSend records each event's
        // throwable and returns null, so the event goes no further.
        WiLog.initSentry(RuntimeEnvironment.getApplication(), options -> {
            options.setDsn("https://key@sentry.invalid/1");
            options.setTransportFactory(NoOpTransportFactory.getInstance());
            options.setBeforeSend((event, hint) -> {
                sent.add(event.getThrowable());
                return null;
            });
        });
        RuntimeException reported = new RuntimeException("reported");

        // The last argument picks whether the error is reported: with false it is only logged
        // locally, so `sent` ends up holding just `reported`.
        WiLog.e("WiLogTest", "local only", new RuntimeException("local"), false);
        WiLog.e("WiLogTest", "remote", reported, true);
        // above ERROR, nothing is logged or reported
        WiLog.setLogLevel(Log.ASSERT);
        WiLog.e(new RuntimeException("silenced"));

        assertEquals(List.of(reported), sent);
    }
}
