/*
 * Keeps a process-wide registry from channel name to weak references of MessageChannel, created
 * lazily by getInstance. register appends an entry, and broadcast delivers to every other live
 * entry of that name. unregister drops the given channel and any cleared references, removing the
 * name once its list is empty. Each map operation holds the map's monitor.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageChannelManager {

    private final static Object LOCK = new Object();
    private static MessageChannelManager instance;

    public static MessageChannelManager getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two racing
        // callers from both creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // Only the application context is handed over, and the constructor does not
                    // use it.
                    instance = new MessageChannelManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Weak references let an unreachable channel be collected while still listed. Its reference
     * then reads null until an unregister call on that name prunes it.
     */
    private final HashMap<String, ArrayList<WeakReference<MessageChannel>>> channelsByName = new HashMap<String, ArrayList<WeakReference<MessageChannel>>>();

    private MessageChannelManager(Context context) {
    }

    void broadcast(MessageChannel channel, Object message) {
        synchronized (channelsByName) {
            String channelName = channel.getName();
            ArrayList<WeakReference<MessageChannel>> channels = channelsByName.get(channelName);
            if (channels == null) {
                return;
            }

            Iterator<WeakReference<MessageChannel>> iterator = channels.iterator();
            try {
                while (iterator.hasNext()) {
                    WeakReference<MessageChannel> reference = iterator.next();
                    MessageChannel c = reference.get();
                    // Skips the sender, so a channel never receives its own posts, and skips
                    // references already cleared.
                    if (c != null && c != channel) {
                        c.dispatch(message);
                    }
                }
            }catch (Exception e){
                Log.e("MessageChannelManager",e.getMessage());
            }
        }
    }

    void register(MessageChannel channel) {
        synchronized (channelsByName) {
            ArrayList<WeakReference<MessageChannel>> channels = channelsByName.get(channel.getName());
            if (channels == null) {
                channels = new ArrayList<WeakReference<MessageChannel>>();
                channelsByName.put(channel.getName(), channels);
            }
            // Registering the same channel twice adds two entries, so it is dispatched twice per
            // broadcast. One unregister removes both.
            channels.add(new WeakReference<MessageChannel>(channel));
        }
    }

    void unregister(MessageChannel channel) {
        synchronized (channelsByName) {
            ArrayList<WeakReference<MessageChannel>> channels = channelsByName.get(channel.getName());
            if (channels == null) {
                return;
            }
            Iterator<WeakReference<MessageChannel>> iterator = channels.iterator();
            while (iterator.hasNext()) {
                WeakReference<MessageChannel> reference = iterator.next();
                MessageChannel c = reference.get();
                // Cleared references are pruned here too, so the list also shrinks for channels
                // collected without unregistering.
                if (c == null || c == channel) {
                    iterator.remove();
                }
            }
            if (channels.size() == 0) {
                channelsByName.remove(channel.getName());
            }
        }
    }
}
