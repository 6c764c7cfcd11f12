/*
 * Shows a full-screen customer-service dialog built from a JSON result set passed in the fragment
 * arguments. newInstance stores the JSON, onCreate captures the display metrics, and both
 * onCreateDialog and onConfigurationChanged call setLayout, which picks a portrait or landscape
 * layout and fills it through dataViewSetting. dataViewSetting decodes the JSON, fills a button
 * list through CustomAdapter, colours the rating table through setGrbRating and adds one icon per
 * rating field. Each list button passes its item's type and meta to Question, FAQ, Notice or Term,
 * which open an SDK screen, a web view, a browser intent or a terms dialog fetched asynchronously.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import com.callalin.core.log.NXLog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.auth.NPTermsViewDialog;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.api.request.NXToyGetTermsRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyCustomerServiceInfoResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyCustomerServiceItemInfo;
import com.callalin.core.session.model.NXToyTerm;
import kr.co.callalin.toy.app.NXToyRequestFactory;

public class NPCustomerServiceDialog extends NPDialogFragment {
	public static final String TAG = NPCustomerServiceDialog.class.getSimpleName();
	public static final String KEY_PARAMS_DATA = "params";
	public static final String KEY_CS_INFO = "csInfo";

	/**
	 * Filled in onCreate and read by every size check in this class, so onCreate must run before
	 * setLayout; onConfigurationChanged does not refresh it, so after a rotation the checks keep
	 * the values captured at creation.
	 */
	private DisplayMetrics metrics;

	private Map params;
	private NPAccount account;

	/**
	 * Both strings travel in the arguments Bundle, so they survive re-creation of the fragment;
	 * csInfo must be the JSON form of NXToyCustomerServiceInfoResult.ResultSet because
	 * dataViewSetting parses it with Gson.
	 */
	public static NPCustomerServiceDialog newInstance(String params, String csInfo) {
		NPCustomerServiceDialog dialog = new NPCustomerServiceDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", R.style.ToyDialogTheme);
		args.putString(KEY_PARAMS_DATA, params);
		args.putString(KEY_CS_INFO, csInfo);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		account = NPAccount.getInstance();

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		// The content view is set before the window is sized; setLayout already needs the metrics
		// from onCreate.
		setLayout(d, getActivity().getResources().getConfiguration().orientation);

		// Makes the dialog window fill the screen in both directions.
		d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return d;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Replaces the whole content view, so the list, rating table and icons are rebuilt from
		// the arguments on every orientation change.
		setLayout(getDialog(), newConfig.orientation);
	}

	private void setLayout(final Dialog dialog, int orientation) {

		// The value 1 is Configuration.ORIENTATION_PORTRAIT; every other value, including an
		// undefined orientation, gets the landscape layout.
		if (orientation == 1) {
			//portrait mode
			dialog.setContentView(R.layout.customerservice_portrait);
		} else {
			//landscape mode
			dialog.setContentView(R.layout.customerservice_landscape);
		}
		TextView title = (TextView) dialog.findViewById(R.id.title);

		Button closeButton = (Button) dialog.findViewById(R.id.customerservice_end_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		NXLog.debug("Log: DataView() call");
		dataViewSetting(dialog);
	}

	private void dataViewSetting(Dialog dialog){

		final Activity activity = getActivity();
		// The JSON is parsed again on each call, so every rebuild starts from the argument string
		// rather than from earlier view state.
		final NXToyCustomerServiceInfoResult.ResultSet csInfo = new Gson().fromJson(getArguments().getString(KEY_CS_INFO), NXToyCustomerServiceInfoResult.ResultSet.class);
		LinearLayout grbInfoLayout = (LinearLayout)dialog.findViewById(R.id.gameGrbInfo);
		ImageView imgView = (ImageView)dialog.findViewById(R.id.imgAgeRating);
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

		// The cast needs the parsed items to be an ArrayList at runtime; the loop below removes
		// entries from this same list inside the parsed result.
		final ArrayList<NXToyCustomerServiceItemInfo> csItemInfo = (ArrayList<NXToyCustomerServiceItemInfo>) csInfo.items;
		final ArrayList<String> csItems = new ArrayList<String>();
		ListView itemListView = (ListView) dialog.findViewById(R.id.customServiceItemList);
		// drop items without a title
		for(int i=0; i<csItemInfo.size(); i++){
			if(csItemInfo.get(i).title == null||csItemInfo.get(i).title.equals("")){
				csItemInfo.remove(i);
				i--;
			}else{
				csItems.add(csItemInfo.get(i).title);
			}
		}

		// The layout id passed here only serves ArrayAdapter's own default; getView inflates its
		// own layout by screen width.
		CustomAdapter adapter = new CustomAdapter(activity, R.layout.customerservice_item_landscape, csItems, csItemInfo);
		itemListView.setAdapter(adapter);

		// Each known rating value picks table, line and text colours plus a label and badge; a
		// value outside 0, 12, 15, 18 and 99 leaves the layout's own colours and sets no badge
		// image.
		if(csInfo.grbRating == 0){
			setGrbRating(dialog, csInfo, "#005500", "#003c00", localeManager.getString(R.string.npres_grbrating_all),"#ffffff","#80aa80");
			setGrbRatingItemImage(R.drawable.icon_all_72,R.drawable.icon_all_48,imgView);
		}
		else if(csInfo.grbRating == 12){
			setGrbRating(dialog, csInfo, "#000077", "#000056", localeManager.getString(R.string.npres_grbrating_12),"#ffffff","#8080bb");
			setGrbRatingItemImage(R.drawable.icon_12_72,R.drawable.icon_12_48,imgView);
		}
		else if(csInfo.grbRating == 15){
			setGrbRating(dialog, csInfo, "#ffcc00", "#cca300",localeManager.getString(R.string.npres_grbrating_15),"#000000","#7f6600");
			setGrbRatingItemImage(R.drawable.icon_15_72,R.drawable.icon_15_48,imgView);
		}
		else if(csInfo.grbRating == 18){
			setGrbRating(dialog, csInfo, "#440000", "#360000", localeManager.getString(R.string.npres_grbrating_18),"#ffffff","#a28080");
			setGrbRatingItemImage(R.drawable.icon_18_72,R.drawable.icon_18_48,imgView);
		}
		else if(csInfo.grbRating == 99){
			setGrbRating(dialog, csInfo, "#005500", "#003c00",localeManager.getString(R.string.npres_grbrating_test),"#ffffff","#80aa80");
			setGrbRatingItemImage(R.drawable.icon_test_72,R.drawable.icon_test_48,imgView);
		}

		// One icon is added per field entry, matched against localized strings, so the entries
		// must be in the current locale's wording; an entry that matches nothing still adds an
		// empty ImageView that takes up space.
		for(int i = 0; i<csInfo.grbField.size(); i ++){

			ImageView img = new ImageView(activity);
			int screenWidth=metrics.widthPixels;
			int screenHeight=metrics.heightPixels;
			LinearLayout.LayoutParams  params;
			// Both dimensions must exceed 480 pixels for the larger size: 720x1280 gets the large
			// icon, while 480x800 gets the small one because a width of exactly 480 fails the
			// test.
			if(screenWidth > 480 && screenHeight >480){
				params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.px_100), (int)getResources().getDimension(R.dimen.px_116));
				params.setMargins(0, 0, (int)getResources().getDimension(R.dimen.px_10), 0);
			}else{
				params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.px_63), (int)getResources().getDimension(R.dimen.px_73));
				params.setMargins(0, 0, (int)getResources().getDimension(R.dimen.px_6), 0);
			}
			img.setLayoutParams(params);
			if(csInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_sexuality))){
				setGrbRatingItemImage(R.drawable.icon_sexuality_72,R.drawable.icon_sexuality_48,img);
			}
			else if(csInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_violence))){
				setGrbRatingItemImage(R.drawable.icon_violence_72,R.drawable.icon_violence_48,img);
			}
			else if(csInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_drug))){
				setGrbRatingItemImage(R.drawable.icon_drug_72,R.drawable.icon_drug_48,img);
			}
			else if(csInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_horror))){
				setGrbRatingItemImage(R.drawable.icon_horror_72,R.drawable.icon_horror_48,img);
			}
			else if(csInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_crime))){
				setGrbRatingItemImage(R.drawable.icon_crime_72,R.drawable.icon_crime_48,img);
			}
			else if(csInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_language))){
				setGrbRatingItemImage(R.drawable.icon_language_72,R.drawable.icon_language_48,img);
			}
			else if(csInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_gambling))){
				setGrbRatingItemImage(R.drawable.icon_gambling_72,R.drawable.icon_gambling_48,img);
			}
			grbInfoLayout.addView(img);
		}
	}

	/**
	 * Uses the same both-sides-over-480 rule as the field icons to choose between the 72 and 48
	 * drawable variants.
	 */
	public void setGrbRatingItemImage(int img_72, int img_48, ImageView img){
		int screenWidth=metrics.widthPixels;
		int screenHeight=metrics.heightPixels;


		if(screenWidth > 480 && screenHeight >480){
			img.setImageResource(img_72);
		}else{
			img.setImageResource(img_48);
		}
	}

	/**
	 * All colour arguments, tableImg included, go through Color.parseColor, which throws
	 * IllegalArgumentException for a malformed string.
	 */
	public void setGrbRating(Dialog dialog,NXToyCustomerServiceInfoResult.ResultSet csInfo, String tableImg, String lineColor, String grbRating, String grbRatingTextColor, String menuTextColor){
		TextView grbRatingTextView = (TextView) dialog.findViewById(R.id.ageRating);
		LinearLayout customerServiceTableLayout = (LinearLayout)dialog.findViewById(R.id.customerservice_table);
		// All nine separator views must exist in both layouts; a missing id makes findViewById
		// return null and the loop throws.
		int grbLineViewID[] = {R.id.grbLine1, R.id.grbLine2, R.id.grbLine3, R.id.grbLine4, R.id.grbLine5, R.id.grbLine6, R.id.grbLine7, R.id.grbLine8, R.id.grbLine9};

		for(int i =0; i< grbLineViewID.length; i++){
			View v = (View)dialog.findViewById(grbLineViewID[i]);
			v.setBackgroundColor(Color.parseColor(lineColor));
		}
		customerServiceTableLayout.setBackgroundColor(Color.parseColor(tableImg));
		grbRatingTextView.setText(grbRating);
		grbRatingTextView.setTextColor(Color.parseColor(grbRatingTextColor));

		TextView tempTextView = (TextView) dialog.findViewById(R.id.serviceTitle);
		tempTextView.setText(csInfo.title);
		tempTextView.setTextColor(Color.parseColor(grbRatingTextColor));

		TextView tempTextView1 = (TextView) dialog.findViewById(R.id.companyName);
		tempTextView1.setText(csInfo.company);
		tempTextView1.setTextColor(Color.parseColor(grbRatingTextColor));

		TextView tempTextView2 = (TextView) dialog.findViewById(R.id.companyNo);
		tempTextView2.setText(csInfo.companyNo);
		tempTextView2.setTextColor(Color.parseColor(grbRatingTextColor));

		TextView tempTextView3 = (TextView) dialog.findViewById(R.id.tel);
		// The phone line gets a fixed label prefix only when tel is non-empty; its text colour is
		// not set here, so it keeps the layout's colour.
		if( csInfo.tel != null&&!csInfo.tel.equals("") ){
			tempTextView3.setText("대표전화  "+csInfo.tel);
		}else{
			tempTextView3.setText("");
		}

		TextView tempTextView4 = (TextView)dialog.findViewById(R.id.serviceTitleMenu);
		tempTextView4.setTextColor(Color.parseColor(menuTextColor));

		TextView tempTextView5 = (TextView)dialog.findViewById(R.id.companyNameMenu);
		tempTextView5.setTextColor(Color.parseColor(menuTextColor));

		TextView tempTextView6 = (TextView)dialog.findViewById(R.id.ageRatingMenu);
		tempTextView6.setTextColor(Color.parseColor(menuTextColor));

		// The variable is reused to colour the company-number label.
		tempTextView3 = (TextView)dialog.findViewById(R.id.companyNoMenu);
		tempTextView3.setTextColor(Color.parseColor(menuTextColor));
	}

	/**
	 * Shows titles from the string list but reads code, type and meta from the parallel csItemInfo
	 * list, so both must stay index-aligned; as an inner class it reads the dialog's metrics and
	 * activity.
	 */
	class CustomAdapter extends ArrayAdapter<String>{

		private ArrayList<NXToyCustomerServiceItemInfo> csItemInfo;

		public CustomAdapter(Context context, int textViewResourceId,
		                     ArrayList<String> names,ArrayList<NXToyCustomerServiceItemInfo> csItemInfo) {
			super(context,textViewResourceId,names);
			this.csItemInfo = csItemInfo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View v = convertView;
			int screenWidth=metrics.widthPixels;

			// Recycled views are reused as they are; the layout is chosen only on inflation and
			// only by width, whereas the icons also test height.
			if(v==null){
				if(screenWidth > 480){
					LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.customerservice_item_landscape, null);
				}else{
					LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.customerservice_item_portrait, null);
				}
			}
			String title = csItemInfo.get(position).title;
			String code = csItemInfo.get(position).code;

			if(!title.equals(null)||!title.equals("")){
				NXLog.debug("Log: CustomerCenter Button Click");
				Button btn;
				if(screenWidth > 480){
					btn = (Button) v.findViewById(R.id.customerServiceItems);
				}else{
					btn = (Button) v.findViewById(R.id.customerServiceItemsPortrait);
				}
				if(btn != null){
					btn.setText(title);
					// The tag carries the item, so each listener reads the data from the clicked
					// view instead of a captured position.
					btn.setTag(csItemInfo.get(position));
					// Only the codes question, faq, notice and term attach a listener; a null code
					// throws here.
					if(code.equals("question")){
						btn.setOnClickListener(new NXClickListener(){
							@Override
							public void onClick(View v){
								super.onClick(v);
								NXToyCustomerServiceItemInfo data = ((NXToyCustomerServiceItemInfo)v.getTag());
								Question(data.type, data.meta);
							}
						});
					}else if(code.equals("faq")){
						btn.setOnClickListener(new NXClickListener(){
							@Override
							public void onClick(View v){
								super.onClick(v);
								NXToyCustomerServiceItemInfo data = ((NXToyCustomerServiceItemInfo)v.getTag());
								FAQ(data.type, data.meta);
							}
						});
					}else if(code.equals("notice")){
						btn.setOnClickListener(new NXClickListener(){
							@Override
							public void onClick(View v){
								super.onClick(v);
								NXToyCustomerServiceItemInfo data = ((NXToyCustomerServiceItemInfo)v.getTag());
								Notice(data.type, data.meta);
							}
						});
					}else if(code.equals("term")){
						btn.setOnClickListener(new NXClickListener(){
							@Override
							public void onClick(View v){
								super.onClick(v);
								NXToyCustomerServiceItemInfo data = ((NXToyCustomerServiceItemInfo)v.getTag());
								Term(data.type, data.meta);
							}
						});
					}
				}
			}
			return v;
		}
	}


	/**
	 * A non-sdk item whose meta contains the fixed support host fragment opens NPNCSDialog in the
	 * app; any other meta opens the account web view with the same fixed title.
	 */
	public void Question(String type, String meta){
		if(!type.equals("sdk")){
			if(meta.contains("support.example")){
				NPNCSDialog ncsDialog = NPNCSDialog.newInstance("1:1문의하기", meta, null);
				ncsDialog.show(getActivity().getFragmentManager(), "NPCSDialog");
			} else{
				account.showWeb(getActivity(), "1:1문의하기", meta);
			}
		}
	}

	/**
	 * sdk items open the account's notice screen; otherwise meta is treated as a URI for
	 * ACTION_VIEW, and startActivity throws ActivityNotFoundException if no app handles it.
	 */
	public void Notice(String type, String meta){
		if(type.equals("sdk")){
			account.showNotice(getActivity());
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(meta));
			startActivity(intent);
		}
	}
	public void FAQ(String type, String meta){
		if(type.equals("sdk")){
			account.showFAQ(getActivity());
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(meta));
			startActivity(intent);
		}
	}
	/**
	 * For sdk items meta must be a decimal term id, since Integer.parseInt throws
	 * NumberFormatException otherwise; other items open meta as a URI.
	 */
	public void Term(String type, String meta){

		if(type.equals("sdk")){
			NXToyRequestListener getTermsListener =  new NXToyRequestListener() {
				@Override
				public void onComplete(NXToyResult result) {
					// The callback may arrive off the UI thread, so showing the dialog is posted
					// through runOnUiThread below.
					NXToyTermResult getTermResult = (NXToyTermResult)result;
					NXLog.debug(getTermResult.toString());

					final List<NXToyTerm> terms;

					final Activity activity = getActivity();
					// Quietly does nothing if the fragment is detached or no terms came back,
					// which also keeps terms.get(0) from failing.
					if (activity == null || getTermResult.result == null || getTermResult.result.terms == null || getTermResult.result.terms.isEmpty()) {
						return;
					}

					terms = getTermResult.result.terms;

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the first returned term is shown.
							final NPTermsViewDialog termsViewDialog = NPTermsViewDialog.newInstance(terms.get(0).title, terms.get(0).contents);
							termsViewDialog.show(activity.getFragmentManager(), "NPTermsViewDialog");
						}
					});

				}
			};

			NXToyGetTermsRequest getTermsRequest = (NXToyGetTermsRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetTerms, NXToySessionManager.getInstance(getActivity()).getSession());
			getTermsRequest.setTermID(Integer.parseInt(meta));
			getTermsRequest.setListener(getTermsListener);
			getTermsRequest.execAsync();

		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(meta));
			startActivity(intent);
		}
	}
}
