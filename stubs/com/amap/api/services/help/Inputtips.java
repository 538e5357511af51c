/*
 * Stand-in for AMap's Inputtips (the typed-name suggestions come from AMap's servers, which can't be
 * had here): suggests the places of places.json whose name holds the typed text, names that start
 * with it first; with the city limit on, only places in the query's city. The list reaches the
 * listener on the main thread with code 1000.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        Places.post(new Runnable() {
            @Override
            public void run() {
                String keyword = query.keyword.trim().toLowerCase();
                List<Tip> starts = new ArrayList<>(), holds = new ArrayList<>();
                for (Places.Place p : Places.all()) {
                    String name = p.name.toLowerCase();
                    boolean inCity = !query.cityLimit || query.city == null || query.city.isEmpty()
                            || p.city.contains(query.city) || query.city.contains(p.city);
                    if (keyword.isEmpty() || !inCity || !name.contains(keyword)) {
                        continue;
                    }
                    Tip tip = new Tip(p.id, p.name, p.province + p.city + p.district, p.address, p.point());
                    (name.startsWith(keyword) ? starts : holds).add(tip);
                }
                starts.addAll(holds);
                if (listener != null) {
                    listener.onGetInputtips(starts, Places.SUCCESS);
                }
            }
        });
    }
}
