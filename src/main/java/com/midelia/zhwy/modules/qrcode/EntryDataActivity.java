/*
 * Screen that registers a box. It receives the wired and wireless MAC addresses through intent
 * extras and asks EntryDataHelper for the brand and project lists. The helper answers through
 * notifyBrandList and notifyCourtList, which fill the two spinners. Spinner choices update the
 * brand id and the project name and code that the submit button passes to the helper. The helper
 * calls entryResult only after a successful save, and that closes the screen.
 */
package com.midelia.zhwy.modules.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrorel.lib.restapi.vo.property.ProjectVo;
import com.selrorel.lib.restapi.vo.tvbox.DeviceBrandVo;
import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.mvp.ToolbarActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class EntryDataActivity extends ToolbarActivity implements IEntryDataView{
    private static final String TAG = EntryDataActivity.class.getSimpleName();
    @Bind(R.id.link_mac)
    TextView linkMac;
    @Bind(R.id.wifi_mac)
    TextView wifiMac;
    @Bind(R.id.brand_spinner)
    Spinner brandSpinner;
    @Bind(R.id.court_spinner)
    Spinner courtSpinner;
    @Bind(R.id.pici_edit)
    EditText piciEdit;
    @Bind(R.id.number_edit)
    EditText numberEdit;
    @Bind(R.id.entry_data_btn)
    Button entryDataBtn;

    /**
     * Both stay null until a project list arrives with at least one entry. If no list has arrived,
     * they are submitted as null.
     */
    private String mCourtName, mProjectCode;
    private List<ProjectVo> mCourtVoList;
    private ArrayList<String> mCourtList;
    private ArrayAdapter<String> mArrayAdapter;
    /**
     * Brand id sent on submit. It stays 0, sent as "0", until a brand list arrives or the user
     * picks a brand.
     */
    private long brand =0;

    private EntryDataHelper helper;
    private ArrayList<String> brandList = new ArrayList<>();
    private ArrayAdapter<String> brandAdapter;
    private List<DeviceBrandVo>brandVoList =new ArrayList<>();

    /**
     * The extra keys written here must match the keys that onCreate reads back.
     */
    public static void startEntryDataActivty(Context context, String wifi_mac, String link_mac) {
        Intent intent = new Intent(context, EntryDataActivity.class);
        intent.putExtra("wifi_mac", wifi_mac);
        intent.putExtra("link_mac", link_mac);
        context.startActivity(intent);
    }
    @Override
    protected int provideContentViewId() {
        return R.layout.entry_data_layout;
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return new BasePresenterImpl();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the setText calls and before the listeners are set, because the
        // fields are null until bound.
        ButterKnife.bind(this);
        helper = new EntryDataHelper(this,getApplicationContext());
        setTitle("绑定盒子");
        String wifi_mac = getIntent().getStringExtra("wifi_mac");
        String link_mac = getIntent().getStringExtra("link_mac");
        Log.d(TAG, "onCreate: "+wifi_mac+" link:"+link_mac);
        wifiMac.setText(wifi_mac);
        linkMac.setText(link_mac);
        helper.getBrandList("TVBOX");

        helper.getCourtList();

        // Sets only the selection listener; the adapter is attached later, when notifyBrandList
        // runs.
        initBrand();
    }

    @Override
    public boolean canBack() {
        return true;
    }

    private void initBrand() {

        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The position indexes brandVoList, whose order matches the labels because both
               // lists are filled in the same loop.
               DeviceBrandVo deviceBrandVo= brandVoList.get(position);
               if(deviceBrandVo!=null){
                   brand =deviceBrandVo.getId();
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @OnClick(R.id.entry_data_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.entry_data_btn:
                // The MAC addresses are read back from the text views, which onCreate filled from
                // the intent extras.
                String pici = piciEdit.getText().toString();
                String number = numberEdit.getText().toString();
                String wiredMac = linkMac.getText().toString();
                String wirlessMac = wifiMac.getText().toString();
                helper.entryData(wiredMac,wirlessMac,mCourtName,mProjectCode,brand,pici,number);
                break;
        }
    }

    @Override
    public void notifyCourtList(List<ProjectVo> courtVoList) {
        mCourtVoList = courtVoList;
        mCourtList = new ArrayList<>();

        // Observable.from without a scheduler emits synchronously, so mCourtList is complete
        // before the adapter is built below.
        Observable.from(mCourtVoList)
                .subscribe(new Action1<ProjectVo>() {
                    @Override
                    public void call(ProjectVo projectVo) {
                        mCourtList.add(projectVo.getFullName());
                    }
                });

        mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCourtList);
        // With an empty list, the name and code keep their earlier values, which are null the
        // first time.
        if (mCourtVoList.size() > 0) {
            mCourtName = mCourtVoList.get(0).getFullName();
            mProjectCode = mCourtVoList.get(0).getCode();
        }
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courtSpinner.setAdapter(mArrayAdapter);
        courtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCourtVoList in the same order as the labels in mCourtList.
                if (mCourtVoList != null) {
                    ProjectVo projectVo = mCourtVoList.get(position);
                    mCourtName = projectVo.getFullName();
                    mProjectCode = projectVo.getCode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyBrandList(List<DeviceBrandVo> brandVoLists) {
        brandList = new ArrayList<>();

        Observable.from(brandVoLists)
                .subscribe(new Action1<DeviceBrandVo>() {
                    @Override
                    public void call(DeviceBrandVo deviceBrandVo) {
                        // Each label joins name and models. For example, name "A" and models "B"
                        // give "A - B".
                        brandList.add(deviceBrandVo.getName()+" - "+deviceBrandVo.getModels());
                        brandVoList.add(deviceBrandVo);
                    }
                });
        // Sets the brand to the first entry's id, which matches the spinner's initial selection.
        if (brandVoList.size() > 0) {
            brand = brandVoList.get(0).getId();
            Log.d(TAG, "onNext: brand"+brand);
        }
        brandAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brandList);
        brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner.setAdapter(brandAdapter);
        brandAdapter.notifyDataSetChanged();
    }

    @Override
    public void entryResult() {
        // Called by the helper only when the save response reports success.
        finish();
    }
}
