/*
 * Reuses GovConsultTabAdapter unchanged for the news page tabs, passing the fragment manager, the
 * fragments and their titles straight to it.
 */
package com.caldanor.linyi.main.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.caldanor.linyi.main.government.adapter.GovConsultTabAdapter;

import java.util.ArrayList;

/**
 * 资讯页 tab adapter（每日新闻、图说、专题），与问政 tab 相同
 */
public class HomeMsgAdapter extends GovConsultTabAdapter {

    public HomeMsgAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm, fragments, titles);
    }
}
