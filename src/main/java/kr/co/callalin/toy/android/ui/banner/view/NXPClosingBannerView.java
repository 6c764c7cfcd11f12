/*
 * Closing banner layout with an image, an exit button, an optional custom button and a close
 * button. All four route taps through one NXClickListener, which dispatches by view id to
 * listeners set by the owner. It also acts as an ImageLoadingListener: a finished load puts the
 * bitmap into the image view, and a failed load is only logged. setDefaultClosingBannerImage shows
 * a bundled drawable instead.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPClosingBannerView extends NXPRelativeLayout implements ImageLoadingListener {

    private ImageView backgroundImageView;

    private Button exitButton;
    private Button closeButton;
    private Button customButton;

    private View.OnClickListener exitButtonClickListener;
    private View.OnClickListener customButtonClickListener;
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener closingBannerClickListener;

    /**
     * An unset listener turns the matching tap into a no-op. Views with other ids are ignored.
     */
    private NXClickListener onSwallowClickSListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {

            int id = v.getId();

            if (id == R.id.closingBannerExitButton) {
                if (exitButtonClickListener != null) {
                    exitButtonClickListener.onClick(v);
                }
            } else if (id == R.id.closingBannerCustomButton) {
                if (customButtonClickListener != null) {
                    customButtonClickListener.onClick(v);
                }
            } else if (id == R.id.closingBannerImageView) {
                if (closingBannerClickListener != null) {
                    closingBannerClickListener.onClick(v);
                }
            } else if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            }
        }
    };

    public NXPClosingBannerView(Context context) {
        super(context);
    }

    public NXPClosingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPClosingBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Views missing from the layout stay null, and the setters below then skip them.
     */
    @Override
    protected void initView() {
        backgroundImageView = (ImageView) findViewById(R.id.closingBannerImageView);

        if(backgroundImageView != null) {
            backgroundImageView.setOnClickListener(onSwallowClickSListener);
        }

        exitButton = (Button) findViewById(R.id.closingBannerExitButton);

        if (exitButton != null) {
            exitButton.setOnClickListener(onSwallowClickSListener);
        }

        customButton = (Button) findViewById(R.id.closingBannerCustomButton);

        if (customButton != null) {
            customButton.setOnClickListener(onSwallowClickSListener);
        }

        closeButton = (Button) findViewById(R.id.closeBtn);

        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickSListener);
        }
    }

    /**
     * If the layout has no exit button, the listener is not stored either, so taps cannot reach
     * it.
     */
    public void setExitButton(String buttonName, View.OnClickListener listener) {

        if (exitButton != null) {
            exitButton.setText(buttonName);
            exitButtonClickListener = listener;
        }
    }

    /**
     * This is the only place in this view that makes the custom button visible.
     */
    public void setCustomButton(String buttonName, View.OnClickListener listener) {

        if (customButton != null) {
            customButton.setVisibility(View.VISIBLE);
            customButton.setText(buttonName);
            customButtonClickListener = listener;
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    public void setOnClosingBannerClickListener(View.OnClickListener listener) {
        closingBannerClickListener = listener;
    }

    public void setDefaultClosingBannerImage() {

        if(backgroundImageView != null) {
            backgroundImageView.setImageResource(R.drawable.nexon_logo);
            // CENTER does no scaling, so the drawable shows at its natural size.
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    /**
     * Loading start needs no action; no progress indicator is shown.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        NXLog.debug("closingBanner image load failed. imageUri:" + imageUri + " , failReason:" + failReason);
    }

    /**
     * The scale type is not reset, so CENTER stays in effect if the default image was set earlier.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        if(backgroundImageView != null) {
            backgroundImageView.setImageBitmap(loadedImage);
        }
    }

    /**
     * A cancelled load leaves whatever image is already shown.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
