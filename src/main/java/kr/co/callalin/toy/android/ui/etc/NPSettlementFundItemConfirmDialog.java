/*
 * Shows a purchase confirmation for a settlement-fund item. The caller builds it with newInstance,
 * which packs item name, price and a back-button flag into arguments, then sets a listener and
 * optional policy terms before it is shown. onCreateDialog copies name and price from the
 * arguments, and createView fills the inflated view with a localized title, name, price, one
 * clickable row per term and the buttons. Purchase opens a second yes/no alert whose yes path
 * reports success through onConfirm, while the close button goes through onBackPressed to onClose
 * and the optional back button reports onCancel.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundItemConfirmView;

public class NPSettlementFundItemConfirmDialog extends NPDialogBase
{
	public static final String	TAG						= NPSettlementFundItemConfirmDialog.class.getSimpleName();
	public static final String	KEY_ITEM_NAME			= "itemName";
	public static final String	KEY_ITEM_PRICE			= "itemPrice";
	public static final String	KEY_BACK_BUTTON_VISIBILITY = "backButtonVisibility";

	/**
	 * Called on the close, back and confirm paths without a null check, so it must be set before
	 * the user can press any button.
	 */
	private NPSettlementFundItemConfirmListener	resultListener;
	private String localeCode;
	private String itemName;
	private	String						itemPrice;
	/**
	 * Read only in createView, so terms set after the view is built do not appear; null here means
	 * no term rows.
	 */
	private	List<NXToyTerm> 			policyTerms;
	
	public interface NPSettlementFundItemConfirmListener {
		void onConfirm(NXToyResult result);
		void onCancel();
		void onClose(NXToyResult result);
	}
	
	/**
	 * The theme id goes into the same Bundle; passing false for backButtonVisibility leaves the
	 * back button hidden and without a listener.
	 */
	public static NPSettlementFundItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice, boolean backButtonVisibility)
	{
		NPSettlementFundItemConfirmDialog settlementFundItemConfirmDialog = new NPSettlementFundItemConfirmDialog();
		
		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_ITEM_NAME, itemName);
		args.putString(KEY_ITEM_PRICE, itemPrice);
		args.putBoolean(KEY_BACK_BUTTON_VISIBILITY, backButtonVisibility);
		settlementFundItemConfirmDialog.setArguments(args);

		return settlementFundItemConfirmDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		// When the base class yields no dialog, the fragment dismisses itself and the item fields
		// stay unset.
		if (dialog == null)
		{
			dismiss();
			dialog = null;
		}
		else
		{
			// Locale is fixed to Japanese
			localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
			// Name and price are used as given, inserted by String.format into localized templates
			// in createView and onConfirm.
			itemName		= getArguments().getString(KEY_ITEM_NAME);
			itemPrice		= getArguments().getString(KEY_ITEM_PRICE);
		}
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return createView();
	}

	private View createView()
	{
		// The layout root must be an NXPSettlementFundItemConfirmView, or this cast throws.
		NXPSettlementFundItemConfirmView prefectureSelectView = (NXPSettlementFundItemConfirmView) View.inflate(getActivity(), R.layout.nxp_settlement_fund_item_confirm_view, null);
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
		
		String title = localeManager.getString(R.string.npsettlementfund_item_confirm_title, localeCode);
		prefectureSelectView.setTitle(title);
		
    // Each template takes one argument; the same descText variable is reused for the price line.
    String descText = String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_name, localeCode), itemName);
    prefectureSelectView.setItemNameText(descText);
    
    descText = String.format(localeManager.getString(R.string.npsettlementfund_item_confirm_price, localeCode), itemPrice);
    prefectureSelectView.setItemPriceText(descText);	
    
    if(policyTerms != null) {
	    for(int i = 0; i < policyTerms.size(); i++)
	    {
	    	final NXToyTerm nxToyTerm = policyTerms.get(i);
	    	// Null entries are skipped; each remaining term adds a row whose click opens its
	    	// detail by termID, and the final local lets the click listener capture the term for
	    	// this iteration.
	    	if (nxToyTerm != null) {
    			String text	= nxToyTerm.title;
		    	prefectureSelectView.addTerm(text, new NXClickListener() {
					@Override
					protected void onSwallowClick(View v) {
						NXPTermsManager.getInstance().showTermsDetail(getActivity(), nxToyTerm.termID);
						
					}}); 
			}
	    }
    }

    String buttonText = localeManager.getString(R.string.npsettlementfund_item_purchase, localeCode);
    // Purchase does not report a result directly; it opens the second confirmation alert built in
    // onConfirm.
    prefectureSelectView.setOnConfirmButton(buttonText, new NXClickListener()
    	  {
    	      @Override
    	      public void onSwallowClick(View view)
    	      {
    	          onConfirm();
    	      }
    	  });
    		  
    // Closing routes through onBackPressed, so the close button and the back key report the same
    // onClose result.
    prefectureSelectView.setOnCloseButtonClickListener(new NXClickListener()
    {
			
			@Override
			public void onSwallowClick(View view)
			{
				onBackPressed();
			}
    });
    
    boolean backButtonVisibility = getArguments().getBoolean(KEY_BACK_BUTTON_VISIBILITY, false);
    // Only when the argument is true is the back button shown and wired; it reports onCancel,
    // unlike the close button, which reports onClose with an error result.
    if (backButtonVisibility == true) {
    	prefectureSelectView.setBackButtonVisibility(View.VISIBLE);
    	prefectureSelectView.setOnBackButtonClickListener(new NXClickListener()
      {
  			
  			@Override
  			protected void onSwallowClick(View v)
  			{
  				resultListener.onCancel();
  				dismiss();
  			}
      });
    }
    
		return prefectureSelectView;
	}
	
	@Override
	public void onBackPressed()
	{
		// A cancel is reported as a result carrying the SETTLEMENT_FUND_USER_CANCELED code, tagged
		// GetPolicy, before the base class handles the back press.
		NXToyResult result = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel");
		result.requestTag = NXToyRequestTag.GetPolicy.getValue();	
		resultListener.onClose(result);
		
		super.onBackPressed();
	}


	public void setResultListener(NPSettlementFundItemConfirmListener resultListener) {
		this.resultListener = resultListener;
	}
	
	/**
	 * A null argument leaves an empty list; otherwise the given list itself is stored, so changes
	 * made to it before createView runs show up in the rows.
	 */
	public void setPolicyTerms(List<NXToyTerm> policyTerms) {
		this.policyTerms = new ArrayList<NXToyTerm>();
		if(policyTerms != null) {
			this.policyTerms = policyTerms;
		}
	}

  /**
   * Only the positive button has a listener: it reports code 0 with empty messages, tagged
   * GetPolicy, then dismisses this dialog; the negative button passes null, so that path sends no
   * result and does not dismiss this dialog.
   */
  private void onConfirm() {
	  NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
	  
	  NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
	  String confirmDesc = localeManager.getString(R.string.npsettlementfund_item_confirm_desc, localeCode);
	  // The confirmation template takes two arguments, filled with the item name first and the
	  // price second.
	  builder.setMessage(String.format(confirmDesc, itemName, itemPrice))
      	   .setCancelable(true)
      	   .setPositiveButton(localeManager.getString(R.string.yes, localeCode), new NXClickListener() {

						@Override
						protected void onSwallowClick(View v) {						
							NXToyResult result = new NXToyResult(0, "", "");
							result.requestTag = NXToyRequestTag.GetPolicy.getValue();	
							resultListener.onConfirm(result);
							dismiss();
						}})
      	   .setNegativeButton(localeManager.getString(R.string.no, localeCode), null);
	  builder.show();
  }
}
