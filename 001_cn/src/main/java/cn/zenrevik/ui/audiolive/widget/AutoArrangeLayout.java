/*
 * Places children left to right and wraps them onto a new line when the content width runs out.
 * Each child after the first on a line is pulled back by horizontalSpacing, so neighbours overlap
 * by that amount, and lines are separated by verticalSpacing. onMeasure runs this line-breaking
 * walk to find the content size, and onLayout places the children along it. Children use
 * MarginLayoutParams, which the layout-params overrides enforce. With autoArrange off, each child
 * is forced to a square whose size is shared out across the width.
 */
package cn.zenrevik.ui.audiolive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.zenrevik.juxing.ResourceIds;

public class AutoArrangeLayout extends ViewGroup {

    protected float verticalSpacing;
    protected float horizontalSpacing;
    protected boolean autoArrange;
    private Context context;

    public AutoArrangeLayout(Context context) {
        this(context, null);
    }

    public AutoArrangeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styleable indices 0, 1 and 2 give the vertical spacing (default 4dp), the horizontal spacing
     * (default 10dp) and autoArrange (default true).
     */
    public AutoArrangeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.AutoArrangeLayout);
        verticalSpacing = a.getDimension(0, dipToPx(4f));
        horizontalSpacing = a.getDimension(1, dipToPx(10f));
        autoArrange = a.getBoolean(2, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0, lineCount = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A GONE child takes no room, but when it is the last child the pending line still has
            // to be added to the totals here.
            if (child.getVisibility() == GONE) {
                if (i == childCount - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
            } else {
                if (!autoArrange) {
                    LayoutParams layoutParams = child.getLayoutParams();
                    // The square size is the content width divided by childCount with integer
                    // division (GONE children are counted), plus horizontalSpacing, capped at
                    // 42dp. For example, 300px of content, 6 children and 30px spacing give 300/6
                    // + 30 = 80px, unless 42dp is smaller.
                    float itemSize = (widthSize - getPaddingLeft() - getPaddingRight()) / childCount + horizontalSpacing;
                    if (itemSize > dipToPx(42f)) {
                        itemSize = dipToPx(42f);
                    }
                    layoutParams.height = (int) itemSize;
                    layoutParams.width = (int) itemSize;
                    measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.AT_MOST), 0,
                            MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.AT_MOST), 0);
                } else {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }

                MarginLayoutParams marginParams = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + marginParams.leftMargin + marginParams.rightMargin;
                int childHeight = child.getMeasuredHeight() + marginParams.topMargin + marginParams.bottomMargin;
                // The line width after this child is added, less one spacing when the child is not
                // first on the line, must fit in the content width. On a wrap, the finished line
                // goes into the totals and this child starts the next line. Otherwise childWidth
                // and childHeight become the line's running width and height.
                if (lineWidth + childWidth - (lineCount > 0 ? horizontalSpacing : 0.0f)
                        > widthSize - getPaddingLeft() - getPaddingRight()) {
                    width = Math.max(width, lineWidth);
                    height = (int) (((float) height) + (((float) lineHeight) + verticalSpacing));
                    lineCount = 0;
                } else {
                    childWidth += lineWidth;
                    if (lineCount > 0) {
                        childWidth = (int) (((float) childWidth) - horizontalSpacing);
                    }
                    childHeight = Math.max(lineHeight, childHeight);
                }
                // A wrap never closes the last child's line, so its width and height are added
                // here.
                if (i == childCount - 1) {
                    width = Math.max(childWidth, width);
                    height += childHeight;
                }
                lineWidth = childWidth;
                lineHeight = childHeight;
                lineCount++;
            }
        }
        // For any mode other than EXACTLY the measured content
        // size plus padding is used.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = getPaddingLeft() + width + getPaddingRight();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = getPaddingTop() + height + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int childCount = getChildCount();

        for (int i = 0, lineCount = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

                int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

                // Breaks the line when the child would cross the right padding, and moves down by
                // the tallest child on that line plus verticalSpacing.
                if (((x + childWidth) + getPaddingRight()) > width) {
                    x = getPaddingLeft();
                    y = (int) (((float) y) + (((float) lineHeight) + verticalSpacing));
                    lineHeight = 0;
                    lineCount = 0;
                }

                child.layout(layoutParams.leftMargin + x, layoutParams.topMargin + y, layoutParams.leftMargin + x + child.getMeasuredWidth(),
                        layoutParams.topMargin + y + child.getMeasuredHeight());

                x += childWidth;
                // Pulls the next child left by horizontalSpacing, the same overlap that onMeasure
                // counts.
                x = lineCount != childCount - 1 ? (int) (((float) x) - horizontalSpacing) : x;
                lineHeight = Math.max(lineHeight, childHeight);
                lineCount++;
            }
        }
    }

    /**
     * Every child gets MarginLayoutParams, which onMeasure and onLayout cast to. checkLayoutParams
     * makes the framework convert any other params through generateLayoutParams(LayoutParams).
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Converts dp to pixels using the display density; at density 3, 42dp is 126px.
     */
    public float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * Returns the width in pixels of the default display, fetched through the window system
     * service.
     */
    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
    }
}
