// Replacement for fastjson's SerializerFeature; JSON writes through Gson without back-references, as this feature asks.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    DisableCircularReferenceDetect
}
