/*
 * Builds and shows Android dialogs from layout resources: plain alerts, a loading notice, a
 * no-address prompt, a two-button confirm box and bottom-anchored two-wheel pickers. Each method
 * creates a Dialog with a style, looks up its views by id, sets text, wires click handlers, sets
 * how back and outside touches behave, and shows it. Click handlers call back through
 * OnFinshListener or SelectedListener, then close the dialog. The picker methods turn their input
 * into Pickers entries and report the first entries to the listener before the user scrolls. After
 * that they report each wheel selection and signal completion on the done button. Nothing is
 * stored between calls; each dialog's handlers close over that call's own locals.
 */
package com.velvolor.chacha.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.AddressManageActivity;
import com.velvolor.chacha.entity.Pickers;
import com.velvolor.chacha.fragment.VerfiyFragmentActivity;
import com.velvolor.chacha.gson.model.City;
import com.velvolor.chacha.gson.model.Time;
import com.velvolor.chacha.gson.model.TimeList;
import com.velvolor.chacha.view.PickerWheelScrollView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

	/**
	 * Single-button alert showing showStr. The dialog is returned so the caller can close it from
	 * code. The back key closes it, but a touch outside does not.
	 */
	public static Dialog showAlertToText(final Context context, String showStr) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_alert_layout);

		TextView txtv_show_alert_str = (TextView) dialog
				.findViewById(R.id.txtv_show_alert_str_id);
		Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure_id);

		txtv_show_alert_str.setText(showStr);

		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sure button only closes the dialog; no callback is passed in, so a caller
				// who needs to react must attach its own listeners to the returned dialog.
				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}
	
	/**
	 * Alert for a missing address whose link text sends the user to fill one in; nothing is
	 * returned, so the dialog can only be closed by the user.
	 */
	public static void showAlertToNoAddr(final Context context,String showStr){
		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.dialog_alert_no_addr_layout);
		
		TextView txtv_show_alert_str = (TextView) dialog.findViewById(R.id.txtv_show_alert_str_id);
		TextView txtv_add_addr = (TextView) dialog.findViewById(R.id.txtv_add_addr_id);
		
		txtv_show_alert_str.setText(showStr);
		
		txtv_add_addr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the next screen is started, so it is not left behind
				// when the user returns.
				dialog.dismiss();
				dialog.cancel();
				
				// A non-empty stored "userPhone" decides the target: AddressManageActivity with
				// extra fromType 1 when a phone is present, otherwise VerfiyFragmentActivity.
				String phone = SharedPreferencesUtils.getParam(context, "userPhone");
				if(!StringUtils.isEmpty(phone)){
					Intent intent = new Intent(context,AddressManageActivity.class);
					intent.putExtra("fromType", 1);
					context.startActivity(intent);
				}else{
					context.startActivity(new Intent(context,VerfiyFragmentActivity.class));
				}
			}
		});
		
		dialog.setCancelable(true);
		// Unlike showAlertToText, a touch outside also closes this prompt.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}
	
	/**
	 * Loading notice with no buttons. The caller keeps the returned dialog to close it when work
	 * ends; the user can also close it with back or an outside touch.
	 */
	public static Dialog loadAlert(final Context context,String showStr){
		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.load_alert_layout);
		
		TextView txtv_show_alert_str = (TextView) dialog.findViewById(R.id.txtv_show_alert_str_id);
		
		txtv_show_alert_str.setText(showStr);
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		return dialog;
	}
	 
	/**
	 * 主界面点击某空白处提示操作弹出框
	 */
	public static void showMainFunctionAlert(Context context) {
		// Hint dialog for the main screen, closed by tapping its image.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.main_function_alert_layout);

		// The window is pinned to the top of the screen instead of the default centre.
		dialog.getWindow().setGravity(Gravity.TOP);

		ImageView imgv_know = (ImageView) dialog.findViewById(R.id.imgv_know_id);

		imgv_know.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 用户调用客服电话的提示框
	 */

	public static void callServiceAlert(Context context,String number, final OnFinshListener listener) {
		// Confirm dialog whose message area shows number. The buttons keep the labels set in the
		// layout; the overload below sets them instead.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_call_service_alert_layout);
		dialog.getWindow().setGravity(Gravity.CENTER);

		TextView txtv_show_str = (TextView) dialog.findViewById(R.id.txtv_show_alert_str_id);
		Button btn_left_cancel = (Button) dialog.findViewById(R.id.btn_left_cancel_id);
		Button btn_right_sure = (Button) dialog.findViewById(R.id.btn_right_sure_id);

		txtv_show_str.setText(number);
		
		btn_left_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional. When it is set, it runs before the dialog closes, so
				// its work happens while the dialog is still on screen.
				if(listener != null){
					listener.chooseLeftCancel();
				}
				dialog.dismiss();
				dialog.cancel();
			}
		});

		btn_right_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.chooseRightSure();
				}
				
				dialog.dismiss();
				dialog.cancel();
			}
		});

		// Back and outside touches are both disabled, so only the two buttons close the dialog.
		// When a listener is set, exactly one of its two methods runs per dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Same confirm dialog as above, but the left and right button labels come from leftStr and
	 * rightStr.
	 */
	public static void callServiceAlert(Context context, String leftStr,
			String rightStr, String number, final OnFinshListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_call_service_alert_layout);
		dialog.getWindow().setGravity(Gravity.CENTER);

		TextView txtv_show_str = (TextView) dialog.findViewById(R.id.txtv_show_alert_str_id);
		Button btn_left_cancel = (Button) dialog.findViewById(R.id.btn_left_cancel_id);
		Button btn_right_sure = (Button) dialog.findViewById(R.id.btn_right_sure_id);

		btn_left_cancel.setText(leftStr);
		btn_right_sure.setText(rightStr);
		txtv_show_str.setText(number);

		btn_left_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.chooseLeftCancel();
				}
				dialog.dismiss();
				dialog.cancel();
			}
		});

		btn_right_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.chooseRightSure();
				}

				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 底部popu
	 */
	public static void showBottomChoose(Context context, String titleStr, final SelectedListener sl, String[] DayChooseList, final String[] TimeChooseList) {
		// Bottom picker built from string arrays. DayChooseList must hold at least one entry,
		// because its first entry is reported at once. TimeChooseList may be null, which hides the
		// second wheel.
		final Dialog dialog = new Dialog(context, R.style.bottomDialog);
		dialog.setContentView(R.layout.bottom_popu_choose_layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		// context is cast to Activity to read the display size, so a non-Activity context fails
		// here. The window width is then set to the full display width so the sheet spans the
		// screen.
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); //设置宽度
		dialog.getWindow().setAttributes(lp);

		final List<Pickers> DayPickerList = new ArrayList<Pickers>();
		final List<Pickers> TimePickerList = new ArrayList<Pickers>();
		// Each entry's showId is its array index as text; the third day, for example, gets "2".
		for (int i = 0; i < DayChooseList.length; i++) {
			DayPickerList.add(new Pickers(DayChooseList[i], i + ""));
		}
		if(TimeChooseList != null){
			for (int i = 0; i < TimeChooseList.length; i++) {
				TimePickerList.add(new Pickers(TimeChooseList[i], i + ""));
			}
		}

		final PickerWheelScrollView wheelDay = (PickerWheelScrollView) dialog.findViewById(R.id.pickerscrlllview_day);
		final PickerWheelScrollView wheelTime = (PickerWheelScrollView) dialog.findViewById(R.id.pickerscrlllview_time);
		TextView txtv_top_title = (TextView) dialog.findViewById(R.id.txtv_top_title_id);
		Button btn_qx = (Button) dialog.findViewById(R.id.btn_qx);
		Button btn_wc = (Button) dialog.findViewById(R.id.btn_wc);
		// 显示什么类型的选择

		txtv_top_title.setText(titleStr);

		// The first day is reported before any scroll. The listener then holds a value even if the
		// user presses done without moving the wheel.
		if (sl != null) {
			sl.chooseDayFinsh(DayPickerList.get(0).getShowConetnt(),DayPickerList.get(0).getShowId());
		}
		wheelDay.setData(DayPickerList);
		wheelDay.setSelected(0);

		if (sl != null && TimeChooseList != null) {
			sl.chooseTimeFinsh(TimePickerList.get(0).getShowConetnt(),TimePickerList.get(0).getShowId());
		}
		// With a null time array the time wheel is removed from the layout, and chooseTimeFinsh is
		// never called.
		if (TimeChooseList == null) {
			wheelTime.setVisibility(View.GONE);
		} else {
			wheelTime.setData(TimePickerList);
			wheelTime.setSelected(0);
		}

		wheelDay.setOnSelectListener(new PickerWheelScrollView.OnSelectListener() {
			@Override
			public void onSelect(Pickers pickers) {
				if(sl != null){
					sl.chooseDayFinsh(pickers.getShowConetnt(),pickers.getShowId());				
				}
			}
		});

		wheelTime.setOnSelectListener(new PickerWheelScrollView.OnSelectListener() {
			@Override
			public void onSelect(Pickers pickers) {
				if (sl != null) {
					sl.chooseTimeFinsh(pickers.getShowConetnt(),pickers.getShowId());
				}
			}
		});

		btn_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		// Only done calls chooseFinsh. Cancel just closes the dialog, but day and time values
		// already reported during scrolling have reached the listener.
		btn_wc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sl != null) {
					sl.chooseFinsh();
				}
				dialog.dismiss();
				dialog.cancel();
			}
		});

		// Back closes the picker, but an outside touch does not, so a stray tap cannot lose the
		// selection.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	/**
	 * 底部popu
	 */
	public static void showBottomChoose(Context context, String titleStr, final SelectedListener sl, final List<Time> timeList) {
		// Bottom picker built from Time data. Each element of timeList is one day, holding a list
		// of time slots; the time wheel is rebuilt whenever the day changes.
		final Dialog dialog = new Dialog(context, R.style.bottomDialog);
		dialog.setContentView(R.layout.bottom_popu_choose_layout);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); //设置宽度
		dialog.getWindow().setAttributes(lp);

		final List<Pickers> DayPickerList = new ArrayList<Pickers>();
		final List<Pickers> TimePickerList = new ArrayList<Pickers>();
		// Day labels come only from position: index 0 is today, 1 is tomorrow, and every later
		// index is the day after tomorrow. Four days give today, tomorrow, day after, day after.
		for (int i = 0; i < timeList.size(); i++) {
			String content;
			if(i == 0){
				content = "今天";
			}else if(i == 1){
				content = "明天";
			}else{
				content = "后天";
			}
			DayPickerList.add(new Pickers(content, i + ""));
		}
		
		// The time wheel starts with the slots of day 0, so timeList needs at least one day.
		for (int i = 0; i < timeList.get(0).getValue().size(); i++) {
			// A slot with an empty key shows only its value and gets showId "1". Otherwise it
			// shows "key-value" with its index as showId; key "09:00" and value "10:00" at index 2
			// give "09:00-10:00" and "2".
			if(StringUtils.isEmpty(timeList.get(0).getValue().get(i).getKey())){
				TimePickerList.add(new Pickers(timeList.get(0).getValue().get(i).getValue(), "1"));
			}else{
				TimePickerList.add(new Pickers(timeList.get(0).getValue().get(i).getKey() + "-"+ timeList.get(0).getValue().get(i).getValue(), i + ""));
			}
		}

		final PickerWheelScrollView wheelDay = (PickerWheelScrollView) dialog.findViewById(R.id.pickerscrlllview_day);
		final PickerWheelScrollView wheelTime = (PickerWheelScrollView) dialog.findViewById(R.id.pickerscrlllview_time);
		TextView txtv_top_title = (TextView) dialog.findViewById(R.id.txtv_top_title_id);
		Button btn_qx = (Button) dialog.findViewById(R.id.btn_qx);
		Button btn_wc = (Button) dialog.findViewById(R.id.btn_wc);
		// 显示什么类型的选择

		txtv_top_title.setText(titleStr);

		if (sl != null) {
			sl.chooseDayFinsh(DayPickerList.get(0).getShowConetnt(),DayPickerList.get(0).getShowId());
		}
		wheelDay.setData(DayPickerList);
		wheelDay.setSelected(0);

		if (sl != null && timeList != null) {
			// The first time reported is the raw value of day 0's first slot with id "1", not the
			// combined label shown on the wheel.
			sl.chooseTimeFinsh(timeList.get(Integer.parseInt(DayPickerList.get(0).getShowId())).getValue().get(0).getValue(),"1");
		}

		wheelTime.setData(TimePickerList);
		wheelTime.setSelected(0);
		
		wheelDay.setOnSelectListener(new PickerWheelScrollView.OnSelectListener() {
			@Override
			public void onSelect(Pickers pickers) {
				if(sl != null){
					sl.chooseDayFinsh(pickers.getShowConetnt(),pickers.getShowId());				
				}
				// The same TimePickerList is cleared and refilled from the day whose index is
				// parsed back from showId, then handed to the wheel again and reset to its first
				// entry.
				TimePickerList.clear();
				for(int i=0;i<timeList.get(Integer.parseInt(pickers.getShowId())).getValue().size();i++){
					if(StringUtils.isEmpty(timeList.get(Integer.parseInt(pickers.getShowId())).getValue().get(i).getKey())){
						TimePickerList.add(new Pickers(timeList.get(Integer.parseInt(pickers.getShowId())).getValue().get(i).getValue(), "1"));
					}else{
						TimePickerList.add(new Pickers(timeList.get(Integer.parseInt(pickers.getShowId())).getValue().get(i).getKey() + "-" + timeList.get(Integer.parseInt(pickers.getShowId())).getValue().get(i).getValue(), i + ""));
					}
				}
				
				wheelTime.setData(TimePickerList);
				wheelTime.setSelected(0);
				
				// After a day change, the new day's first slot is reported at once, so the
				// listener does not keep a time from the day before. The chosen day needs at least
				// one slot.
				if (sl != null && timeList != null) {
					sl.chooseTimeFinsh(timeList.get(Integer.parseInt(pickers.getShowId())).getValue().get(0).getValue(),"1");
				}
			}
		});

		wheelTime.setOnSelectListener(new PickerWheelScrollView.OnSelectListener() {
			@Override
			public void onSelect(Pickers pickers) {
				if (sl != null) {
					sl.chooseTimeFinsh(pickers.getShowConetnt(),pickers.getShowId());
				}
			}
		});

		btn_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		btn_wc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sl != null) {
					sl.chooseFinsh();
				}
				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	
	/**
	 * 底部popu
	 */
	public static void showBottomChoose(Context context, String titleStr, final SelectedListener sl, List<City> DayChooseList, final List<City> TimeChooseList) {
		// Bottom picker built from City lists: names are shown on the wheels and area ids become
		// showId. A null second list hides the second wheel, as in the array version.
		final Dialog dialog = new Dialog(context, R.style.bottomDialog);
		dialog.setContentView(R.layout.bottom_popu_choose_layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); //设置宽度
		dialog.getWindow().setAttributes(lp);

		final List<Pickers> DayPickerList = new ArrayList<Pickers>();
		final List<Pickers> TimePickerList = new ArrayList<Pickers>();
		for (int i = 0; i < DayChooseList.size(); i++) {
			// Here showId carries the area id instead of a position, so the listener gets ids it
			// can use directly.
			DayPickerList.add(new Pickers(DayChooseList.get(i).getName(), DayChooseList.get(i).getAreaId()));
		}
		if(TimeChooseList != null){
			for (int i = 0; i < TimeChooseList.size(); i++) {
				TimePickerList.add(new Pickers(TimeChooseList.get(i).getName(), TimeChooseList.get(i).getAreaId()));
			}
		}

		final PickerWheelScrollView wheelDay = (PickerWheelScrollView) dialog.findViewById(R.id.pickerscrlllview_day);
		final PickerWheelScrollView wheelTime = (PickerWheelScrollView) dialog.findViewById(R.id.pickerscrlllview_time);
		TextView txtv_top_title = (TextView) dialog.findViewById(R.id.txtv_top_title_id);
		Button btn_qx = (Button) dialog.findViewById(R.id.btn_qx);
		Button btn_wc = (Button) dialog.findViewById(R.id.btn_wc);
		// 显示什么类型的选择

		txtv_top_title.setText(titleStr);

		if (sl != null) {
			sl.chooseDayFinsh(DayPickerList.get(0).getShowConetnt(),DayPickerList.get(0).getShowId());
		}
		wheelDay.setData(DayPickerList);
		wheelDay.setSelected(0);

		if (sl != null && TimeChooseList != null) {
			// The first entry of the second list is reported at once, so a non-null second list
			// must not be empty.
			sl.chooseTimeFinsh(TimePickerList.get(0).getShowConetnt(),TimePickerList.get(0).getShowId());
		}
		if (TimeChooseList == null) {
			wheelTime.setVisibility(View.GONE);
		} else {
			wheelTime.setData(TimePickerList);
			wheelTime.setSelected(0);
		}

		wheelDay.setOnSelectListener(new PickerWheelScrollView.OnSelectListener() {
			@Override
			public void onSelect(Pickers pickers) {
				if(sl != null){
					sl.chooseDayFinsh(pickers.getShowConetnt(),pickers.getShowId());				
				}
			}
		});

		wheelTime.setOnSelectListener(new PickerWheelScrollView.OnSelectListener() {
			@Override
			public void onSelect(Pickers pickers) {
				if (sl != null) {
					sl.chooseTimeFinsh(pickers.getShowConetnt(),pickers.getShowId());
				}
			}
		});

		btn_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		btn_wc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sl != null) {
					sl.chooseFinsh();
				}
				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 取消或者确定选择接口
	 */
	public static interface SelectedListener {
		/**
		 * Called with the label and showId of the first-wheel entry: once when the dialog opens,
		 * then on every selection.
		 */
		void chooseDayFinsh(String dayStr,String showId);

		/**
		 * Called the same way for the second wheel. The Time-based picker also calls it after each
		 * day change, with a slot's raw value and id "1".
		 */
		void chooseTimeFinsh(String timeStr,String showId);

		/**
		 * Called only when the done button is pressed, before the dialog closes.
		 */
		void chooseFinsh();
	}
	
	/**
	 * 用户点击左边取消或者右边确定
	 */
	public static interface OnFinshListener{
		/**
		 * Called when the left button is pressed, just before the dialog closes.
		 */
		void chooseLeftCancel();
		/**
		 * Called when the right button is pressed, just before the dialog closes.
		 */
		void chooseRightSure();
	}

}
