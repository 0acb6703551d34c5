package com.taobao.trip.flutter.interact;

public interface PIInterface {

    void start();

    void report(String category, String action, String label, String value);

}
