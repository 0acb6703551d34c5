/*
 * fastjson2 Consumer that passes each reflected member it receives to one ObjectReaderProvider
 * static method chosen by kind, along with the stored provider, bean info and class. Kinds 0 and 2
 * expect a Method and go to d and b. Kind 1 and any other value expect a Constructor and go to c
 * and e. The caller must feed the member type that matches kind, or the cast throws
 * ClassCastException.
 */
package app.bridge;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.function.Consumer;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReaderMethodConsumer implements Consumer {
    public final int kind;
    public final ObjectReaderProvider provider;
    public final BeanInfo beanInfo;
    public final Class type;

    public ReaderMethodConsumer(ObjectReaderProvider provider, BeanInfo beanInfo, Class type, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.beanInfo = beanInfo;
        this.type = type;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                ObjectReaderProvider.d(provider, beanInfo, type, (Method)o);
                break;
            case 1:
                ObjectReaderProvider.c(provider, beanInfo, type, (Constructor)o);
                break;
            case 2:
                ObjectReaderProvider.b(provider, beanInfo, type, (Method)o);
                break;
            default:
                ObjectReaderProvider.e(provider, beanInfo, type, (Constructor)o);
        }
    }
}
