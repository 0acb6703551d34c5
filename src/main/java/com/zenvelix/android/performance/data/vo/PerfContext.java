/*
 * Tracks one id with its biz, the types registered for it and a per-type Option, and derives
 * identifier strings from them. A type must first be passed to setType for getIdentifier to prefix
 * the id with it.
 */
package com.zenvelix.android.performance.data.vo;

import android.text.TextUtils;

import com.zenvelix.android.performance.v2.config.Option;

import java.util.HashMap;
import java.util.HashSet;

import app.bridge.ConcatStringBuilder;

public class PerfContext {
    private String id;
    private String biz;
    private HashSet<String> types = new HashSet<>();
    private HashMap<String, Option> options = new HashMap<>();

    public PerfContext(String id) {
        this.id = id;
    }

    public void setBiz(String biz) {
        if (!TextUtils.isEmpty(biz)) {
            this.biz = biz;
        }
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.types.add(type);
        }
    }

    /**
     * Each option is also stored under the id, so the latest setOption call decides what an empty
     * type returns.
     */
    public void setOption(String type, Option option) {
        if (option != null) {
            options.put(type, option);
            options.put(id, option);
        }
    }


    /**
     * Only a registered type is prefixed: with id 42 and type hotel registered the result is
     * hotel:42, otherwise just 42.
     */
    public String getIdentifier(String type) {
        if (TextUtils.isEmpty(type)) {
            return id;
        }
        if (!types.contains(type)) {
            return id;
        }
        return getIdentifierDirectly(type);
    }

    public String getIdentifierDirectly(String type) {
        return ConcatStringBuilder.concatBuilder(type, ":").append(id).toString();
    }

    public String getId() {
        return id;
    }

    public String getBiz() {
        return biz;
    }

    /**
     * An empty type reads the entry stored under the id; a missing entry falls back to
     * Option.defaultOption() instead of returning null.
     */
    public Option getOption(String type) {
        Option option;
        if (TextUtils.isEmpty(type)) {
            option = options.get(id);
        } else {
            option = options.get(type);
        }
        if (option == null) {
            return Option.defaultOption();
        }
        return option;
    }
}
