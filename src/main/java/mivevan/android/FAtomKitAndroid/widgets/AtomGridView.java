/*
 * Grid that lays out all of its rows at full height and swallows move events, so it never scrolls
 * itself and suits being placed inside another scrolling container.
 */
package mivevan.android.FAtomKitAndroid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class AtomGridView extends GridView {
    //禁止滑动
    public AtomGridView(Context context) {
        super(context);
    }

    public AtomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // An AT_MOST spec with a very large size makes GridView measure every row instead of
        // limiting itself to the visible height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_MOVE){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
