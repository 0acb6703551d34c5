/*
 * Copies type into a new builder, applies o with other, and returns what m builds.
 */
package app.bridge;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public final class ProtoTypeMerger {

    public static ProtoBuf.Type mergeType(ProtoBuf.Type type, ProtoBuf.Type other) {
        ProtoBuf.Type.Builder builder = ProtoBuf.Type.newBuilder(type);
        builder.o(other);
        return builder.m();
    }
}
