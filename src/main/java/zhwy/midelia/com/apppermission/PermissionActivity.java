/*
 * Bridges a request to the system dialog: request() stores the callback in a static field and
 * starts this activity with the permission names as an extra. onCreate asks the system for them,
 * and onRequestPermissionsResult sorts the answers into granted and denied lists, finishes the
 * activity and hands both lists to the stored callback. The static field is the only state shared
 * between the call and the answer.
 */
package zhwy.midelia.com.apppermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An invisible screen that asks the system for permissions and hands the answer to the waiting
 * request, so that a request can start from any Context.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    /**
     * A single slot shared by request() and the result: written before the activity starts and
     * cleared as soon as an answer arrives.
     */
    private static Callback sCallback;

    interface Callback {
        void onResult(List<String> granted, List<String> denied);
    }

    static void request(Context context, String[] permissions, Callback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions);
        // Starting an activity from a Context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestPermissions is the API 23 Activity method; AndPermission.Request reaches this
        // activity only after start() has passed its API 23 check. The request code is fixed
        // because this activity only ever waits for one request.
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults lines up index by index with permissions, so each name goes to the list its
        // own result picks.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // The callback is taken and the slot cleared before finish() and before the call, so that
        // a request started from inside the callback keeps its own stored callback.
        Callback callback = sCallback;
        sCallback = null;
        finish();
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }
}
