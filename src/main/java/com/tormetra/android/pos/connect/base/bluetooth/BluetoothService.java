package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * The Bluetooth link of the connect app: it listens for a POS device (or connects to one), reports
 * each received frame and writes the replies.
 */
public class BluetoothService implements IBluetoothManager {
    public static final String SERVICE_NAME = "WiEgenConnect";
    /**
     * The serial port profile, on which the connect app listens and the clients connect.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothService INSTANCE;

    private final boolean asServer;
    private Listener listener;
    private BluetoothConnector connector;

    private BluetoothService(boolean asServer, Listener listener) {
        this.asServer = asServer;
        this.listener = listener;
    }

    /**
     * One service per process; each call hands it the listener of the current screen.
     */
    public static synchronized BluetoothService getInstance(boolean asServer, Listener listener) {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothService(asServer, listener);
        }
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    /**
     * Starts listening for a client (as server) once; later calls keep the running link, or
     * listen again when listening failed.
     */
    public synchronized void start() {
        if (connector == null) {
            connector = new BluetoothConnector(asServer, this, SERVICE_NAME, SERVICE_UUID);
        } else if (connector.isStateConnectionFailed()) {
            connector.start();
        }
    }

    public void connect(BluetoothDevice device, boolean autoReconnect) {
        start();
        connector.connect(device, autoReconnect);
    }

    public void write(byte[] data) throws IOException {
        if (connector == null) {
            throw new IOException("not started");
        }
        connector.write(data);
        listener.onDataWrite(data);
    }

    @Override
    public void onConnectionStateChanged(BluetoothConnector connector, int oldState, int newState) {
        listener.stateChanged(oldState, newState);
    }

    @Override
    public void onDataReceived(BluetoothConnector connector, byte[] data) {
        listener.onDataRead(data);
    }

    public interface Listener {

        void stateChanged(int oldState, int newState);

        void onDataRead(byte[] data);

        void onDataWrite(byte[] data);
    }
}
