/*
 * Button whose background and text color follow its enabled state: each constructor reads the XML
 * enabled attribute (default true) and applies the matching style, and every later setEnabled call
 * restyles it.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.callalin.npaccount.R;

public class NXCommmonButton extends Button {

	public NXCommmonButton(Context context){
		super(context);
		initAttributeSet(context, null);
	}
	
	public NXCommmonButton(Context context, AttributeSet attrs){
		super(context, attrs);
		initAttributeSet(context, attrs);
	}
	
	public NXCommmonButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initAttributeSet(context, attrs);
	}
	
	private void initAttributeSet(Context context, AttributeSet attrs){
		boolean isEnabled = true;
		if(attrs != null){
		    int[] attrsArray = new int[] {
		        android.R.attr.enabled // 0
		    };
		    
			TypedArray typeArray = context.obtainStyledAttributes(attrs, attrsArray);
			// Index 0 matches the single entry in attrsArray; a missing attribute yields true, the
			// same default as when no attrs are given.
			isEnabled = typeArray.getBoolean(0, true);
		}
		
		setEnableStyle(isEnabled);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The style is applied after the state changes, so the look tracks the value passed here.
		setEnableStyle(enabled);
	}

	private void setEnableStyle(boolean enabled){
		
		if(enabled){
			setBackgroundResource(R.drawable.btn_common_selector);
			setTextColor(Color.parseColor("#ffffff"));
		}else{
			setBackgroundResource(R.drawable.btn84_dim);
			setTextColor(Color.parseColor("#c4c4c4"));
		}
	}
}
