/*
 * Wraps one row of a terms list: a title, a button that opens the terms, and a button used as a
 * checkbox. initView looks up the four views once. Every setter null-checks its view, so a setter
 * does nothing if it is called before initView has found the views or on a layout without them.
 * The row keeps no checked state; the caller shows that state by swapping the checkbox background
 * through setCheckBoxBackgroundResource.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPTermsItem extends NXPLinearLayout{
    private LinearLayout termsItemLinearLayout;
    private TextView termsTitleTextView;
    private Button viewTermsButton;
    private Button checkBoxButton;

    public NXPTermsItem(Context context) {
        super(context);
    }

    public NXPTermsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTermsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        termsItemLinearLayout = (LinearLayout) findViewById(R.id.npterms_item);
        termsTitleTextView = (TextView)findViewById(R.id.npterms_item_title);
        viewTermsButton = (Button)findViewById(R.id.npterms_item_view);
        checkBoxButton = (Button)findViewById(R.id.npterms_item_checkbox);
    }

    public void setOnCheckBoxClickListener(View.OnClickListener checkBoxClickListener){
        if(checkBoxButton != null){
            checkBoxButton.setOnClickListener(checkBoxClickListener);
        }
    }

    public void setOnTermsViewButtonClickListener(View.OnClickListener termsViewButtonClickListener){
        if(viewTermsButton != null){
            viewTermsButton.setOnClickListener(termsViewButtonClickListener);
        }
    }

    public void setTermsTitle(String title){
        if(termsTitleTextView != null){
            termsTitleTextView.setText(title);
        }
    }

    public void setCheckBoxBackgroundResource(int resourceId){
        if(checkBoxButton != null){
            checkBoxButton.setBackgroundResource(resourceId);
        }
    }

    /**
     * The margin is in pixels, and the cast requires npterms_item's parent to be a LinearLayout.
     * setLayoutParams is called again so the changed margin takes effect.
     */
    public void setLayoutMarginBottom(int layoutMarginBottom){
        if(termsItemLinearLayout != null){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) termsItemLinearLayout.getLayoutParams();
            layoutParams.bottomMargin = layoutMarginBottom;
            termsItemLinearLayout.setLayoutParams(layoutParams);
        }
    }
}
