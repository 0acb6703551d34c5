/*
 * Turns each Method handed to this fastjson2 Consumer into a FieldReader, built by the reader
 * creator's b, and stores it in the shared readers map under a property name. The name is the
 * shared FieldInfo's a when that is non-empty. Otherwise it is the method name with the prefix
 * stripped, or, in one narrow case, the raw method name; every other method is skipped.
 * Zero-argument methods get readers typed by their return type, and others by their first
 * parameter, plus extra readers for the info's alternate names. The readers map and the FieldInfo
 * carry over between calls, so visiting order decides which reader keeps a name.
 */
package app.bridge;

import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.annotation.JSONField;
import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.function.Consumer;
import com.alibaba.fastjson2.reader.FieldReader;
import com.alibaba.fastjson2.reader.ObjectReaderCreator;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

public final class MethodReaderCollector implements Consumer {

    public final ObjectReaderCreator readerCreator;
    public final FieldInfo fieldInfo;
    public final ObjectReaderProvider readerProvider;
    public final Class beanClass;
    public final String prefix;
    public final Class valueClass;
    public final BeanInfo beanInfo;
    public final int prefixLength;
    public final Map readers;
    public final java.lang.reflect.Type ownerType;

    @Override
    public final void accept(Object arg) {
        ObjectReaderCreator readerCreator = this.readerCreator;
        FieldInfo fieldInfo = this.fieldInfo;
        ObjectReaderProvider readerProvider = this.readerProvider;
        Class beanClass = this.beanClass;
        String prefix = this.prefix;
        Class valueClass = this.valueClass;
        BeanInfo beanInfo = this.beanInfo;
        int prefixLength = this.prefixLength;
        Map readers = this.readers;
        java.lang.reflect.Type ownerType = this.ownerType;
        Method method = (Method) arg;
        ObjectReaderCreator creator = ObjectReaderCreator.a;
        Objects.requireNonNull(readerCreator);
        // The one FieldInfo is shared by every visited method; its b() and the provider's o are
        // applied to it before any of its values are read for this method.
        fieldInfo.b();
        readerProvider.o(fieldInfo, beanClass, method);
        // A method whose info has f set contributes no reader.
        if (fieldInfo.f) {
            return;
        }
        String name = method.getName();
        if (fieldInfo.a != null && !fieldInfo.a.isEmpty()) {
            name = fieldInfo.a;
        } else {
            boolean lowerCase = true;
            // The strip below starts at prefixLength, so that value is expected to equal
            // prefix.length(). A name no longer than the prefix counts as not prefixed, which
            // leaves at least one character after stripping.
            boolean doesNotStartWithPrefix = name.length() <= prefix.length() || !name.startsWith(prefix, 0);
            if (!doesNotStartWithPrefix) {
                int length = name.length();
                int newlen = length - prefixLength;
                char[] chars = new char[newlen];
                name.getChars(prefixLength, length, chars, 0);
                char ch0 = chars[0];
                // lowerCase stays true only when at least two characters remain and the second is
                // an ASCII capital; in that case the first is left alone. With prefix set, setURL
                // gives URL, while setFoo gives foo and setX gives x.
                if (newlen <= 1 || chars[1] < 'A' || chars[1] > 'Z') {
                    lowerCase = false;
                }
                // Adding 32 turns an ASCII capital into its lower-case letter; lower-case letters
                // and non-letters stay as they are.
                if (ch0 >= 'A' && ch0 <= 'Z' && !lowerCase) {
                    chars[0] = (char) (ch0 + 32);
                }
                name = new String(chars);
            } else if (method.getDeclaringClass() != Object.class
                    && method.getReturnType() == valueClass
                    && (method.getAnnotation(JSONField.class) != null
                            || (beanInfo.m & JSONReader.Feature.SupportSmartMatch.mask) != 0)) {
                // the method name is used as it is
            } else {
                // Without the prefix, the raw method name is kept only under three conditions. The
                // method must not be declared by Object, its return type must be exactly
                // valueClass, and it must carry a JSONField annotation or come from a bean info
                // with the SupportSmartMatch bit set in m. Every other method stops here.
                return;
            }
        }
        // For zero-argument methods the reader takes its types from the return type and uses
        // valueClass where parameter methods use ownerType. No alternate names are registered for
        // them.
        if (method.getParameterTypes().length == 0) {
            FieldReader reader = readerCreator.b(valueClass, valueClass, name, fieldInfo.d,
                    fieldInfo.e, fieldInfo.b, fieldInfo.l, fieldInfo.k,
                    method.getGenericReturnType(), method.getReturnType(), method, null);
            FieldReader existing = (FieldReader) readers.get(name);
            // An existing reader is kept unless it compares greater than the new one, so on a tie
            // the method visited first keeps the name.
            if (existing == null) {
                readers.put(name, reader);
            } else if (existing.compareTo(reader) > 0) {
                readers.put(name, reader);
            }
            return;
        }
        // Only the first parameter is read, so a method with several parameters gets a reader
        // typed by its first one.
        java.lang.reflect.Type parameterType = method.getGenericParameterTypes()[0];
        Class rawType = method.getParameterTypes()[0];
        method.setAccessible(true);
        FieldReader reader = readerCreator.b(valueClass, ownerType, name, fieldInfo.d,
                fieldInfo.e, fieldInfo.b, fieldInfo.l, fieldInfo.k, parameterType, rawType,
                method, null);
        FieldReader existing = (FieldReader) readers.get(name);
        if (existing == null) {
            readers.put(name, reader);
        } else if (existing.compareTo(reader) > 0) {
            readers.put(name, reader);
        }
        // Alternate names are registered only where no reader exists yet and never replace one; an
        // alias equal to the primary name is skipped. Each alias gets its own reader built with
        // the alias as its name.
        String[] alternateNames = fieldInfo.g;
        if (alternateNames != null) {
            for (int i = 0; i < alternateNames.length; i++) {
                String alias = alternateNames[i];
                if (!name.equals(alias)) {
                    FieldReader alternateExisting = (FieldReader) readers.get(alias);
                    if (alternateExisting == null) {
                        readers.put(alias, readerCreator.b(valueClass, ownerType, alias, fieldInfo.d,
                                fieldInfo.e, fieldInfo.b, fieldInfo.l, fieldInfo.k, parameterType,
                                rawType, method, null));
                    }
                }
            }
        }
    }

    public MethodReaderCollector(ObjectReaderCreator readerCreator, FieldInfo fieldInfo,
            ObjectReaderProvider readerProvider, Class beanClass, String prefix, Class valueClass,
            BeanInfo beanInfo, int prefixLength, Map readers, java.lang.reflect.Type ownerType) {
        this.readerCreator = readerCreator;
        this.fieldInfo = fieldInfo;
        this.readerProvider = readerProvider;
        this.beanClass = beanClass;
        this.prefix = prefix;
        this.valueClass = valueClass;
        this.beanInfo = beanInfo;
        this.prefixLength = prefixLength;
        this.readers = readers;
        this.ownerType = ownerType;
    }
}
