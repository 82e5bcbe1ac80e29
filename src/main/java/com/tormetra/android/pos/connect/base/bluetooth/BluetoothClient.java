/*
 * Keeps one process-wide client that sends connects and writes to the BluetoothConnector it owns,
 * to which it passes itself. The IBluetoothManager callbacks it receives are passed to every
 * registered listener whose isListening returns true at that moment, and so are the bytes of each
 * write that returns normally.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one client link to the connect app on the server device, shared by the Bluetooth connects.
 * State changes and received frames go to every listener that is listening.
 */
public class BluetoothClient implements IBluetoothManager {
    private static BluetoothClient INSTANCE;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final BluetoothConnector connector = new BluetoothConnector(this, BluetoothService.SERVICE_UUID);

    private BluetoothClient() {
    }

    /**
     * Synchronized so that two threads asking at once still share one instance and so one
     * connector.
     */
    public static synchronized BluetoothClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothClient();
        }
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        // Uses the listener's equals, so adding the same listener twice keeps one entry; the
        // copy-on-write list lets the callbacks iterate while another thread adds.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 0 = disconnected, 2 = connecting, 3 = connected, 4 = connection failed, 5 = connection lost
     */
    public int getState() {
        return connector.getState();
    }

    public void connect(BluetoothDevice device, boolean autoReconnect) {
        connector.connect(device, autoReconnect);
    }

    public void send(byte[] data) throws IOException {
        connector.write(data);
        // Runs only after write returns; when write throws, no listener hears of the data.
        for (Listener l : listeners) {
            if (l.isListening()) {
                l.onDataWrite(data);
            }
        }
    }

    @Override
    public void onConnectionStateChanged(BluetoothConnector connector, int oldState, int newState) {
        for (Listener l : listeners) {
            // A listener that is not listening misses this event but stays registered for later
            // ones.
            if (l.isListening()) {
                l.stateChanged(oldState, newState);
            }
        }
    }

    @Override
    public void onDataReceived(BluetoothConnector connector, byte[] data) {
        for (Listener l : listeners) {
            if (l.isListening()) {
                l.onDataRead(data);
            }
        }
    }

    public interface Listener {

        boolean isListening();

        void stateChanged(int oldState, int newState);

        void onDataRead(byte[] data);

        void onDataWrite(byte[] data);
    }
}
