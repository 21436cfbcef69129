/*
 * Maps seven switches to the presenter's setting indexes through parallel arrays: IDS gives each
 * switch's view, INDEXES its constant, and initStatus's argument order its saved value. A click
 * asks the presenter for the new state instead of keeping the switch's own toggle.
 * presenter.onCreate runs only after the switches exist, so any initStatus call it triggers finds
 * them ready.
 */
package com.midelia.zhwy.modules.setting.finger;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.data.impl.NewMessageRemindProviderImpl;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.setting.finger.contract.INewMessageRemindContract;
import com.midelia.zhwy.modules.setting.finger.presenter.INewMessageRemindPresenter;
import com.midelia.zhwy.mvp.presenter.impl.NewMessageRemindPresenterImpl;

/**
 * The settings screen, opened by actionNative "property_setting": the reminder switches, kept by
 * NewMessageRemindPresenterImpl on the back end and on the phone. A tap flips one switch.
 */
public class SettingActivity extends BaseActivity implements INewMessageRemindContract {

    /**
     * Set only in providePresenter; onCreate and the click listeners rely on it being non-null by
     * the time they run.
     */
    private INewMessageRemindPresenter presenter;
    /** the switches in initStatus's order */
    private final Switch[] switches = new Switch[7];
    /** each switch's index for changeCheckStatus, in the same order */
    private static final int[] INDEXES = {NewMessageRemindPresenterImpl.SPEECH_WAKE_UP, NewMessageRemindPresenterImpl.SOUND,
            NewMessageRemindPresenterImpl.WAVES, NewMessageRemindPresenterImpl.LOGOUT, NewMessageRemindPresenterImpl.LOCKWINDOWS,
            NewMessageRemindPresenterImpl.LOCATION, NewMessageRemindPresenterImpl.LOCKSREEN};
    /**
     * IDS, INDEXES and switches share positions. Adding a setting means extending all three, plus
     * initStatus, in the same order.
     */
    private static final int[] IDS = {R.id.remind_speech_wake_up, R.id.remind_sound, R.id.remind_waves, R.id.remind_logout,
            R.id.remind_lockwindows, R.id.remind_location, R.id.remind_locksreen};

    @Override
    protected IBaseActivityPresenter providePresenter() {
        presenter = new NewMessageRemindPresenterImpl(new NewMessageRemindProviderImpl(), this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        for (int i = 0; i < switches.length; i++) {
            // Copied to a local variable so the lambda captures this switch's index rather than
            // the loop counter.
            int index = INDEXES[i];
            switches[i] = (Switch) findViewById(IDS[i]);
            // The click has already toggled the switch. setChecked then overwrites that with the
            // presenter's answer, so the presenter decides the state that is shown.
            switches[i].setOnClickListener(v -> ((Switch) v).setChecked(presenter.changeCheckStatus(index)));
        }
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.setting_title)).setText(title);
    }

    @Override
    public void initStatus(String speechWakeUp, String sound, String waves, String logout, String lockwindows, String location, String locksreen) {
        // Only the exact string "1" turns a switch on; null, "0" or any other value leaves it off.
        String[] values = {speechWakeUp, sound, waves, logout, lockwindows, location, locksreen};
        for (int i = 0; i < switches.length; i++) {
            switches[i].setChecked("1".equals(values[i]));
        }
    }

    /**
     * label "1" starts the location service with the intent, anything else stops it.
     */
    @Override
    public void startLocationService(Intent intent, String label) {
        // The same intent is used to start or stop, so a later call with a different label reaches
        // the same service.
        if ("1".equals(label)) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }
}
