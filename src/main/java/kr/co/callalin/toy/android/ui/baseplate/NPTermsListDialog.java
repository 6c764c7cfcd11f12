/*
 * Lists terms in a titled dialog and opens a term's detail when its row is tapped. The title
 * travels in the fragment arguments and is read back in onCreateDialog, while the list itself is
 * given directly through setTermsList and is not kept in the arguments. createView wraps the list
 * in NXPBasePlateTermsListAdapter, with this dialog as the adapter's click listener, and
 * onClickTerms passes the tapped term's ID to NXPTermsManager. For its items to show, setTermsList
 * has to be called before the view is created.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;

public class NPTermsListDialog extends NPDialogBase implements NXPBasePlateTermsListAdapter.TermsItemClickListener {

    public static final String TAG = "NPTermsListDialog";

    public static final String KEY_TITLE = "title";

    private String title;
    /**
     * Held only on this instance, never in the arguments, so a fragment re-created from its
     * arguments alone has no items.
     */
    private List<NXToyTerm> termsList;

    public static NPTermsListDialog newInstance(Activity activity, String title){
        NPTermsListDialog dialog = new NPTermsListDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog == null) {
            dismiss();
            return null;
        }

        // Null when the argument is absent; setTitle then gets null.
        title = getArguments().getString(KEY_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    private NXPSimpleListView createView(){

        NXPSimpleListView simpleLisView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);

        simpleLisView.setTitle(title);

        simpleLisView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });


        // If setTermsList was never called, termsList is still null here and the adapter receives
        // an empty list.
        if (termsList == null) {
            // Falls back to an empty list so the adapter is never built with null.
            termsList = new ArrayList<NXToyTerm>();
        }
        NXPBasePlateTermsListAdapter listAdpater = new NXPBasePlateTermsListAdapter(getActivity(), termsList);
        listAdpater.setOnTermsItemClickListener(this);

        simpleLisView.setListAdapter(listAdpater);

        return simpleLisView;
    }


    @Override
    public void onClickTerms(NXToyTerm terms) {
        Activity activity = getActivity();

        // Only the term's ID is passed on; NXPTermsManager resolves the detail from it.
        NXPTermsManager.getInstance().showTermsDetail(activity, terms.termID);
    }

    /**
     * A null argument is stored as an empty list, which keeps termsList non-null from then on.
     */
    public void setTermsList(List<NXToyTerm> termsList) {

        if (termsList != null) {
            this.termsList = termsList;

        } else {
            this.termsList = new ArrayList<NXToyTerm>();
        }
    }
}
