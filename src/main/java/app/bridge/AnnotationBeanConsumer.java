/*
 * Reads members of an annotation into a fastjson2 BeanInfo, one reflected Method per accept call,
 * with the caller supplying each Method of the stored annotation. The kind fixed at construction
 * picks the branch. Kinds 0 and 1 copy a non-empty parameterNames array into the bean info's l
 * field. Kind 2 copies a non-empty typeName string into its b field. Kind 3, and any other value,
 * hands the bean info, annotation and method to BeanUtils.L.
 */
package app.bridge;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.function.Consumer;
import com.alibaba.fastjson2.util.BeanUtils;
import com.alibaba.fastjson2.writer.ObjectWriterProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public final class AnnotationBeanConsumer implements Consumer {
    public final int kind;
    public final BeanInfo beanInfo;
    public final Annotation annotation;

    public AnnotationBeanConsumer(BeanInfo beanInfo, Annotation annotation, int kind) {
        this.kind = kind;
        this.beanInfo = beanInfo;
        this.annotation = annotation;
    }

    /**
     * Stores the same three fields as the other constructor, with the first two parameters
     * swapped, so either argument order builds an identical consumer.
     */
    public AnnotationBeanConsumer(Annotation annotation, BeanInfo beanInfo, int kind) {
        this.kind = kind;
        this.annotation = annotation;
        this.beanInfo = beanInfo;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                Annotation ann = this.annotation;
                BeanInfo info = this.beanInfo;
                Method method = (Method)o;
                // Any failure is swallowed, whether from invoke or from a result that is not a
                // String array, so a bad member is skipped and the caller's iteration continues.
                try {
                    String methodName = method.getName();
                    int match = -1;
                    // The hash comparison only narrows the candidates and equals decides; any
                    // other member name leaves match at -1, so nothing is read or written.
                    if (methodName.hashCode() == 1117066527 && methodName.equals("parameterNames")) {
                        match = 0;
                    }
                    if (match == 0) {
                        String[] parameterNames = (String[])method.invoke(ann);
                        // An empty array keeps whatever l already holds, so an annotation left at
                        // an empty default does not wipe names set earlier.
                        if (parameterNames.length != 0) {
                            info.l = parameterNames;
                        }
                    }
                } catch (Throwable e) {
                }
                break;
            case 1:
                Annotation ann1 = this.annotation;
                BeanInfo info1 = this.beanInfo;
                Method method1 = (Method)o;
                try {
                    String methodName = method1.getName();
                    int match = -1;
                    if (methodName.hashCode() == 1117066527 && methodName.equals("parameterNames")) {
                        match = 0;
                    }
                    if (match == 0) {
                        String[] parameterNames = (String[])method1.invoke(ann1);
                        if (parameterNames.length != 0) {
                            info1.l = parameterNames;
                        }
                    }
                } catch (Throwable e) {
                }
                break;
            case 2:
                Annotation ann2 = this.annotation;
                BeanInfo info2 = this.beanInfo;
                Method method2 = (Method)o;
                String name = method2.getName();
                try {
                    // Every member is invoked here, not only typeName; results of other members
                    // are discarded, and a failure in any of them is swallowed below.
                    Object obj = method2.invoke(ann2);
                    switch (name) {
                        case "typeName":
                            String typeName = (String)obj;
                            // An empty typeName leaves b unchanged.
                            if (!typeName.isEmpty()) {
                                info2.b = typeName;
                            }
                            break;
                    }
                } catch (Throwable e) {
                }
                break;
            case 3:
                BeanUtils.L(this.beanInfo, this.annotation, (Method)o);
                break;
            default:
                BeanInfo info3 = this.beanInfo;
                Annotation ann3 = this.annotation;
                Method method3 = (Method)o;
                int providerFlag = ObjectWriterProvider.h;
                BeanUtils.L(info3, ann3, method3);
        }
    }
}
