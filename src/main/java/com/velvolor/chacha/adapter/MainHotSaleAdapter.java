/*
 * Shows products with an image, name, size, two price labels and three optional tag labels, and
 * starts add-to-cart from each row. Tapping the plus icon first checks stock, then takes the
 * product image's bitmap and window position and starts a fly-in animation through
 * Utils.addMenuAnimation, with this adapter as the listener. The cart entry itself is written in
 * finshExte when that callback fires. Tapping the image opens ProductDetailBuyActivity with the
 * product id, its library value and the adapter's type.
 */
package com.velvolor.chacha.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

/**
 * 
 * 主页显示的热卖商品adapter
 *
 */
public class MainHotSaleAdapter extends BaseAdapter implements Utils.AnimationFinshExteListener {
	private List<ProductDetail> products = null;
	private Activity mActivity;
	/**
	 * The holder is kept in a field and reassigned on every getView call. The click listeners
	 * below capture the final product, not this field.
	 */
	private ViewHolder vh = null;
	/**
	 * A value of -1 means no custom row background; any other value is a drawable resource applied
	 * to newly inflated rows.
	 */
	private int mBgDraw = -1;
	private boolean mIsBottom = false;
	private ImageView imgvCar = null;
	private int type = 0;

	public MainHotSaleAdapter(Activity activity, List<ProductDetail> proList, boolean isBottom, ImageView iv) {
		products = proList;
		mActivity = activity;
		mIsBottom = isBottom;
		imgvCar = iv;
	}

	@Override
	public int getCount() {
		return (products != null && products.size() > 0 ? products.size() : 0);
	}

	public void setType(int mType) {
		this.type = mType;
	}

	/**
	 * Call this before rows are first inflated, since the background is applied only when a new
	 * row view is created and never to recycled ones.
	 */
	public void setBgDraw(int bgDraw) {
		mBgDraw = bgDraw;
	}

	@Override
	public Object getItem(int position) {
		return (products != null && products.size() > 0 ? products.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.main_hot_sale_adapter_layout, null);

			vh = new ViewHolder();
			vh.imgv_show_icon = (ImageView) convertView.findViewById(R.id.imgv_show_icon);
			vh.imgv_click_add = (ImageView) convertView.findViewById(R.id.imgv_add_product_id);
			vh.txtv_show_name = (TextView) convertView.findViewById(R.id.txtv_show_title_id);
			vh.txtv_is_jing = (TextView) convertView.findViewById(R.id.txtv_left_id);
			vh.txtv_is_jin = (TextView) convertView.findViewById(R.id.txtv_middle_id);
			vh.txtv_is_dai = (TextView) convertView.findViewById(R.id.txtv_right_id);
			vh.txtv_show_quat = (TextView) convertView.findViewById(R.id.txtv_quar_id);
			vh.txtv_show_yes_price = (TextView) convertView.findViewById(R.id.txtv_price_yes_id);
			vh.txtv_show_no_price = (TextView) convertView.findViewById(R.id.txtv_price_no_id);
			// The strike-through flag is set once, at inflation, and stays on this TextView's
			// paint for every later reuse.
			vh.txtv_show_no_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if (mBgDraw != -1) {
				convertView.setBackgroundResource(mBgDraw);
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final ProductDetail product = products.get(position);
		//图片
		String imgUrl = product.getImageUrl();
		ImageUtils.setImage(mActivity, imgUrl, R.drawable.loading_default, vh.imgv_show_icon);
		vh.txtv_show_name.setText(product.getName());
		vh.txtv_show_yes_price.setText("￥"+product.getPriceStr());
		// Both price labels take the same getPriceStr value; the second one carries the
		// strike-through set above.
		vh.txtv_show_no_price.setText("￥"+product.getPriceStr());
		vh.txtv_show_quat.setText(product.getSize());
		if (!product.isIsDirect()) {//不是直供，显示精
			vh.txtv_is_jing.setVisibility(View.VISIBLE);
		} else {
			vh.txtv_is_jing.setVisibility(View.GONE);
		}
		if (product.isIsImport()) {//进口 
			vh.txtv_is_jin.setVisibility(View.VISIBLE);
		} else {
			vh.txtv_is_jin.setVisibility(View.GONE);
		}
		if (product.isIsShoping()) {//代购
			vh.txtv_is_dai.setVisibility(View.VISIBLE);
		} else {
			vh.txtv_is_dai.setVisibility(View.GONE);
		}
		
		//加号点击添加购物车
		vh.imgv_click_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//库存不足
				if(!Utils.isEnoughProduct(mActivity, product)){
					Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
					return;
				}
				final int[] start_location = new int[2];
				// Walks two levels up from the plus icon and takes the first child of that
				// LinearLayout as the product image, so this depends on how the row layout is
				// nested.
				LinearLayout linearL = (LinearLayout) v.getParent().getParent();
				final ImageView imgv_rotate = (ImageView) linearL.getChildAt(0);
				imgv_rotate.getLocationInWindow(start_location);
				
				// The animation width is half of what is left of the screen width after seven 10
				// dp gaps. If 10 dp is 30 px on a 1080 px screen, that gives (1080 - 210) / 2 =
				// 435.
				int width = (DensityUtils.getScreenWidth(mActivity)- (DensityUtils.dip2px(mActivity, 10)*7))/2;
				imgv_rotate.buildDrawingCache();
				
				// 获取商品bitmap
				if (imgv_rotate.getDrawable() != null) {
					Bitmap image = ((BitmapDrawable) imgv_rotate.getDrawable()).getBitmap();

					// Bottom mode passes no target view to the animation. The other mode needs
					// imgvCar and skips the animation entirely when it is null; the click handler
					// itself never calls addShopCar.
					if (mIsBottom) {
						Utils.addMenuAnimation(product, image, null, start_location, mActivity, null, width, DensityUtils.dip2px(mActivity, 120),MainHotSaleAdapter.this);
					} else {
						if (imgvCar != null) {
							Utils.addMenuAnimation(product, image, null, start_location, mActivity, imgvCar, width, DensityUtils.dip2px(mActivity, 120),MainHotSaleAdapter.this);
						}
					}
				}
			}
		});
		vh.imgv_show_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
					ProductDetailBuyActivity.class);
					intent.putExtra("productId",product.getFguid());
					intent.putExtra("actType",product.getLibrary());
					intent.putExtra("type", type);
					mActivity.startActivity(intent);
				}
			});
		return convertView;
	}

	@Override
	public void finshExte(ProductDetail product) {
		//飞入结束，本地存储
		Utils.addShopCar(mActivity, product);
	}

	private class ViewHolder {
		ImageView imgv_show_icon;
		ImageView imgv_click_add;
		TextView txtv_show_name;
		TextView txtv_is_jing;
		TextView txtv_is_jin;
		TextView txtv_is_dai;
		TextView txtv_show_quat;
		TextView txtv_show_yes_price;
		TextView txtv_show_no_price;

	}

}
