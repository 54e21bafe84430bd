/*
 * Hosts three tabs, each running StatisticActivity with a StatisticType extra of 0, 1 or 2: the
 * brief general statistics and the two collections. The screen opens on the first tab. The locale
 * is applied before the layout is set, so tab labels use the chosen language.
 */
package com.belrator.eurik;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class StatisticTabsActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //enable_ActivityActionBar_Back_event
        getActionBar().setDisplayHomeAsUpEnabled(true);

        //load app data
        GlobalClass app = (GlobalClass) this.getApplication();
        // The language must be synced before applyLocale reads appLanguageUpper.
        app.syncLanguage();

        //applyLocale
        GlobalClass.applyLocale(this, app.appLanguageUpper);

        setContentView(R.layout.statistics_tabs);

        TabHost tabHost = getTabHost();

// stTab0
        Intent stIntent = new Intent().setClass(this, StatisticActivity.class);
        TabSpec firstTabSpec = tabHost.newTabSpec("tab1")
                .setIndicator(getResources().getString(R.string.generalStatisticBrief))
                .setContent(stIntent);
        // send shortStatistic
        stIntent.putExtra("StatisticType", 0);
        tabHost.addTab(firstTabSpec);

// stTab1
        Intent stIntent_1 = new Intent().setClass(this, StatisticActivity.class);
        TabSpec secondTabSpec = tabHost.newTabSpec("tab2")
                .setIndicator(getResources().getText(R.string.collection1))
                .setContent(stIntent_1);

        // send statistic type
        stIntent_1.putExtra("StatisticType", 1);
        tabHost.addTab(secondTabSpec);

// stTab2
        Intent stIntent_2 = new Intent().setClass(this, StatisticActivity.class);
        TabSpec thirdTabSpec = tabHost.newTabSpec("tab3")
                .setIndicator(getResources().getText(R.string.collection2))
                .setContent(stIntent_2);

        // send statistic type
        stIntent_2.putExtra("StatisticType", 2);
        tabHost.addTab(thirdTabSpec);
        tabHost.setCurrentTab(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Only the home item is acted on; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
