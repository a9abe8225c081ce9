/*
 * Shows the details of one refund or return request. initViews binds the header and detail views,
 * and initData builds a NetConnection whose success callback parses the reply with Gson into
 * RefundDetailBaseModel and fills the screen. onResume calls netGetData, so the request is sent
 * again each time the screen comes back. The reply's data type picks the refund or return branch,
 * and its state picks the texts and which of the two buttons is shown. The "rid" intent extra is
 * sent with the request and passed on unchanged to the edit and logistics screens.
 */
package com.quavavel.android.ui.activity.returngoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.DateUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefundDetailActivity extends BaseActivity {

	private Button mInputButton;
	private Button mEditButton;
	private TextView mQuestion;
	private TextView mAgreeTitle;
	private TextView mAgreeContent;
	private TextView mRefuseTitle;
	private TextView mRefuseContent;
	private TextView mName;
	private TextView mType;
	private TextView mMoney;
	private TextView mCause;
	private TextView mDesp;
	private TextView mNO;
	private TextView mDate;
	private TextView tv_title;
	private ImageView iv_left;
	
	/**
	 * Built once in initData and reused by every netGetData call. Its callbacks run the view
	 * updates, so initData must have run before onResume sends a request.
	 */
	private NetConnection mNet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
	}
	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("退款详情");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mInputButton = (Button)findViewById(R.id.button_input_logistics);
		mInputButton.setOnClickListener(this);
		mEditButton = (Button)findViewById(R.id.button_edit_info);
		mEditButton.setOnClickListener(this);
		mQuestion = (TextView)findViewById(R.id.text_question);
		mAgreeTitle = (TextView)findViewById(R.id.text_title_agree);
		mAgreeContent = (TextView)findViewById(R.id.text_content_agree);
		mRefuseTitle = (TextView)findViewById(R.id.text_title_refuse);
		mRefuseContent = (TextView)findViewById(R.id.text_content_refuse);
		mName = (TextView)findViewById(R.id.text_name);
		mType = (TextView)findViewById(R.id.text_type);
		mMoney = (TextView)findViewById(R.id.text_money);
		mCause = (TextView)findViewById(R.id.text_cause);
		mDesp = (TextView)findViewById(R.id.text_desp);
		mNO = (TextView)findViewById(R.id.text_no);
		mDate = (TextView)findViewById(R.id.text_date);
	}
	@Override
	public void initData() {
		
		mNet = new NetConnection(this){
			@Override
			public void doNetSucced(JSONObject json) {
				try{
					Gson gson = new Gson();
					// A parse failure, or a missing data or details object, throws inside this
					// try. The exception is printed and the views stay as they were.
					RefundDetailBaseModel base = gson.fromJson(json.toString(), RefundDetailBaseModel.class);
					RefundDetailInfoModel info = base.getData().getDetails();
					
					// Type 1 takes the refund texts and type 2 the return texts. Any other type
					// skips both branches, so only the shared fields below are filled and mType
					// keeps its old text.
					if(base.getData().getType() == 1){
						//退款
						
						switch(base.getData().getState()){
						case 1:
							mQuestion.setText("等待客服处理退款申请");
							mAgreeTitle.setText("如果客服同意：");
							mAgreeContent.setText("退款至您的付款账户中");
							mRefuseTitle.setText("如果客服拒绝：");
							mRefuseContent.setText("将需要您修改退款申请或联系客服");
							mEditButton.setVisibility(View.VISIBLE);
							mInputButton.setVisibility(View.GONE);
							
							break;
						
						case 2:
							mQuestion.setText("客服拒绝了您的退款申请");
							mAgreeTitle.setText("如果客服同意：");
							mAgreeContent.setText("退款至您的付款账户中");
							mRefuseTitle.setText("如果客服拒绝：");
							mRefuseContent.setText("将需要您修改退款申请或联系客服");
							
							mEditButton.setVisibility(View.VISIBLE);
							mInputButton.setVisibility(View.GONE);
							
							break;
						case 3:
							mQuestion.setText("退款成功");
							mAgreeTitle.setText("退款金额：");
							mAgreeContent.setText(info.getMoney());
							mRefuseTitle.setText("退款时间：");
							// create_date is multiplied by the long literal 1000, so the product
							// is long arithmetic. For example, 1500000000 becomes 1500000000000
							// before DateUtil formats it.
							mRefuseContent.setText(DateUtil.convert2String(info.getCreate_date() * 1000l));
							
							mEditButton.setVisibility(View.GONE);
							mInputButton.setVisibility(View.GONE);
							
							break;
						}
						
						mType.setText("退款");
					}else if(base.getData().getType() == 2){
						//退货
						
						switch(base.getData().getState()){
						case 1:
							mQuestion.setText("等待客服处理退款申请");
							mAgreeTitle.setText("如果客服同意：");
							mAgreeContent.setText("退款至您的付款账户中");
							mRefuseTitle.setText("如果客服拒绝：");
							mRefuseContent.setText("将需要您修改退款申请或联系客服");
							mEditButton.setVisibility(View.VISIBLE);
							mInputButton.setVisibility(View.GONE);
							
							break;
						case 2:
							mQuestion.setText("客服拒绝了您的退款申请");
							mAgreeTitle.setText("如果客服同意：");
							mAgreeContent.setText("退款至您的付款账户中");
							mRefuseTitle.setText("如果客服拒绝：");
							mRefuseContent.setText("将需要您修改退款申请或联系客服");
							
							mEditButton.setVisibility(View.VISIBLE);
							mInputButton.setVisibility(View.GONE);
							
							break;
						case 3:
							mQuestion.setText("请退货给我们");
							mAgreeTitle.setText("退货地址：");
							mAgreeContent.setText(base.getData().getAddress());
							mRefuseTitle.setText("收件人：");
							mRefuseContent.setText(base.getData().getRecPeople());
							
							mEditButton.setVisibility(View.GONE);
							mInputButton.setVisibility(View.VISIBLE);
							
							break;
						case 4:
							mQuestion.setText("请等待我们收货并退货");
							// State 4 hides both titles and the refund time. The time text is
							// still set but is not visible.
							mAgreeTitle.setVisibility(View.GONE);
							mAgreeContent.setText("我们收到货并验证无误，将操作退款给您,钱退到您支付的账户中");
							
							mRefuseTitle.setVisibility(View.GONE);
							mRefuseContent.setVisibility( View.GONE);
							mRefuseContent.setText(DateUtil.convert2String(info.getCreate_date() * 1000l));
							
							mEditButton.setVisibility(View.GONE);
							mInputButton.setVisibility(View.GONE);
							
							break;
						case 5:
							mQuestion.setText("退款成功");
							// An earlier state-4 load on this same screen may have hidden these
							// views, since onResume refreshes in place. State 5 therefore makes
							// them visible again before filling them.
							mAgreeTitle.setVisibility(View.VISIBLE);
							mRefuseTitle.setVisibility(View.VISIBLE);
							mRefuseContent.setVisibility(View.VISIBLE);
							mAgreeTitle.setText("退款金额：");
							mAgreeContent.setText(info.getMoney());
							
							mRefuseTitle.setText("退款时间：");
							mRefuseContent.setText(DateUtil.convert2String(info.getCreate_date() * 1000l));
							
							mEditButton.setVisibility(View.GONE);
							mInputButton.setVisibility(View.GONE);
							
							break;
						}
						
						mType.setText("退货");
					}
					
					// These fields are filled from details for every type and state, after the
					// branches.
					mName.setText(info.getName());
					mMoney.setText(info.getMoney());
					mCause.setText(info.getReason());
					mDesp.setText(info.getIntro());
					mNO.setText(info.getId());
					mDate.setText(DateUtil.convert2String(info.getCreate_date() * 1000l));
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void doNetFaild(String error) {
				// Prefixing with "" turns a null error into the text "null" instead of passing
				// null to the toast.
				T.showShort(RefundDetailActivity.this, "" + error);
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the state again each time the user comes back from the edit or logistics screen.
		// This relies on mNet already being built by initData.
		netGetData();
	}
	
	private void netGetData() {
		
		// The body is uid plus the "rid" extra, serialized by Gson into a JSON object string and
		// passed to start with "195".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("uid", AppUtil.getUid());
		param.put("rid", getIntent().getStringExtra("rid"));
		
		String json = new Gson().toJson(param).toString();
		mNet.start("195", json, true);
		
	}
	
	@Override
	public void addListeners() {		
		mEditButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Both buttons forward the same "rid" extra this screen received, so the next screen works
		// on the same request.
		switch (v.getId()) {
		case R.id.button_edit_info:
			intent = new Intent(this, ApplyRefundActivity.class);
			intent.putExtra("rid", getIntent().getStringExtra("rid"));
			startActivity(intent);
			break;
		case R.id.button_input_logistics:
			intent = new Intent(this, RefundLogisticsActivity.class);
			intent.putExtra("rid", getIntent().getStringExtra("rid"));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
