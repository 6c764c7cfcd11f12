/*
 * A ScrollView whose drag scrolling can be switched off and whose measured height can be capped.
 * Every constructor runs init, so the scrollable flag starts as true, and both touch hooks read
 * it. When the flag is false, the view declines the first touch and never intercepts, so children
 * still get touches but the view does not scroll by drag. The optional maxHeight rewrites the
 * height MeasureSpec before the normal ScrollView measurement runs.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView with "EnableScroll" option.<br>
 * <em>import android.widget.ScrollView</em><br>
 */
public class NPScrollView extends ScrollView {
    private boolean scrollable;
    /**
     * Null until setMaxHeight is called, which means no cap; once set, it cannot be cleared back
     * to null.
     */
    private Integer maxHeight;

    public NPScrollView(final Context context) {
        super(context);

        init();
    }

    public NPScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public NPScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * 스크롤 가능하도록 변경 함.
     * @param scrollable true : 스크롤 가능, false : 스크롤 불가능.
     */
    public void setScrollEnabled(final boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private void init() {
        setScrollEnabled(true);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Returning false for ACTION_DOWN tells the framework that this view does not want the
        // gesture, so the following move and up events are not delivered here and no drag scroll
        // starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return scrollable ? super.onTouchEvent(ev) : false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Never intercepting while disabled leaves each touch with the child under it.
        return scrollable ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 0보다 작으면 child view의 실제 높이로 설정된다.
            if (maxHeight > 0) {
                // Example: with maxHeight 500, an AT_MOST or EXACTLY spec of 800 becomes 500 in
                // the same mode, while a spec of 300 stays 300.
                int hSize = MeasureSpec.getSize(heightMeasureSpec);
                int hMode = MeasureSpec.getMode(heightMeasureSpec);
                switch (hMode) {
                    case MeasureSpec.AT_MOST: // current size가 limit이다.
                        heightMeasureSpec =
                                MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.AT_MOST);
                        break;
                    case MeasureSpec.EXACTLY: // layout 사이즈가 포함되며 child view는 이 size를 초과할 수 없다.
                        heightMeasureSpec =
                                MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.EXACTLY);
                        break;
                    case MeasureSpec.UNSPECIFIED: // 부모가 자식에게 원하는 사이즈를 준다.
                        // With no limit from the parent, the cap becomes an upper bound, so the
                        // view wraps shorter content and stops at maxHeight.
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                        break;
                    default:
                        break;
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
