/*
 * Checks three library pieces on their own, without going through a screen: VersionedParcelParcel
 * writing fields by id into an Android Parcel and reading them back, the permission rationale
 * dialog's listeners, and HeadsetMonitor's report of a connected Bluetooth headset. Each test sets
 * up only what it needs, such as a PermissionsActivity with one denied permission, or a headset
 * profile proxy registered on the default adapter.
 */
package com.re.beachalarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Parcel;

import alarm.core.HeadsetMonitor;
import c.w.VersionedParcelParcel;
import com.nabinbhandari.android.permissions.PermissionsActivity;
import permission.dialog.RationaleCancelListener;
import permission.dialog.RationaleOkListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LibraryPartsTest extends AppTest {

    @Test
    public void parcelFieldsWrittenByIdReadBack() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        // Fields 1, 2, 3 and 5 are written and field 4 is skipped; closeField ends the last field.
        writer.setOutputField(1);
        writer.writeInt(42);
        writer.setOutputField(2);
        writer.writeString("beach");
        writer.setOutputField(3);
        writer.writeByteArray(null);
        writer.setOutputField(5);
        writer.writeByteArray(new byte[]{7, 8});
        writer.closeField();

        // The reader needs the parcel rewound to its start. It then finds fields by id, so field 1
        // can be passed over without being read.
        parcel.setDataPosition(0);
        VersionedParcelParcel reader = new VersionedParcelParcel(parcel);
        assertTrue(reader.readField(2));
        assertEquals("beach", reader.readString());
        assertTrue(reader.readField(3));
        // A null byte array written to field 3 reads back as null, not as an empty array.
        assertNull(reader.readByteArray());
        // Field 4 was never written, so readField answers false.
        assertFalse(reader.readField(4));
        assertTrue(reader.readField(5));
        assertArrayEquals(new byte[]{7, 8}, reader.readByteArray());
        parcel.recycle();
    }

    @Test
    public void rationaleOkAsksAgainAndOtherwiseCloses() {
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        asking.deniedPermissions.add(android.Manifest.permission.CAMERA);
        // The positive button requests the denied permissions again and leaves the activity open.
        new RationaleOkListener(asking).onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(6937, request.requestCode);
        assertArrayEquals(new String[]{android.Manifest.permission.CAMERA},
                request.requestedPermissions);
        assertFalse(asking.isFinishing());

        // The negative button closes the activity, and cancelling the dialog closes a second
        // activity in the same way.
        new RationaleOkListener(asking).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(asking.isFinishing());
        PermissionsActivity cancelled =
                Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        new RationaleCancelListener(cancelled).onCancel(null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void headsetMonitorReportsAConnectedHeadset() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<BluetoothDevice> devices = new ArrayList<>();
        devices.add(adapter.getRemoteDevice("00:11:22:33:AA:BB"));
        // A headset profile whose only answer is its connected devices.
        BluetoothProfile headset = (BluetoothProfile) Proxy.newProxyInstance(
                BluetoothProfile.class.getClassLoader(), new Class<?>[]{BluetoothProfile.class},
                (proxy, method, args) -> devices);
        // Registering the proxy on the shadow adapter lets HeadsetMonitor find it through the
        // default adapter.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        List<Boolean> reported = new ArrayList<>();
        // The monitor reports its state to the listener once, as it is built, so the list holds
        // exactly one true.
        HeadsetMonitor monitor = new HeadsetMonitor(app, reported::add);
        assertTrue(monitor.isConnected());
        assertEquals(Collections.singletonList(true), reported);
    }
}
