/*
 * Supplies the first guide page: an ImageView built in code, matching its parent both ways and
 * stretching guide_1 with FIT_XY, so no layout file is inflated.
 */
package com.velvolor.chacha.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvolor.chacha.R;

public class GuideOneFragment extends Fragment implements View.OnClickListener {
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(lp);
		iv.setImageResource(R.drawable.guide_1);
		return iv;
	} 

	/**
	 * The body is empty, and nothing in this class sets the fragment as a click listener.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}
