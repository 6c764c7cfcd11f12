/*
 * Fills a dialog's plate layout with one tappable text item per string in the list and reports
 * taps by index. showItem places the items in a single column in portrait, or alternates them
 * between a left and a right column otherwise, then centres the column when the estimated content
 * height fits the screen. addDSItem builds each item and tags it with its index, which the click
 * handler passes to the listener set through setOnItemClickListener. The dialog must already hold
 * a layout with these ids before showItem is called.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NPPlateAdapter {
	private ArrayList<String> itemList;
	
	private Activity activity;
	private Dialog dialog;
	private ItemClickListener itemClickListener;
	private LinearLayout contentLayout;
	
	public NPPlateAdapter(Activity activity, Dialog dialog, ArrayList<String> itemList) {
		this.activity = activity;
		this.dialog = dialog;
		this.itemList = itemList;
	}
	
	public void setBackground(int color) {
		dialog.findViewById(R.id.plate_terms).setBackgroundColor(color);
	}
	
	/**
	 * Views are appended and the containers are not cleared here.
	 */
	public void showItem(int orientation) {
		int itemCount = itemList.size();
		LinearLayout leftItemList;
		int iCount;
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			leftItemList = (LinearLayout) dialog.findViewById(R.id.plate_item);
			for (iCount = 0; iCount < itemCount; iCount++) {
				addDSItem(leftItemList, NXGraphicUtil.dipToPix(activity, 283), (String) itemList.get(iCount), iCount, true);
			}
		} else {
			leftItemList = (LinearLayout) dialog.findViewById(R.id.plate_item_left);
			LinearLayout rightItemList = (LinearLayout) dialog.findViewById(R.id.plate_item_right);
			contentLayout = (LinearLayout) dialog.findViewById(R.id.contentLayout);
			
			for (iCount = 0; iCount < itemCount; iCount++) {
				// Even indexes go left and odd ones right: five items put 0, 2 and 4 on the left
				// and 1 and 3 on the right.
				if (iCount%2 == 0) {
					addDSItem(leftItemList, (int) activity.getResources().getDimension(R.dimen.plate_item_width), (String) itemList.get(iCount), iCount, false);
				} else {
					addDSItem(rightItemList, (int) activity.getResources().getDimension(R.dimen.plate_item_width), (String) itemList.get(iCount), iCount, false);
				}	
			}
		}
		
		int screenHeight = NXDeviceUtil.getScreenHeight(activity.getWindowManager());
		FrameLayout.LayoutParams itemLayoutParams;
		
		// Reads the activity's current configuration rather than the orientation argument.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The estimated height is 45 dp plus 20 dp plus 72 dp per row: four items give 353 dp
			// in pixels, and if the screen is taller the column is fixed at 283 dp and centred.
			int totalContentSize = NXGraphicUtil.dipToPix(activity, 45) + NXGraphicUtil.dipToPix(activity, 20) + NXGraphicUtil.dipToPix(activity, 72) * itemCount;
			
			if (screenHeight > totalContentSize) {
				itemLayoutParams = new FrameLayout.LayoutParams(NXGraphicUtil.dipToPix(activity, 283), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				leftItemList.setLayoutParams(itemLayoutParams);
			}
		} else {
			// Rows are round(itemCount/2f): five items give 2.5, which rounds to 3 rows, so 65 +
			// 216 = 281 dp.
			int totalContentSize = NXGraphicUtil.dipToPix(activity, 45) + NXGraphicUtil.dipToPix(activity, 20) + NXGraphicUtil.dipToPix(activity, 72) * Math.round(itemCount/2f);

			if (screenHeight > totalContentSize) {
				itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				contentLayout.setLayoutParams(itemLayoutParams);
			}
		}
	}
	
	// 아이템 리스트 추가
	private void addDSItem(LinearLayout linLayout,int width, String itemTitle, int iCount, boolean isPortrait) {
		TextView v = new TextView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, NXGraphicUtil.dipToPix(activity, 52));

		if (isPortrait) {
			if (iCount == 0) {
				params.setMargins(0, NXGraphicUtil.dipToPix(activity, 20), 0, NXGraphicUtil.dipToPix(activity, 20));
			} else {
				params.setMargins(0, 0, 0, NXGraphicUtil.dipToPix(activity, 20));
			}
		} else {
			// Items 0 and 1 start their columns, so both get the top margin.
			if (iCount == 0 || iCount == 1) {
				params.setMargins(0, NXGraphicUtil.dipToPix(activity, 20), 0, NXGraphicUtil.dipToPix(activity, 20));
			} else {
				params.setMargins(0, 0, 0, NXGraphicUtil.dipToPix(activity, 20));
			}
		}
		
		params.gravity = Gravity.CENTER;
		
		v.setBackgroundResource(R.drawable.btn_dashboard_n);
		v.setOnClickListener(new NXClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				
				if (itemClickListener != null) {
					// The tag set below holds the item's index; taps are ignored while no listener
					// is set.
					itemClickListener.onItemClick((Integer) v.getTag());
				}
			}
		});
		
		v.setTag(iCount);
		v.setGravity(Gravity.CENTER);
		v.setText(itemTitle);
		v.setTextColor(Color.parseColor("#A6A6A6"));
		v.setTextSize(18f);
		linLayout.addView(v, params);
	}
	
	/**
	 * The listener is read at click time, so it may be set before or after showItem.
	 */
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public interface ItemClickListener {
		public void onItemClick(int clickedItemIndex);
	}
}
