/*
 * Wraps a reflective Method as a fastjson2 Function. apply calls it on the given object with no
 * arguments and returns the result, and any failure comes back as a JSONException.
 */
package app.bridge;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.function.Function;
import com.alibaba.fastjson2.reader.ObjectReaderCreator;

import java.lang.reflect.Method;

// Function that invokes a no-argument reflective method on the object it is given.
public final class MethodInvokingFunction implements Function {

    /**
     * This method must take no parameters; for a static method the apply argument is ignored.
     */
    public final Method method;

    public MethodInvokingFunction(Method method) {
        this.method = method;
    }

    @Override
    public final Object apply(Object target) {
        ObjectReaderCreator creator = ObjectReaderCreator.a;
        try {
            return method.invoke(target);
        } catch (Throwable cause) {
            throw new JSONException("create instance error", cause);
        }
    }
}
