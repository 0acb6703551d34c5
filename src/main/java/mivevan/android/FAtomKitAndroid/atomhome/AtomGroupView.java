/*
 * A vertical layout that shows one tool group: a bold title above a grid whose AtomGroupAdapter
 * holds the group's items. The constructor calls init, which builds the child views and the empty
 * adapter. render, which makeGroupView calls next, fills them, so render must come after init.
 */
package mivevan.android.FAtomKitAndroid.atomhome;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.bean.AtomTool;
import mivevan.android.FAtomKitAndroid.widgets.AtomGridView;

public class AtomGroupView extends LinearLayout {

    public View rootView;
    public TextView titleView;
    public AtomGridView content;
    public AtomGroupAdapter adapter;

    /**
     * Returns null when the context or group is null or the group name is empty, so callers must
     * check the result.
     */
    public static AtomGroupView makeGroupView(Context context, AtomTool.Group info){
        AtomGroupView groupView = null;
        if(context != null && info != null && !TextUtils.isEmpty(info.name)){
            groupView = new AtomGroupView(context);
            groupView.render(info);
        }
        return groupView;
    }

    public AtomGroupView(Context context) {
        super(context);
        init();
    }

    /**
     * Sets the title and hands the group name and item list to the adapter, which uses the name
     * when it reports clicks.
     */
    public void render(AtomTool.Group info) {

        titleView.setText(info.name);
        titleView.getPaint().setFakeBoldText(true);
        adapter.updateGroup(info.name,info.items);

    }

    public void init(){
        // With attachToRoot true the inflated layout is added under this view, and the call
        // returns this view itself as rootView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.atom_group_view,this,true);
        titleView = rootView.findViewById(R.id.atom_group_title);
        content = rootView.findViewById(R.id.atom_group_content);
        content.setVerticalScrollBarEnabled(false);
        // The adapter starts with no items, so the grid counts zero cells until render supplies
        // them.
        adapter = new AtomGroupAdapter(getContext(),null);
        content.setAdapter(adapter);

    }

}
