package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a positioning device). It finds no position by
 * itself: a fix reaches the listeners only when one is posted with postLocation (run/test entry)
 * while the client is started.
 */
public class LocationClient {

    private static final List<LocationClient> started = new ArrayList<>();

    private List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        synchronized (started) {
            if (!started.contains(this)) started.add(this);
        }
    }

    public void stop() {
        synchronized (started) {
            started.remove(this);
        }
    }

    public boolean isStarted() {
        synchronized (started) {
            return started.contains(this);
        }
    }

    /** Run/test entry: hands the fix, on the calling thread, to the listeners of every started client. */
    public static void postLocation(BDLocation location) {
        List<LocationClient> clients;
        synchronized (started) {
            clients = new ArrayList<>(started);
        }
        for (LocationClient client : clients) {
            for (BDLocationListener listener : new ArrayList<>(client.listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
