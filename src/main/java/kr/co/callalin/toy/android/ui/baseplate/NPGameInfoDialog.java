/*
 * Shows a dialog with a game's rating details, built from a JSON string passed in through the
 * fragment arguments. newInstance stores the theme and the JSON, onCreateDialog parses the JSON
 * with Gson into gameInfo, and createView (called from onCreateView) fills the inflated view from
 * that object. The helpers turn the numeric rating and each field string into a drawable ID or a
 * localized label. Because createView only reads gameInfo, an absent or empty JSON string gives a
 * dialog titled "Setting" with no rating icons, age text or company details.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

public class NPGameInfoDialog extends NPDialogBase {

    public static final String TAG = "NPGameInfoDialog";

    public static final String KEY_GAME_INFO = "gameInfo";

    /**
     * Set only in onCreateDialog, and only when the argument string passes NXStringUtil.isNotNull;
     * otherwise it stays null and createView skips every rating field.
     */
    private NXToyGameInfoResult.ResultSet gameInfo;


    public static NPGameInfoDialog newInstance(Activity activity, String gameInfoString) {
        NPGameInfoDialog f = new NPGameInfoDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_GAME_INFO, gameInfoString);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // With no dialog from the base class, the fragment dismisses itself before it reads any
        // arguments.
        if (dialog == null) {
            dismiss();
            return null;
        }

        String gameInfoString = getArguments().getString(KEY_GAME_INFO);

        if (NXStringUtil.isNotNull(gameInfoString)) {
            Gson gson = new Gson();

            // Malformed JSON makes Gson throw here, and nothing catches it.
            gameInfo = gson.fromJson(gameInfoString, NXToyGameInfoResult.ResultSet.class);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    private NXPGameInfoView createView() {

        // The root of nxp_game_info_view must be an NXPGameInfoView, or this cast throws
        // ClassCastException.
        NXPGameInfoView gameInfoView = (NXPGameInfoView) View.inflate(getActivity(), R.layout.nxp_game_info_view, null);

        if (gameInfo != null && NXStringUtil.isNotNull(gameInfo.title)) {

            gameInfoView.setTitle(gameInfo.title);

        } else {

            gameInfoView.setTitle("Setting");

        }

        if (gameInfo != null) {

            // The age icon goes through the same addGrbFieldRating call as the field icons, so it
            // is added first; a rating with no matching case passes drawable ID 0.
            gameInfoView.addGrbFieldRating(getGrbRatingImageDrawable(gameInfo.grbRating));

            // If the JSON had no grbField array, no field icons are added.
            for(int i = 0; gameInfo.grbField != null && i < gameInfo.grbField.size(); i++) {
                gameInfoView.addGrbFieldRating(getGrbFieldImageDrawable(gameInfo.grbField.get(i)));
            }

            // A rating with no matching case gives an empty string here.
            gameInfoView.setAgeRating(getGrbRatingString(gameInfo.grbRating));

            // Unlike the header title, this is set even when the title is null or empty.
            gameInfoView.setServiceTitleText(gameInfo.title);

            gameInfoView.setCompanyNameText(gameInfo.company);

            gameInfoView.setCompanyNoText(gameInfo.companyNo);

        }

        gameInfoView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {

                dismiss();

            }
        });


        return gameInfoView;
    }

    public void onCloseBtnClick(View v) {
        dismiss();
    }


    /**
     * Picks the 72-pixel icon for the rating by exact match, e.g. 15 gives icon_15_72, while 16
     * matches no case and returns 0.
     */
    private int getGrbRatingImageDrawable(int grbRating) {

        int drawableId = 0;

        switch (grbRating) {
            case 0:
                drawableId = R.drawable.icon_all_72;
                break;

            case 12:
                drawableId = R.drawable.icon_12_72;
                break;

            case 15:
                drawableId = R.drawable.icon_15_72;
                break;

            case 18:
                drawableId = R.drawable.icon_18_72;
                break;

            case 99:
                drawableId = R.drawable.icon_test_72;
                break;

            default:
                break;
        }

        return drawableId;
    }

    /**
     * Uses the same cases as getGrbRatingImageDrawable, so an icon and its label always come from
     * the same rating; any other value returns "".
     */
    private String getGrbRatingString(int grbRating) {

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(this.getActivity());

        String ratingString = "";

        switch (grbRating) {
            case 0:
                 ratingString = localeManager.getString(R.string.npres_grbrating_all);
                break;

            case 12:
                ratingString = localeManager.getString(R.string.npres_grbrating_12);
                break;

            case 15:
                ratingString = localeManager.getString(R.string.npres_grbrating_15);
                break;

            case 18:
                ratingString = localeManager.getString(R.string.npres_grbrating_18);
                break;

            case 99:
                ratingString = localeManager.getString(R.string.npres_grbrating_test);
                break;

            default:
                break;
        }

        return ratingString;
    }

    /**
     * The field value must equal the current locale's text for one of the npres_grbfield strings
     * exactly, case-sensitively, or the result is 0. For example, a value equal to the localized
     * violence text gives icon_violence_72. A null entry in grbField throws NullPointerException
     * at the first equals call.
     */
    private int getGrbFieldImageDrawable(String grbField) {

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(this.getActivity());

        int drawableId = 0;

        if (grbField.equals(localeManager.getString(R.string.npres_grbfield_sexuality))) {
            drawableId = R.drawable.icon_sexuality_72;

        } else if (grbField.equals(localeManager.getString(R.string.npres_grbfield_violence))) {
            drawableId = R.drawable.icon_violence_72;

        } else if (grbField.equals(localeManager.getString(R.string.npres_grbfield_drug))) {
            drawableId = R.drawable.icon_drug_72;

        } else if (grbField.equals(localeManager.getString(R.string.npres_grbfield_horror))) {
            drawableId = R.drawable.icon_horror_72;

        } else if (grbField.equals(localeManager.getString(R.string.npres_grbfield_crime))) {
            drawableId = R.drawable.icon_crime_72;

        } else if (grbField.equals(localeManager.getString(R.string.npres_grbfield_language))) {
            drawableId = R.drawable.icon_language_72;

        } else if (grbField.equals(localeManager.getString(R.string.npres_grbfield_gambling))) {
            drawableId = R.drawable.icon_gambling_72;
        }

        return drawableId;
    }
}
