/*
 * Shows a customization summary (a screenshot read from FileUtil.getShirtDir(), the saved style
 * and custom text, and the member and non-member prices), then submits it as an order in two
 * chained requests. onCustomSubmit posts the saved "menu_data" JSON plus uid to /Made/Order; on
 * success it stores the returned order_number in UserSession and calls uploadPic, which posts a
 * compressed, base64-encoded copy of the screenshot to /made/Styles. When the upload reports
 * status 1, a confirmOrder.html WebViewFragment is put into the container view with a bridge that
 * reads the order number back from UserSession and finishes this activity when the page stores a
 * value or closes.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gl2jni.ModelLoader;
import com.gl.android.utils.ImageUtils;
import com.gl.android.utils.Messages;
import com.gl.android.utils.UserSession;
import com.gl.android.web.WebViewFragment;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.web.MZJSBridge;
import com.umeng.socialize.utils.g;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.b.a.a.b_2;
import org.b.a.a.c_2;
import org.json.JSONException;
import org.json.JSONObject;

public class H5ConfirmOrderActivity extends BaseActivity{

    public static final String TAG = "H5ConfirmOrderActivity";
    /**
     * Null until the first successful image upload, so onResume skips the refresh; each later
     * successful upload removes the old fragment and replaces it.
     */
    private WebViewFragment web;
    private TextView text;
	protected boolean mIsSubmit;
	/**
	 * Recreated together with each new web fragment, so the delayed callback in getorderIDfunction
	 * always talks to the page that is currently shown.
	 */
	MZJSOrderBridge javaScriptBridge;
	private TextView tv_price;
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_detail);
        
        init();
    }
    private void init() {
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        String file = "file://" + FileUtil.getShirtDir();
        g.c(TAG, "sceenshot " + file);
        imageView1.setImageBitmap(BitmapFactory.decodeFile(FileUtil.getShirtDir()));
        text = (TextView) findViewById(R.id.text);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("定制详情");
        
        // Both stored strings are joined with no separator, and a missing key adds nothing because
        // the default is "".
        text.setText(UserSession.getString("order_info_style", "")+
        		UserSession.getString("order_info_custom", ""));
        tv_price = (TextView) findViewById(R.id.tv_price);
        StringBuilder price = new StringBuilder();
        // Builds two lines, e.g. "会员价:99" and "非会员价:129", from the currently selected model
        // prices.
        price.append("会员价:").append(ModelLoader.getSelectedVipPrice()+"");
        price.append("\n非会员价:").append(ModelLoader.getSelectedMoney()+"");
        tv_price.setText(price.toString());
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(web!=null){
            web.refresh();
        }
    }
    
    /**
     * Takes a View, so it can be bound as a click handler. A user who is not logged in is only
     * sent to the login screen and nothing is posted; if "menu_data" is missing or is not a JSON
     * object, the JSONObject constructor throws JSONException out of this method before any
     * request is made.
     */
    public void onCustomSubmit(View v) throws JSONException {
        if(!AppUtil.isLogin()){
            AppUtil.gotoLogin(H5ConfirmOrderActivity.this);
        }else{
        
        c_2 params;
        String url = ApplicationUtil.getHost()+"/Made/Order";
        JSONObject json;
        String postData = UserSession.getString("menu_data", "");
        json = new JSONObject(postData);
        json.put("uid", UserSession.getString("uid", ""));
        g.c(TAG,"cixiu post:"+url+postData);
        // The JSON text goes under the key "param" with "code" "201", the same request shape that
        // uploadPic uses with "106".
        params = new c_2("param", json.toString());
        params.a("code", "201");
        org.b.a.a.g.a(url, params, new b_2() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                try {
                    JSONObject json = new JSONObject(obj);
                    // Here "status" is read as a boolean, whereas uploadPic reads it as an int; a
                    // value that org.json cannot turn into a boolean throws and ends in the catch
                    // below.
                    if (json.getBoolean("status")) {
                        g.c(TAG, "made/order-> " + obj);
                        JSONObject data = json.getJSONObject("data");
                        String orderid = data.getString(
                                "order_number");
                        // Saved so that getorderIDfunction can hand the number to the confirmation
                        // page later, after this callback has returned.
                        UserSession.putString("order_number", "",orderid);
                        uploadPic(orderid);
                    }else{
                        Messages.show("提交失败" + obj);
                    }
                    g.c(TAG,"cixiu onSuccess:"+obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Messages.show("提交失败" + e.getMessage());
                }
            }
	
        });
        }
    }
    /**
     * Reads a whole file into one array sized from File.length(); a file longer than
     * Integer.MAX_VALUE gives null, and an empty file gives a zero-length array.
     */
    public byte[] getContent(String filePath) throws IOException {
        File file = new File(filePath);
        long fileSize = file.length();
        if (fileSize > Integer.MAX_VALUE) {
            System.out.println("file too big...");
            return null;
        }
        FileInputStream fi = new FileInputStream(file);
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        // A single read may return fewer bytes than asked, so it loops until the buffer is full or
        // read returns -1 at end of stream.
        while (offset < buffer.length
               && (numRead=fi.read(buffer, offset, buffer.length-offset)) >= 0) {
            offset += numRead;
        }
        // 确保所有数据均被读取
        if (offset != buffer.length) {
            fi.close();
            throw new IOException("Could not completely read file "+file.getName());
        }
        fi.close();
        return buffer;
    }
    
    protected void uploadPic(final String orderid) throws JSONException {
        try {
            // "scale.jpg" is appended directly to the string returned by getShirtDir(), so the
            // compressed copy is written next to the screenshot under a derived name.
            File scaleFile = new File(FileUtil.getShirtDir()+"scale.jpg");
            ImageUtils.saveCompressedBitmap(BitmapFactory.decodeFile(FileUtil.getShirtDir()),scaleFile,2);
            byte[] content = getContent(scaleFile.getAbsolutePath());
            // Base64.DEFAULT wraps its output with line breaks, and that wrapped text is what goes
            // into the "str" field.
            String base64Data = Base64.encodeToString(content, Base64.DEFAULT);
            g.c("upload base64Data ->" + base64Data);
            c_2 params;
            String url2 = ApplicationUtil.getHost()
					+ "/made/Styles";
            JSONObject json2 = new JSONObject();
            json2.put("uid", UserSession.getString("uid", ""));
            json2.put("order_number", orderid);
            json2.put("str", base64Data);
            g.c("upload pic ->" + url2);
            params = new c_2("param", json2.toString());
            params.a("code", "106");
            org.b.a.a.g.a(url2, params, new b_2() {
                @Override
                public void onSuccess(String obj) {
                    super.onSuccess(obj);
                    g.c("upload return ->" + obj);
                    try {
                        JSONObject json = new JSONObject(obj);
                        int status = json.getInt(
                                "status");
                        if (status == 1) {
							// Removing the previous fragment first keeps repeated successful
							// submissions from stacking several web pages in the same container.
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							if(web!=null){
								transaction.remove(web);
							}
							javaScriptBridge =  new MZJSOrderBridge(H5ConfirmOrderActivity.this);
							web = new WebViewFragment("file:///android_asset/shirt/confirmOrder.html",javaScriptBridge, true);
							Bundle parms = new Bundle();
							// The page can read the order number either from this "orderid"
							// argument or through the bridge.
							parms.putString("orderid", orderid);
							web.setArguments(parms);
							web.hideTitleBar();
							findViewById(R.id.container).setVisibility(View.VISIBLE);
                            transaction.add(R.id.container, web);
							transaction.show(web);
							// Allowing state loss avoids the exception a plain commit throws when
							// the network callback arrives after the activity has saved its state.
							transaction.commitAllowingStateLoss();
							mIsSubmit = true;
						} else {
                            Messages.show("上传定制截图失败" + obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Messages.show("失败" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable error, int errorNo, String strMsg) {
                    super.onFailure(error, errorNo, strMsg);
                    g.c("upload fail ->" + error);
                    Messages.show("上传失败:"+error);
                }
            });
        } catch (IOException e) {

            e.printStackTrace();
            Messages.show("读取缓存定制截图数据失败");
        }
    }
    
    @Override
	public void onBackPressed() {
		// While the confirmation page is visible, Back only hides the container and keeps the
		// fragment; a second Back leaves the activity.
		if(findViewById(R.id.container).getVisibility()==View.VISIBLE){
			findViewById(R.id.container).setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	private class MZJSOrderBridge extends MZJSBridge{
		public MZJSOrderBridge(Activity activity) {
			super(activity);
		}
		@Override
		@JavascriptInterface
		public void putString(String key,String value){
			// Once the page has stored its value through the base bridge, the whole activity
			// closes.
			super.putString(key, value);
			H5ConfirmOrderActivity.this.finish();
		}
		@Override
		@JavascriptInterface
		public void closePage() {
			super.closePage();
			H5ConfirmOrderActivity.this.finish();
		}
		
		@JavascriptInterface
		public String getorderIDfunction(){
			String orderid = UserSession.getString("order_number", "");
			g.a(TAG, "getorderIDfunction->orderid-?"+orderid);
			// 延迟后把订单号回传给页面
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if(javaScriptBridge!=null){
						javaScriptBridge.callJavaScript("GetorderID("+JSONObject.quote(UserSession.getString("order_number", ""))+")");
					}
				}
			}, 500);
			return orderid;
		}
	}
	
}
