/*
 * Unwraps a JSON reply for the a_2 base class: content passes only when status is 1, and failures
 * are logged locally and through UserSession.logError.
 */
package com.quavavel.android.net;

import android.util.Log;

import com.gl.android.utils.AppContext;
import com.gl.android.utils.UserSession;

import org.b.a.a.a_2;
import org.json.JSONObject;

public abstract class TDUnformCallback<T> extends a_2<T>{
	@Override
	protected String unFormatContent(String content) throws Exception {
		// For example {"status":1,"info":{"id":3}} yields {"id":3}; a missing status reads as 0
		// and throws.
		JSONObject json = new JSONObject(content);
		if(json.optInt("status")!=1) {
			throw new Exception("status!=1->"+content);
		}
		return json.opt("info").toString();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onFail(int flag, String message) {
		Log.e("TDUnformCallback", "OnFail" + flag + message);
		UserSession.logError(AppContext.getApplication(), "NetWork Err:"+message);
	}


	
}
