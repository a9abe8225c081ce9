/*
 * Builds a customization screen with three selectable panels (text, pattern, hand-drawn), each a
 * MulSelect whose grids are filled from the CiXiu passed to the callback given to g.a in
 * initViews. A grid click stores the chosen id in its MulSelect, and emptying a panel's text box
 * drops every choice in that panel. On submit, onCustomSubmit checks the text panel and packs the
 * three panels' ids and each menu part's deepest chosen child into a JSON order. It saves that
 * order and two summary strings in UserSession, then opens H5ConfirmOrderActivity for a result; a
 * RESULT_OK reply closes this screen.
 */
package com.quavavel.android.ui.activity.need;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gl2jni.ModelLoader;
import com.gl.android.utils.UserSession;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.base.BaseAdapterExt;
import com.quavavel.android.bean.CiXiu;
import com.quavavel.android.bean.Color;
import com.quavavel.android.bean.Manual;
import com.quavavel.android.bean.MenuFour;
import com.quavavel.android.bean.MenuPart;
import com.quavavel.android.bean.MenuThird;
import com.quavavel.android.bean.Pattern;
import com.quavavel.android.bean.Position;
import com.quavavel.android.bean.Typeface;
import com.quavavel.android.net.TDUnformCallback;
import com.quavavel.android.ui.activity.H5ConfirmOrderActivity;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.b.a.a.g;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求定制界面
 */
public class NeedCustomActivity extends BaseActivity {
    protected static final String TAG = "NeedCustomActivity";
	private ImageView iv_left;
	private TextView tv_title, tv_price;
	private MulSelect mMulSelectText;
	private MulSelect mMulSelectTuAn;
	private MulSelect mMulSelectShouGong;
	/**
	 * Parsed style-options response, null until the onSuccess callback runs; both the MulSelect
	 * constructor and getName read it.
	 */
	private CiXiu result;
	/**
	 * Trimmed text of the text panel, refreshed on every submit; a non-empty value turns on the
	 * location, color and font checks.
	 */
	private String content = "";
	
	/**
	 * Type codes for getName, using the same numbers as the state codes MulSelect gives its
	 * CiXiuInfo items (1 position, 2 font, 3 color, 4 pattern, 5 manual).
	 */
	final int POSTION = 0x01;
	final int FONT = 0x02;
	final int COLOR = 0x03;
	final int IMG = 0x04;
	final int MANUAL = 0x05;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_custom);
	}

	@Override
	public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText("" + ModelLoader.getSelectedVipPrice() + "" + ModelLoader.getSelectedMoney());
        iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("");
		iv_left.setVisibility(View.VISIBLE);
		
		
		// All three MulSelect panels are built inside this callback, so until it succeeds the
		// selector fields stay null and onCustomSubmit returns early.
		g.a(ApplicationUtil.getHost() + "/made/Styles/?code=104", new TDUnformCallback<CiXiu>() {

			@Override
			public void onSuccess(String data, final CiXiu results) {
				Log.d(TAG, data + "");
			
				// Must be stored before the MulSelect constructors below, since they fill their
				// grids from this field.
				result = results;
				
				final View text = findViewById(R.id.menu_text);
				final View textlayout = findViewById(R.id.layout_multselect_gridview1);
				mMulSelectText = new MulSelect(text, textlayout, NeedCustomActivity.this, 0);
				
				
				//登记人土案
				final View tuan = findViewById(R.id.menu_tuan);
				final View tuanlayout = findViewById(R.id.layout_multselect_gridview2);
				// Each panel gets its own MulSelect over its own layout, so a choice in one panel
				// never changes another panel's ids.
				mMulSelectTuAn = new MulSelect(tuan, tuanlayout, NeedCustomActivity.this, 1);
				
				//登记手绘
				final View shougong = findViewById(R.id.menu_shougong);
				final View shougonglayout = findViewById(R.id.layout_multselect_gridview3);
				mMulSelectShouGong = new MulSelect(shougong, shougonglayout, NeedCustomActivity.this, 2);
				
				
				
				// The text tab starts highlighted as the default choice.
				text.setBackgroundResource(R.color.color_cixiu);
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every panel is hidden and every tab reset first, then only the clicked
						// tab is shown and highlighted, so one panel at most is visible after a
						// click.
						textlayout.setVisibility(View.GONE);
						text.setBackgroundResource(R.color.comment_order_edittext);
						tuanlayout.setVisibility(View.GONE);
						tuan.setBackgroundResource(R.color.comment_order_edittext);
						shougonglayout.setVisibility(View.GONE);
						shougong.setBackgroundResource(R.color.comment_order_edittext);
						
						if(v==text){//文字辞修
							textlayout.setVisibility(View.VISIBLE);
							text.setBackgroundResource(R.color.color_cixiu);
						}else if(v == tuan){//图案辞修
							tuanlayout.setVisibility(View.VISIBLE);
							tuan.setBackgroundResource(R.color.color_cixiu);
						}else if(v == shougong){//手绘
							shougonglayout.setVisibility(View.VISIBLE);
							shougong.setBackgroundResource(R.color.color_cixiu);
						}
					}
				};
				text.setOnClickListener(listener);
				tuan.setOnClickListener(listener);
				shougong.setOnClickListener(listener);
			}
		});
	}
	

	@Override
	public void initData() {
		
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 提交
	 * @param view
	 */
	public void onCustomSubmit(View view){
		if(mMulSelectText == null){//款式信息尚未返回
			return;
		}
		//判断辞修
		content = mMulSelectText.mCiXiuContent.getText().toString().trim();
		//名字辞修验证规则
		if(!TextUtils.isEmpty(content)){
			// Location, color and font must all be chosen only when text is entered; the checks
			// run in that order and stop at the first missing one.
			if(TextUtils.isEmpty(mMulSelectText.selectlocId)){
				T.showShort(NeedCustomActivity.this, "");
				return;
			}
			if(TextUtils.isEmpty(mMulSelectText.selectcolorId)){
				T.showShort(NeedCustomActivity.this, "");
				return;
			}
			if(TextUtils.isEmpty(mMulSelectText.selectfontId)){
				T.showShort(NeedCustomActivity.this, "");
				return;
			}
		}
		
		
		try {
			// The summary saved below joins getName results with no separators, and an empty id
			// adds nothing, so color Red, font Song, position Chest and text Hi give
			// RedSongChestHi.
			JSONObject json = new JSONObject();
			JSONObject made_remarkjson = new JSONObject();
			// Unchosen values go in as empty strings, since MulSelect starts every id at "" and
			// resets them to "" when its text is cleared.
			made_remarkjson.put("made_color_id", mMulSelectText.selectcolorId);
			made_remarkjson.put("made_pattern_id", mMulSelectText.selectfontId);
			made_remarkjson.put("made_pattern_position_id", mMulSelectText.selectlocId);
			made_remarkjson.put("made_typeface_id", mMulSelectText.selectfontId);
			made_remarkjson.put("made_remark", content);
			
			// The pattern and hand-drawn panels are not checked; their ids are sent as they stand,
			// possibly empty.
			made_remarkjson.put("tuan_made_pattern_id", mMulSelectTuAn.selectimgId);
			made_remarkjson.put("tuan_made_pattern_position_id", mMulSelectTuAn.selectlocId);
			made_remarkjson.put("tuan_made_color_id", mMulSelectTuAn.selectcolorId);
			//手绘
			made_remarkjson.put("shougong_made_pattern_position_id", mMulSelectShouGong.selectmanualName);
			made_remarkjson.put("shougong_made_color_id", mMulSelectShouGong.selectcolorId);
			
			//临时存储团队文字
			UserSession.putString("", "", getName(result, COLOR, mMulSelectText.selectcolorId) +
					getName(result, FONT, mMulSelectText.selectfontId) +
					getName(result, POSTION, mMulSelectText.selectlocId) +
					content +
					getName(result, IMG, mMulSelectTuAn.selectimgId) +
					getName(result, POSTION, mMulSelectTuAn.selectlocId) +
					getName(result, COLOR, mMulSelectTuAn.selectcolorId) +
					getName(result, MANUAL, mMulSelectShouGong.selectmanualId) +
					getName(result, COLOR, mMulSelectShouGong.selectcolorId) +
					"");
			// personal_data carries the three panels' choices; the rest of the order comes from
			// the style and prices currently selected in ModelLoader.
			json.put("personal_data", made_remarkjson);
			json.put("uid", UserSession.getString("", ""));//userid
			json.put("style_id", ModelLoader.getSelectedStyle().id);//styleid
			json.put("goods_money", ModelLoader.getSelectedMoney());//售价
			json.put("vip_goods_price", ModelLoader.getSelectedVipPrice());//vip价格
			json.put("freight", 18);
			json.put("receipt", 12);
			
			//菜单
			JSONArray menu_data = new JSONArray();
			// Each part records its selected third-level child through selectChildIndex; when that
			// child has fourth-level options, the selected fourth-level one is used instead, so
			// child_menu_id is the deepest selection in both branches.
			List<MenuPart> parts = ModelLoader.getSelectedStyle().parts;
			// Gains one line per part; for parts A and B choosing x and y it becomes
			// "\n\n\tA:x\n\n\tB:y" before the final newline is added.
			String str_sum  = "";
			for(int i=0; i< parts.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("menu_id", parts.get(i).id);//父菜单ID
				
				// selectChildIndex must be a valid index into operator, or get throws
				// IndexOutOfBoundsException, which the JSONException handler does not catch.
				MenuThird current = parts.get(i).operator.get(parts.get(i).selectChildIndex);
				if(current.operator != null && current.operator.size() > 0){
					MenuFour four = current.operator.get(current.selectChildIndex);//四级
					object.put("child_menu_id", four.id);//菜单ID
					Log.d(TAG, "four : " + parts.get(i).title +":" + four.title);
					str_sum += "\n\n\t"+ parts.get(i).title + ":" +  four.title;
				}else{//只有三级
					object.put("child_menu_id", current.id);//菜单ID
					Log.d(TAG, "only tree level : " + current.title);
					str_sum += "\n\n\t"+ parts.get(i).title + ":" + current.title;
				}
					
				
				
				Log.d(TAG, "value" + object);
				menu_data.put(object);
			}
			
			json.put("menu_data", menu_data);
			
			str_sum += "\n";
			
			// The order JSON and the menu summary are both saved before the confirmation screen
			// starts.
			UserSession.putString("", "", json.toString());
			
			UserSession.putString("", "", str_sum);
			
			// Request code 100; onActivityResult does not check it.
			startActivityForResult(new Intent(NeedCustomActivity.this, H5ConfirmOrderActivity.class), 100);
			
		} catch (JSONException e) {
			// A JSON failure only prints the stack trace, and the confirmation screen is not
			// opened.
			e.printStackTrace();
		}
	}
	
	
	//根据ID获取name
	private String getName(CiXiu cixiu,int type, String selectcolorId){
		// Returns "" when the response is missing or the id is empty, so an unchosen value adds
		// nothing to the summary.
		String result = "";
		if(cixiu == null || TextUtils.isEmpty(selectcolorId)){
			return result;
		}
		
		//找不到时继续在后续列表中查找
		switch (type) {
		// The cases have no break until POSTION, so a miss falls through: a failed FONT lookup
		// goes on to patterns, manual, colors and then positions, while a COLOR miss only goes on
		// to positions.
		case FONT://字体
			for(int i=0; i< cixiu.typeface.size(); i++){
				if(selectcolorId.equals(cixiu.typeface.get(i).id)){
					return cixiu.typeface.get(i).name;
				}
			}
		case IMG://图案
			for(int i=0; i< cixiu.pattern.size(); i++){
				if(selectcolorId.equals(cixiu.pattern.get(i).id)){
					return cixiu.pattern.get(i).name;
				}
			}
		case MANUAL://手绘
			for(int i=0; i< cixiu.manual.size(); i++){
				if(selectcolorId.equals(cixiu.manual.get(i).id)){
					return cixiu.manual.get(i).name;
				}
			}
		case COLOR://颜色
			for(int i=0; i< cixiu.color.size(); i++){
				if(selectcolorId.equals(cixiu.color.get(i).id)){
					return cixiu.color.get(i).name;
				}
			}
		case POSTION://辞修位置
			for(int i=0; i< cixiu.position.size(); i++){
				if(selectcolorId.equals(cixiu.position.get(i).id)){
					return cixiu.position.get(i).name;
				}
			}
			// The search ends only after the position list, the last in the chain, and then falls
			// back to "".
			break;

		default:
			break;
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request, closes this screen as well; other results leave it
		// open for editing.
		if(resultCode == Activity.RESULT_OK){
			finish();
		}
	};
	
	/**
	 * 辞修选项
	 * 
	 */
	public class MulSelect{
		/**
		 * Ids of the current choice in each grid, "" when nothing is chosen; the activity reads
		 * them directly on submit.
		 */
		private String selectlocId ="";
		private String selectfontId = "";
		private String selectcolorId = "";
		private String selectimgId ="";
		private String selectmanualId ="";
		/**
		 * The hand-drawn choice also keeps its name, which is sent as
		 * shougong_made_pattern_position_id.
		 */
		private String selectmanualName ="";
		
		/**
		 * Free text for this panel; on submit only the text panel's content is read.
		 */
		public EditText mCiXiuContent;
		private MyGridView mLocGridView, mFontGridView, mColorGridView, mImgGridView, manualGridView;//位置、字体、颜色、图案
		private ImgAdapter locAdapter, fontAdapter, colorAdapter, mImgListAdapter, manualListAdapter;
		private List<CiXiuInfo> locList, fontList, colorList, imgList, manualList;
		
		/**
		 * @param menuView 父选项
		 * @param gridLayout 父选项对应的布局
		 */
		public MulSelect(View menuView, View gridLayout, final Activity context, int flg){
			
			// Requires the outer result to be set, and the grid layout must hold cixiu_content and
			// the location, font, color and pattern grids, which are used without null checks.
			mCiXiuContent = (EditText) gridLayout.findViewById(R.id.cixiu_content);
			mCiXiuContent.addTextChangedListener(new TextWatcher() {//如果辞修内容为空，则取消所有选择
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Emptying the box clears every id and every highlight in this panel, so
					// choices are not submitted without text.
					if(s.length() == 0){
						selectlocId ="";
						selectfontId = "";
						selectcolorId = "";
						selectimgId = "";
						selectmanualId ="";
						selectmanualName = "";
						setUnSelect(locList, locAdapter);
						setUnSelect(fontList, fontAdapter);
						setUnSelect(colorList, colorAdapter);
						setUnSelect(imgList, mImgListAdapter);
						setUnSelect(manualList, manualListAdapter);
					}
				}
			});
			
			mLocGridView = (MyGridView) gridLayout.findViewById(R.id.loc_gridView);
			mFontGridView = (MyGridView) gridLayout.findViewById(R.id.font_gridView);
			mColorGridView = (MyGridView) gridLayout.findViewById(R.id.color_gridView);
			mImgGridView = (MyGridView) gridLayout.findViewById(R.id.img_gridView);
			manualGridView = (MyGridView) gridLayout.findViewById(R.id.manual_gridView);
			
			locList = new ArrayList<CiXiuInfo>();
			locAdapter = new ImgAdapter(locList, context, R.layout.item_cixiu9696_tag);
			mLocGridView.setAdapter(locAdapter);
			
			fontList = new ArrayList<CiXiuInfo>();
			fontAdapter = new ImgAdapter(fontList, context, R.layout.item_cixiu9648);
			mFontGridView.setAdapter(fontAdapter);
			
			colorList = new ArrayList<CiXiuInfo>();
			colorAdapter = new ImgAdapter(colorList, context, R.layout.item_cixiu4848);
			mColorGridView.setAdapter(colorAdapter);
			
			imgList = new ArrayList<CiXiuInfo>();
			mImgListAdapter = new ImgAdapter(imgList, context, R.layout.item_cixiu9696);
			mImgGridView.setAdapter(mImgListAdapter);
			
			manualList = new ArrayList<CiXiuInfo>();
			manualListAdapter = new ImgAdapter(manualList, context, R.layout.item_cixiu9696);
			// Only the hand-drawn grid may be absent; its adapter is still created and filled, so
			// setUnSelect and the notify calls work on it.
			if(manualGridView != null) //手绘可能没有
			{
				manualGridView.setAdapter(manualListAdapter);
			}
			
			//重复代码可以优化
			for(Position info : result.position){
				locList.add(new CiXiuInfo(info.id, info.name, info.icon, 1));
			}
			
			for(Color info : result.color){
				colorList.add(new CiXiuInfo(info.id, info.name, info.icon, 3));
			}
			
			for(Typeface info : result.typeface){
				fontList.add(new CiXiuInfo(info.id, info.name, info.icon, 2));
			}
			
			for(Pattern info : result.pattern){
				imgList.add(new CiXiuInfo(info.id, info.name, info.icon, 4));
			}
			
			for(Manual manual : result.manual){
				manualList.add(new CiXiuInfo(manual.id, manual.name, manual.icon, 5));
			}
			
			// The lists were filled after the adapters were attached, so each adapter is told to
			// redraw.
			colorAdapter.notifyDataSetChanged();
			locAdapter.notifyDataSetChanged();
			fontAdapter.notifyDataSetChanged();
			mImgListAdapter.notifyDataSetChanged();
			manualListAdapter.notifyDataSetChanged();
		}
		
		//取消所有选择
		private void setUnSelect(List<CiXiuInfo> data, ImgAdapter adapter){
			// Clears the highlight on every item; the caller resets the ids separately.
			for(int i=0; i< data.size(); i++){
				data.get(i).setIsSelected(0);
			}
			adapter.notifyDataSetChanged();
		}
		
		
		//适配器
		class ImgAdapter extends BaseAdapterExt<CiXiuInfo> {
			private int layoutID;

			/**
			 * Without a layout id, layoutID stays 0 and getView inflates item_cixiu.
			 */
			public ImgAdapter(List<CiXiuInfo> items, Activity context) {
				super(items, context);
			}
			
			public ImgAdapter(List<CiXiuInfo> items, Activity context, int layoutID) {
				super(items, context);
				this.layoutID = layoutID;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// Rows are recycled: a new view is inflated and its children cached in a
				// ViewHolder tag only when convertView is null.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(layoutID == 0?R.layout.item_cixiu:layoutID, null);
					viewHolder.img = (ImageView) convertView
							.findViewById(R.id.img);
					viewHolder.text = (TextView) convertView
							.findViewById(R.id.text);
					viewHolder.img_select = (ImageView) convertView
							.findViewById(R.id.img_select);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				try {
					final CiXiuInfo info = items.get(position);
					if (!TextUtils.isEmpty(info.getImg())) {
						
						//加载原图
						ImgUtil.displayImage(info.getImg(), viewHolder.img);
					}
					// Names show only for position, pattern and hand-drawn items; font and color
					// items show just the image.
					if (info.getState() == 1 || info.getState() == 4 || info.getState() == 5){//辞修位置、图案、手绘文字
						viewHolder.text.setText(info.getName());
						viewHolder.text.setVisibility(View.VISIBLE);
					} else {
						viewHolder.text.setVisibility(View.GONE);
					}

					if (info.getIsSelected() == 1) {
						viewHolder.img_select.setVisibility(View.VISIBLE);
					} else {
						viewHolder.img_select.setVisibility(View.GONE);
					}
					
					// One choice per grid: a click selects only the tapped position and clears all
					// others, then redraws and stores the item's id in the field its state code
					// names.
					OnClickListener listener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							//重置已选择状态
							for(int i=0; i< items.size(); i++){
								if(i == position){
									items.get(i).setIsSelected(1);
								}else{
									items.get(i).setIsSelected(0);
								}
							}
							
							notifyDataSetChanged();
							
							if(info.getState() == 1){//辞修位置
								selectlocId = info.getId();
							}else if(info.getState() == 2){//字体
								selectfontId = info.getId();
							}else if(info.getState() == 3){//颜色
								selectcolorId = info.getId();
							}else if(info.getState() == 4){//图案
								selectimgId = info.getId();
							}else if(info.getState() == 5){//手绘
								selectmanualId = info.getId();
								selectmanualName = info.getName();
							}

						}
					};
					//监听自身已经点击框
					viewHolder.img.setOnClickListener(listener);
					// Clicks are bound to the image and the selection mark, not the whole row, so
					// tapping either one selects the item.
					viewHolder.img_select.setOnClickListener(listener);
				} catch (Exception e) {
					// Any error while binding a row is printed and the row is still returned,
					// possibly only partly filled.
					e.printStackTrace();
				}

				return convertView;
			}

			/**
			 * Caches a row's three child views so recycled rows skip findViewById.
			 */
			class ViewHolder {
				ImageView img;
				TextView text;
				ImageView img_select;
			}
		}
	}
}
