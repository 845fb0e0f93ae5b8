/*
 * Parses a game-catalogue response. It reads the overall total and, when a result code is present,
 * turns each entry of the "list" array into a GameInfo held in this request's list, which getList
 * returns. The request URL is fixed, and makeParam supplies no parameters.
 */
package com.brarino.se.request;

import com.brarino.se.common.LogUtils;
import com.brarino.se.data.GameInfo;
import com.brarino.se.network.AbstractRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class GameListInsertDBRequest extends AbstractRequest {
	
	private ArrayList<GameInfo> list = new ArrayList<GameInfo>();
	
	public int total_cnt;
	public int game_id;
	public String game_name;
	public String game_cate;
	public String game_rom;
	public String game_img;
	public long game_cnt;
	public long game_length;

	@Override
	protected void parse(JSONObject jsonObject) throws JSONException {
		LogUtils.d("[GameListInsertDBRequest] 리턴 파람 :  " + jsonObject.toString());
		
	      // "all_total" is read as a string and then converted. A missing key raises JSONException
	      // and a non-numeric value raises NumberFormatException, and either one leaves parse
	      // before any game is read.
	      total_cnt = Integer.valueOf(jsonObject.getString("all_total"));
          // isNull is true both for an absent key and for an explicit JSON null, so games are read
          // only when result_code has a value. That value itself is never checked.
          if(!jsonObject.isNull("result_code")){
        	  // getJSONArray throws JSONException if "list" is missing or is not an array.
        	  JSONArray array = jsonObject.getJSONArray("list");
        	  int arrayLength = array.length();
			if(array != null && arrayLength > 0){
				for(int i=0; i< arrayLength; i++){
					JSONObject gameJson = array.getJSONObject(i);
					GameInfo game = null;
					// If any game field is missing or mistyped, the exception is caught and that game
					// is left out.
					try{
						game = new GameInfo(gameJson.getInt("game_id"),
								gameJson.getString("game_name"),
								gameJson.getString("game_cate"),
								gameJson.getString("game_rom"),
								gameJson.getString("game_img"),
								gameJson.getLong("game_cnt"),
								gameJson.getLong("game_length"));
						list.add(game);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
          }
	}


	@Override
	public List getList() {
		// Returns the very list that parse fills, not a copy.
		return list;
	}


	@Override
	public String getURL() {
		return "http://catalog.example/app/list.json";
	}


	@Override
	public Map makeParam(Map<String, String> params) {
		// Returns null whatever params are passed.
		return null;
	}
}
