/*
 * Parses a version-check response into public fields. If result_code is absent nothing is set.
 * Otherwise each other key is copied only when it is present and non-null, so skipped fields keep
 * their earlier values (0 or null on a new object). makeParam passes its parameters through
 * unchanged, and there is no list.
 */
package com.brarino.se.request;

import com.brarino.se.common.LogUtils;
import com.brarino.se.network.AbstractRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionRequest extends AbstractRequest {

	public String packageName;
	public String isCheck;
	public String result;
	
	public int    nowVersion;
	public int    adFullCnt;
	public int    adFullCoinCnt;
	public String adBannerUse;
	public int    gameListVersion;
	
	@Override
	protected void parse(JSONObject jsonObject) throws JSONException {
		
		LogUtils.d("[GetVersionRequest] 리턴 파람 :  " + jsonObject.toString());
		
		// Unlike the checks below, this uses has(), so a key holding JSON null still passes it.
		if(!jsonObject.has("result_code")) return;
		result = jsonObject.getString("result_code");
		
		// isNull covers both an absent key and a JSON null. The same pattern guards every field
		// that follows.
		if(!jsonObject.isNull("isCheck")){
			isCheck = jsonObject.getString("isCheck");
		}
		
		
		if(!jsonObject.isNull("nowVersionCode")){
			nowVersion = jsonObject.getInt("nowVersionCode");
		}
		
		if(!jsonObject.isNull("packageName")){
			packageName = jsonObject.getString("packageName");
		}
		
		if(!jsonObject.isNull("adFullCnt")){
			adFullCnt = jsonObject.getInt("adFullCnt");
		}
		
		if(!jsonObject.isNull("adFullCoinCnt")){
			adFullCoinCnt = jsonObject.getInt("adFullCoinCnt");
		}
		
		if(!jsonObject.isNull("adBannerUse")){
			adBannerUse = jsonObject.getString("adBannerUse");
		}

		if(!jsonObject.isNull("gameListVersion")){
			gameListVersion = jsonObject.getInt("gameListVersion");
		}
	}

	@Override
	public List getList() {
		// Returns null, because this response carries no list.
		return null;
	}

	@Override
	public String getURL() {
		return "http://catalog.example/app/version.json";
	}

	@Override
	public Map makeParam(Map<String, String> params) {
		// Returns the same map it is given, unchanged.
		return params;
	}
}
