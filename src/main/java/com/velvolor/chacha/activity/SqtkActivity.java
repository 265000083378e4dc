/*
 * Collects a refund or return request for the order passed in the launching Intent and sends it to
 * the server. The user picks a reason from a bottom chooser, types a remark, sets type with a
 * radio group and may take up to three camera photos, which onActivityResult saves to files keyed
 * by slot in pathMap. Submitting shows the base activity's loading dialog and locks the button.
 * With photos, submitImgs uploads each file and calls submitData once every upload has returned a
 * URL; otherwise submitData runs at once. Results come back through handler, which shows a toast,
 * closes the dialog, re-enables the button and finishes the screen on success.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.UpLoadImgSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.FileUtils;
import com.velvolor.chacha.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqtkActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Intent intent;
	private TextView txtv_top_title, txtv_tk_because, txtv_product_count, txtv_product_total_price;
	private ImageView img_back, imgv_photo_1, imgv_photo_2, imgv_photo_3;
	private EditText edit_input_des;
	private Button btn_submit_apply;
	private RadioGroup rg_select_type;

	/**
	 * Holds the text last reported by the reason chooser; it becomes reason only when the chooser
	 * reports completion.
	 */
	private String selectedStr;

	private String reason, remark;
	private int type = 1; // 1退款，2退货
	private Order order;

	/**
	 * Request codes for the three photo slots; onActivityResult uses them both as pathMap keys and
	 * to choose which preview shows the picture.
	 */
	public static final int MEDIA_TYPE_IMAGE_1 = 1;
	public static final int MEDIA_TYPE_IMAGE_2 = 2;
	public static final int MEDIA_TYPE_IMAGE_3 = 3;

	// 要上传的路径图片
	private Map<Integer, String> pathMap = null;
	/**
	 * Server addresses returned by the uploads, sent with the refund request; it also marks the
	 * current upload round, since each round replaces it with a fresh list.
	 */
	private List<String> pathList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqtk_layout);

		// Without an order, initView is skipped, so no listeners are attached and the screen
		// cannot submit; initView also reads the order's item list and money string.
		order = (Order) getIntent().getSerializableExtra("order");
		if (order != null) {
			initView();
		}
	}

	/**
	 * The null check keeps a repeat call from opening a second dialog; the button stays
	 * unclickable until handler or an upload failure closes the dialog.
	 */
	private void submitTK() {
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(SqtkActivity.this, "提交退款信息中...");
			btn_submit_apply.setClickable(false);
		}

		if (pathMap != null && pathMap.size() > 0) {
			submitImgs();
		} else {
			submitData();
		}

	}

	private void submitData() {
		// applyTk is called from a background thread, and its listeners reply only through
		// handler, which runs on the main thread because it was created there with the no-argument
		// constructor.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestUrl.applyTk(SqtkActivity.this, order.getOrderId(), type, reason,
						remark, pathList, new Response.Listener<BaseModel>() {

							@Override
							public void onResponse(BaseModel response) {
								if (response == null) {
									handler.sendEmptyMessage(0);
								} else {
									// A resultType of 0 counts as success (message 1); any other
									// value, or a null response, is reported as failure (message
									// 0).
									if (response.getResultType() == 0) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(0);
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors send -1, which handler shows as the separate
								// abnormal-failure toast.
								handler.sendEmptyMessage(-1);
							}
						});
			}
		}).start();

	}

	private void submitImgs() {
		if (pathMap != null) {
			// 每次提交重新收集上传后的图片地址
			final List<String> round = pathList = new ArrayList<>();
			// One upload starts per stored photo; answers can arrive in any order, so URLs are
			// appended in arrival order, not slot order.
			for (String pathVal : pathMap.values()) {
				RequestUrl.UpLoadImg(pathVal, new Response.Listener<UpLoadImgSerializable>() {

					@Override
					public void onResponse(UpLoadImgSerializable response) {
						if (round != pathList) {
							return;// an answer of an earlier round, resubmitted since
						}
						if (response != null && response.getResultType() == 0) {
							// pathList is a new list for each round, so URLs from an earlier
							// attempt are not counted again.
							if (pathList == null) {
								pathList = new ArrayList<>();
							}
							pathList.add(response.getAppendData());
							// Comparing successes against the pathMap size decides when all
							// uploads are done: with photos in slots 1 and 3, the second
							// successful answer brings the list to 2 and triggers submitData.
							if (pathList.size() >= pathMap.size()) {
								submitData();
							}
						} else {
							// A rejected upload closes the dialog and unlocks the button without
							// submitting the request or showing a toast.
							if (dialog != null) {
								dialog.cancel();
								dialog = null;
								btn_submit_apply.setClickable(true);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("applog", ">>>>>>>>>>>>>>>>>>上传图片异常>>>>>>>>>");
						// Only the current round may close the dialog, so a late failure from an
						// earlier round cannot unlock a newer submission.
						if (round == pathList && dialog != null) {
							dialog.cancel();
							dialog = null;
							btn_submit_apply.setClickable(true);
						}
					}
				});
			}
		}
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_tk_because = (TextView) findViewById(R.id.txtv_choose_tk_becase_id);
		txtv_product_count = (TextView) findViewById(R.id.txtv_product_count);
		txtv_product_total_price = (TextView) findViewById(R.id.txtv_product_total_price);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_photo_1 = (ImageView) findViewById(R.id.imgv_photo_1_id);
		imgv_photo_2 = (ImageView) findViewById(R.id.imgv_photo_2_id);
		imgv_photo_3 = (ImageView) findViewById(R.id.imgv_photo_3_id);
		edit_input_des = (EditText) findViewById(R.id.edit_input_des_id);
		btn_submit_apply = (Button) findViewById(R.id.btn_submit_apply_id);
		rg_select_type = (RadioGroup) findViewById(R.id.radiog_sex_id);

		txtv_top_title.setText(getResources().getString(R.string.my_tksh_string));

		txtv_tk_because.setOnClickListener(this);
		btn_submit_apply.setOnClickListener(this);
		imgv_photo_1.setOnClickListener(this);
		imgv_photo_2.setOnClickListener(this);
		imgv_photo_3.setOnClickListener(this);
		img_back.setOnClickListener(this);

		rg_select_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than the refund one sets type 2; if the user never
				// touches the group, type stays 1.
				if (checkedId == R.id.rbtn_tk_id) {
					type = 1;
				} else {
					type = 2;
				}
			}
		});
		
		// For an order whose list has 3 entries, the label reads 共计3件商品.
		txtv_product_count.setText("共计"+order.getOrderList().size()+"件商品");
		txtv_product_total_price.setText("￥"+order.getMoneyStr());

	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.txtv_choose_tk_becase_id:
			// chooseDayFinsh stores the picked text and chooseFinsh copies it into the label and
			// reason; if chooseFinsh runs before any chooseDayFinsh, reason receives null and
			// submitting still asks for a reason.
			String[] datas = { "送货太慢不想要了", "产品包装破损或损坏", "商品变质快过或已过保质期", "假冒伪劣非正品", "实物与描述不相符", "其他原因" };
			DialogUtils.showBottomChoose(SqtkActivity.this, "请选择退款原因",
					new DialogUtils.SelectedListener() {

						@Override
						public void chooseFinsh() {
							txtv_tk_because.setText(selectedStr);
							reason = selectedStr;
						}

						@Override
						public void chooseDayFinsh(String str, String id) {
							selectedStr = str;

						}

						@Override
						public void chooseTimeFinsh(String str, String id) {

						}
					}, datas, null);
			break;
		case R.id.imgv_photo_1_id:
			// ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail in the result's
			// data extra, which onActivityResult reads.
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, MEDIA_TYPE_IMAGE_1);
			break;
		case R.id.imgv_photo_2_id:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, MEDIA_TYPE_IMAGE_2);
			break;
		case R.id.imgv_photo_3_id:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, MEDIA_TYPE_IMAGE_3);
			break;
		case R.id.btn_submit_apply_id:
			// Concatenating with an empty string turns the Editable into a String; an empty remark
			// is allowed, and only reason is required.
			remark = "" + edit_input_des.getText();
			if (StringUtils.isEmpty(reason)) {
				Toast.makeText(getApplicationContext(), "请选择退款原因", Toast.LENGTH_SHORT).show();
			} else {

				submitTK();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the slot's earlier photo and path unchanged.
		if (resultCode == RESULT_OK) {
			Bitmap photo = null;
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
			}
			if (photo != null) {
				String path = FileUtils.saveBitmap(photo);
				// If saving fails, the preview still appears but the photo is not added to
				// pathMap, so it is not uploaded.
				if (!StringUtils.isEmpty(path)) {
					if (pathMap == null) {
						pathMap = new HashMap<>();
					}

					// Keying by request code means retaking a slot replaces its path instead of
					// adding another upload.
					pathMap.put(requestCode, path);
				}
				if (requestCode == MEDIA_TYPE_IMAGE_1) {
					imgv_photo_1.setImageBitmap(photo);
				} else if (requestCode == MEDIA_TYPE_IMAGE_2) {
					imgv_photo_2.setImageBitmap(photo);
				} else {
					// Any request code other than 1 or 2 lands in the third preview.
					imgv_photo_3.setImageBitmap(photo);
				}
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "提交退款失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "提交退款成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "提交退款异常失败", Toast.LENGTH_SHORT).show();
			}

			// Runs for every message, including success, so the dialog does not outlive the
			// request; on success finish() has already been requested.
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
				btn_submit_apply.setClickable(true);
			}
		}
	};
}
