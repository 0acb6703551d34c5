/*
 * Lays a see-through full-screen page over the page held by UETool and fills it with one of three
 * tools, chosen by the "extra_type" int extra, with a text board pinned to the bottom. The two
 * view tools take a snapshot of the target's visible view tree when they are attached. They map
 * raw touch points to the smallest collected view that holds them, then draw red outlines and
 * sizes by shifting screen bounds into their own coordinates. EditAttrLayout also sends the tapped
 * class name to the board through updateBoard and opens AttrsDialog, and a click on the board
 * finishes the page.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.DimenUtil;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * See-through page laid over the target page of UETool. The "extra_type" extra picks the tool:
 * 1 shows the attributes of a tapped view, 2 measures the distance between two tapped views and
 * 3 draws a 5dp grid. Tapping the board at the bottom, or back, closes it.
 */
public class TransparentActivity extends Activity {
    public static final int TYPE_EDIT_ATTR = 1;
    public static final int TYPE_RELATIVE_POSITION = 2;
    public static final int TYPE_SHOW_GRIDDING = 3;

    /**
     * Stays null when onCreate returns early because the target is gone, which is why updateBoard
     * checks it.
     */
    private BoardTextView board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity target = UETool.getInstance().getTargetActivity();
        // With no live target there is nothing to inspect, so the page closes before any view is
        // built.
        if (target == null || target.isFinishing()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        // A missing intent or extra, and any value other than 2 or 3, falls through to the
        // attribute tool.
        int type = getIntent() != null ? getIntent().getIntExtra("extra_type", TYPE_EDIT_ATTR) : TYPE_EDIT_ATTR;
        View tool;
        switch (type) {
            case TYPE_RELATIVE_POSITION:
                tool = new RelativePositionLayout(this, target);
                break;
            case TYPE_SHOW_GRIDDING:
                tool = new GriddingLayout(this);
                break;
            default:
                tool = new EditAttrLayout(this, target);
                break;
        }
        root.addView(tool, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the tool, so FrameLayout draws it on top and dispatches touches in its area
        // to it first; the tool view gets the rest of the screen.
        board = new BoardTextView(this);
        board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout.LayoutParams boardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boardParams.gravity = Gravity.BOTTOM;
        root.addView(board, boardParams);
        setContentView(root);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the page closes with no exit animation over the target
        // page.
        overridePendingTransition(0, 0);
    }

    public void updateBoard(String info) {
        if (board != null) {
            board.updateInfo(info);
        }
    }

    /**
     * Collects every visible view of the target page with its bounds on screen.
     */
    public abstract static class CollectViewsLayout extends View {
        /**
         * Rebuilt on each attach in pre-order, with every parent ahead of its children, which
         * findElement's tie rule relies on.
         */
        protected final List<Element> elements = new ArrayList<>();
        protected final Activity target;
        protected final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Reused buffer for getLocationOnScreen, so localRect allocates only the Rect it returns.
         */
        private final int[] offset = new int[2];

        public CollectViewsLayout(Context context, Activity target) {
            super(context);
            this.target = target;
            areaPaint.setStyle(Paint.Style.STROKE);
            areaPaint.setStrokeWidth(DimenUtil.dpToPx(1));
            areaPaint.setColor(Color.RED);
            textPaint.setColor(Color.RED);
            textPaint.setTextSize(DimenUtil.spToPx(10));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Cleared first so that attaching again does not add duplicate entries.
            elements.clear();
            if (target != null && target.getWindow() != null) {
                collect(target.getWindow().getDecorView());
            }
        }

        private void collect(View view) {
            // A hidden or zero-sized view is skipped along with its whole subtree, so children of
            // a GONE container are never collected.
            if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
                return;
            }
            elements.add(new Element(view));
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i));
                }
            }
        }

        /**
         * The smallest element that holds the point, in screen coordinates.
         */
        protected Element findElement(float rawX, float rawY) {
            Element found = null;
            for (Element element : elements) {
                // Touch points are raw screen values, so bounds are compared as screen
                // coordinates; the float coordinates are truncated to ints.
                if (element.getBounds().contains((int) rawX, (int) rawY)) {
                    // Using <= lets a later element win a tie, so a child whose getArea equals its
                    // parent's is picked over the parent, because collect adds the child after it.
                    if (found == null || element.getArea() <= found.getArea()) {
                        found = element;
                    }
                }
            }
            return found;
        }

        /**
         * Bounds of the element moved into this view's coordinates.
         */
        protected Rect localRect(Element element) {
            getLocationOnScreen(offset);
            Rect rect = new Rect(element.getBounds());
            // Subtracts this view's screen origin: a bound with left 200 and top 300, with this
            // view at screen (0, 72), becomes left 200 and top 228.
            rect.offset(-offset[0], -offset[1]);
            return rect;
        }

        protected void drawSize(Canvas canvas, Rect rect) {
            String text = DimenUtil.formatDpWithUnit(rect.width(), true) + " × " + DimenUtil.formatDpWithUnit(rect.height(), true);
            // The label goes 2dp above the box, and moves below it when less than one text height
            // would remain above; e.g. with 30px text, dpToPx(2) = 6 and rect.top 20, y is 14, so
            // it becomes rect.bottom + 30.
            float y = rect.top - DimenUtil.dpToPx(2);
            if (y < textPaint.getTextSize()) {
                y = rect.bottom + textPaint.getTextSize();
            }
            canvas.drawText(text, rect.left, y, textPaint);
        }
    }

    /**
     * Marks the tapped view and opens the attribute dialog for it.
     */
    public static class EditAttrLayout extends CollectViewsLayout {
        private Element selected;
        private AttrsDialog dialog;

        public EditAttrLayout(Context context, Activity target) {
            super(context, target);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the finger lift acts, but true is returned for every event so the DOWN is
            // claimed and the rest of the gesture comes to this view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Element element = findElement(event.getRawX(), event.getRawY());
                if (element != null) {
                    selected = element;
                    invalidate();
                    // The board is updated only when this view's context is a TransparentActivity.
                    if (getContext() instanceof TransparentActivity) {
                        ((TransparentActivity) getContext()).updateBoard(element.getView().getClass().getName());
                    }
                    // Created on the first hit and reused for later taps.
                    if (dialog == null) {
                        dialog = new AttrsDialog(getContext());
                    }
                    dialog.show(element);
                }
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (selected != null) {
                Rect rect = localRect(selected);
                canvas.drawRect(rect, areaPaint);
                drawSize(canvas, rect);
            }
        }
    }

    /**
     * Two taps pick two views; the gaps between them are drawn in dp.
     */
    public static class RelativePositionLayout extends CollectViewsLayout {
        /**
         * Two slots filled in turn, where next is the slot the next hit overwrites, so a third tap
         * replaces the first: taps A, B, C leave {C, B}.
         */
        private final Element[] selected = new Element[2];
        private int next = 0;

        public RelativePositionLayout(Context context, Activity target) {
            super(context, target);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Element element = findElement(event.getRawX(), event.getRawY());
                if (element != null) {
                    selected[next] = element;
                    next = (next + 1) % 2;
                    invalidate();
                }
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Element element : selected) {
                if (element != null) {
                    Rect rect = localRect(element);
                    canvas.drawRect(rect, areaPaint);
                    drawSize(canvas, rect);
                }
            }
            // Outlines show from the first tap on, but distances need both slots.
            if (selected[0] == null || selected[1] == null) {
                return;
            }
            Rect a = localRect(selected[0]);
            Rect b = localRect(selected[1]);
            // Horizontal gap when the views do not overlap across, otherwise the offset of their
            // left edges; the vertical distance is measured the same way.
            int horizontal;
            int fromX;
            // Example: if a spans 0–100 across and b spans 150–250, they do not overlap, so fromX
            // = 100 and horizontal = 50; if b spans 30–200 instead, they overlap, so fromX = 0 and
            // horizontal = 30.
            if (a.right <= b.left || b.right <= a.left) {
                fromX = Math.min(a.right, b.right);
                horizontal = Math.max(a.left, b.left) - fromX;
            } else {
                fromX = Math.min(a.left, b.left);
                horizontal = Math.abs(a.left - b.left);
            }
            int vertical;
            int fromY;
            if (a.bottom <= b.top || b.bottom <= a.top) {
                fromY = Math.min(a.bottom, b.bottom);
                vertical = Math.max(a.top, b.top) - fromY;
            } else {
                fromY = Math.min(a.top, b.top);
                vertical = Math.abs(a.top - b.top);
            }
            // midY lies halfway between the lower top and the higher bottom, which is the middle
            // of the shared band when the views overlap vertically or of the gap when they do not;
            // midX works the same across.
            int midY = (Math.max(a.top, b.top) + Math.min(a.bottom, b.bottom)) / 2;
            int midX = (Math.max(a.left, b.left) + Math.min(a.right, b.right)) / 2;
            // A zero distance, such as two views with the same left edge, draws neither a line nor
            // a label.
            if (horizontal > 0) {
                canvas.drawLine(fromX, midY, fromX + horizontal, midY, areaPaint);
                // The pixel distance is formatted by DimenUtil, and the text starts at the line's
                // midpoint, 2dp above it.
                canvas.drawText(DimenUtil.formatDpWithUnit(horizontal, true), fromX + horizontal / 2f, midY - DimenUtil.dpToPx(2), textPaint);
            }
            if (vertical > 0) {
                canvas.drawLine(midX, fromY, midX, fromY + vertical, areaPaint);
                canvas.drawText(DimenUtil.formatDpWithUnit(vertical, true), midX + DimenUtil.dpToPx(2), fromY + vertical / 2f, textPaint);
            }
        }
    }

    /**
     * Grid of lines every 5dp over the whole page.
     */
    public static class GriddingLayout extends View {
        private final Paint paint = new Paint();
        /**
         * Pixel step for 5dp; if dpToPx(5) gives 15, a 1080px-wide view gets vertical lines at 0,
         * 15, …, 1065, 72 in all, and none at x = width.
         */
        private final int space = DimenUtil.dpToPx(5);

        public GriddingLayout(Context context) {
            super(context);
            paint.setColor(0x30000000);
            // The stroke width is in pixels, so the lines stay one pixel thick at any density.
            paint.setStrokeWidth(1);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            for (int x = 0; x < width; x += space) {
                canvas.drawLine(x, 0, x, height, paint);
            }
            for (int y = 0; y < height; y += space) {
                canvas.drawLine(0, y, width, y, paint);
            }
        }
    }
}
