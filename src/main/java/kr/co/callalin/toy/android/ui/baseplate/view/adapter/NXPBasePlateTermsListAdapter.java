/*
 * Lists NXToyTerm entries as arrow rows and reports the term of a tapped row to a
 * TermsItemClickListener. getView binds each term's title and position into a recycled or newly
 * inflated NXPSimpleListArrowItem. On a click, the shared listViewClickLisenter reads that
 * position back and fetches the term with getItem.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.callalin.core.log.NXLog;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;

public class NXPBasePlateTermsListAdapter extends ArrayAdapter<NXToyTerm> {

    public NXPBasePlateTermsListAdapter(Context context, List<NXToyTerm> arrays) {
        // LISTIVEW_ITEM_REOUSCE_ID is a static constant, so it can be used in the super call here.
        super(context, LISTIVEW_ITEM_REOUSCE_ID, arrays);

    }

    private static final int LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_arrow_item;

    private TermsItemClickListener termsItemClickListener;

    public void setOnTermsItemClickListener(TermsItemClickListener termsItemClickListener) {
        this.termsItemClickListener = termsItemClickListener;
    }

    public interface TermsItemClickListener {
        public void onClickTerms(NXToyTerm terms);
    }


    /**
     * One instance serves every row; rows are told apart only by the position stored in getView.
     */
    private NXClickListener listViewClickLisenter = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            NXLog.debug("listview item clicked:" + v);
            if (termsItemClickListener != null) {
                // The cast holds because this listener is attached only to views inflated from the
                // arrow item layout.
                NXPSimpleListArrowItem simpleListViewItem = (NXPSimpleListArrowItem) v;
                NXToyTerm terms = getItem(simpleListViewItem.getPosition());

                NXLog.debug("clicked terms item position:" + simpleListViewItem.getPosition() + "  text:" + simpleListViewItem.getText());
                // A null term at that position is not reported.
                if (terms != null) {
                    termsItemClickListener.onClickTerms(terms);
                }
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NXToyTerm terms = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(LISTIVEW_ITEM_REOUSCE_ID, parent, false);
            // Set once per inflated view; recycled views keep the listener.
            convertView.setOnClickListener(listViewClickLisenter);
        } else {
            // A recycled view of another type is returned as is, without binding this term.
            if (!(convertView instanceof NXPSimpleListArrowItem)) {
                return convertView;
            }
        }

        NXPSimpleListArrowItem simpleListViewItem = ((NXPSimpleListArrowItem) convertView);

        if (terms != null) {
            simpleListViewItem.setText(terms.title);
            simpleListViewItem.setPosition(position);
        }
        return convertView;
    }


}
