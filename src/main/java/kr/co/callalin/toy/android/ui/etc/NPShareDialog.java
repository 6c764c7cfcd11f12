/*
 * Presents a panel of share buttons that hand a title, content text and URL to another app.
 * newInstance stores the three strings in arguments; onCreateDialog reads title and content and
 * builds the button list sorted by each ShareType's type number, and createView reads the URL and
 * binds that list through an ArrayAdapter. Every button shares one click listener that maps the
 * button's tag back to a type and routes to SMS, Email or share. Each path reports code 0 with the
 * chosen type number to the optional listener and then dismisses the dialog.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPShareView;
import kr.co.callalin.toy.listener.NPListener;

public class NPShareDialog extends NPDialogBase
{
	public static final String		TAG			= NPShareDialog.class.getSimpleName();
	public static final String		KEY_TITLE	= "title";
	public static final String		KEY_CONTENT	= "content";
	public static final String		KEY_URL	= "url";

	/**
	 * The first constructor value is the sort key for button order, the number stored in each
	 * button tag and the shareAppNo reported, so the values must stay distinct; the second is the
	 * target package, which the SMS and Email paths do not read; the third is the button
	 * background drawable.
	 */
	public enum ShareType
	{
		BAND(3, "com.nhn.android.band", R.drawable.btn_share_band_selector),
		LINE(2,"jp.naver.line.android", R.drawable.btn_share_line_selector),
		TWITTER(1,"com.twitter.android", R.drawable.btn_share_tw_selector),
		FACEBOOK(0,"com.facebook.katana", R.drawable.btn_share_fb_selector),
		SMS(4, "sms", R.drawable.btn_share_sms_selector),
		EMAIL(5,"email",R.drawable.btn_share_email_selector);
		
		
		
		int type;
		String packageName = null;
		int resId ;
		
		
		private ShareType(int type,String packageName, int resId)
		{
			this.type = type;
			this.packageName = packageName;
			this.resId = resId;
		}
		
		public int getType(){
			return type;
		}
		public String getPackageName(){
			return packageName;
		}
		public int getResId(){
			return resId;
		}
	}	
	
	private String							title;
	private String							content;
	private String							url;
	private NXPShareTypeListAdapter			shareListAdapter;
	private NXPShareView					shareView;
	/**
	 * Filled in onCreateDialog and read in createView, so the adapter depends on onCreateDialog
	 * having run first.
	 */
	private List<ShareType>					shareTypeButtonList;
	private NPListener	resultListener;

	public static NPShareDialog newInstance(Activity activity, String title, String content, String url)
	{
		NPShareDialog shareDialog = new NPShareDialog();
		
		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_TITLE, title);
		args.putString(KEY_CONTENT, content);
		args.putString(KEY_URL, url);
		shareDialog.setArguments(args);

		return shareDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		if (dialog == null)
		{
			dismiss();
			dialog = null;
		}
		else
		{
			title	= getArguments().getString(KEY_TITLE);
			content = getArguments().getString(KEY_CONTENT);
			
			shareTypeButtonList = new ArrayList<ShareType>();
			shareTypeButtonList.add(ShareType.LINE);
			shareTypeButtonList.add(ShareType.BAND);
			shareTypeButtonList.add(ShareType.SMS);
			shareTypeButtonList.add(ShareType.EMAIL);
			shareTypeButtonList.add(ShareType.FACEBOOK);
			shareTypeButtonList.add(ShareType.TWITTER);
			Collections.sort(shareTypeButtonList, new Comparator<ShareType>() {

				@Override
				public int compare(ShareType object1, ShareType object2) {
					int priority1 = object1.getType();
				    int priority2 = object2.getType();
					// Type numbers are small, so the subtraction cannot overflow; a negative
					// result puts object1 first.
					return priority1 - priority2;
					
				}
			});
		}
		return dialog;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		shareView = createView();
		return shareView;
	}

	private NXPShareView createView()
	{
		NXPShareView prefectureSelectView = (NXPShareView) View.inflate(getActivity(), R.layout.nxp_share_view, null);
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
		// The URL is read here rather than in onCreateDialog; share, SMS and Email all append it
		// to the message text.
		url = getArguments().getString(KEY_URL);
		// The shown title is the service title from preferences; the title argument is used only
		// in the shared text.
		prefectureSelectView.setTitle(NXToyCommonPreferenceController.getInstance().getServiceTitle());
		
		String descText = localeManager.getString(R.string.npshare_text);
		prefectureSelectView.setDescriptionText(descText);
		
		shareListAdapter = new NXPShareTypeListAdapter(getActivity(), R.layout.nxp_share_button, shareTypeButtonList);
		prefectureSelectView.setListAdapter(shareListAdapter);
		
		prefectureSelectView.setOnCloseButtonClickListener(new NXClickListener()
		{
			
			@Override
			public void onSwallowClick(View view)
			{
				dismiss();
			}
		});

		return prefectureSelectView;
	}
	
	/**
	 * Rebuilding inflates the layout again for the new configuration and replaces the content
	 * view; a new adapter is made over the same sorted list, so order and click wiring stay the
	 * same.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dialog dialog =getDialog();
		if(dialog != null) {
			shareView = createView();
			dialog.setContentView(shareView);
		}
	}
	
	/**
	 * Each row is a single Button, so the layout root passed in must be a Button for the cast in
	 * getView.
	 */
	private class NXPShareTypeListAdapter extends ArrayAdapter<ShareType> {
		
		private int	layoutResId;
		
		public NXPShareTypeListAdapter(Context context, int resource, List<ShareType> objects)
		{
			super(context, resource, objects);
			layoutResId = resource;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ShareType shareType = getItem(position);
			
			// A recycled view is reused as is, and its background, tag, listener and text are
			// reset for the new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
			}
			
			Button shareButtton = (Button) convertView;
			if (shareButtton != null && shareType != null) {
				shareButtton.setBackgroundResource(shareType.getResId());
				// The tag holds the Integer type number; the click listener reads it back through
				// toString and parseInt.
				shareButtton.setTag(shareType.getType());
				shareButtton.setOnClickListener(shareSnsClickListener);
				// The label is the enum constant name, for example LINE.
				shareButtton.setText(shareType.toString());
			}
			return convertView;
		}

	}
	
	  /**
	   * One listener instance serves every button, so the tag is the only way to tell which share
	   * type was pressed.
	   */
	  private NXClickListener shareSnsClickListener = new NXClickListener()
	  {
	      @Override
	      protected void onSwallowClick(View view)
	      {	
	    	  int shareType = Integer.parseInt(view.getTag().toString());
	    	  if(shareType == ShareType.SMS.getType()){
	    		  SMS(shareType);
	    	  }
	    	  else if(shareType == ShareType.EMAIL.getType()){
	    		  Email(shareType);
	    	  }
	    	  else{
		    	  // Each of BAND, LINE, TWITTER and FACEBOOK maps to its own package name here; a
		    	  // number matching none of them would leave the empty string.
		    	  String packagename ="";
		    	  if(shareType == ShareType.BAND.getType()){
		    		  packagename = ShareType.BAND.getPackageName();
		    	  }
		    	  else if(shareType == ShareType.LINE.getType()){
		    		  packagename = ShareType.LINE.getPackageName();
		    	  }
		    	  else if(shareType == ShareType.TWITTER.getType()){
		    		  packagename = ShareType.TWITTER.getPackageName();
		    	  }
		    	  else if(shareType == ShareType.FACEBOOK.getType()){
		    		  packagename = ShareType.FACEBOOK.getPackageName();
		    	  }
		          share(shareType,packagename);
	    	  }
	      }
	  };

	public void setResultListener(NPListener resultListener) {
		this.resultListener = resultListener;
	}
	
	
	/**
	 * The message is the title in square brackets, a newline, the content, a newline and the URL;
	 * setPackage limits the send intent to the chosen app.
	 */
	private void share(int shareType,String packageName){
		
	  Intent intent = new Intent(Intent.ACTION_SEND);
	  intent.setType("text/plain");
	  intent.putExtra(Intent.EXTRA_TEXT, "[" + title + "]\n" + 
			  										content + "\n" + 
			  										url);
	  intent.setPackage(packageName);
	  
      // If the app can take the intent, FACEBOOK goes through NPFacebook with the same title,
      // content and URL instead of the intent and other apps get the intent directly; otherwise a
      // market URI for the package is opened so the app can be installed.
      if(NXActivityUtil.isIntentAvailable(getActivity(),intent)){
    	  if(packageName.equals(ShareType.FACEBOOK.getPackageName())){
    		  NPFacebook fbshare =  new NPFacebook(getActivity());
    		  fbshare.share(getActivity(), getDialog().onSaveInstanceState(), title, content,url);
    	  }
    	  else{
    		  startActivity(intent);
    	  }
      }else{   	   
          Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
          goMarket.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          getActivity().startActivity(goMarket);    	 
      }
	  //To do - > 나중에 sns 성공 콜백으로 변경
	  if(resultListener!=null){
		  NXToyShareResult result = new NXToyShareResult(0, "", "");
		  result.result.shareAppNo = shareType;
		  resultListener.onResult(result);
	  }
	  dismiss();
	}
	  
	private void SMS(int shareType){
		  
		// The empty smsto: address leaves the recipient to the user; the text goes in the sms_body
		// extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
		intent.putExtra("sms_body", "[" + title + "]\n" + content + "\n" + url);
		// A missing SMS app is only logged; the result is still reported and the dialog still
		// dismissed.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		//To do - > 나중에 sns 성공 콜백으로 변경
		if(resultListener!=null){
		  NXToyShareResult result = new NXToyShareResult(0, "", "");
		  result.result.shareAppNo = shareType;
		  resultListener.onResult(result);
	    }
		dismiss();
	}
	
	private void Email(int shareType){
		// The mailto: URI carries no address and the text goes in EXTRA_TEXT; as with SMS, a
		// missing mail app is only logged and code 0 is still reported.
		Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, "[" + title + "]\n" +content + "\n" + url);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		if(resultListener!=null){
		  NXToyShareResult result = new NXToyShareResult(0, "", "");
		  result.result.shareAppNo = shareType;
		  resultListener.onResult(result);
	    }
		dismiss();
	}
}
