/*
 * Deserialises a PersistentProtection for fastjson from JSON with an optional "protection" object
 * and an optional "strategy" object, which holds "ands" and "ors" arrays. Each nested object names
 * its concrete class in "ClassType". loadSubtype resolves that class and checks it extends the
 * expected base, then fastjson binds the object's fields into it. Entries that cannot be resolved
 * are dropped instead of failing the whole object.
 */
package com.taobao.trip.watchmen.internal.persistent;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.taobao.trip.watchmen.api.protection.PersistentProtection;
import com.taobao.trip.watchmen.api.protection.Protection;
import com.taobao.trip.watchmen.api.reset.ResetStrategy;
import com.taobao.trip.watchmen.common.reset.ProtectionResetStrategy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersistentProtectionDeserializer implements ObjectDeserializer {
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Log.d("Processor", "type is " + type);
        JSONObject jsonObject = parser.parseObject();
        PersistentProtection persistentProtection = new PersistentProtection();
        JSONObject protectionJson =  jsonObject.getJSONObject("protection");
        Protection protection = null;
        if (protectionJson != null){
            String className = protectionJson.getString("ClassType");
            Object parsed = null;
            // Any failure here is swallowed and protection stays null, for example a missing
            // ClassType, an unknown class, a class outside Protection or a binding error.
            try {
                parsed = JSON.parseObject(protectionJson.toJSONString(), loadSubtype(className, Protection.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            protection = (Protection) parsed;
        }


        JSONObject strategyJson = jsonObject.getJSONObject("strategy");
        ProtectionResetStrategy strategy = null;
        if (strategyJson != null){
            // A missing array gives a null list and an empty array gives an empty one. For
            // {"ands":[{...}]}, ands has one entry and ors is null, and both go to
            // ProtectionResetStrategy as they are.
            List<ResetStrategy> ands = parseStrategies("ands",strategyJson);
            List<ResetStrategy> ors = parseStrategies("ors",strategyJson);
            strategy = new ProtectionResetStrategy(ands, ors);
        }
        persistentProtection.setProtection(protection);
        persistentProtection.setStrategy(strategy);
        return (T) persistentProtection;
    }

    private List<ResetStrategy> parseStrategies(String key, JSONObject strategyJson) {
        JSONArray strategyJsonArray =  strategyJson.getJSONArray(key);
        if (strategyJsonArray == null){
            return null;
        }
        List<ResetStrategy> strategies = new ArrayList<ResetStrategy>();
        ResetStrategy strategy = null;
        for (JSONObject strJo:(Iterable<JSONObject>)(Iterable)strategyJsonArray){
            String classType = strJo.getString("ClassType");
            // Entries without a ClassType are skipped silently.
            if (TextUtils.isEmpty(classType)){
                continue;
            }
            try {
                strategy = (ResetStrategy) JSON.parseObject(strJo.toJSONString(), loadSubtype(classType, ResetStrategy.class));
                strategies.add(strategy);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return strategies;
    }

    private static Class<?> loadSubtype(String className, Class<?> baseType) throws ClassNotFoundException {
        // initialize=false keeps the class's static initialiser from running before the base-type
        // check; the class is resolved through this deserialiser's own loader.
        Class<?> clazz = Class.forName(className, false, PersistentProtectionDeserializer.class.getClassLoader());
        if (!baseType.isAssignableFrom(clazz)) {
            // A class outside the base type is reported as not found, so callers handle both cases
            // the same way.
            throw new ClassNotFoundException(className);
        }
        return clazz;
    }
}
