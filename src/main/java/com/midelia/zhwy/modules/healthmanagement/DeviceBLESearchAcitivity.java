/*
 * The presenter owns the scan results and drives the screen through the contract: StarSearch
 * disables the button, StopSearch enables it, and refrshAdapter redraws rows from the presenter's
 * list. A tap stores the chosen device's MAC under key blemac in the BLEMacVo preferences and
 * closes the screen. A search starts as soon as the screen is created.
 */
package com.midelia.zhwy.modules.healthmanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.clj.fastble.data.ScanResult;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.common.mvp.ToolbarActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.healthmanagement.contract.IDeviceBLESearchContract;
import com.midelia.zhwy.modules.healthmanagement.presenter.DeviceBLESearchPresenterIml;

import java.util.List;

/**
 * Pairs a BLE health device: lists the devices a search finds; the one tapped is kept as the
 * thermometer that BlueTemperatureActivity connects to.
 */
public class DeviceBLESearchAcitivity extends ToolbarActivity implements IDeviceBLESearchContract {
    private DeviceBLESearchPresenterIml presenter;
    private ArrayAdapter<String> adapter;
    private Button searchButton;
    private boolean searching;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_device_ble_search;
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        // Runs inside super.onCreate via BaseActivity, so presenter is set before the listeners
        // below use it.
        presenter = new DeviceBLESearchPresenterIml(this);
        return presenter;
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.screen_ble_search);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.ble_device_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The index matches because ShowList adds one row per result in list order; the
            // adapter and the list must stay in step.
            String mac = presenter.getScanResultList().get(position).getDevice().getAddress();
            // apply() writes in the background, so finish() does not wait on disk.
            getSharedPreferences("BLEMacVo", Context.MODE_PRIVATE).edit().putString("blemac", mac).apply();
            ToastUtil.show(getString(R.string.ble_paired, mac));
            finish();
        });
        searchButton = (Button) findViewById(R.id.ble_search);
        searchButton.setOnClickListener(v -> presenter.StarSearch());
        presenter.StarSearch();
    }

    @Override
    protected void onDestroy() {
        // searching is set by StarSearch; when it is set, the presenter's scan is stopped before
        // teardown.
        if (searching) {
            presenter.StopSearch();
        }
        super.onDestroy();
    }

    @Override
    public void StarSearch() {
        searching = true;
        // A disabled button keeps a second scan from starting while one runs.
        searchButton.setEnabled(false);
    }

    @Override
    public void StopSearch() {
        searchButton.setEnabled(true);
    }

    @Override
    public void cleanAdapte() {
        // Clears the presenter's list but not the adapter; the rows go only at the next
        // refrshAdapter.
        presenter.getScanResultList().clear();
    }

    @Override
    public void refrshAdapter() {
        ShowList(presenter.getScanResultList());
    }

    @Override
    public void ShowList(List<ScanResult> scanResults) {
        adapter.clear();
        for (ScanResult result : scanResults) {
            // A device named Thermo at AA:BB:CC:DD:EE:FF with RSSI -60 shows as "Thermo
            // AA:BB:CC:DD:EE:FF  -60 dBm"; a device with no name starts its row at the address.
            adapter.add((result.getDevice().getName() == null ? "" : result.getDevice().getName() + "  ")
                    + result.getDevice().getAddress() + "  " + result.getRssi() + " dBm");
        }
        adapter.notifyDataSetChanged();
    }
}
