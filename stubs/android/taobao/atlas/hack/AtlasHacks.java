// Replacement for Atlas's reflection handles on hidden framework classes: looks the class, constructor or method up by reflection when first used and calls it.
package android.taobao.atlas.hack;

import android.content.res.AssetManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AtlasHacks {

    public static final HackedClass PackageParser = new HackedClass("android.content.pm.PackageParser");

    public static final HackedConstructor PackageParser_constructor = new HackedConstructor(PackageParser);

    public static final HackedMethod AssetManager_addAssetPath = new HackedClass(AssetManager.class.getName()).method("addAssetPath", new Class[]{String.class});

    public static class HackedClass {
        private final String className;

        HackedClass(String className) {
            this.className = className;
        }

        Class<?> getHackedClass() throws ClassNotFoundException {
            return Class.forName(className);
        }

        public HackedMethod method(String name, Class[] parameterTypes) {
            return new HackedMethod(this, name, parameterTypes);
        }
    }

    public static class HackedMethod {
        private final HackedClass owner;
        private final String name;
        private final Class[] parameterTypes;

        HackedMethod(HackedClass owner, String name, Class[] parameterTypes) {
            this.owner = owner;
            this.name = name;
            this.parameterTypes = parameterTypes;
        }

        public Object invoke(Object receiver, Object... args) throws Exception {
            Method method = owner.getHackedClass().getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(receiver, args);
        }
    }

    public static class HackedConstructor {
        private final HackedClass owner;

        HackedConstructor(HackedClass owner) {
            this.owner = owner;
        }

        public Object getInstance(Object[] args) throws Exception {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i].getClass();
            }
            Constructor<?> constructor = owner.getHackedClass().getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        }
    }
}
