package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.tormetra.android.log.WiLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothConnector {

    private static final String LOGTAG = BluetoothConnector.class.getName();
    private boolean connectAsServer = false;

    private IBluetoothManager manager;

    private String serviceName;
    private UUID uuid;

    // 0 = disconnected, 1 = listen, 2 = connecting, 3 = connected, 4 = connection failed, 5 = connection lost
    private int state;
    private long reconnectInterval = 1000;

    private boolean disconnect;
    private boolean autoReconnect;

    // Member threads
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private AcceptThread acceptThread;

    private BluetoothDevice device = null;

    public BluetoothConnector(boolean connectAsServer, IBluetoothManager manager, String serviceName, UUID uuid) {
        this.connectAsServer = connectAsServer;
        this.manager = manager;
        this.serviceName = serviceName;
        this.uuid = uuid;
        setStateDisconnected();
        start();
    }

    public BluetoothConnector(IBluetoothManager manager, String serviceName, UUID uuid) {
        this(true, manager, serviceName, uuid);
    }

    public BluetoothConnector(IBluetoothManager manager, UUID uuid) {
        this(false, manager, null, uuid);
    }

    public void start() {
        // cancel any thread attempting to make a connection
        cancelConnectThread();

        // Cancel any thread currently running a connection
        cancelConnectedThread();

        if (connectAsServer) {
            // Start the thread to listen on a
            // BluetoothServerSocket
            if (acceptThread == null) {
                startAcceptThread();
                setStateListen();
            }
        }
    }

    // only used as server
    private void startAcceptThread() {
        acceptThread = new AcceptThread();
        acceptThread.start();
    }

    public void connect(BluetoothDevice device) {
        connect(device, true);
    }

    public void connect(BluetoothDevice device, boolean autoReconnect) {
        disconnect = false;
        if (isStateConnecting()) {
            cancelConnectThread();
        }
        cancelConnectedThread();

        this.device = device;
        this.autoReconnect = autoReconnect;

        connectThread = new ConnectThread(device);
        setStateConnecting();
        connectThread.start();
    }

    private void reconnect() {
        try {
            Thread.sleep(reconnectInterval);
            // not when a newer connect, a connection or disconnect came meanwhile
            if (!disconnect && connectThread == null && !isStateConnected()) {
                connect(device);
            }
        } catch (Exception e) {
            WiLog.e(LOGTAG, "", e);
        }
    }

    /**
     * Writes the data to the connected device.
     */
    public void write(byte[] data) throws IOException {
        ConnectedThread t = connectedThread;
        if (t == null) {
            throw new IOException("not connected");
        }
        t.write(data);
    }

    public void disconnect() {
        disconnect = true;
        cancelConnectThread();
        cancelConnectedThread();
        cancelAcceptThread();
        setStateDisconnected();
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param socketWrapper The BluetoothSocket on which the connection was made
     */
    private void manageConnectedSocket(IBluetoothSocketWrapper socketWrapper) {
        // cancel any thread attempting to make a connection
        cancelConnectThread();

        // cancel any thread currently running a connection
        cancelConnectedThread();

        // cancel any thread accepting connections
        cancelAcceptThread();

        // start the thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(socketWrapper);
        connectedThread.start();

        setStateConnected();
    }

    // Each member is cleared before its thread is cancelled, so that the thread sees that it was
    // cancelled and leaves the state to whoever cancelled it.
    private void cancelAcceptThread() {
        AcceptThread t = acceptThread;
        if (t != null) {
            acceptThread = null;
            t.cancel();
        }
    }

    private void cancelConnectThread() {
        ConnectThread t = connectThread;
        if (t != null) {
            connectThread = null;
            t.cancel();
        }
    }

    private void cancelConnectedThread() {
        ConnectedThread t = connectedThread;
        if (t != null) {
            connectedThread = null;
            t.cancel();
        }
    }

    private void connectionFailed() {
        setStateConnectionFailed();
        handleBrokenConnection();
    }

    /**
     * Indicate that the connection was lost.
     */
    private void connectionLost() {
        setStateConnectionLost();
        handleBrokenConnection();
    }

    private void handleBrokenConnection() {
        if (!disconnect) {
            start();
            if (autoReconnect) {
                // Try to connect to the device again
                reconnect();
            }
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceName() {
        if(device != null) {
            return device.getName();
        }
        return null;
    }

    public String getDeviceAddress() {
        if(device != null) {
            return device.getAddress();
        }
        return null;
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        int oldState = this.state;
        if(oldState != state) {
            this.state = state;
            manager.onConnectionStateChanged(this, oldState, state);
        }
    }

    public boolean isStateDisconnected() {
        return getState() == 0;
    }

    public boolean isStateListen() {
        return getState() == 1;
    }

    public boolean isStateConnected() {
        return getState() == 3;
    }

    public boolean isStateConnecting() {
        return getState() == 2;
    }

    public boolean isStateConnectionFailed() {
        return getState() == 4;
    }

    public boolean isStateConnectionLost() {
        return getState() == 5;
    }

    private void setStateDisconnected() {
        setState(0);
    }

    private void setStateListen() {
        setState(1);
    }

    private void setStateConnecting() {
        setState(2);
    }

    private void setStateConnected() {
        setState(3);
    }

    private void setStateConnectionFailed() {
        setState(4);
    }

    private void setStateConnectionLost() {
        setState(5);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("uuid = ");
        sb.append(getUuid());
        sb.append(", deviceName = ");
        sb.append(getDeviceName());
        sb.append(", deviceAddress = ");
        sb.append(getDeviceAddress());
        return sb.toString();
    }

    /**
     * This thread runs while listening for incoming connections. It behaves
     * like a server-side client. It runs until a connection is accepted
     * (or until cancelled).
     */
    private class AcceptThread extends Thread {
        // The local server socket
        private BluetoothServerSocket serverSocket;

        public AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                WiLog.d(LOGTAG, "AcceptThread:uuid = " + uuid);
                tmp = manager.getAdapter().listenUsingRfcommWithServiceRecord(serviceName, uuid);
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }
            serverSocket = tmp;
        }

        public void run() {

            BluetoothSocket socket = null;
            final Thread thisThread = Thread.currentThread();

            while (!isStateConnected() && acceptThread == thisThread) {
                synchronized (this) {
                    // Listen to the server socket if we're not connected
                    try {
                        // This is a blocking call
                        WiLog.d(LOGTAG, "AcceptedThread: ACCECT...");
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        WiLog.e(LOGTAG, "", e);
                        if (acceptThread == thisThread) {
                            // Listening failed (no server socket): report it, so that the next
                            // start listens again.
                            acceptThread = null;
                            setStateConnectionFailed();
                        }
                        return;
                    }
                    if (socket != null) {
                        WiLog.d(LOGTAG, "AcceptedThread: ACCECTED");
                        synchronized (BluetoothConnector.this) {
                            switch (state) {
                                case 1: // listen
                                case 2: // connecting
                                case 0: // disconnected
                                    // Situation normal. Start the connected thread.
                                    manageConnectedSocket(new NativeBluetoothSocket(socket));
                                    break;
                                case 3: // connected
                                    // Already connected. Terminate new socket.
                                    try {
                                        socket.close();
                                    } catch (IOException e) {
                                        WiLog.e(LOGTAG, "", e);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        public void cancel() {
            close();
        }

        private void close() {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (IOException e) {
                    WiLog.e(LOGTAG, "", e);
                }
            }
        }
    }

    /**
     * This thread runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
    private class ConnectThread extends Thread {

        private IBluetoothSocketWrapper socketWrapper;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            try {
                WiLog.d(LOGTAG, "ConnectThread:uuid = " + uuid);
                socketWrapper = new NativeBluetoothSocket(device.createRfcommSocketToServiceRecord(uuid));
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }
        }

        public void run() {
            final Thread thisThread = Thread.currentThread();
            while (connectThread == thisThread) {
                synchronized (this) {
                    // Cancel device discovery because it will slow down the connection
                    manager.cancelDiscovery();

                    // Establish a connection through the socket
                    boolean success = false;
                    try {
                        // This a blocking call and will only return on a
                        // successful connection or an exception
                        socketWrapper.connect();
                        success = true;
                    } catch (Exception e) {

                        // Retry with the fallback socket
                        try {
                            socketWrapper = new FallbackBluetoothSocket(socketWrapper.getUnderlyingSocket());
                            Thread.sleep(500);
                            socketWrapper.connect();
                            success = true;
                        } catch (Exception e2) {
                            WiLog.e(LOGTAG, "", e2);
                        }
                    }

                    if (connectThread != thisThread) {
                        // Cancelled by a newer connect or by disconnect, which own the state now
                        close();
                        break;
                    }

                    if(success) {
                        // Reset the ConnectThread because we're done
                        synchronized (BluetoothConnector.this) {
                            connectThread = null;
                        }

                        // Do work to manage the connection (in a separate thread)
                        manageConnectedSocket(socketWrapper);
                    } else {
                        WiLog.e(LOGTAG, "COULD NOT CONNECT TO DEVICE " + device.getAddress());
                        close();
                        connectionFailed();
                        break;
                    }
                }
            }

        }

        public void cancel() {
            close();
        }

        private void close() {
            if (socketWrapper != null) {
                try {
                    socketWrapper.close();
                } catch (IOException e) {
                    WiLog.e(LOGTAG, "", e);
                }
            }
        }
    }

    /**
     * This thread runs during a connection with a remote device.
     * It handles incoming transmissions.
     */
    private class ConnectedThread extends Thread {

        private final IBluetoothSocketWrapper socketWrapper;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(IBluetoothSocketWrapper socketWrapper) {

            this.socketWrapper = socketWrapper;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socketWrapper.getInputStream();
                tmpOut = socketWrapper.getOutputStream();
            } catch (IOException e) {
                WiLog.e(LOGTAG, "", e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        public void run() {

            final Thread thisThread = Thread.currentThread();

            while (connectedThread == thisThread) {
                synchronized (this) {
                    ArrayList<Integer> lineBytes = new ArrayList<Integer>();
                    try {
                        while (true) {
                            int data = inputStream.read();
                            if (data == -1) // End of stream
                            {
                                throw new IOException("End of stream");
                            }
                            if (data != 10) // No new line
                            {
                                if (data == 13) // Carriage return
                                {
                                    byte[] buffer = new byte[lineBytes.size()];
                                    for (int i = 0; i < lineBytes.size(); i++) {
                                        buffer[i] = (byte) lineBytes.get(i).intValue();
                                    }
                                    manager.onDataReceived(BluetoothConnector.this, buffer);
                                    lineBytes = new ArrayList<Integer>();
                                } else {
                                    lineBytes.add(data);
                                }
                            }
                        }
                    } catch (IOException e) {
                        WiLog.e(LOGTAG, "", e);
                        // A cancelled thread leaves the state to whoever cancelled it
                        if (connectedThread == thisThread) {
                            connectionLost();
                        }
                    }

                }
            }
        }

        public void write(byte[] data) throws IOException {
            outputStream.write(data);
            outputStream.flush();
        }

        /**
         * Shut down the connection
         */
        public void cancel() {
            close();
        }

        private void close() {
            if (inputStream != null) {
                try {inputStream.close();} catch (IOException e) {WiLog.e(LOGTAG, "", e);}
            }
            if (outputStream != null) {
                try {outputStream.close();} catch (IOException e) {WiLog.e(LOGTAG, "", e);}
            }
            if (socketWrapper != null) {
                try {socketWrapper.close();} catch (IOException e) {WiLog.e(LOGTAG, "", e);}
            }
        }
    }
}
