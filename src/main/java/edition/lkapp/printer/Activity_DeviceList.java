/*
 * Lists the paired Bluetooth devices by name and address, opens the printer port of the one tapped
 * and finishes. The port is opened in the click handler itself, and its return value goes back to
 * the caller as the extra. A tap is the only way this screen sets a result.
 */
package edition.lkapp.printer;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择打印机：列出已配对的蓝牙设备，点击一台即打开它的端口，
 * 以结果码 3 返回，is_connected 为打开的结果（0 成功）。
 */
public class Activity_DeviceList extends Activity {

    /**
     * Filled in the same order as the list's names, so a tapped position picks the same device.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择打印机");
        List<String> names = new ArrayList<String>();
        // With no adapter the list stays empty and nothing can be chosen.
        BluetoothAdapter adapter = AddressListActivity.getDefaultAdapter(this);
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The port string is "Bluetooth," followed by the device's address.
                int result = HPRTPrinterHelper.PortOpen("Bluetooth," + devices.get(position).getAddress());
                Intent intent = new Intent();
                intent.putExtra("is_connected", result);
                // The result code is 3 whether or not the port opened; only the extra tells the
                // two apart.
                setResult(3, intent);
                finish();
            }
        });
    }
}
