/*
 * Hosts the main tab screen: a CommonTabLayout tab bar paired with a BaseViewPager whose pages are
 * the fragments held in TabInfo entries from an injected BaseMainTabPresenter. Lifecycle calls,
 * activity results and new intents are forwarded to the presenter. Tab data arrives through
 * refleshTabs and page data through refleshFragmentAdapter. Otto events either select a tab by its
 * tag or set the badge on the tab tagged "物业". Badge changes are posted to the main thread, and
 * tab taps move the pager and refresh the chosen web fragment.
 */
package com.midelia.zhwy.modules.homepage.finger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.growingio.android.sdk.collection.GrowingIO;
import com.midelia.zhwy.event.ChoiceTabEvent;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.StatusBarUtils;
import com.midelia.zhwy.event.SetTabBadgeEvent;
import com.midelia.zhwy.modules.common.BaseViewPager;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.homepage.base.BaseMainTabActivity;
import com.midelia.zhwy.modules.homepage.base.presenter.BaseMainTabPresenter;
import com.midelia.zhwy.modules.homepage.finger.dagger.DaggerMainTabComponent;
import com.midelia.zhwy.modules.homepage.finger.dagger.MainTabModule;
import com.midelia.zhwy.vo.TabInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MainTabActivity extends BaseMainTabActivity {

    private static final String TAG = "MsMainTabActivity";

    @Bind(R.id.baseViewPager)
    BaseViewPager baseViewPager;

    @Bind(R.id.commonTabLayout)
    CommonTabLayout commonTabLayout;


    /**
     * Null until refleshFragmentAdapter first receives a non-null list, which creates it and
     * attaches it to the pager.
     */
    BaseViewPagerAdapter pagerAdapter;

    @Inject
    BaseMainTabPresenter tabActivityPresenter;

    /**
     * Tab titles in presenter order, handed to GrowingIO for banner tracking of the pager.
     */
    private ArrayList<String> tabTitles;


    public MainTabActivity() {
        // Injection runs in the constructor, so tabActivityPresenter is already set before
        // onCreate and any base-class code runs.
        DaggerMainTabComponent.builder().mainTabModule(new MainTabModule(this))
                .build().inject(this);
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return tabActivityPresenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_tab);
        // Binding must follow setContentView so the @Bind fields resolve against the inflated
        // layout that initGrowingIO and the tab callbacks use.
        ButterKnife.bind(this);

        StatusBarUtils.setWebTranslucentStatusBar(this, false);

        // Runs before initGrowingIO, which reads the presenter's tab list.
        tabActivityPresenter.onCreate(savedInstanceState);

        initGrowingIO();

        startSpeech();

    }


    @Subscribe
    public void setAreaTabBadge(SetTabBadgeEvent tabBadgeEvent){
        // Badges only the first tab tagged "物业"; position stays 0 and nothing changes if no tab
        // matches. A count of 3 shows 3 on that tab, while 0 or less hides its badge.
        List<TabInfo> tabInfos = tabActivityPresenter.getTabInfo();
        int position = 0;
        for (int i =0; i < tabInfos.size(); i++){
            if (tabInfos.get(i).getTabTag().equals("物业")){
                position = i;

                int msg = Integer.valueOf(tabBadgeEvent.getData());
                if (msg > 0) {
                    updateMark(msg, position);
                } else {
                    hideMark(position);
                }
                break;
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        tabActivityPresenter.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // In BaseMainTabPresenter's version, an intent with "from" = "refresh" rebuilds all tabs.
        if (intent != null) {
            tabActivityPresenter.onNewInstance(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tabActivityPresenter.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds one title per TabInfo, keeping tab order, then registers the pager for banner
     * tracking. An empty tab list gives an empty title list.
     */
    private void initGrowingIO() {
        tabTitles = new ArrayList<>();
        List<TabInfo> tabInfos = tabActivityPresenter.getTabInfo();
        for (CustomTabEntity tabInfo : tabInfos) {
            TabInfo info = (TabInfo) tabInfo;
            tabTitles.add(info.getTabTitle());
        }
        GrowingIO.getInstance().trackBanner(baseViewPager, tabTitles);
    }

    @Override
    public void updateMark(int msg, int position) {
        // Posting to a main-looper Handler lets callers on any thread change the tab layout, since
        // views may only be touched on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            commonTabLayout.showMsg(position, msg);
            commonTabLayout.setMsgMargin(position, -5, 5);
        });
    }

    @Override
    public void hideMark(int position) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> commonTabLayout.hideMsg(position));
    }


    @Override
    public void refleshFragmentAdapter(List<TabInfo> fragments) {
        if (fragments == null && pagerAdapter == null) {
            Log.e(TAG, "reflesh erro");
        } else if (fragments == null) {
            pagerAdapter.notifyDataSetChanged();

        } else {
            if (pagerAdapter == null) {
                pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments);
                baseViewPager.setAdapter(pagerAdapter);
                baseViewPager.setScanScroll(false);
            } else {
                // setmTabs first removes the previous fragments from the fragment manager.
                pagerAdapter.setmTabs(fragments);
            }
            pagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void refleshTabs(List<CustomTabEntity> tabs) {
        //刷新tab
        if (commonTabLayout.getTabCount() == 0 || tabActivityPresenter.isCompleteRefresh()) {
            initTabEvent((ArrayList<CustomTabEntity>) tabs);
        } else {

            if (tabs != null) {
                commonTabLayout.setTabData((ArrayList<CustomTabEntity>) tabs);
            }
            commonTabLayout.notifyDataSetChanged();
        }
    }


    /**
     * A web page's choiceTabbarTag: switches to the tab whose tag is the page's tabId.
     */
    @Subscribe
    public void choiceTab(ChoiceTabEvent event) {
        // The first matching tag wins; with no match the selection is left unchanged. The tab bar
        // and pager are set separately so both show the same index.
        List<TabInfo> tabInfos = tabActivityPresenter.getTabInfo();
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).getTabTag().equals(event.getData())) {
                commonTabLayout.setCurrentTab(i);
                baseViewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * The listener closes over mTabs, so taps index into the list passed here. Selecting a tab
     * refreshes its fragment and then pages to it, while reselecting only refreshes. Every TabInfo
     * fragment must be a BaseWebViewFragment, or the cast throws ClassCastException.
     */
    private void initTabEvent(final ArrayList<CustomTabEntity> mTabs) {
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
        commonTabLayout.setCurrentTab(0);
        baseViewPager.setCurrentItem(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages come from TabInfo.getFragment rather than being created here, so each TabInfo must
     * already hold its fragment instance.
     */
    private class BaseViewPagerAdapter extends FragmentPagerAdapter {
        private List<TabInfo> mTabs;
        private FragmentManager fragmentManager;

        public BaseViewPagerAdapter(FragmentManager fm, List<TabInfo> list) {
            super(fm);
            // Kept so setmTabs can remove the old fragments.
            this.fragmentManager = fm;
            mTabs = list;
        }

        public void setmTabs(List<TabInfo> mTabs) {
            // Removing the old fragments means that, on the next notifyDataSetChanged,
            // FragmentPagerAdapter's lookup by tag finds nothing. It then adds the new fragments
            // from getItem instead of reattaching the old ones at those positions.
            if (this.mTabs != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (int i = 0; i < this.mTabs.size(); i++) {
                    Fragment f = this.mTabs.get(i).getFragment();
                    ft.remove(f);
                }
                ft.commit();
                // Runs the removals at once, so they are finished before the new list is used.
                fragmentManager.executePendingTransactions();
            }
            this.mTabs = mTabs;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported gone, so notifyDataSetChanged destroys and re-instantiates
            // all pages.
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

}
