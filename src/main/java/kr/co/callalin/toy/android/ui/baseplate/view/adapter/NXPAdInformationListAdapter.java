/*
 * Backs a list of on/off switch rows built from NXPAdInformationItem models. getView inflates a
 * switch row from a layout chosen once, when the class loads, by SDK level; it copies title,
 * checked and enabled state into the row and records the row's position. The single switchListener
 * maps a switch change back to the model at that position and passes both to the
 * ItemClickListener. toggleSwitch flips a model's checked state and asks the list to redraw, which
 * runs getView again.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListSwitchItem;

public class NXPAdInformationListAdapter<T> extends ArrayAdapter<NXPAdInformationItem> {

    private ItemClickListener itemClickListener;

    public NXPAdInformationListAdapter(Context context, List<NXPAdInformationItem> itemList) {

        // The resource id is static, so the static block has already set it when the constructor
        // runs.
        super(context, LISTIVEW_ITEM_REOUSCE_ID, itemList);
    }

    public interface ItemClickListener {
        public void onClickItem(CompoundButton buttonView, NXPAdInformationItem item);
    }

    /**
     * LisetViewItem 레이아웃리소스 .
     */
    private static int LISTIVEW_ITEM_REOUSCE_ID;


    static {
        // From LOLLIPOP on, the SwitchCompat row is used, otherwise the plain switch row. Both
        // must inflate to NXPSimpleListSwitchItem for the cast in getView.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_switchcompat_item;

        } else {
            LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_switch_item;
        }

    }

    private NXPSimpleListSwitchItem.CheckedChangedListener switchListener = new NXPSimpleListSwitchItem.CheckedChangedListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked, int position) {
            NXLog.debug("listview item changed:"+v+" isChecked:"+isChecked+"  position:"+position);
            // A negative position is ignored; getView stores a real position on every row it
            // binds.
            if(position >= 0) {
                NXPAdInformationItem adInformationItem = getItem(position);
                if(itemClickListener != null) {
                    itemClickListener.onClickItem(v,adInformationItem);
                }
            }

        }
    };


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NXPAdInformationItem adInformationItem = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(LISTIVEW_ITEM_REOUSCE_ID, parent, false);
            // The listener is attached only when a row is newly inflated. Recycled rows keep it,
            // and the setPosition call below keeps their position current.
            NXPSimpleListSwitchItem swItem = (NXPSimpleListSwitchItem)convertView;
            swItem.setOnCheckedChangeListener(switchListener);
        }else {
            // A recycled view of another type is handed back unchanged, without binding this item.
            if(!(convertView instanceof NXPSimpleListSwitchItem)) {
                return convertView;
            }
        }
        // Lookup view for data population

        NXPSimpleListSwitchItem simpleListViewItem = ((NXPSimpleListSwitchItem)convertView);
        simpleListViewItem.setText(adInformationItem.getTitle());
        simpleListViewItem.setChecked(adInformationItem.isChecked());
        simpleListViewItem.setEnabled(adInformationItem.isEnabled());

        // Must run on every bind because switchListener finds the model through this position; a
        // recycled row left with a stale value would report the wrong item.
        simpleListViewItem.setPosition(position);

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Changes the model, then notifyDataSetChanged makes the list rebind its rows so each switch
     * shows the new state.
     */
    public void  toggleSwitch(NXPAdInformationItem adInformationItem) {
        adInformationItem.setChecked(!adInformationItem.isChecked());
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
