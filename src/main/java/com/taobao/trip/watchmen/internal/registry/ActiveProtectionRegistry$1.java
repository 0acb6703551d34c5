/*
 * Captures the generic type List<String> so fastjson can deserialise into a list of strings.
 */
package com.taobao.trip.watchmen.internal.registry;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

final class ActiveProtectionRegistry$1 extends TypeReference<List<String>> {
}
