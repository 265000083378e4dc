/*
 * Shows the final guide page with its background image and an enter button. Tapping the button
 * starts MainActivity and then finishes the host activity, so pressing back on the main screen
 * does not return to the guide.
 */
package com.velvolor.chacha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.MainActivity;

/**
 * Last guide page: shows guide_3 and a button that enters the main screen and closes the guide.
 */
public class GuideThreeFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.guide_three_layout, container, false);
		view.setBackgroundResource(R.drawable.guide_3);
		Button btn_enter_main = (Button) view.findViewById(R.id.btn_enter_main_id);
		btn_enter_main.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enter_main_id:
			startActivity(new Intent(getActivity(), MainActivity.class));
			getActivity().finish();
			break;
		}
	}
}
