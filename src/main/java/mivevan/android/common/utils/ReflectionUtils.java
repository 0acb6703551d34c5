/*
 * Reads, writes and invokes members by name through reflection. Field access goes through
 * findField, which walks the class chain, then makeAccessible, then Field.get or Field.set.
 * invokeMethod resolves its target with findMethod, which matches the name and argument types via
 * argsMatch and isAssignable up the superclasses and caches hits in a small LruCache. A missing
 * field raises IllegalArgumentException, while a missing method or a failed invocation is logged
 * and gives null. Every lookup helper first forwards to $ipChange when that field is set and skips
 * its own body.
 */
package mivevan.android.common.utils;

import android.util.Log;
import android.util.LruCache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具类.
 *
 */
public class ReflectionUtils {
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(1369124689);
	}

	private static final String logTag = ReflectionUtils.class.getSimpleName();
	/**
	 * Holds at most eight methods and evicts the least recently used; every Method stored here has
	 * already been made accessible.
	 */
	private static final LruCache<String, Method> methodCache = new LruCache<>(8);

	private ReflectionUtils() {
	}

	/**
	 * 按属性名获取对象的属性值.
	 */
	public static Object getFieldValue(final Object object, final String fieldName) {
		// Searches from the runtime class of object, so a null object ends in a
		// NullPointerException rather than the IllegalArgumentException below.
		Field field = findField(object, fieldName);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target ["
					+ object + "]");
		}

		makeAccessible(field);

		Object result = null;
		try {
			result = field.get(object);
		} catch (IllegalAccessException e) {
			// An access failure is only logged, so the caller gets null and cannot tell it apart
			// from a field whose value is null.
			Log.w(logTag, e);
		}
		return result;
	}

	/**
	 * 按属性名设置对象的属性值.
	 */
	public static void setFieldValue(final Object object, final String fieldName, final Object value) {
		Field field = findField(object, fieldName);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target ["
					+ object + "]");
		}

		makeAccessible(field);

		try {
			// A value of the wrong type makes Field.set throw IllegalArgumentException itself,
			// which passes straight through; only access failures are turned into the not-found
			// message.
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target ["
					+ object + "]");
		}

	}

	public static Field findField(Object object, String fieldName) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (Field) change.ipc$dispatch("b.(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/reflect/Field;",
					new Object[]{object, fieldName});
		}
		// Overload choice is static: a Class passed through a variable of type Object lands here
		// and searches the fields of java.lang.Class, not those of the class it names.
		return findField(object.getClass(), fieldName);
	}

	public static Field findField(Class clazz, String fieldName) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (Field) change.ipc$dispatch("a.(Ljava/lang/Class;Ljava/lang/String;)Ljava/lang/reflect/Field;",
					new Object[]{clazz, fieldName});
		}
		// Checks each class's own declared fields from the given class upward, so a field
		// redeclared in a subclass hides the superclass one; fields declared on Object itself are
		// never searched.
		while (clazz != Object.class) {
			try {
				return clazz.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	public static void makeAccessible(Field field) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			change.ipc$dispatch("a.(Ljava/lang/reflect/Field;)V", new Object[]{field});
			return;
		}
		if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}

	/**
	 * 调用方法.
	 */
	public static Object invokeMethod(Object obj, String methodName, Object... args) {
		try {
			final Method method = findMethod(obj, methodName, args);
			if (method == null) {
				return null;
			}
			if(obj instanceof Class){
				return method.invoke(null, args);
			}
			return method.invoke(obj, args);
		} catch (Exception ex) {
			// Any failure is logged and turned into a null return, just like a method that returns
			// null; this includes a null obj or an exception thrown by the invoked method.
			Log.w("StackTrace", ex);
		}
		return null;
	}

	private static Method findMethod(Object obj, String methodName, Object... args) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (Method) change.ipc$dispatch("b.(Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/reflect/Method;",
					new Object[]{obj, methodName, args});
		}
		Class clazz = obj instanceof Class ? (Class) obj : obj.getClass();
		String key = String.format("", clazz.getName(), methodName, describeArgTypes(args));
		Method cache = methodCache.get(key);
		if (cache != null) {
			return cache;
		}
		// Walks declared methods from the class up to Object and takes the first match on name and
		// arguments; getDeclaredMethods returns them in no set order, so which of several
		// compatible overloads wins is not defined.
		while (clazz != null) {
			for (Method m : clazz.getDeclaredMethods()) {
				if (methodName.equals(m.getName()) && argsMatch(m.getGenericParameterTypes(), args)) {
					m.setAccessible(true);
					methodCache.put(key, m);
					return m;
				}
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	private static String describeArgTypes(Object... args) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (String) change.ipc$dispatch("a.([Ljava/lang/Object;)Ljava/lang/String;", new Object[]{args});
		}
		// For arguments ("a", 1) the joined list is "java.lang.String,java.lang.Integer" before
		// hashing, and a null argument contributes "null".
		if (args.length == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (i > 0) {
				sb.append(",");
			}
			if (arg != null) {
				sb.append(arg.getClass().getName());
			} else {
				sb.append("null");
			}
		}
		return SignWorker.digestHex(sb.toString());
	}

	private static boolean argsMatch(Type[] types, Object... args) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (Boolean) change.ipc$dispatch("a.([Ljava/lang/reflect/Type;[Ljava/lang/Object;)Z",
					new Object[]{types, args});
		}
		// A varargs method counts as one array parameter, so its arguments must already be packed
		// into an array to match.
		if (types.length != args.length) {
			return false;
		}
		if (types.length == 0) {
			return true;
		}
		boolean ret = true;
		for (int i = 0; i < args.length; i++) {
			Object value = args[i];
			Type type = types[i];
			if (type instanceof ParameterizedType) {
				type = ((ParameterizedType) type).getRawType();
			}
			// A null argument matches any parameter, even a primitive one; invoke then rejects it
			// and invokeMethod returns null.
			if (value != null && !isAssignable(value.getClass(), type)) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	private static boolean isAssignable(Class cls, Type type) {
		IpChange change = $ipChange;
		if (change != null && change instanceof IpChange) {
			return (Boolean) change.ipc$dispatch("a.(Ljava/lang/Class;Ljava/lang/reflect/Type;)Z",
					new Object[]{cls, type});
		}
		if (cls == type) {
			return true;
		}
		// A boxed argument fits its primitive parameter: Integer.TYPE is int.class.
		if (type instanceof Class && ((Class) type).isPrimitive()) {
			try {
				// There is no widening: an Integer matches int but not long, and a class without a
				// public static TYPE field lands in the catch and gives false.
				return cls.getField("TYPE").get(null) == type;
			} catch (Exception e) {
				return false;
			}
		}
		// Checks the direct interfaces, then their superinterfaces recursively, then the
		// superclass chain until it runs out. For example, ArrayList against List matches at the
		// first interface, and Integer against Number matches at the superclass. A parameter
		// declared as a type variable is not a Class, so no non-null argument ever matches it.
		Class[] interfaces = cls.getInterfaces();
		for (int i = 0, interfaceSize = interfaces.length; i < interfaceSize; ++i) {
			if (interfaces[i] == type) {
				return true;
			} else {
				Class[] clazzInterfaces = interfaces[i].getInterfaces();
				int clazzStart = 0, clazzEnd = clazzInterfaces.length;
				while (clazzStart < clazzEnd) {
					if (clazzInterfaces[clazzStart] == type) {
						return true;
					} else if (isAssignable(clazzInterfaces[clazzStart], type)) {
						return true;
					} else {
						clazzStart++;
					}
				}
			}
		}
		if (cls.getSuperclass() != null) {
			return isAssignable(cls.getSuperclass(), type);
		}
		return false;
	}
}
