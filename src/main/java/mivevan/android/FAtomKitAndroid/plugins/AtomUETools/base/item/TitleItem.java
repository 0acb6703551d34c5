package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item;

/**
 * Section heading row of the attribute dialog.
 */
public class TitleItem extends Item {
    private final String name;

    public TitleItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
