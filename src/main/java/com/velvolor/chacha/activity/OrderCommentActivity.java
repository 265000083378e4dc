/*
 * Shows an order rating screen and submits the rating. Four rating bars copy their values into
 * score fields, and the three level options set `level` and swap their highlight. Submit builds a
 * `Comment` from the order id, the text, the scores and the level, then sends it through
 * `RequestUrl` from a new thread. The callbacks post a code (0, 1 or -1) to `handler`, which
 * closes the progress dialog and shows a toast. `order` must arrive in the intent extra "order"
 * before submit is tapped.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.entity.Comment;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.StringUtils;

/**
 * 订单评价详情
 */
public class OrderCommentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView txtv_top_title;
	private ImageView img_back;
	/**
	 * Each bar writes into one score field below through the listeners set in initView.
	 */
	private RatingBar rb_xf, rb_td, rb_sd, rb_fw;
	private EditText edit_comment_input;
	private TextView txtv_comment_submit;
	private LinearLayout llayout_very_good;
	private LinearLayout llayout_good;
	private LinearLayout llayout_bad_good;

	/**
	 * Only its order id is sent with the comment.
	 */
	private Order order;
	/**
	 * 描述相符等级
	 */
	private float describe = 0;
	/**
	 * 服务态度等级
	 */
	private float service = 0;
	/**
	 * 发货速度等级
	 */
	private float sendOut = 0;
	/**
	 * 物流服务等级
	 */
	private float logistics = 0;
	/**
	 * 评价等级文字;1.非常好，2.好，3.差
	 */
	private int level = 1;

	/**
	 * Built anew on each submit and kept in a field so the background Runnable can read it.
	 */
	private Comment comment;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * toasts and dialog calls run there and not on the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first on every outcome; nulling it stops a second message from
			// cancelling it again.
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			// Code 0 means the server accepted the comment, 1 means it rejected it or sent no
			// response, and -1 means the request itself failed.
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "评论异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comment_layout);
		// No null check is made here; the submit branch of onClick dereferences `order`.
		order = (Order) getIntent().getSerializableExtra("order");
		// initView must run first because initData writes to `txtv_top_title`, which is only bound
		// there.
		initView();
		initData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		rb_xf = (RatingBar) findViewById(R.id.ratb_comment_msxf_level_id);
		rb_td = (RatingBar) findViewById(R.id.ratb_comment_fwtd_level_id);
		rb_sd = (RatingBar) findViewById(R.id.ratb_comment_fhsd_level_id);
		rb_fw = (RatingBar) findViewById(R.id.ratb_comment_wlfw_level_id);
		edit_comment_input = (EditText) findViewById(R.id.edit_comment_input_id);
		txtv_comment_submit = (TextView) findViewById(R.id.txtv_comment_submit);

		llayout_very_good = (LinearLayout) findViewById(R.id.llayout_very_good_id);
		llayout_good = (LinearLayout) findViewById(R.id.llayout_good_id);
		llayout_bad_good = (LinearLayout) findViewById(R.id.llayout_bad_good_id);

		txtv_comment_submit.setOnClickListener(this);
		img_back.setOnClickListener(this);
		llayout_very_good.setOnClickListener(this);
		llayout_good.setOnClickListener(this);
		llayout_bad_good.setOnClickListener(this);

		// Scores are captured only when a bar changes, so a bar the user never touches is sent as
		// 0.
		rb_xf.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				describe = rating;
			}
		});
		rb_td.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				service = rating;
			}
		});
		rb_sd.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				sendOut = rating;
			}
		});
		rb_fw.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				logistics = rating;
			}
		});
	}

	private void initData() {
		txtv_top_title.setText(getResources().getString(
				R.string.order_comment_title_string));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		// Level codes follow the field comment: 1 very good, 2 good, 3 bad.
		case R.id.llayout_very_good_id: {
			level = 1;
			selectPjLevel(v, R.drawable.icon29_1);
			break;
		}
		case R.id.llayout_good_id: {
			level = 2;
			selectPjLevel(v, R.drawable.icon30_1);
			break;
		}
		case R.id.llayout_bad_good_id: {
			level = 3;
			selectPjLevel(v, R.drawable.icon31_1);
			break;
		}
		case R.id.txtv_comment_submit: {
			String commentVal = edit_comment_input.getText().toString();
			// Returning here skips the dialog and the request entirely.
			if (StringUtils.isEmpty(commentVal)) {
				Toast.makeText(getApplicationContext(), "请输入商品关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is shown before the thread starts so the handler can cancel it when a
			// result arrives.
			dialog = DialogUtils.loadAlert(this, "提交评论中...");
			comment = new Comment();
			// The comment holds the score and level values as they are at click time; later
			// changes do not affect this request.
			comment.setOrderId(order.getOrderId());
			comment.setContent(commentVal);
			comment.setDescribe(describe);
			comment.setService(service);
			comment.setSendOut(sendOut);
			comment.setLogistics(logistics);
			comment.setGrade(level);

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Results go through `handler` rather than touching views from the callbacks.
					RequestUrl.submitUserComment(comment,
							new Response.Listener<BaseModel>() {
								@Override
								public void onResponse(BaseModel response) {
									// A null response is treated like a rejection and posts code
									// 1.
									if (response != null) {
										if (response.getResultType() == 0) {
											handler.sendEmptyMessage(0);
										} else {
											handler.sendEmptyMessage(1);
										}
									} else {
										handler.sendEmptyMessage(1);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Code -1 matches neither 0 nor 1, so the handler shows its
									// third, error message.
									handler.sendEmptyMessage(-1);
								}
							});

				}
			}).start();

			break;
		}
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void selectPjLevel(View selectView, int imgId) {
		// Expects the three option layouts to be the first three children of one parent, each
		// holding an ImageView as its first child.
		LinearLayout llayout = (LinearLayout) selectView.getParent();
		LinearLayout li1 = (LinearLayout) llayout.getChildAt(0);
		ImageView imgv1 = (ImageView) li1.getChildAt(0);
		// All three icons are first reset to their unselected images.
		imgv1.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
				R.drawable.icon29, 1));

		LinearLayout li2 = (LinearLayout) llayout.getChildAt(1);
		ImageView imgv2 = (ImageView) li2.getChildAt(0);
		imgv2.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
				R.drawable.icon30, 1));

		LinearLayout li3 = (LinearLayout) llayout.getChildAt(2);
		ImageView imgv3 = (ImageView) li3.getChildAt(0);
		imgv3.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
				R.drawable.icon31, 1));

		// Backgrounds are cleared before the chosen option is highlighted, so only one option
		// stays marked.
		llayout_very_good.setBackground(null);
		llayout_good.setBackground(null);
		llayout_bad_good.setBackground(null);

		((LinearLayout) selectView)
				.setBackgroundResource(R.drawable.ff5000_title_tyk_drawable);
		ImageView imgRe = (ImageView) ((LinearLayout) selectView)
				.getChildAt(0);
		// For example, tapping "very good" passes `icon29_1`, replacing the `icon29` image set
		// above.
		imgRe.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
				imgId, 1));
	}
}
