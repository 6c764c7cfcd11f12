/*
 * Fills a game information panel. initView looks up the header title, the close and back buttons,
 * a grid for rating icons and four text fields, and the public setters write into those views.
 * Each setter does nothing when its view was not found, so layouts that omit some fields still
 * work. Rating icons accumulate: each addGrbFieldRating call appends a new row to the grid.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPGameInfoView extends NXPLinearLayout {

    private TextView titleTextView;

    private ImageButton closeButton;

    private GridLayout grbInfoGridLayout;

    private TextView ageRatingTextView;

    private TextView serviceTitleTextView;

    private TextView companyNameTextView;

    private TextView companyNoTextView;

    public NXPGameInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPGameInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        // Kept as a field because setOnCloseButtonClickListener attaches the caller's listener
        // straight to this button, instead of routing it through a listener of the view's own as
        // NXPBaseplateView does.
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        View backButton = (View) findViewById(R.id.backBtn);
        if(backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        grbInfoGridLayout = (GridLayout) findViewById(R.id.gameGrbInfo);
        ageRatingTextView = (TextView) findViewById(R.id.ageRating);
        serviceTitleTextView = (TextView) findViewById(R.id.serviceTitle);
        companyNameTextView = (TextView) findViewById(R.id.companyName);
        companyNoTextView = (TextView) findViewById(R.id.companyNo);

    }


    /**
     * The listener goes directly onto the button, so it is dropped while closeButton is null.
     */
    public void setOnCloseButtonClickListener(OnClickListener clickListener){
        if(closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title) {
        // Looks the title view up again on every call, so the result does not depend on the field
        // set in initView.
        titleTextView = (TextView) findViewById(R.id.title);
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * iconId is a drawable resource id. Each call inflates nxp_game_info_grb_image and appends it,
     * with no check for icons already added, and nothing happens if the layout has no gameGrbInfo
     * grid.
     */
    public void addGrbFieldRating(int iconId) {
        if(grbInfoGridLayout != null) {
            LinearLayout view = (LinearLayout) View.inflate(getContext(), R.layout.nxp_game_info_grb_image, null);
            // imgView is not null-checked, so the inflated layout must contain imgGrbRating.
            ImageView imgView = (ImageView) view.findViewById(R.id.imgGrbRating);
            imgView.setImageResource(iconId);

            grbInfoGridLayout.addView(view);
        }
    }

    public void setAgeRating(String ageRatingText) {
        if(ageRatingTextView != null) {
            ageRatingTextView.setText(ageRatingText);
        }
    }


    public void setServiceTitleText(String serviceTitleText) {
        if(serviceTitleTextView != null) {
            serviceTitleTextView.setText(serviceTitleText);
        }
    }


    public void setCompanyNameText(String companyNameText) {
        if(companyNameTextView != null) {
            companyNameTextView.setText(companyNameText);
        }
    }


    public void setCompanyNoText(String companyNoText) {
        if(companyNoTextView != null) {
            companyNoTextView.setText(companyNoText);
        }
    }
}
