/*
 * Shows a quit-game banner dialog built from a JSON banner description passed as a fragment
 * argument. When data is missing, it falls back to localized default text, image and landing URLs.
 * newInstance packs the JSON and theme into the arguments, and onCreate obtains the banner
 * manager. onCreateDialog then parses the JSON, fills the views and wires each clickable view to
 * the manager with its own action code. The click and back handlers all pass the same
 * endingBanner, after any defaults have been written into it.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.banner.NXBannerManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

public class NPEndingBannerDialog extends NPDialogFragment {
	
	
	public static final String TAG = "NPEndingBannerDialog";
	public static final String KEY_ENDING_BANNER_DATA = "endingBannerData";
	
	/**
	 * landType value treated as "button has no action"; such a banner gets the default button text
	 * and landing URL instead.
	 */
	private static final int WORK_ON_BTN_TYPE_NONE = 2;
	
	
	
	private NXToyBanner endingBanner;
	
	private NXBannerManager bannerManager;
	
	
	/**
	 * The banner JSON is kept in the fragment arguments, next to the theme resource id under the
	 * "android:theme" key, and is read back in onCreateDialog.
	 */
	public static NPEndingBannerDialog newInstance(String endingBannerStringData){
		
		NPEndingBannerDialog endingBannerDialog = new NPEndingBannerDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme",R.style.ToyDialogTheme);
		bundle.putString(KEY_ENDING_BANNER_DATA, endingBannerStringData);
		endingBannerDialog.setArguments(bundle);

		return endingBannerDialog; 
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bannerManager = NXBannerManager.getInstance(getActivity());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setContentView(R.layout.endingbanner);
		

		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		
		// Parsing runs before the views are filled. A null or empty argument leaves endingBanner
		// unset, which selects the all-defaults branch below.
		setEnddingBannerData(getArguments().getString(KEY_ENDING_BANNER_DATA));
		
		ImageView enddingBannerImageView = (ImageView)dialog.findViewById(R.id.npendingbanner_img);
		
		Button customButton = (Button)dialog.findViewById(R.id.npendingbanner_custom_btn);
		LinearLayout linearLayout = (LinearLayout)dialog.findViewById(R.id.npendingbanner_endgame_btn);
		
		TextView titleTextView = (TextView)dialog.findViewById(R.id.npendingbanner_go_text_tv);
		titleTextView.setText(localeManager.getString(R.string.quit_game));
		
		
		// No banner data: build a complete default banner with landType 0 and show the bundled
		// default image.
		if(endingBanner == null){
			
			endingBanner = new NXToyBanner();
			endingBanner.buttonText = localeManager.getString(R.string.npendingbanner_btn_text);
			endingBanner.imgLandType = 0;
			endingBanner.imgLandURL = localeManager.getString(R.string.npendingbanner_img_landurl);
			endingBanner.imgURL = "";
			endingBanner.landType = 0;
			endingBanner.landURL = localeManager.getString(R.string.npendingbanner_btn_landurl);
			
			enddingBannerImageView.setImageResource(R.drawable.endingbanner_default_72);
			customButton.setText(endingBanner.buttonText);
			
		}else{
			
			if(NXStringUtil.isNotNull(endingBanner.imgURL)){
				// The loader singleton is torn down and re-initialized on each remote-image
				// display, so the configuration built below, with disc caching and this activity's
				// context, replaces any earlier one.
				if(ImageLoader.getInstance().isInited()){
					ImageLoader.getInstance().destroy();
				}
				
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.cacheOnDisc(true)
						.build();
				
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
						.defaultDisplayImageOptions(defaultOptions)
						.build();
				
				ImageLoader.getInstance().init(config);
				ImageLoader.getInstance().displayImage(endingBanner.imgURL, enddingBannerImageView, defaultOptions);
				
				
			}else{
				// Without an image URL, the banner's image fields are reset to the defaults while
				// its button fields are kept.
				endingBanner.imgLandType = 0;
				endingBanner.imgLandURL = localeManager.getString(R.string.npendingbanner_img_landurl);
				endingBanner.imgURL = "";
				
				enddingBannerImageView.setImageResource(R.drawable.endingbanner_default_72);
			}
			
			// For example, buttonText "Visit" with landType 2 is still replaced: landType becomes
			// 0 and the default text and landing URL are used.
			if(NXStringUtil.isNotNull(endingBanner.buttonText)==false || endingBanner.landType == WORK_ON_BTN_TYPE_NONE ){
				endingBanner.landType = 0;
				endingBanner.buttonText = localeManager.getString(R.string.npendingbanner_btn_text);
				endingBanner.landURL = localeManager.getString(R.string.npendingbanner_btn_landurl);
				customButton.setText(endingBanner.buttonText);
			}else{
				customButton.setText(endingBanner.buttonText);
			}
		}
		
		
		
		// Action codes passed to clickEndingBanner are 0 for the image, 1 for the custom button, 2
		// for the quit area and 3 for back press. Only the quit area dismisses the dialog here.
		enddingBannerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bannerManager.clickEndingBanner(getDialog().getOwnerActivity(),NPEndingBannerDialog.this,endingBanner,0);
				
			}
		});
		
		
		customButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bannerManager.clickEndingBanner(getDialog().getOwnerActivity(),NPEndingBannerDialog.this,endingBanner,1);
				
			}
		});
		
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bannerManager.clickEndingBanner(getDialog().getOwnerActivity(),NPEndingBannerDialog.this,endingBanner,2);
				NPEndingBannerDialog.this.dismiss();
			}
		});
		
		return dialog;
	}
	
	
	@Override
	public void onBackPressed() {
		// The back press is reported to the manager with code 3 before the base class handles it.
		bannerManager.clickEndingBanner(getDialog().getOwnerActivity(),NPEndingBannerDialog.this,endingBanner,3);
		super.onBackPressed();
	}
	
	/**
	 * Only non-empty input is parsed. Malformed JSON makes Gson throw rather than fall back to the
	 * defaults.
	 */
	private void setEnddingBannerData(final String endingBannerStringData) {
		
		NXLog.debug("endingBannerJson:"+ endingBannerStringData);
		
		// 받은 endingBannerData 값
		if(NXStringUtil.isNotNull(endingBannerStringData)){
			endingBanner = new Gson().fromJson(endingBannerStringData, NXToyBanner.class);
		}
	}

}
