/*
 * Plays a door station with a camera calling the app: a push message is delivered for a logged-in
 * user, and the intent it produces is used to build DoorControlForEzVideoActivity. The first test
 * follows the resident's path of playback, opening the door, a snapshot, a recording, and
 * refusing. The second follows the manager's path of listing residents and an opening logged with
 * the staff id. Saved media is found by walking the app's storage.
 */
package com.midelia.zhwy.modules.pushpopup.doorcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ToggleButton;

import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.common.util.TimeUtils;
import com.midelia.zhwy.service.Push;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A door station with a camera calls: its push message opens the video door screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorControlForEzVideoActivityTest {
    /**
     * Carries the camera fields; DoorControlTwoPhaseActivityTest sends a payload without them and
     * gets the SIP screen instead.
     */
    static final String DOOR = "{\"guardDeviceId\":\"g-01\",\"camerasn\":\"CAM-SN-1\",\"cameraId\":\"cam-01\","
            + "\"projectId\":\"p-01\",\"houseNum\":\"1-101\",\"projectName\":\"阳光花园\"}";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /**
     * Logs the push client in as the given global id, then delivers the message and returns the
     * intent the delivery would start; the two-phase test uses it too.
     */
    static Intent pushDoorCall(String globalId, String action, String door) throws Exception {
        Push.logIn(globalId);
        return Push.deliver(action, door);
    }

    @Test
    public void userPlaysOpensSnapsRecordsAndRefuses() throws Exception {
        // The camera must be known to the EZ SDK before the call arrives, so the screen can start
        // playing it.
        EZOpenSDK.getInstance().addDevice(new EZDeviceInfo("CAM-SN-1", true, EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex, false), 0);
        Intent intent = pushDoorCall("cust-001", "DOORBELL_CALL", DOOR);
        assertEquals(DoorControlForEzVideoActivity.class.getName(), intent.getComponent().getClassName());
        // A resident's call carries calling object type 2, and a manager's call (second test)
        // carries 1.
        assertEquals(2, intent.getIntExtra("CALLING_OBJECT_TYPE", 0));
        DoorControlForEzVideoActivity activity = Robolectric.buildActivity(DoorControlForEzVideoActivity.class, intent).setup().get();

        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surface_view);
        // Robolectric does not create surfaces by itself, so each registered callback is told the
        // surface exists, which lets playback start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        TestBackend.waitFor(() -> EZOpenSDK.getInstance().isPlaying("CAM-SN-1"));

        activity.findViewById(R.id.ibt_opendoor).performClick();
        // The bridge records each opening as the door id, "by", then the house id.
        TestBackend.waitFor(() -> TestBackend.server.bridge().openedDoors.contains("g-01 by h-001"));

        activity.findViewById(R.id.ibt_picturesr).performClick();
        // The snapshot is saved asynchronously under a path that uses today's date twice and
        // starts the file name with the camera serial.
        String day = TimeUtils.getNowDate();
        TestBackend.waitFor(() -> !saved(".jpg").isEmpty());
        assertTrue(saved(".jpg").get(0).contains("/SelrorelCamaras/Snapshot/" + day + "/" + day + "/CAM-SN-1_" + day + "_"));

        ToggleButton record = (ToggleButton) activity.findViewById(R.id.ibt_video);
        // Checking the toggle starts a recording, and its mp4 file is expected at once, with no
        // wait.
        record.setChecked(true);
        assertTrue(record.isChecked());
        String video = saved(".mp4").get(0);
        assertTrue(video, video.contains("/SelrorelCamaras/Record/" + day + "/门禁摄像头录像/CAM-SN-1_"));
        record.setChecked(false);

        // Refusing the call finishes the screen.
        activity.findViewById(R.id.ibt_refuseddoor).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void managerSeesResidentsAndOpeningIsLogged() throws Exception {
        Intent intent = pushDoorCall("cust-002", "DOORBELL_CALL_MANAGER", DOOR);
        assertEquals(1, intent.getIntExtra("CALLING_OBJECT_TYPE", 0));
        DoorControlForEzVideoActivity activity = Robolectric.buildActivity(DoorControlForEzVideoActivity.class, intent).setup().get();
        RecyclerView residents = (RecyclerView) activity.findViewById(R.id.recyclerview_list);
        // the owner, the residents, and the user's staff id that an opening is logged with
        TestBackend.waitFor(() -> residents.getAdapter() != null && TestBackend.texts(activity.findViewById(R.id.tv_name)).size() == 1
                && ReflectionHelpers.getField(activity, "staffId") != null);
        // The RecyclerView binds no item views until it is measured and laid out; the sizes only
        // need to be large enough to hold the items.
        residents.measure(0, 0);
        residents.layout(0, 0, 320, 400);
        assertEquals("[张三, 13800000001, 张小红, 13800000003]", TestBackend.texts(residents).toString());
        assertEquals("业主：张三", TestBackend.texts(activity.findViewById(R.id.tv_name)).get(0));

        RecyclerView actions = (RecyclerView) activity.findViewById(R.id.recyclerview_tab);
        actions.measure(0, 0);
        actions.layout(0, 0, 320, 80);
        // The second action item opens the door as the manager, and the backend logs it with the
        // staff id read earlier.
        actions.getChildAt(1).performClick();
        TestBackend.waitFor(() -> !TestBackend.data.administratorOpenings.isEmpty());
        assertTrue(TestBackend.data.administratorOpenings.get(0).startsWith("g-01 by staff-002 at "));
    }

    /** The files saved under the app's storage (internal or external) whose names end in suffix. */
    private static java.util.List<String> saved(String suffix) {
        // Two levels above filesDir is walked so the search covers every directory the app may
        // have saved into; an IOException from the walk is rethrown unchecked.
        File root = RuntimeEnvironment.getApplication().getFilesDir().getParentFile().getParentFile();
        try (Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
            return files.map(java.nio.file.Path::toString).filter(p -> p.endsWith(suffix)).collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
