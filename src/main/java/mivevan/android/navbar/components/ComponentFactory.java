/*
 * Static entry points that create each nav-bar component type from a Context without naming an
 * implementation class. Each method asks GetIt for that type's Builder interface and returns
 * whatever its create call produces. The concrete classes are therefore decided by what was
 * registered with GetIt before these calls.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.getit.GetIt;

public class ComponentFactory {

    public static IZenvelixImageComponent createImageComponent(Context context) {
        // Every method below repeats this same lookup-then-create pattern.
        return GetIt.get(IZenvelixImageComponent.Builder.class).create(context);
    }

    public static IZenvelixIconFontComponent createIconFontComponent(Context context) {
        return GetIt.get(IZenvelixIconFontComponent.Builder.class).create(context);
    }

    public static IZenvelixTextComponent createTextComponent(Context context) {
        return GetIt.get(IZenvelixTextComponent.Builder.class).create(context);
    }

    public static IZenvelixTitleComponent createTitleComponent(Context context) {
        return GetIt.get(IZenvelixTitleComponent.Builder.class).create(context);
    }

    public static IZenvelixTabComponent createTabComponent(Context context) {
        return GetIt.get(IZenvelixTabComponent.Builder.class).create(context);
    }

    public static IZenvelixSearchComponent createSearchComponent(Context context) {
        return GetIt.get(IZenvelixSearchComponent.Builder.class).create(context);
    }

    public static IZenvelixMoreComponent createMoreComponent(Context context) {
        return GetIt.get(IZenvelixMoreComponent.Builder.class).create(context);
    }

    public static IZenvelixMsgBoxComponent createMsgBoxComponent(Context context) {
        return GetIt.get(IZenvelixMsgBoxComponent.Builder.class).create(context);
    }
}
