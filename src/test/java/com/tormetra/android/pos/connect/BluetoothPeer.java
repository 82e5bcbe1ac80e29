package com.tormetra.android.pos.connect;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothConnector;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.bluetooth.IBluetoothSocketWrapper;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Test helper: the other end of the app's Bluetooth link (the POS device for the server, the
 * connect app for the client), on Robolectric's socket shadows. It idles the main looper while it
 * waits, so that callbacks posted there run.
 */
public class BluetoothPeer {
    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final long TIMEOUT_MS = 10000;

    private final BluetoothSocket socket;
    private final InputStream fromApp;

    private BluetoothPeer(BluetoothSocket socket) {
        this.socket = socket;
        this.fromApp = shadowOf(socket).getOutputStreamSink();
    }

    /**
     * Connects to the listening BluetoothService as a POS device would.
     */
    public static BluetoothPeer connectTo(BluetoothService service) throws Exception {
        BluetoothConnector connector = (BluetoothConnector) field(service, "connector");
        BluetoothServerSocket server = (BluetoothServerSocket) field(field(connector, "acceptThread"), "serverSocket");
        BluetoothPeer peer = new BluetoothPeer(shadowOf(server).deviceConnected(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)));
        awaitState(connector, 3);
        return peer;
    }

    /**
     * The connect app's end of the link that BluetoothClient has opened.
     */
    public static BluetoothPeer acceptFrom(BluetoothClient client) throws Exception {
        BluetoothConnector connector = (BluetoothConnector) field(client, "connector");
        awaitState(connector, 3);
        IBluetoothSocketWrapper wrapper = (IBluetoothSocketWrapper) field(field(connector, "connectedThread"), "socketWrapper");
        return new BluetoothPeer(wrapper.getUnderlyingSocket());
    }

    /**
     * The socket that the app's next connect attempt to ADDRESS gets (Robolectric hands every
     * attempt the same one until ShadowBluetoothDevice.reset()).
     */
    public static BluetoothSocket nextClientSocket() throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(BluetoothService.SERVICE_UUID);
    }

    public void send(IConnectDto dto) throws IOException {
        sendBytes(DtoUtil.marshall(dto));
    }

    public void sendBytes(byte[] frame) throws IOException {
        shadowOf(socket).getInputStreamFeeder().write(frame);
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /**
     * The next frame that the app writes, decoded.
     */
    public IConnectDto receive() throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            while (fromApp.available() > 0) {
                int b = fromApp.read();
                frame.write(b);
                if (b == '\n') {
                    return DtoUtil.unmarshall(frame.toByteArray());
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no frame from the app");
    }

    /**
     * True when the app writes nothing within the given time.
     */
    public boolean isSilentFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (fromApp.available() > 0) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * Waits for a condition, idling the main looper.
     */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitState(BluetoothConnector connector, int state) throws InterruptedException {
        await(() -> connector.getState() == state);
    }

    /**
     * Forgets the process-wide instance of a singleton, so that each test starts with a new one.
     */
    public static void resetSingleton(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * A private field's value, such as the connect app's link or its connector.
     */
    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
