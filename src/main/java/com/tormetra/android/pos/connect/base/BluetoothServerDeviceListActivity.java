/*
 * Shows the bonded Bluetooth devices in a plain list and finishes with the address of the tapped
 * one, or with a canceled result when the user leaves without tapping.
 */
package com.tormetra.android.pos.connect.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bonded Bluetooth devices and returns the address of the one picked under
 * EXTRA_DEVICE_ADDRESS.
 */
public class BluetoothServerDeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so that leaving by back before any tap reports RESULT_CANCELED with no
        // address.
        setResult(Activity.RESULT_CANCELED);

        // Both lists are filled in the same order, so one list position indexes both the shown
        // label and its address.
        List<String> names = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter both lists stay empty and the screen shows no rows.
        if (adapter != null) {
            for (BluetoothDevice d : adapter.getBondedDevices()) {
                names.add(d.getName() + "\n" + d.getAddress());
                addresses.add(d.getAddress());
            }
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
            finish();
        });
        setContentView(list);
    }
}
