/*
 * A fastjson2 Consumer fed Method objects that updates one FieldInfo owned by the caller. Each
 * method whose return type is exactly the stored class gets a fresh FieldInfo, which is passed
 * with the bean class and the method to the reader provider's o. Its name is that info's a, or,
 * when a is null, one derived by BeanUtils.E from the bean info's t and the CamelCase strategy
 * name. When that name equals the stored field name and the fresh info's i is non-null, i is
 * copied into the caller's FieldInfo. Methods with any other return type leave it untouched.
 */
package app.bridge;

import com.alibaba.fastjson2.PropertyNamingStrategy;
import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.function.Consumer;
import com.alibaba.fastjson2.reader.ObjectReaderCreator;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;
import com.alibaba.fastjson2.util.BeanUtils;

import java.lang.reflect.Method;

public final class MethodFieldUpdater implements Consumer {

    public final Class returnType;
    public final ObjectReaderProvider readerProvider;
    public final Class beanClass;
    public final BeanInfo beanInfo;
    public final String fieldName;
    public final FieldInfo fieldInfo;

    @Override
    public final void accept(Object arg) {
        Class httpCallRawClass = this.returnType;
        ObjectReaderProvider provider = this.readerProvider;
        Class beanClass = this.beanClass;
        BeanInfo beanInfo = this.beanInfo;
        String fieldName = this.fieldName;
        FieldInfo existingFieldInfo = this.fieldInfo;
        Method method = (Method) arg;
        ObjectReaderCreator instance = ObjectReaderCreator.a;
        // This compares Class identity, so subclasses and boxed or primitive counterparts of the
        // type do not match.
        if (method.getReturnType() == httpCallRawClass) {
            FieldInfo newFieldInfo = new FieldInfo();
            provider.o(newFieldInfo, beanClass, method);
            String resolvedFieldName = newFieldInfo.a;
            if (resolvedFieldName == null) {
                resolvedFieldName = BeanUtils.E(method, beanInfo.t, PropertyNamingStrategy.CamelCase.name());
            }
            // A later matching method overwrites an i copied by an earlier one.
            if (newFieldInfo.i != null && fieldName.equals(resolvedFieldName)) {
                existingFieldInfo.i = newFieldInfo.i;
            }
        }
    }

    public MethodFieldUpdater(Class httpCallRawClass, ObjectReaderProvider provider,
            Class beanClass, BeanInfo beanInfo, String fieldName, FieldInfo existingFieldInfo) {
        this.returnType = httpCallRawClass;
        this.readerProvider = provider;
        this.beanClass = beanClass;
        this.beanInfo = beanInfo;
        this.fieldName = fieldName;
        this.fieldInfo = existingFieldInfo;
    }
}
