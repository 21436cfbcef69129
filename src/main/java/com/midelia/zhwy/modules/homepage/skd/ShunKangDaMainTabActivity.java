/*
 * Hosts the app's main tab screen: a bottom tab strip over a pager of web-view fragments, with
 * lifecycle work handed to an injected presenter. The presenter pushes fragment lists into
 * refleshFragmentAdapter, tab entries into refleshTabs, and badge counts into updateMark and
 * hideMark, which post their view changes to the main thread. Picking a tab in the strip moves the
 * pager and reloads that tab's fragment, and an Otto ChoiceTabEvent can select a tab by its tag.
 * Injection in the constructor and view binding in onCreate must both be done before any of these
 * paths run.
 */
package com.midelia.zhwy.modules.homepage.skd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.growingio.android.sdk.collection.GrowingIO;
import com.midelia.zhwy.event.ChoiceTabEvent;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.StatusBarUtils;
import com.midelia.zhwy.modules.common.BaseViewPager;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.homepage.base.BaseMainTabActivity;
import com.midelia.zhwy.modules.homepage.base.presenter.BaseMainTabPresenter;
import com.midelia.zhwy.modules.homepage.skd.dagger.DaggerShunKangDaMainTabComponent;
import com.midelia.zhwy.modules.homepage.skd.dagger.ShunKangDaMainTabModule;
import com.midelia.zhwy.util.BLog;
import com.midelia.zhwy.vo.TabInfo;
import com.midelia.zhwy.widget.UIDialog;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShunKangDaMainTabActivity extends BaseMainTabActivity {

    private static final String TAG = "MsMainTabActivity";
    @Inject
    BaseMainTabPresenter tabActivityPresenter;
    @Bind(R.id.baseViewPager)
    BaseViewPager baseViewPager;
    @Bind(R.id.commonTabLayout)
    CommonTabLayout commonTabLayout;

    BaseViewPagerAdapter pagerAdapter;

    private ArrayList<String> tabTitles;

    public ShunKangDaMainTabActivity() {
        // Injection runs in the constructor, so tabActivityPresenter is already set when the base
        // class calls providePresenter and when onCreate uses it; the module is given this
        // activity.
        DaggerShunKangDaMainTabComponent.builder().shunKangDaMainTabModule(new ShunKangDaMainTabModule(this)).build().inject(this);
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        // Hands the base class the same presenter instance that this activity calls directly.
        return tabActivityPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWebTranslucentStatusBar(this, false);
        setContentView(R.layout.activity_main_tab);
        // Views must be bound before presenter.onCreate and initGrowingIO, because initGrowingIO
        // passes baseViewPager to GrowingIO and the refresh callbacks use both bound views.
        ButterKnife.bind(this);
        tabActivityPresenter.onCreate(savedInstanceState);
        initGrowingIO();
        startSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
        tabActivityPresenter.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A null intent is dropped rather than passed to the presenter.
            tabActivityPresenter.onNewInstance(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tabActivityPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 收集导航 tab 的标题，交给 GrowingIO 跟踪 viewPager
     */
    private void initGrowingIO() {
        /**
         * 添加页卡标题
         */
        tabTitles = new ArrayList<>();
        // Titles are read once, at creation, from the presenter's current tab list, so the list
        // given to GrowingIO does not follow later tab refreshes.
        List<TabInfo> tabInfos = tabActivityPresenter.getTabInfo();
        for (CustomTabEntity tabInfo : tabInfos) {
            TabInfo tabInfo1 = (TabInfo) tabInfo;
            tabTitles.add(tabInfo1.getTabTitle());
        }

        GrowingIO.getInstance().trackBanner(baseViewPager, tabTitles);
    }

    /**
     * A web page's choiceTabbarTag: switches to the tab whose tag is the page's tabId.
     */
    @Subscribe
    public void choiceTab(ChoiceTabEvent event) {
        List<TabInfo> tabInfos = tabActivityPresenter.getTabInfo();
        // Linear scan: the first tab whose tag equals the event data wins; if none matches, the
        // current tab is left as it is. Strip and pager are both set so they stay in step.
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).getTabTag().equals(event.getData())) {
                commonTabLayout.setCurrentTab(i);
                baseViewPager.setCurrentItem(i);
                return;
            }
        }
    }

    //初始化导航事件
    private void initTabEvent(final ArrayList<CustomTabEntity> mTabs) {
        // The listener keeps a reference to mTabs and indexes it by position, so each entry's
        // fragment must be a BaseWebViewFragment or the cast throws.
        commonTabLayout.setTabData(mTabs);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                BaseWebViewFragment fragment = (BaseWebViewFragment) ((TabInfo) mTabs.get(position)).getFragment();
                fragment.refresh();
                baseViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                BaseWebViewFragment fragment = (BaseWebViewFragment) ((TabInfo) mTabs.get(position)).getFragment();
                fragment.refresh();

            }


        });
        // Every full rebuild of the strip returns both the strip and the pager to the first tab.
        commonTabLayout.setCurrentTab(0);
        baseViewPager.setCurrentItem(0);
    }


    @Override
    public void updateMark(int count, int index) {

        // Posting to the main looper lets the presenter report counts from any thread; the badge
        // changes after this method returns, not during it. The badge is shown with a fixed margin
        // offset.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            commonTabLayout.showMsg(index, count);
            commonTabLayout.setMsgMargin(index, -5, 5);
        });

    }


    @Override
    public void hideMark(int index) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() ->
                commonTabLayout.hideMsg(index));

    }

    //更新viewPager
    @Override
    public void refleshFragmentAdapter(List<TabInfo> fragments) {
        // Three cases: no list and no adapter only logs; no list with an adapter re-notifies the
        // existing pages; a list creates the adapter on first use or swaps its tabs afterwards.
        if (fragments == null && pagerAdapter == null) {
            Log.e(TAG, "reflesh erro");
            return;
        } else if (fragments == null) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments);
            baseViewPager.setAdapter(pagerAdapter);
            // Called once, when the adapter is first attached; later refreshes keep this setting.
            baseViewPager.setScanScroll(false);
        } else {
            pagerAdapter.setmTabs(fragments);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void refleshTabs(List<CustomTabEntity> tabs) {
        // A full rebuild (new data, new listener, reset to tab 0) happens when the strip is still
        // empty or the presenter reports a complete refresh; otherwise data is replaced in place,
        // keeping the current selection. The casts require the presenter to pass an ArrayList.
        if (commonTabLayout.getTabCount() == 0 || tabActivityPresenter.isCompleteRefresh()) {
            initTabEvent((ArrayList<CustomTabEntity>) tabs);
        } else {
            if (tabs != null) {
                commonTabLayout.setTabData((ArrayList<CustomTabEntity>) tabs);
            }
            // With null tabs this only redraws the existing strip data.
            commonTabLayout.notifyDataSetChanged();
        }
    }


    /**
     * Pages come straight from each TabInfo's fragment rather than being created by the adapter.
     */
    private class BaseViewPagerAdapter extends FragmentPagerAdapter {
        private List<TabInfo> mTabs;
        private FragmentManager fragmentManager;

        public BaseViewPagerAdapter(FragmentManager fm, List<TabInfo> mTabs) {
            super(fm);
            this.fragmentManager = fm;
            this.mTabs = mTabs;
        }

        public void setmTabs(List<TabInfo> mTabs) {

            // 先移除旧的 fragment，再替换数据
            if (this.mTabs != null) {
                // FragmentPagerAdapter reuses any fragment it finds in the manager under a page's
                // tag and then skips getItem, so the old fragments are removed in one transaction
                // first.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (int i = 0; i < this.mTabs.size(); i++) {
                    Fragment f = this.mTabs.get(i).getFragment();
                    ft.remove(f);
                }
                ft.commit();
                // Runs the removal now, so the notifyDataSetChanged that follows already sees an
                // empty manager and asks getItem for the new fragments.
                fragmentManager.executePendingTransactions();
            }
            this.mTabs = mTabs;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so a swapped list is always shown instead of stale pages at the same
            // positions.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTabTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).getFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BLog.e(" ---->onKeyDown  getResources().getString(R.string.app_oemcode)="+getResources().getString(R.string.app_oemcode));
        // The exit dialog appears only for the back key when the build's oem code is "shunkangda";
        // other keys and builds go straight to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && "shunkangda".equals(getResources().getString(R.string.app_oemcode))) {

            // The positive button ends the process; the negative button opens the home screen,
            // which leaves this activity and process in place.
            new UIDialog(this, getString(R.string.dialog_content))
                    .setPositiveButtonTextColor(getResources().getColor(R.color.ui_dialog_red))
                    .setOnPositiveClickListener(new UIDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLog.e("------>setOnPositiveClickListener");
                            System.exit(0);
                            Activity activity = (Activity) LfActivityManager.getInstance().getCurrentActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }).setOnNegativeClickListener(new UIDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLog.e("------>setOnPositiveClickListener");
                            // 模拟按HOME 触发该事件不会杀进程
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            home.addCategory(Intent.CATEGORY_HOME);
                            startActivity(home);
                        }
            }).show();
            // Returning true consumes the back key, so the default handling does not finish the
            // activity while the dialog is shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
