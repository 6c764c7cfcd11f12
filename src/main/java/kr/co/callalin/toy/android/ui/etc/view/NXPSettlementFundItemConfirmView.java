/*
 * Shows a confirmation screen for one item: a title, the item's name and price, a list of tappable
 * terms rows and a confirm button, with the back button hidden. initView looks up every child view
 * once, and each setter then writes to the stored reference. Each setter returns quietly if its
 * view was not found in the layout. Terms rows are added one at a time by addTerm and stay until
 * the layout is rebuilt.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSettlementFundItemConfirmView extends NXPLinearLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;

    private TextView itemNameTextView;
    private TextView itemPriceTextView;
    private LinearLayout termsLinearLayout;
    private Button confirmButton;


    public NXPSettlementFundItemConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // title
        titleTextView = (TextView)findViewById(R.id.title);

        // close button
        closeButton = (ImageButton)findViewById(R.id.closeBtn);

        // back button
        backButton = (ImageButton)findViewById(R.id.backBtn);
        // GONE removes the back button from layout, unlike INVISIBLE. setBackButtonVisibility can
        // show it again later.
        backButton.setVisibility(View.GONE);

        itemNameTextView = (TextView)findViewById(R.id.tvItemName);
        itemPriceTextView = (TextView)findViewById(R.id.tvItemPrice);
        termsLinearLayout = (LinearLayout)findViewById(R.id.tvTermsListLayout);
        confirmButton = (Button)findViewById(R.id.btnConfirm);
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener) {
        if (closeButton == null) {
            return;
        }

        closeButton.setOnClickListener(clickListener);
    }

    public void setOnBackButtonClickListener(OnClickListener clickListener) {
        if (backButton == null) {
            return;
        }

        backButton.setOnClickListener(clickListener);
    }

    public void setBackButtonVisibility(int visibility) {
        if (backButton == null) {
            return;
        }

        backButton.setVisibility(visibility);
    }

    /**
     * This sets the label and the click handler together, so one call fully sets up the confirm
     * button.
     */
    public void setOnConfirmButton(String text, OnClickListener clickListener) {
        if (confirmButton == null) {
            return;
        }

        confirmButton.setText(text);
        confirmButton.setOnClickListener(clickListener);
    }

    public void setTitle(String title) {
        if (titleTextView == null) {
            return;
        }

        titleTextView.setText(title);
    }

    public void setItemNameText(String text) {
        if (itemNameTextView == null) {
            return;
        }

        itemNameTextView.setText(text);
    }

    public void setItemPriceText(String text) {
        if (itemPriceTextView == null) {
            return;
        }

        itemPriceTextView.setText(text);
    }

    /**
     * Each call inflates a new TextView row and appends it to the end of the terms layout. Calling
     * it twice with the same text adds two rows, because nothing checks for duplicates or clears
     * old rows.
     */
    public void addTerm(String text, OnClickListener clickListener) {
        if (termsLinearLayout == null) {
            return;
        }

        // The terms row layout's root must be a TextView, or this cast fails. A null parent means
        // the row gets its layout params from termsLinearLayout when it is added.
        TextView tvTerm = (TextView)View.inflate(getContext(), R.layout.nxp_settlement_fund_item_terms, null);
        tvTerm.setText(text);
        // A color state list, rather than a single color, lets the row's text color change with
        // its pressed or selected state, as the selector resource defines.
        tvTerm.setTextColor(NXResourcesUtil.getColorStateListByResId(getContext(), R.color.common_text_button_black_selector));
        tvTerm.setOnClickListener(clickListener);
        termsLinearLayout.addView(tvTerm);
    }

}
