/*
 * Reaches the game server and the store for the game's login, catalogue, purchase and restore
 * calls. Every server call goes through get, which builds a GET URL from server_url, a path and a
 * per-install player id, runs it on one background thread and posts the parsed JSON to the main
 * thread. Login and catalogue answers go into DataManager before the caller hears of them. A
 * purchase runs the store flow, then the server's purchase call, then a fresh login.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;
import com.mystreet.mystreet.R;

import wendu.dsbridge.CompletionHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Talks to the game server that the server_url setting names, and to the store. The network runs off the
 * main thread; every callback comes on the main thread with the server's answer as a JSONObject.
 */
public class HttpUtils {
    /**
     * One worker runs the requests one at a time in the order they were submitted, so a slow
     * answer delays every later call.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    /** Logs the player in and keeps the login data in DataManager. */
    public static void androidLogin(HttpResponseCall call) {
        get("login", json -> DataManager.getInstance().setAndroidLoginData(json.getJSONObject("data")), call);
    }

    /** Fetches the recharge catalogue of the given type and keeps it in DataManager. */
    public static void rechargeInfo(HttpResponseCall call, int type) {
        get("rechargeInfo", json -> DataManager.getInstance().setRechargeData(json.getJSONArray("data")), call,
                "type", String.valueOf(type));
    }

    /** Sends what the store says the player owns to the server, which restores it. */
    public static void findUserBack(HttpResponseCall call) {
        BillingClient store = BillingClient.newBuilder(MyApplication.getContext()).setListener((result, purchases) -> { }).build();
        store.queryPurchasesAsync("inapp", (result, purchases) -> {
            // Each owned purchase becomes product:token, joined with commas, e.g. "a:t1,b:t2";
            // when nothing is owned, an empty value is still sent.
            StringJoiner owned = new StringJoiner(",");
            for (Purchase purchase : purchases) {
                owned.add(purchase.getProducts().get(0) + ":" + purchase.getPurchaseToken());
            }
            get("findUserBack", null, call, "purchases", owned.toString());
        });
    }

    /**
     * Buys the params' product_id in the store; a paid purchase is recorded by the server for the params'
     * sub_game_id and the login data refreshed. Completes with a text for the player.
     */
    public static void payLogic_other_google(String params, CompletionHandler<String> handler, Activity activity) {
        JSONObject product = JSON.parseObject(params);
        String productId = product.getString("product_id");
        BillingClient store = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            // A non-OK code, or OK with no purchase, completes with the store's debug message and
            // never calls the server; otherwise only the first purchase's token is sent.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
                handler.complete(result.getDebugMessage());
                return;
            }
            get("purchase", null, new HttpResponseCall() {
                @Override
                public void onResponse(Object response) {
                    // get hands over every parsed answer, so the server's msg is shown whether the
                    // server accepted or refused.
                    String message = ((JSONObject) response).getString("msg");
                    // Logs in again so DataManager's sub_games includes the new purchase; the
                    // message is shown whether or not that login works.
                    androidLogin(new HttpResponseCall() {
                        @Override
                        public void onResponse(Object login) {
                            handler.complete(message);
                        }

                        @Override
                        public void onError(Exception e) {
                            handler.complete(message);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    handler.complete("Network fail!");
                }
            }, "product_id", productId, "sub_game_id", product.getString("sub_game_id"),
                    "token", purchases.get(0).getPurchaseToken());
        }).build();
        store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductId(productId).build());
    }

    /**
     * Asks the server for path, for this player and the given name and value pairs (null values left out).
     * When the answer's errcode is 0, onSuccess gets it before the call does.
     */
    private static void get(String path, Consumer<JSONObject> onSuccess, HttpResponseCall call, String... pairs) {
        // The handler is bound to the main looper, so results reach the main thread whichever
        // thread called get.
        Handler main = new Handler(Looper.getMainLooper());
        Context context = MyApplication.getContext();
        LocalStorageHelp storage = LocalStorageHelp.getInstance(context);
        // The first request on an install creates and stores a random player id, which all later
        // requests reuse.
        if (TextUtils.isEmpty(storage.getItem("player_id"))) {
            storage.setItem("player_id", UUID.randomUUID().toString());
        }
        StringBuilder url = new StringBuilder(context.getString(R.string.server_url)).append(path)
                .append("?player=").append(storage.getItem("player_id"));
        NETWORK.execute(() -> {
            try {
                for (int i = 0; i < pairs.length; i += 2) {
                    // A null value drops its name too, e.g. ("a", null, "b", "x y") adds only
                    // &b=x+y; an odd count of pairs throws and ends in onError.
                    if (pairs[i + 1] != null) {
                        url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
                    }
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                JSONObject json;
                // HttpURLConnection throws here for statuses of 400 and above, so those reach
                // onError without the body being read.
                try (InputStream in = connection.getInputStream()) {
                    // The \A delimiter makes next() return the whole body; an empty body throws
                    // NoSuchElementException, which is reported through onError.
                    json = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
                main.post(() -> {
                    // getIntValue reads a missing errcode as 0. onSuccess runs first, so the
                    // caller finds DataManager already updated, while call gets every answer
                    // whatever its errcode.
                    if (onSuccess != null && json.getIntValue("errcode") == 0) {
                        onSuccess.accept(json);
                    }
                    call.onResponse(json);
                });
            } catch (Exception e) {
                main.post(() -> call.onError(e));
            }
        });
    }
}
