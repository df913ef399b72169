/*
 * Keeps in memory the last login data and recharge catalogue that HttpUtils fetched, and answers
 * questions from them: the catalogue as RechargeData objects, a product's sub game, and whether a
 * sub game is bought. Each setter replaces the whole value and nothing is persisted, so after a
 * restart it is empty until the server calls run again.
 */
package com.example.littleGame.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.javascript.pay.RechargeData;

import java.util.ArrayList;
import java.util.List;

/** Holds the login data and the recharge catalogue that the game server gave last (set on the main thread). */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private JSONObject androidLoginData;
    private JSONArray rechargeData;

    public interface GoogleRechargeDataListener {
        void onData(List<RechargeData> goodsList);
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void setAndroidLoginData(JSONObject androidLoginData) {
        this.androidLoginData = androidLoginData;
    }

    /** The login data with showid and the bought sub_games, or null before a login. */
    public JSONObject getAndroidLoginData() {
        return androidLoginData;
    }

    public void setRechargeData(JSONArray rechargeData) {
        this.rechargeData = rechargeData;
    }

    /** Hands the listener the catalogue, or null when none is held. */
    public void generateRechargeData(GoogleRechargeDataListener listener) {
        // The listener gets null, not an empty list, when no catalogue was fetched, so it can tell
        // that case from an empty catalogue.
        List<RechargeData> goodsList = null;
        if (rechargeData != null) {
            goodsList = new ArrayList<>();
            for (int i = 0; i < rechargeData.size(); i++) {
                JSONObject entry = rechargeData.getJSONObject(i);
                // Server order is kept; an absent key gives a null field, since fastjson's
                // getString returns null for it.
                goodsList.add(new RechargeData(entry.getString("product_id"), entry.getString("price")));
            }
        }
        listener.onData(goodsList);
    }

    /** The sub game of a product in the catalogue, or null when the catalogue has none. */
    public String getSubGameId(String productId) {
        // Among duplicate product_ids the first match wins; a null productId throws on equals.
        for (int i = 0; rechargeData != null && i < rechargeData.size(); i++) {
            JSONObject entry = rechargeData.getJSONObject(i);
            if (productId.equals(entry.getString("product_id"))) {
                return entry.getString("sub_game_id");
            }
        }
        return null;
    }

    public boolean isPurchased(String subGameId) {
        // Having no login data or no sub_games array counts as not bought; contains compares with
        // equals, so the ids must be stored as strings to match.
        JSONArray subGames = androidLoginData == null ? null : androidLoginData.getJSONArray("sub_games");
        return subGames != null && subGames.contains(subGameId);
    }
}
