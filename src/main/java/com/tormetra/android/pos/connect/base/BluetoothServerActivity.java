/*
 * Runs a Bluetooth server screen that receives serialized parameter DTOs from a connected device,
 * executes them locally and sends the results back. onCreate registers the permission launcher,
 * checks permissions and Bluetooth state, and only then calls setup, which starts the
 * BluetoothService with the listener. The listener unmarshalls incoming bytes and hands them to
 * onParamsRead, which routes each DTO by type to one of three app controllers and writes the
 * marshalled result to the same service. A broadcast receiver tracks the temporary discoverable
 * mode, and an optional on-screen protocol shows incoming and outgoing DTOs.
 */
package com.tormetra.android.pos.connect.base;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.spay.SPOSAppController;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.vr.VRPayMeAppController;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.wiegen.WiEgenAppController;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.wiegen.connect.R;

import java.io.IOException;

public class BluetoothServerActivity extends AppCompatActivity {

	private static final String LOGTAG = BluetoothServerActivity.class.getName();
	private static final String LINE_SEP = System.getProperty("line.separator");

	/**
	 * Request codes told apart in onActivityResult; each startActivityForResult call here passes
	 * one of them.
	 */
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;
	private static final int REQUEST_DISCOVERABLE = 4;
	private static final int ACCESS_LOCATION_RESULT_CODE = 5;

	/**
	 * Requested discoverable duration; the system returns the granted duration as the result code,
	 * so onActivityResult compares resultCode with this value to detect success.
	 */
	private static final int DISCOVERABLE_SECONDS = 10;

	/**
	 * Static, so the protocol on/off choice outlives a recreated activity and is shared by every
	 * instance.
	 */
	private static boolean protocolActive = false;

	private ActivityResultLauncher<String[]> multiplePermissionLauncher;
	/**
	 * Runtime Bluetooth permissions exist only from Android 12 (API 31); below that the array is
	 * null and hasPermissions reports everything as granted, so the launcher is never started with
	 * null.
	 */
	private final String[] PERMISSIONS = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? new String[]{
			Manifest.permission.BLUETOOTH_CONNECT,
			Manifest.permission.BLUETOOTH_SCAN,
	} : null;


	private BluetoothService bts;

	private BluetoothAdapter bta;

	private TextView stateTV;
	private TextView protocolTV;
	private Button toogleProtocolButton;
	private Button clearProtocolButton;

	private final BluetoothService.Listener listener = new BluetoothService.Listener() {

		@Override
		public void stateChanged(int oldState, int newState) {
			// Zustaende des BluetoothService: 0/1 = wartend, 2 = verbindet, 3 = verbunden
			switch (newState) {
				case 0:
				case 1:
					setState(getString(R.string.wait_for_connection));
					break;
				case 2:
					setState(getString(R.string.state_connecting));
					break;
				case 3:
					setState(getString(R.string.state_connected));
					break;
			}
		}

		@Override
		public void onDataRead(byte[] data) {
			try {
				// A DTO that fails to unmarshall is only logged; no reply is sent to the peer.
				onParamsRead(DtoUtil.unmarshall(data));
			} catch (IOException ex) {
				WiLog.e(LOGTAG, "onDataRead", ex);
			}
		}

		@Override
		public void onDataWrite(byte[] data) {
			WiLog.d(LOGTAG, "onDataWrite: data.length = " + data.length);
		}
	};

	private final BroadcastReceiver scanModeChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			WiLog.d(LOGTAG, "scanModeChangedReceiver: action = " + action);

			if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
				int previousScanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);

				WiLog.d(LOGTAG, "scanModeChangedReceiver: scanMode = " + scanMode);
				WiLog.d(LOGTAG, "scanModeChangedReceiver: previousScanMode = " + previousScanMode);

				// Any mode other than connectable-and-discoverable, e.g. once the 10-second window
				// expires, ends the discoverable phase and unregisters this receiver.
				if (scanMode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					onDiscoverableDone();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WiLog.d(LOGTAG, "onCreate");

		setContentView(R.layout.activity_bluetooth);

		stateTV = findViewById(R.id.state);
		protocolTV = findViewById(R.id.protocol);
		toogleProtocolButton = findViewById(R.id.toggleProtocol);
		clearProtocolButton = findViewById(R.id.clearProtocol);

		ActivityResultContracts.RequestMultiplePermissions multiplePermissionsContract = new ActivityResultContracts.RequestMultiplePermissions();
		// Registered in onCreate because the launcher must exist before checkPermissions can
		// launch it. A denial is asked again while the system still shows the request, not once it
		// is permanent; once all permissions are granted, Bluetooth is enabled if off, then setup runs.
		multiplePermissionLauncher = registerForActivityResult(multiplePermissionsContract, isGranted -> {
			Log.d("PERMISSIONS", "Launcher result: " + isGranted.toString());
			// While any permission is denied nothing else runs; the later bta access needs no null
			// check because this request is only launched after onCreate found an adapter.
			if (isGranted.containsValue(false)) {
				if (shouldShowRationale()) {
					Log.d("PERMISSIONS", "At least one of the permissions was not granted, launching again...");
					multiplePermissionLauncher.launch(PERMISSIONS);
				}
			}
			else if (!bta.isEnabled()) {
				setState(getString(R.string.bluetooth_not_activated));
				findViewById(R.id.llDiscover).setVisibility(View.GONE);
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			}
			else {
				setup();
			}
		});

		// Runs before the adapter check, so the local SPOS connection is made even on devices
		// without Bluetooth.
		SPOSAppController.getInstance().connectLocal(new AndroidXConnectContextWrapper(this, this));

		bta = BluetoothAdapter.getDefaultAdapter();
		// No adapter: the discover controls are hidden and setup never runs, so bts stays unset.
		if (bta == null) {
			setState(getString(R.string.bluetooth_not_available));
			findViewById(R.id.llDiscover).setVisibility(View.GONE);

		}
		else if (checkPermissions()) {
			// Reached only when permissions are already held; otherwise checkPermissions has
			// started the request and the launcher callback continues the same enable-or-setup
			// path.
			if (!bta.isEnabled()) {
				setState(getString(R.string.bluetooth_not_activated));
				findViewById(R.id.llDiscover).setVisibility(View.GONE);

				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			else {
				setup();
			}
		}
	}

	private void setup() {
		WiLog.d(LOGTAG, "setup");

		findViewById(R.id.llDiscover).setVisibility(View.VISIBLE);

		// The listener passed here is the only route by which received data reaches onParamsRead.
		bts = BluetoothService.getInstance(true, listener);
		bts.start();
		setState(getString(R.string.wait_for_connection));
	}

	private boolean checkPermissions() {
		boolean granted = hasPermissions();
		// Launches the system request as a side effect; a false return tells onCreate to leave the
		// rest to the launcher callback.
		if (!granted) {
			multiplePermissionLauncher.launch(PERMISSIONS);
		}

		return granted;
	}

	private boolean shouldShowRationale() {
		// Called only from the launcher callback, whose request is only started when PERMISSIONS
		// is non-null.
		for (String p : PERMISSIONS) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasPermissions() {
		if (PERMISSIONS != null) {
			for (String p : PERMISSIONS) {
				if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The receiver is registered in discoverable and removed in onDiscoverableDone, so it
			// is still registered here only while discoverable mode is running.
			unregisterReceiver(scanModeChangedReceiver);
		} catch (IllegalArgumentException e) {
			// not registered: the device is not discoverable
		}
	}

	public void discoverable(View view) {

		// Registers the receiver before the request so the scan-mode change that later ends
		// discoverability is observed.
		if (bta.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			registerReceiver(scanModeChangedReceiver, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));

			Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_SECONDS);

			startActivityForResult(i, REQUEST_DISCOVERABLE);
		}
	}

	private void onDiscoverableStarted() {
		findViewById(R.id.llDiscover).setVisibility(View.GONE);
		setState(getString(R.string.discoverable_active, Integer.toString(DISCOVERABLE_SECONDS)));
	}

	private void onDiscoverableDone() {
		findViewById(R.id.llDiscover).setVisibility(View.VISIBLE);
		setState(getString(R.string.bluetooth_activated));

		unregisterReceiver(scanModeChangedReceiver);
	}

	public void connectSecure(View view) {
		startActivityForResult(new Intent(this, BluetoothServerDeviceListActivity.class), REQUEST_CONNECT_DEVICE_SECURE);
	}

	public void connectInsecure(View view) {
		startActivityForResult(new Intent(this, BluetoothServerDeviceListActivity.class), REQUEST_CONNECT_DEVICE_INSECURE);
	}

	private void connectDevice(Intent data, boolean secure) {
		Bundle extras = data.getExtras();
		// A result without extras is ignored silently.
		if (extras == null) {
			return;
		}

		String address = extras.getString(BluetoothServerDeviceListActivity.EXTRA_DEVICE_ADDRESS);
		// The address comes from BluetoothServerDeviceListActivity; the secure flag depends only
		// on which button opened that list.
		BluetoothDevice device = bta.getRemoteDevice(address);

		bts.connect(device, secure);
	}

	private void setState(final String s) {
		// Posts to the UI thread so listener callbacks and asynchronous controller results can
		// update the status from other threads.
		runOnUiThread(() -> {
			stateTV.setText(getString(R.string.status, s));
		});
	}

	private void addProtocol(final String prefix, final IConnectDto dto) {
		// Checked before building the string so the DTO is serialized to JSON only while the
		// protocol is on; the entry reads prefix, class name, ': ' and the JSON, e.g. 'in <- '
		// followed by those parts.
		if (protocolActive) {
			addProtocol(
					prefix
							.concat(dto.getClass().getSimpleName())
							.concat(": ")
							.concat(WiConnegson.toDtoJson(dto))
			);
		}
	}

	private void addProtocol(final String s) {
		if (protocolActive) {
			runOnUiThread(() -> {
				// Each entry starts on a new line with ' - ' before the text.
				protocolTV.append(LINE_SEP
						.concat(" - ")
						.concat(s)
				);
			});
		}
	}

	public void toggleProtocol(View view) {
		// XOR with true flips the flag; the protocol view is cleared on both transitions.
		protocolActive ^= true;

		if (protocolActive) {
			toogleProtocolButton.setText(R.string.deactivateProtocol);
			clearProtocolButton.setVisibility(View.VISIBLE);
		}
		else {
			toogleProtocolButton.setText(R.string.activateProtocol);
			clearProtocolButton.setVisibility(View.INVISIBLE);
		}

		clearProtocol(view);
	}

	public void clearProtocol(View view) {
		protocolTV.setText("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CONNECT_DEVICE_SECURE:
				if (resultCode == Activity.RESULT_OK) {
					connectDevice(data, true);
				}
				break;
			case REQUEST_CONNECT_DEVICE_INSECURE:
				if (resultCode == Activity.RESULT_OK) {
					connectDevice(data, false);
				}
				break;
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK) {
					setup();
				}
				else {
					setState(getString(R.string.bluetooth_not_activated));
				}
				break;
			case REQUEST_DISCOVERABLE:
				// Success is detected by the duration value, cancel by RESULT_CANCELED; any other
				// result code leaves the UI unchanged.
				if (resultCode == DISCOVERABLE_SECONDS) {
					onDiscoverableStarted();
				}
				else if (resultCode == Activity.RESULT_CANCELED) {
					onDiscoverableDone();
				}
				break;

		}
	}

	private void onParamsRead(IConnectDto params) {
		addProtocol("in <- ", params);

		// Dispatch goes by the first matching interface, so a DTO implementing several is handled
		// only by the earliest branch; DTOs of other types get no reply.
		if (params instanceof IWiEgenParams) {
			WiEgenAppController.getInstance().executeLocal(this, (IWiEgenParams) params)
					.thenApplyAsync(result -> {
						try {
							bts.write(DtoUtil.marshall(result));
							addProtocol("out -> ", result);
						} catch (IOException ex) {
							WiLog.e(LOGTAG, "onParamsRead", ex);
						}

						return null;
					})
					.exceptionally(t -> {
						WiLog.e(LOGTAG, "onParamsRead", t);

						return null;
					});
		}
		else if (params instanceof ISPOSParams) {
			SPOSAppController.getInstance().executeLocal(this, (ISPOSParams) params)
					.thenApplyAsync(result -> {
						try {
							bts.write(DtoUtil.marshall(result));
							addProtocol("out -> ", result);
						} catch (IOException ex) {
							WiLog.e(LOGTAG, "onParamsRead", ex);
						}

						return null;
					})
					.exceptionally(t -> {
						WiLog.e(LOGTAG, "onParamsRead", t);

						return null;
					});
		}
		else if (params instanceof IVRPayMeParams) {
			VRPayMeAppController.getInstance().executeLocal(this, (IVRPayMeParams) params)
					.thenApplyAsync(result -> {
						try {
							bts.write(DtoUtil.marshall(result));
							addProtocol("out -> ", result);
						} catch (IOException ex) {
							WiLog.e(LOGTAG, "onParamsRead", ex);
						}

						return null;
					})
					.exceptionally(t -> {
						WiLog.e(LOGTAG, "onParamsRead", t);

						return null;
					});
		}
	}
}
