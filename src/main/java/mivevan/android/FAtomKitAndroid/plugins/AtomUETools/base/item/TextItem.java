/*
 * Holds a fixed name and detail pair. AttrsDialog's TextViewHolder shows the name in its left
 * column and the detail beside it.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item;

/**
 * Name and value row of the attribute dialog.
 */
public class TextItem extends Item {
    private final String name;
    private final String detail;

    public TextItem(String name, String detail) {
        this.name = name;
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }
}
