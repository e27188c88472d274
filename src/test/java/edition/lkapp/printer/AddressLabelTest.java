package edition.lkapp.printer;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.LoggedInTest;
import com.lk.R;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A house found by its owner, the printer picked among the paired devices, its address label printed. */
public class AddressLabelTest extends LoggedInTest {

    @Test
    public void houseFoundByOwnerPrintsItsAddressLabel() throws Exception {
        AddressSearchActivity search = open(AddressSearchActivity.class);
        // Search results load asynchronously, so waitForNext is used rather than next.
        type(search, 2, "古丽米拉·阿布都");
        click(search.findViewById(R.id.tv_search));
        AddressListActivity list = waitForNext(search, AddressListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // Exactly one house must match, so that row 0 below is that house.
        assertEquals(1, rows.getAdapter().getCount());

        BluetoothAdapter bluetooth = AddressListActivity.getDefaultAdapter(list);
        // Robolectric's shadow adapter then reports only this device, named A300, as bonded.
        BluetoothDevice printer = bluetooth.getRemoteDevice("00:15:83:0A:30:01");
        shadowOf(printer).setName("A300");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        click(list.findViewById(R.id.tv_right));
        // Peek leaves the picker's intent queued and keeps it, because receiveResult matches the
        // answer to the request by this intent.
        Intent picking = shadowOf(list).peekNextStartedActivity();
        Activity_DeviceList picker = next(list, Activity_DeviceList.class);
        ListView devices = (ListView) picker.findViewById(R.id.list_view);
        // Picks the first row; only the one printer is bonded.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // picker's code and intent are handed over here.
        shadowOf(list).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("连接成功!", ((TextView) list.findViewById(R.id.tv_tip)).getText().toString());

        listButton(list, 0, "打印地址二维码");
        List<String> sent = HPRTPrinterHelper.sent();
        // The whole list is the failure message, so a miss shows every command sent.
        assertTrue(sent.toString(), sent.contains("Text [TEXT, 12, 0, 0, 90, 社区干部：阿依努尔·买买提]"));
        assertTrue(sent.contains("Text [TEXT, 12, 0, 0, 270, 联系电话：13899031001]"));
        assertTrue(sent.contains("AutLine [70, 330, 500, 8, false, false, 和田市新疆和田市文化路20号3单元301室]"));
        assertTrue(sent.contains("PrintQR [BARCODE, 370, 90, 1, 7, http://www.address-portal.example?653201002001500301]"));
        assertEquals("Print []", sent.get(sent.size() - 1));
    }
}
