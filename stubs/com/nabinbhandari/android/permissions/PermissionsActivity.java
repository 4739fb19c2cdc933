// Stand-in for the permission-request screen of a permissions library that no registry serves:
// just the members the rationale listeners call.
package com.nabinbhandari.android.permissions;

import android.app.Activity;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {
    /** The permissions still to ask for. */
    public ArrayList<String> deniedPermissions = new ArrayList<>();

    /** The permissions as the array that requestPermissions takes. */
    public String[] toArray(ArrayList<String> permissions) {
        return permissions.toArray(new String[0]);
    }
}
