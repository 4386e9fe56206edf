/*
 * Overrides onSuccess alone, so banner replies never write the session, and the listener must look
 * for 899 rather than SUCCESS.
 */
package de;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.BannerData;

/**
 * Asks the backend for the banner list: it goes into BannerData.bannerList and the listener gets
 * status "899".
 */
public class BannerApi extends ApiRequest {
    private BannerApi(Context context) {
        super(context);
    }

    public static BannerApi getInstance(Context context) {
        return new BannerApi(context);
    }

    @Override
    protected String onSuccess(JSONObject reply) throws JSONException {
        JSONArray banners = reply.getJSONArray("data");
        List<BannerData> list = new ArrayList<>();
        for (int i = 0; i < banners.length(); i++) {
            list.add(new BannerData(banners.getJSONObject(i).getString("bannerurl")));
        }
        // The shared list is replaced only after every entry has parsed; a missing data array or
        // bannerurl ends as ERROR and keeps the previous list.
        BannerData.bannerList = list;
        return "899";
    }
}
