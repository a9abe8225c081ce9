/*
 * Requests a payment in two stages. First, pay turns the price into an integer amount times 100,
 * and on a worker thread genPayInfo posts a signed XML order to the payment URL and pulls the
 * prepay id from the reply. Back on the main thread, pay builds a PayReq with that id, signs it
 * with genAppSign and passes it to the SDK. Both signatures join name=value pairs with '&', append
 * key=appKey and uppercase MD5Util.hex of the result. A failure at any stage is reported through
 * the callback's onFailure with code 0.
 */
package com.quavavel.android.utils.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gl.android.utils.MD5Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.b.a.a.b_2;

public class WeiXinPay
{

	public WeiXinPay()
	{
	}

	/**
	 * Blocks on network I/O, so callers must keep it off the main thread, as pay does. It returns
	 * the first prepay_id value, or "" when anything throws or the reply has none.
	 */
	public String genPayInfo(String orderID, String subject, String body, String price, String call_uri)
	{
		String info = "";
		try
		{
			String noncestr = getRandomString();
			String url = System.getProperty("wxpay.url", "https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = "";
			// Keys are in ascending order and carry the same values written into the XML below, so
			// the sign covers exactly the posted fields. The price is expected as the integer
			// string that pay builds.
			String arg0 = "appid="+appId+"&body="+subject+"&mch_id="+partnerId+"&nonce_str="+noncestr+"&notify_url="+call_uri+"&out_trade_no="+orderID+"&spbill_create_ip=0.0.0.0&total_fee="+price+"&trade_type=APP";
			entity += "<xml><appid>"+appId+"</appid><body>"+subject+"</body><mch_id>"+partnerId+"</mch_id><nonce_str>"+noncestr+"</nonce_str><notify_url>"+call_uri+"</notify_url><out_trade_no>"+orderID+"</out_trade_no><sign>";
			arg0 += "&key="+appKey;
			entity += MD5Util.hex(arg0).toUpperCase();
			entity += "</sign><spbill_create_ip>0.0.0.0</spbill_create_ip><total_fee>"+price+"</total_fee><trade_type>APP</trade_type></xml>";
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new StringEntity(entity, "UTF-8"));
			httpPost.setHeader("Content-type", "application/json");
			httpPost.addHeader("Accept-Charset", "utf-8");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String position = EntityUtils.toString(httpResponse.getEntity());
			
			System.out.println("getPrePayInfo:" + position);
			
			// Non-greedy CDATA capture; the loop keeps only the first match.
			Pattern p = Pattern.compile("<prepay_id><!\\[CDATA\\[(.*?)\\]\\]><\\/prepay_id>");
			Matcher m = p.matcher(position);
			
			while (m.find())
			{
				info = m.group(1);
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Not random: it returns the current time in milliseconds as text, so two calls in the same
	 * millisecond give the same value.
	 */
	public String getRandomString()
	{
		long mills = System.currentTimeMillis();
		return mills + "";
	}
	
	public static final String appId = "YOUR_WX_APP_ID";

	public static final String partnerId = "YOUR_MCH_ID";
	
	public static final String appKey = "YOUR_API_KEY";
	
	public static final String packageValue = "Sign=WXPay";
	
	public static final String nonceStr = "1101000000140429eb40476f8896f4c9";
	
	public static final String clientIP = "0.0.0.0";
	
	public void pay(final Activity activity, 
			final String name, final String introduce, final String price
			,final String orderId, final int paymentType
			,final String notifyUrl, final b_2 ajaxCallBack)
	{
		final double p;
		try{
			p = Double.parseDouble(price);
		}catch(Exception e){
			
			// Reported on the calling thread, before any worker thread starts.
			ajaxCallBack.onFailure(null, 0, "parse 'Double' at 'Price' fail");
			return ;
		}
		
		// Rounding absorbs float error: "1.1" gives 110.00000000000001, which becomes "110".
		final String priceString =  String.valueOf(Math.round(p * 100));
		
		// Network I/O is not allowed on Android's main thread, so the order request runs here. Its
		// result is posted back to the main looper, where the SDK call and the callback run.
		new Thread()
		{
			public void run()
			{
				final String prePayid = genPayInfo(orderId, name, introduce, priceString, notifyUrl);
				//反馈主线程
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						if (TextUtils.isEmpty(prePayid))
							ajaxCallBack.onFailure(null, 0, "gen prePayID fail");
						else
						{
							IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
							api.registerApp(appId);
							
							PayReq req = new PayReq();
							req.appId = appId;
							req.partnerId = partnerId;
							req.prepayId = prePayid;
							req.packageValue = packageValue;
							req.nonceStr = getRandomString();
							req.timeStamp = "1398746574";
							
							// Pairs are added in ascending key order because genAppSign signs them
							// in list order without sorting.
							List<NameValuePair> signParams = new LinkedList<NameValuePair>();
							signParams.add(new BasicNameValuePair("appid", req.appId));
							signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
							signParams.add(new BasicNameValuePair("package", req.packageValue));
							signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
							signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
							signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
							
							req.sign = genAppSign(signParams);
							
							if(!api.sendReq(req))
								ajaxCallBack.onFailure(null, 0, "Send Pay Request is Fail");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * For example, pairs (a,1),(b,2) are hashed as "a=1&b=2&key=" followed by appKey, and the hex
	 * result is uppercased.
	 */
	private String genAppSign(List<NameValuePair> params)
	{
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < params.size(); i++)
		{
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(appKey);
		String appSign = MD5Util.hex(sb.toString()).toUpperCase();
		
		return appSign;
	}
}
