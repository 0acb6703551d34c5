// Stand-in type for a security guard component the app only asks for by class; none is available.
package com.alibaba.wireless.security.open.middletier;

public interface IMiddleTierGenericComponent {
}
