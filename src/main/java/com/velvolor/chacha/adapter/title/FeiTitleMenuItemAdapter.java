/*
 * Shows a menu of string labels, highlights the entry at mposition, and gives each row's text a
 * NormalOnTouchListener carrying the scroll container, view container and both listeners. Colors,
 * the left icon, containers and listeners are configured through setters, and getView reads them
 * each time it binds a row. updateSelected changes the highlighted index and calls
 * notifyDataSetChanged so visible rows rebind. Each color and drawable field uses -1 to mean "not
 * set".
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.NormalOnTouchListener.OnMenuHeightListener;

import java.util.List;

public class FeiTitleMenuItemAdapter extends BaseAdapter{

	private List<String> menuList = null;
	
	private Context context;
	
	/**
	 * Index of the highlighted row; it starts at 0, so the first entry is highlighted until
	 * updateSelected is called.
	 */
	private int mposition = 0;
	
	private MenuOnClickListener clickListener;
	
	private OnMenuHeightListener menuHeightListener;
	
	private ScrollView mScrollView = null;
	
	private LinearLayout mViewContainer = null;
	
	/**
	 * Resource ids for the unselected and selected states. Rows are recycled, so when one state's
	 * color is left at -1, a reused row keeps whatever color it last had.
	 */
	private int mNoClickTxtColor = -1;
	
	private int mNoClickTxtBgColor = -1;
	
	private int mYesClickTxtColor = -1;
	
	private int mYesClickTxtBgColor = -1;
	
	private int mLeftDraw = -1;
	
	public FeiTitleMenuItemAdapter(Context con,List<String> datas){
		menuList = datas;
		context = con;
	}
	
	public void updateSelected(int position){
		mposition = position;
		notifyDataSetChanged();
	}
	
	public void setListener(MenuOnClickListener listener,OnMenuHeightListener heightListener){
		clickListener = listener;
		menuHeightListener = heightListener;
	}

	@Override
	public int getCount() {
		return (menuList == null || menuList.size() <= 0) ? 0 : menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return (menuList == null || menuList.size() <= 0) ? null : menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setScrollContainer(ScrollView scrollView){
		mScrollView = scrollView;
	}
	
	public void setViewContainer(LinearLayout viewContainer){
		mViewContainer = viewContainer;
	}
	
	public void setNoClickTxtColor(int colorId,int bgColorId){
		mNoClickTxtColor = colorId;
		mNoClickTxtBgColor = bgColorId;
	}
	
	public void setMenuLeftDraw(int draw){
		mLeftDraw = draw;
	}
	
	public void setYesClickTxtColor(int colorId,int bgColorId){
		mYesClickTxtColor = colorId;
		mYesClickTxtBgColor = bgColorId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Views are inflated only when no recycled row is offered; later binds reuse the views
		// cached in the ViewHolder tag.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.title_float_menu, null);
			
			vh.txtv_menu_name = (TextView) convertView.findViewById(R.id.txtv_menu_name_id);
			vh.imgv_menu_icon = (ImageView) convertView.findViewById(R.id.imgv_menu_icon_id);
			// The background color is applied to the icon's parent layout, which must be a
			// LinearLayout.
			vh.llayout_container = (LinearLayout) vh.imgv_menu_icon.getParent();
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.txtv_menu_name.setText(menuList.get(position));
		
		if(position == mposition){
			// Without mLeftDraw, the selected row does not change the icon's visibility and stays
			// as it was last bound.
			if(mLeftDraw != -1){
				vh.imgv_menu_icon.setImageBitmap(ImageUtils.readLocalBitMap(context, mLeftDraw));
				vh.imgv_menu_icon.setVisibility(View.VISIBLE);
			}
			
			if(mYesClickTxtColor != -1){
				vh.txtv_menu_name.setTextColor(context.getResources().getColor(mYesClickTxtColor));
			}
			
			if(mYesClickTxtBgColor != -1){
				vh.llayout_container.setBackgroundColor(context.getResources().getColor(mYesClickTxtBgColor));
			}
		}else{
			vh.imgv_menu_icon.setVisibility(View.GONE);
			
			if(mNoClickTxtColor != -1){
				vh.txtv_menu_name.setTextColor(context.getResources().getColor(mNoClickTxtColor));
			}
			
			if(mNoClickTxtBgColor != -1){
				vh.llayout_container.setBackgroundColor(context.getResources().getColor(mNoClickTxtBgColor));
			}
		}
		
		// A new listener is built on every bind, with the current position and the current
		// container and listener fields, so setters called later reach only rows bound after the
		// change.
		NormalOnTouchListener onClick = new NormalOnTouchListener(context,FeiTitleMenuItemAdapter.this,position);
		onClick.setScrollContainer(mScrollView);
		onClick.setViewContainer(mViewContainer);
		onClick.setListener(clickListener, menuHeightListener);
		
		// Only the text view receives the listener, not the whole row.
		vh.txtv_menu_name.setOnClickListener(onClick);
		return convertView;
	}
	
	private class ViewHolder{
		TextView txtv_menu_name;
		ImageView imgv_menu_icon;
		LinearLayout llayout_container;
	}
	
	/**
	 * Callback handed to NormalOnTouchListener through setListener; menuClick takes the menu
	 * index.
	 */
	public interface MenuOnClickListener{
		public void menuClick(int position);
	}

}
