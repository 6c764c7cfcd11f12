/*
 * Shows an end-of-game closing banner dialog. newInstance packs a theme and a JSON banner string
 * into the fragment arguments. onCreateDialog parses that string into endingBanner and fills in
 * localized defaults when the banner is missing or has no image. onCreateView then builds the
 * banner view from it. Every click on the image, the custom button or the exit button, and every
 * back press, goes through handleClosingBannerEvent with a type code to
 * NXBannerManager.clickClosingBanner. createView reads endingBanner without a null check, so it
 * relies on onCreateDialog having run first.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NXPClosingBannerView;

public class NXPClosingBannerDialog extends NPDialogBase {

    public static final String KEY_ENDING_BANNER_DATA = "endingBannerData";
    public static final String TAG = "NXPClosingBannerDialog";
    /**
     * landType value that suppresses the custom button; createView compares against it.
     */
    private static final int WORK_ON_BTN_TYPE_NONE = 2;

    /**
     * Null until onCreateDialog runs. After that it always holds either the parsed JSON or a
     * fallback banner.
     */
    private NXToyBanner endingBanner;

    /**
     * Receives the bitmap handed to the bridge listener when an image load completes.
     */
    private Bitmap closingBannerBitmap;

    public static NXPClosingBannerDialog newInstance(Activity activity, String endingBannerStringData) {

        NXPClosingBannerDialog dialog = new NXPClosingBannerDialog();

        Bundle args = new Bundle();

        // Both values travel in the arguments bundle, so they are restored together when the
        // fragment is recreated.
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_ENDING_BANNER_DATA, endingBannerStringData);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Without a base dialog the fragment dismisses itself, and banner parsing is skipped.
        if (dialog == null) {
            dismiss();
            return null;
        }

        String endingBannerStringData = getArguments().getString(KEY_ENDING_BANNER_DATA);
        setEnddingBannerData(endingBannerStringData);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        // A null or empty JSON string leaves endingBanner null. A whole banner is then built from
        // locale strings, with an empty imgURL so createView falls back to the default image.
        if (endingBanner == null) {
            endingBanner = new NXToyBanner();
            endingBanner.buttonText = localeManager.getString(R.string.npendingbanner_btn_text);
            endingBanner.imgLandType = 0;
            endingBanner.imgLandURL = localeManager.getString(R.string.npendingbanner_img_landurl);
            endingBanner.imgURL = "";
            endingBanner.landType = 0;
            endingBanner.landURL = localeManager.getString(R.string.npendingbanner_btn_landurl);
        } else {
            // A parsed banner without an image keeps its own buttonText and landType. Only the
            // image fields are replaced with defaults.
            if (NXStringUtil.isNull(endingBanner.imgURL)) {
                endingBanner.imgLandType = 0;
                endingBanner.imgLandURL = localeManager.getString(R.string.npendingbanner_img_landurl);
                endingBanner.imgURL = "";
            }
        }

        return dialog;
    }

    /**
     * ImageLoader is a process-wide singleton. Every call destroys any existing setup and
     * re-initializes it with disk caching, replacing whatever configuration it held before.
     */
    private void loadImage(@NonNull String url, ImageLoadingListener listener) {

        ImageLoader imageLoader = ImageLoader.getInstance();

        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
            .defaultDisplayImageOptions(options).build();

        imageLoader.init(config);

        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    // type: 0 banner image, 1 custom button, 2 exit button, 3 back
    private void handleClosingBannerEvent(int type) {

        // When the fragment is detached getActivity is null, and the click is dropped without
        // reaching the banner manager.
        Activity activity = getActivity();

        if (activity != null) {
            NXBannerManager bannerManager = NXBannerManager.getInstance(activity);
            bannerManager.clickClosingBanner(activity, this, endingBanner, type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return createView();
    }

    private NXPClosingBannerView createView() {

        // Inflated with no parent. The layout's root must be an NXPClosingBannerView, or this cast
        // throws.
        NXPClosingBannerView closingBannerView = (NXPClosingBannerView) View.inflate(getActivity(),
            R.layout.nxp_closing_banner_view, null);

        // The close button goes through onBackPressed, so it is reported as type 3 rather than
        // with a separate code.
        closingBannerView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        closingBannerView.setOnClosingBannerClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                handleClosingBannerEvent(0);
            }
        });

        if (NXStringUtil.isNotNull(endingBanner.imgURL)) {
            // The view itself is the downstream listener. The bridge records the bitmap here, then
            // lets the view display it.
            ImageLoadingListener bridgeListener = createImageLoaderBridge(closingBannerView);

            loadImage(endingBanner.imgURL, bridgeListener);
        } else {
            closingBannerView.setDefaultClosingBannerImage();
        }

        // The custom button is only made visible when there is text and landType is not 2. For
        // example, text "Go" with landType 2 leaves it unset.
        if ( NXStringUtil.isNotNull(endingBanner.buttonText) &&
            endingBanner.landType != WORK_ON_BTN_TYPE_NONE) {

            closingBannerView.setCustomButton(endingBanner.buttonText, new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    handleClosingBannerEvent(1);
                }
            });
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        // The exit button is always configured, labelled with the localized quit string, and
        // reports type 2.
        closingBannerView.setExitButton(localeManager.getString(R.string.quit_game), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                handleClosingBannerEvent(2);
            }
        });

        return closingBannerView;
    }

    /**
     * Wraps a listener so that completion and failure callbacks are forwarded to it. Completion
     * also stores the bitmap first; a null listener just skips forwarding.
     */
    private SimpleImageLoadingListener createImageLoaderBridge(
        final ImageLoadingListener listener) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                closingBannerBitmap = loadedImage;

                if(listener != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);

                if(listener != null) {
                    listener.onLoadingFailed(imageUri, view, failReason);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The event is reported before the base back handling runs, while the dialog still exists.
        handleClosingBannerEvent(3);
        super.onBackPressed();
    }

    private void setEnddingBannerData(String endingBannerStringData) {

        NXLog.debug("endingBannerJson:" + endingBannerStringData);

        if (NXStringUtil.isNotNull(endingBannerStringData)) {
            Gson gson = new Gson();

            // Gson throws on malformed JSON. Nothing here catches it, so the exception leaves
            // onCreateDialog.
            endingBanner = gson.fromJson(endingBannerStringData, NXToyBanner.class);
        }
    }
}
