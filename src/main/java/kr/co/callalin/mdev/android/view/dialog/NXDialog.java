/*
 * Dialog subclass that keeps its construction context so it can place extra views at fixed pixel
 * rectangles inside a caller's layout. Both addClickArea overloads turn an NXTouchArea (left, top,
 * right, bottom) into width, height and top and left margins. One overload builds a new clickable
 * RelativeLayout wired to a listener, and the other positions a view the caller supplies. The
 * params are RelativeLayout.LayoutParams, which suits a RelativeLayout parent.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NXDialog extends Dialog {

    private Context mContext;
    
    public NXDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    
    public NXDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     * 클릭 영역을 사용자가 임의로 설정한다.
     */
    public View addClickArea(NXTouchArea touchArea, ViewGroup layout, View.OnClickListener listener) {

        // The area has no content of its own and only receives clicks.
        RelativeLayout area = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For example, NXTouchArea(10, 20, 110, 70) gives a width of 100, a height of 50, a top
        // margin of 20 and a left margin of 10.
        lp.width = touchArea.right - touchArea.left;
        lp.height = touchArea.bottom - touchArea.top;
        lp.topMargin = touchArea.top;
        lp.leftMargin = touchArea.left;

        area.setLayoutParams(lp);
        area.setClickable(true);
        area.setOnClickListener(listener);

        layout.addView(area);

        return area;
    }

    /*
     * 클릭 영역을 사용자가 임의로 설정한다.
     * area 크기가 되는 화면의 View를 넘길 수 있다.
     */
    public void addClickArea(NXTouchArea touchArea, ViewGroup layout, View imageView) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.width = touchArea.right - touchArea.left;
        lp.height = touchArea.bottom - touchArea.top;
        lp.topMargin = touchArea.top;
        lp.leftMargin = touchArea.left;

        // The view must not already have a parent, or addView throws IllegalStateException.
        imageView.setLayoutParams(lp);
        layout.addView(imageView);
    }

    /**
     * This is a non-static inner class, so an instance can only be created through an NXDialog, as
     * dialog.new NXTouchArea(...).
     */
    public class NXTouchArea{
        int left;
        int top;
        int right;
        int bottom;

        public NXTouchArea(int left, int top, int right, int bottom){
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
    
}
