package com.taobao.trip.fchannel;

/**
 * A native method the Flutter side can call through the channel: a JSON parameter in, a JSON
 * result out.
 */
public interface FMethod {

    String call(String param);
}
