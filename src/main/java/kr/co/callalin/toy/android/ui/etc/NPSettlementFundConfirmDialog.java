/*
 * A dialog fragment that asks the user to agree to a settlement fund step for one item, using
 * strings from the Japanese locale resources. Yes opens NPSettlementFundItemConfirmDialog and
 * passes its results on. No sends a SETTLEMENT_FUND_DISAGREE result. Close and back report
 * onClose, and the view's back button reports onCancel. newInstance stores the item values as
 * arguments, which onCreateDialog reads before onCreateView builds the view. Every button path
 * calls the result listener without a null check, so setResultListener has to be called before the
 * dialog is shown.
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
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPSettlementFundConfirmView;

public class NPSettlementFundConfirmDialog extends NPDialogBase {

    /**
     * onComplete receives either the nested dialog's confirm result or the disagree result.
     * onClose fires on close, back or a close from the nested dialog. onCancel fires only from the
     * view's back button.
     */
    public interface NPSettlementFundConfirmListener {

        void onClose();
        void onComplete(NXToyResult result);
        void onCancel();
    }

    /**
     * Keys for the arguments bundle: newInstance writes them and onCreateDialog reads them back.
     */
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";
    public static final String TAG = "NPSettlementFundConfirmDialog";

    private NPSettlementFundConfirmListener resultListener;

    private String itemName;
    private String itemPrice;
    private String localeCode;

    /**
     * Stays null unless setPolicyTerms is called, in which case null is what reaches the nested
     * dialog.
     */
    private List<NXToyTerm> policyTerms;

    public static NPSettlementFundConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPSettlementFundConfirmDialog npSettlementFundConfirmDialog = new NPSettlementFundConfirmDialog();
        final Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        npSettlementFundConfirmDialog.setArguments(bundle);
        return npSettlementFundConfirmDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // When the base class gives no dialog, the fragment dismisses itself, and the locale and
        // item fields are never filled.
        if (dialog == null) {
            dismiss();
            return null;
        }

        // The locale is fixed to Japanese whatever the device setting is, and every string in
        // createView is looked up with it.
        localeCode = NXLocale.LOCALE.JA_JP.getLocaleCode();
        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    private View createView() {
        final NXPSettlementFundConfirmView settlementFundConfirmView = (NXPSettlementFundConfirmView) View.inflate(getActivity(), R.layout.nxp_settlement_fund_confirm_view, null);
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());

        String text = localeManager.getString(R.string.npsettlementfund_minor_agree_title, localeCode);
        settlementFundConfirmView.setTitle(text);
        // The item name fills both of the first two format arguments of the description string.
        text = String.format(localeManager.getString(R.string.npsettlementfund_minor_agree_desc, localeCode), itemName, itemName);
        settlementFundConfirmView.setDescriptionText(text);

        text = localeManager.getString(R.string.yes, localeCode);
        settlementFundConfirmView.setYesButton(text, new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showSettlementFundItemConfirm();
            }
        });

        text = localeManager.getString(R.string.no, localeCode);
        settlementFundConfirmView.setNoButton(text, new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // The disagree result carries the GetPolicy request tag, the same tag
                // NPSettlementFundDialog puts on its user-cancel result.
                NXToyResult result = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(), "Not agree", "Not agree");
                result.requestTag = NXToyRequestTag.GetPolicy.getValue();
                // The listener is told first and the dialog is dismissed afterwards.
                resultListener.onComplete(result);

                dismiss();
            }
        });

        settlementFundConfirmView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                // The close button goes through onBackPressed, so it reports onClose exactly as a
                // system back press does.
                onBackPressed();
            }
        });

        settlementFundConfirmView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                resultListener.onCancel();
                dismiss();
            }
        });
        return settlementFundConfirmView;
    }

    /**
     * A public entry point that behaves the same as the close button.
     */
    public void onCloseBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the listener gets onClose.
        super.onBackPressed();
        resultListener.onClose();
    }

    public void setResultListener(NPSettlementFundConfirmListener resultCallbackListener) {
        this.resultListener = resultCallbackListener;
    }

    /**
     * A null list becomes an empty list, so the nested dialog never receives null from here. A
     * non-null list is stored as given, not copied.
     */
    public void setPolicyTerms(List<NXToyTerm> terms) {
        if (terms != null) {
            this.policyTerms = terms;
        } else {
            this.policyTerms = new ArrayList<>();
        }
    }

    /**
     * The item dialog opens on top of this one. Confirm forwards its result through onComplete and
     * closes this dialog. Close drops its result, reports onClose and closes this dialog. Cancel
     * is only logged, which leaves this dialog open.
     */
    private void showSettlementFundItemConfirm() {
        final NPSettlementFundItemConfirmDialog dialog =
                NPSettlementFundItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice, true);

        dialog.setResultListener(new NPSettlementFundItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onConfirm(NXToyResult result) {
                resultListener.onComplete(result);
                dismiss();
            }

            @Override
            public void onClose(NXToyResult result) {
                resultListener.onClose();
                dismiss();
            }

            @Override
            public void onCancel() {
                NXLog.debug("On click back button - NPSettlementFundItemConfirmDialog");
            }
        });

        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), "NPSettlementFundItemConfirmDialog");
    }
}
