/*
 * Process-wide singleton holding arbitrary objects under string keys in a concurrent map.
 */
package mivevan.android.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全部数据存储器
 */
public class GlobalStore {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GlobalStore instance;

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException.
     */
    private Map<String,Object> store=new ConcurrentHashMap<>();

    private GlobalStore(){

    }

    public static GlobalStore getInstance(){
        if(instance==null){
            synchronized (GlobalStore.class){
                if(instance==null){
                    instance=new GlobalStore();
                }
            }
        }
        return instance;
    }

    public Object get(String key){
        return store.get(key);
    }

    public Object put(String key,Object value){
        return store.put(key,value);
    }
}
