/*
 * Shows one product fetched from the server and lets the user add it to the cart or remove it from
 * the cart. onCreate reads the product id, actType and type extras and the current shop id. Each
 * onStart shows a loading dialog that a thread closes after about one second, and starts the
 * detail request on another thread. The response listener stores the product in a field and posts
 * a message to the handler, so initData fills the views on the main thread. The plus and minus
 * buttons broadcast cart changes and also update the shown counts at once by parsing and rewriting
 * their text.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.MainTopImgsAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.Images;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductDetailSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.AndroidShare;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailBuyActivity extends BaseFragmentActivity implements View.OnClickListener
{

	private ImageView img_back, imgv_order_count_add, imgv_order_count_jian;
	private TextView txtv_top_title, txtv_old_price, txtv_new_price, txtv_show_brand, txtv_pro_bzq, txtv_pro_gg;
	private ViewPager vp_img_list;
	private List<View> pageList;
	private TextView txtv_pro_name, txtv_right_title, txtv_show_count, txtv_brand_title, txtv_gg_title, txtv_bzq_title,
			txtv_pro_spxq_title, txtv_pro_wxts_title;
	private LinearLayout llayout_best, llayout_jd_container;
	private WebView web_product_detail;
	private ImageView imgv_show_car;
	private TextView txtv_show_car_count;
	private Intent intent;
	/**
	 * Null until a successful response arrives, so every click path that uses it checks for null
	 * first.
	 */
	private ProductDetail product;
	/**
	 * Holds the loading dialog from the latest onStart; each return to the foreground opens a new
	 * dialog and sends a new request.
	 */
	private Dialog dialog;
	private String productId;
	/**
	 * Stays 0 when no current shop is set, and is sent as is with the request.
	 */
	private int shopId = 0;
	/**
	 * Defaults of 1 and 0 apply when the intent lacks these extras; both are passed unchanged to
	 * getProductDetail.
	 */
	private int actType = 1;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.product_detail_buy_layout);
		initView();
		if (Constants.currentShop != null)
		{
			shopId = Constants.currentShop.getId();
		}
		productId = this.getIntent().getStringExtra("productId");
		actType = this.getIntent().getIntExtra("actType", 1);
		type = this.getIntent().getIntExtra("type", 0);
	}

	private void initView()
	{
		txtv_top_title = (TextView) this.findViewById(R.id.txtv_middle_title_id);
		txtv_old_price = (TextView) this.findViewById(R.id.txtv_pro_prices_old_id);
		txtv_new_price = (TextView) this.findViewById(R.id.txtv_pro_prices_new_id);
		txtv_show_count = (TextView) this.findViewById(R.id.txtv_show_count_id);
		txtv_pro_name = (TextView) this.findViewById(R.id.txtv_pro_name_id);
		txtv_pro_bzq = (TextView) this.findViewById(R.id.txtv_pro_bzq_id);
		txtv_show_car_count = (TextView) this.findViewById(R.id.txtv_car_count);
		txtv_pro_gg = (TextView) this.findViewById(R.id.txtv_pro_gg_id);
		txtv_show_brand = (TextView) this.findViewById(R.id.txtv_show_brand_id);
		txtv_brand_title = (TextView) this.findViewById(R.id.txtv_brand_title_id);
		txtv_gg_title = (TextView) this.findViewById(R.id.txtv_gg_title_id);
		txtv_bzq_title = (TextView) this.findViewById(R.id.txtv_bzq_title_id);
		txtv_pro_spxq_title = (TextView) this.findViewById(R.id.txtv_pro_spxq_title_id);
		txtv_pro_wxts_title = (TextView) this.findViewById(R.id.txtv_pro_wxts_title_id);

		web_product_detail = (WebView) this.findViewById(R.id.web_detail_id);
		txtv_right_title = (TextView) this.findViewById(R.id.txtv_right_title_id);
		llayout_best = (LinearLayout) this.findViewById(R.id.llayout_get_best_id);
		llayout_jd_container = (LinearLayout) this.findViewById(R.id.llayout_jd_scroll_imgs_id);
		img_back = (ImageView) this.findViewById(R.id.imgv_black);
		vp_img_list = (ViewPager) this.findViewById(R.id.vp_top_product_list_imgs);
		imgv_order_count_add = (ImageView) this.findViewById(R.id.imgv_order_count_add_icon);
		imgv_order_count_jian = (ImageView) this.findViewById(R.id.imgv_order_count_jian_icon);
		imgv_show_car = (ImageView) this.findViewById(R.id.imgv_show_car_id);
		// Adds the strike-through flag to the old price's paint, so any text set on it later is
		// drawn crossed out.
		txtv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		txtv_right_title.setVisibility(View.VISIBLE);
		txtv_right_title.setOnClickListener(this);
		img_back.setOnClickListener(this);
		imgv_order_count_add.setOnClickListener(this);
		imgv_order_count_jian.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
		// Blank until initData runs, so no layout placeholder text shows while the request is
		// pending.
		txtv_top_title.setText("");
		txtv_new_price.setText("");
		txtv_old_price.setText("");
		txtv_show_brand.setText("");
	}

	/**
	 * Called only from the handler on message 1, after the response listener has set product; the
	 * null check covers a response whose data is empty.
	 */
	private void initData()
	{

		// The &nbsp; runs pad two-character labels to line up with the three-character one below.
		txtv_brand_title.setText(Html.fromHtml("品&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;牌"));
		txtv_gg_title.setText(Html.fromHtml("规&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;格"));
		txtv_bzq_title.setText(Html.fromHtml("保&nbsp;&nbsp;质&nbsp;期"));
		txtv_pro_spxq_title.setText(Html.fromHtml("商品详情"));
		txtv_pro_wxts_title.setText(Html.fromHtml("温馨提示"));
		if (product != null)
		{
			// The shown count is this product's buy count in the shared cart map, keyed by fguid,
			// or "0" when the map is null or has no entry; the plus and minus handlers later parse
			// this text as an int.
			if (Constants.shopCarMap != null)
			{
				if (Constants.shopCarMap.containsKey(product.getFguid()))
				{
					txtv_show_count.setText("" + Constants.shopCarMap.get(product.getFguid()).getBuyCount());
				}
				else
				{
					txtv_show_count.setText("0");
				}
			}
			else
			{
				txtv_show_count.setText("0");
			}

			// One full-size ImageView per image becomes a pager page; with no image list the pager
			// and dots are left untouched.
			if (product.getImages() != null)
			{
				pageList = new ArrayList<View>();
				for (Images img : product.getImages())
				{
					ImageView imgv = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					imgv.setScaleType(ImageView.ScaleType.FIT_XY);
					imgv.setLayoutParams(lp);
					ImageUtils.setImage(this, img.getImageUrl(), R.drawable.loading_default, imgv);
					pageList.add(imgv);
				}
				vp_img_list.setAdapter(new MainTopImgsAdapter(this, pageList));
				if (pageList != null)
				{
					// A limit of size minus one keeps every page built; with 4 images the limit is
					// 3, so all four stay loaded while swiping.
					vp_img_list.setOffscreenPageLimit(pageList.size() - 1);
				}
				// Draws the indicator dots with the first page marked, since the pager starts at
				// position 0.
				jdChange(pageList.size(), 0);

				vp_img_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position)
					{
						jdChange(pageList.size(), position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2)
					{
						// Stops parent views from taking over the touch while a page is being
						// dragged, so a scrolling container does not steal the horizontal swipe.
						vp_img_list.requestDisallowInterceptTouchEvent(true);
					}

					@Override
					public void onPageScrollStateChanged(int arg0)
					{
					}
				});
			}
			txtv_pro_bzq.setText(product.getDays() + "天");
			txtv_pro_gg.setText(product.getSize());
			String price = product.getPrice() + "";
			// The span runs from index 1 to price.length() + 1, which covers the digits after the
			// ￥ sign; for a price of 12.5 the text is "￥12.5" and indices 1 to 5 are drawn at
			// 17sp, while the sign keeps the view's own size.
			String titleStr = "￥" + price;
			SpannableString priceSpan = new SpannableString(titleStr);
			priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(this, 17)), 1, price.length() + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtv_new_price.setText(priceSpan);
			// The old price gets the same span text; the strike-through set in initView is what
			// marks it apart.
			txtv_old_price.setText(priceSpan);
			txtv_show_brand.setText(product.getBrandId());

			txtv_top_title.setText(product.getName());
			txtv_pro_name.setText(product.getName());
			txtv_right_title.setText("");
			txtv_right_title.setBackgroundResource(R.drawable.share_detail);
			if (product.isIsBest())
			{
				llayout_best.setVisibility(View.VISIBLE);
			}
			else
			{
				llayout_best.setVisibility(View.GONE);
			}
			// JavaScript and file access are turned off; the wide viewport with overview mode fits
			// the page to the screen width, and the cache mode uses a cached copy when one exists
			// before going to the network.
			web_product_detail.getSettings().setJavaScriptEnabled(false);
			web_product_detail.getSettings().setAllowFileAccess(false);
			web_product_detail.getSettings().setUseWideViewPort(true);
			web_product_detail.getSettings().setLoadWithOverviewMode(true);
			web_product_detail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			web_product_detail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// When Utils.isEnoughProduct reports false, both count buttons are hidden and the
			// count is replaced by the 补货中 text in the highlight color; hiding the buttons keeps
			// the handlers from parsing that text as a number.
			if (!Utils.isEnoughProduct(this, product))
			{
				{
					imgv_order_count_add.setVisibility(View.GONE);
					imgv_order_count_jian.setVisibility(View.GONE);
					txtv_show_count.setText("补货中");
					txtv_show_count.setTextColor(getResources().getColor(R.color.base_FF4400_color));
				}

			}
			// The detail page is chosen by the product's fguid and library values.
			web_product_detail.loadUrl("http://manage.store.example/Products/Detail?FguId=" + product.getFguid()
					+ "&Type=" + product.getLibrary());
		}
	}

	// 设置图片指示点状态
	private void jdChange(int size, int position)
	{
		// Rebuilds every dot on each call: the dot at position gets the yellow image and the rest
		// the grey one; a size of 0 leaves the container empty.
		llayout_jd_container.removeAllViews();
		for (int i = 0; i < size; i++)
		{
			ImageView imgv = new ImageView(this);
			// Each dot is 10dp square with 5dp margins on every side, converted to pixels for the
			// current screen density.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 10),
					DensityUtils.dip2px(this, 10));
			lp.setMargins(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5),
					DensityUtils.dip2px(this, 5));
			imgv.setLayoutParams(lp);
			if (i == position)
			{
				imgv.setImageResource(R.drawable.yellow_dian_drawable);
			}
			else
			{
				imgv.setImageResource(R.drawable.kx_999999_dian_drawable);
			}
			llayout_jd_container.addView(imgv);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Utils.addCarToRight(null, this, imgv_show_car);
		// The dialog closes after the sleep whether or not the response has arrived.
		final Dialog loading = dialog = DialogUtils.loadAlert(this, "请稍后...");
		new Thread(new Runnable() {

			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Runs off the UI thread; each pass closes its own dialog, and clears the field only
				// while it still holds that one.
				loading.cancel();
				if (dialog == loading)
				{
					dialog = null;
				}
			}
		}).start();

		// The listener runs off the main thread, so it only stores the product and posts a code: 1
		// for success, 0 for a non-zero result type, -1 for a network error; a null response posts
		// nothing.
		new Thread(new Runnable() {

			@Override
			public void run()
			{
				RequestUrl.getProductDetail(shopId, productId, actType, type,
						new Response.Listener<ProductDetailSerializable>() {

							@Override
							public void onResponse(ProductDetailSerializable response)
							{
								if (response != null)
								{
									if (response.getResultType() == 0)
									{
										product = response.getAppendData();
										handler.sendEmptyMessage(1);
									}
									else
									{
										Log.e("shopdev", "获取数据失败");
										handler.sendEmptyMessage(0);
									}
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error)
							{
								Log.e("shopdev", "getProductDetail>>>获取数据异常失败>>>>");
								handler.sendEmptyMessage(-1);
							}
						});
			}
		}).start();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.imgv_black:
				this.finish();
				break;

			case R.id.imgv_show_car_id:
				// Sends the "main.car" broadcast, then closes this screen.
				sendBroadcast(new Intent("main.car"));
				this.finish();
				break;

			case R.id.txtv_right_title_id:
				// Sharing needs a loaded product with a non-empty image URL; otherwise the tap
				// does nothing.
				if (product != null && !StringUtils.isEmpty(product.getImageUrl()))
				{
					String name = product.getName();
					String imgUrl = product.getImageUrl();
					new AndroidShare(this, name, imgUrl).show();
				}
				break;

			case R.id.imgv_order_count_jian_icon:
				if (product != null)
				{
					// The broadcast goes out before the count check, so it is sent even when the
					// shown count is already 0; only the local numbers are guarded.
					intent = new Intent("main.jian.car");
					intent.putExtra("proFguid", product.getFguid());
					sendBroadcast(intent);
					// Example: a count of 2 with a cart total of 5 becomes 1 and 4; when the total
					// reaches 0 the badge is hidden.
					int count_jian = Integer.parseInt("" + txtv_show_count.getText());
					int count_jian_total = Integer.parseInt("" + txtv_show_car_count.getText());
					//判断值是否合法
					if (count_jian > 0)
					{
						count_jian--;
						count_jian_total--;
						txtv_show_count.setText("" + count_jian);
						if (count_jian_total == 0)
						{
							txtv_show_car_count.setVisibility(View.GONE);
						}
						else
						{
							txtv_show_car_count.setVisibility(View.VISIBLE);
						}
						txtv_show_car_count.startAnimation(AnimationUtils.loadAnimation(this,
								R.anim.alert_info_scale));
						txtv_show_car_count.setText("" + count_jian_total);
					}
				}
				break;

			case R.id.imgv_order_count_add_icon:
				if (product != null)
				{
					// The whole product is serialized into the broadcast under "addProduct".
					intent = new Intent("main.add.car");
					Bundle bundle = new Bundle();
					bundle.putSerializable("addProduct", product);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					// Example: count 3 and total 7 become 4 and 8, and with a stock of 4 the
					// buttons then hide and the 补货中 text replaces the count.
					int count_add = Integer.parseInt("" + txtv_show_count.getText());
					int count_total = Integer.parseInt("" + txtv_show_car_count.getText());
					count_add++;
					txtv_show_count.setText("" + count_add);
					txtv_show_car_count.setVisibility(View.VISIBLE);
					txtv_show_car_count.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alert_info_scale));
					txtv_show_car_count.setText("" + (count_total + 1));
					// Checked on the incremented count (the cart changes only once MainActivity gets
					// the broadcast) so that reaching the stock limit hides the controls immediately.
					if (count_add >= product.getStock())
					{
						imgv_order_count_add.setVisibility(View.GONE);
						imgv_order_count_jian.setVisibility(View.GONE);
						txtv_show_count.setText("补货中");
					}
				}
				break;
		}

	}

	/**
	 * Built on the main thread when the activity is created, so handleMessage runs there; any code
	 * other than 0 or 1 shows the exception toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				Toast.makeText(getApplicationContext(), "获取商品详情失败", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 1)
			{
				initData();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "获取商品详情异常失败", Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onDestroy()
	{
		// Drops the page views; pageList is null afterwards, so nothing may use it after
		// destruction.
		super.onDestroy();
		if (pageList != null)
		{
			pageList.clear();
			pageList = null;
		}
	}
}
