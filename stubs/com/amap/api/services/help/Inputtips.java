// Stand-in for the AMap search SDK (com.amap.api:search 6.9.2), which can't run under Robolectric: every search is
// answered by the vendor's web service, which is not reachable. Input tips are searched in the places the host made
// known with setKnownTips (none by default): a tip matches when its name or district contains the keyword (an empty
// keyword matches none) and, with the city limit on, its area code equals the query's city or its district contains it.
// The matches, in the order given, reach the listener on the main thread with code 1000 (the SDK's success code).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int CODE_SUCCESS = 1000;
    private static final List<Tip> knownTips = new ArrayList<>();

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    /** The places searched from now on (replaces those known before; null or empty: none). */
    public static void setKnownTips(List<Tip> tips) {
        synchronized (knownTips) {
            knownTips.clear();
            if (tips != null) {
                knownTips.addAll(tips);
            }
        }
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> found = new ArrayList<>();
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        synchronized (knownTips) {
            for (Tip tip : knownTips) {
                if (!keyword.isEmpty() && (contains(tip.getName(), keyword) || contains(tip.getDistrict(), keyword))
                        && (!query.cityLimit || inCity(tip))) {
                    found.add(tip);
                }
            }
        }
        final InputtipsListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGetInputtips(found, CODE_SUCCESS);
                }
            }
        });
    }

    private boolean inCity(Tip tip) {
        String city = query.city == null ? "" : query.city.trim();
        return city.isEmpty() || city.equals(tip.adcode) || contains(tip.getDistrict(), city);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }
}
