/*
 * Backs a horizontal RecyclerView of small square image cells, where the URL list sets only how
 * many cells there are.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.ImageUtils;

import java.util.List;

//横向滚动图片列表
public class HorizontalScrollImgsAdapter extends RecyclerView.Adapter<HorizontalScrollImgsAdapter.MyViewHolder> {

	private List<String> imgUrlList = null;
	private Context context;

	public HorizontalScrollImgsAdapter(Context context, List<String> urls) {
		imgUrlList = urls;
		this.context = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView imgv = new ImageView(context);
		// Each cell is a bare ImageView sized 40 by 40 dp, converted to pixels for the current
		// screen.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 40));
		imgv.setLayoutParams(lp);
		imgv.setImageBitmap(ImageUtils.readLocalBitMap(context, R.drawable.xycj));

		return new MyViewHolder(imgv);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Binding sets the same drawable for each position and replaces the bitmap the cell was
		// given when it was created.
		holder.imgv_show.setImageResource(R.drawable.jz);
	}

	@Override
	public int getItemCount() {
		return (imgUrlList != null && imgUrlList.size() > 0 ? imgUrlList.size() : 0);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView imgv_show;

		public MyViewHolder(ImageView imgv) {
			super(imgv);
			imgv_show = imgv;
		}
	}

}
