/*
 * Acts as the launch screen: with no network it shows a dialog whose only button closes the
 * screen, and otherwise asks the server for version data. A successful reply stores the ad
 * settings in Prefs and, when the server's game-list version differs from the stored one, clears
 * the local game table and refills it from the server or a bundled json file. The reply can then
 * block the app with a store-update dialog; every other outcome reaches introCheck, which after
 * 1.5 seconds opens the tutorial or the main tabs. mDbControl is created only when the network is
 * up, so each database use checks it for null.
 */
package com.brarino.se;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brarino.se.base.BaseActivity;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.DbControl;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;
import com.brarino.se.data.GameInfo;
import com.brarino.se.request.GameListInsertDBRequest;
import com.brarino.se.request.GetVersionRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends BaseActivity {


	private ArrayList<GameInfo> gamelist;
	private DbControl mDbControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		// Without a network no DbControl is built and versionCheck is never called, so the
		// lifecycle and database guards below all see null.
		if(Utils.isNetworkConnected(this)){
			mDbControl = new DbControl(this);
			versionCheck();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
			builder.setMessage(R.string.internet_cunnect_error);
			// Not cancelable, so back or an outside tap cannot dismiss it; the button is the only
			// way on, and it ends the activity.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.finish, (dialog, which) -> IntroActivity.this.finish());
			builder.show();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		if (mDbControl != null) {
			mDbControl.open();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mDbControl != null){
			mDbControl.close();
		}
	}


	/*
	 * 현재 버전 확인 및 게임리스트 최신 버전 확인
	 */
	public void versionCheck(){
		new GetVersionRequest().request(resource -> {
			// Only a successful request whose result code is "0000" stores the ad settings; a
			// failed request or any other code skips them and goes straight to introCheck.
			if(resource.isSuccessed()){
				GetVersionRequest request = ((GetVersionRequest)resource);

				if(request.result.equals("0000")){
					// 배너광고 사용여부 설정추가
					Prefs.putString(Constants.BANNER_AD_USE, request.adBannerUse);
					LogUtils.d("[IntroActivity] 배너광고 사용여부 저장 : "+Prefs.getString(Constants.BANNER_AD_USE));
					// 전면광고 게임실행
					Prefs.putInt(Constants.FULL_AD_COUNT, request.adFullCnt);
					LogUtils.d("[IntroActivity] 전면광고 겜실행 저장 : "+Prefs.getInt(Constants.FULL_AD_COUNT));
					// 전면광고 코인클릭
					Prefs.putInt(Constants.FULL_AD_COUNT_COIN, request.adFullCoinCnt);
					LogUtils.d("[IntroActivity] 전면광고 코인클릭 저장 : "+Prefs.getInt(Constants.FULL_AD_COUNT_COIN));

					// 저장된 게임리스트 버전과 서버의 버전이 다르면 게임리스트를 새로 받아옵니다.
					if(Prefs.getInt(Constants.GAMELIST_VERSION,0) != request.gameListVersion){
						LogUtils.d("[IntroActivity] 게임리스트 버전 다름 새로 받아오기");
						// The new version is saved only once the server's list is stored, so a
						// launch after a failed download fetches it again.
						gameListInsertDB(request.gameListVersion);
					}

					// The update dialogs do not wait for the game-list refresh started just above;
					// the two run independently.
					if(request.isCheck.equals("Y")){ // 버전 체크 여부 확인
						LogUtils.d("[IntroActivity] 버전체크중");
						String packageName = getPackageName();
						int nowVersion = Common.VERSION_CODE;
						LogUtils.d("[IntroActivity] 패키지명 : " + packageName + " 버전 : " + nowVersion);

						// The package name is compared before the version code, so a changed
						// package always sends the user to the new package's store page even if
						// the version codes match.
						if(!(request.packageName.equals(packageName))){
							LogUtils.d("[IntroActivity] 패키지명이 다름 새로운 패키지 앱 설치 " + request.packageName);
							/* 게임실행 불가능
							* 패키지명을 체크해 변경되면 새로운패키지명으로 appMarket 연동 후 설치  */

							final String nowPackageName = request.packageName;
							AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
							builder.setTitle(R.string.alert);
							builder.setMessage(R.string.update_alert);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+nowPackageName));
									startActivity(in);
									IntroActivity.this.finish();
								}
							}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									IntroActivity.this.finish();
								}
							});
							builder.show();
						}else if(request.nowVersion != nowVersion){ /* 서버로이동해 업데이트 필요시 */
							// 서버 버전과 유저 버전이 다른 경우 업데이트 실행
							LogUtils.d("[IntroActivity] 버전이 다름 업데이트 실행 " + request.nowVersion);
							AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
							builder.setTitle(R.string.alert);
							builder.setMessage(R.string.update_version_alert);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
									startActivity(in);
									IntroActivity.this.finish();
								}
							}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									IntroActivity.this.finish();
								}
							});
							builder.show();
						}else{
							introCheck();
						}
					}else{ // 버전 체크 여부 확인
						LogUtils.d("[IntroActivity] 버전체크 안함");
						introCheck();
					}
				}else{
					LogUtils.d("[IntroActivity] 버전체크 오류 : "+request.result);
					introCheck();
				}
			}else{
				LogUtils.d("[IntroActivity] 버전체크 서버응답 없음 ");
				Common.isNetworkTimeOut = true;
				introCheck();
			}
			return 0;
		});
	}

	/*
	 * 서버로 부터 게임리스트를 불러와 데이터베이스에 넣습니다.
	 */
	private void gameListInsertDB(int gameListVersion){
		LogUtils.d("[IntroActivity] gameListInsertDB() 서버에서 게임리스트 가져오기 ");
		gamelist = new ArrayList<GameInfo>();
		// 데이터베이스를 리셋해 줍니다.
		if(mDbControl != null) {
			mDbControl.open();
			if(!mDbControl.isGameListEmpty()){
				mDbControl.resetGameListTable();
			}
			mDbControl.close();
		}
		// 서버에서 게임리스트를 새로 받아옵니다.
		new GameListInsertDBRequest().request(resource -> {
			if(resource.isSuccessed()){
				// json 파일 수신결과가 없지않으면 실행
				if(((GameListInsertDBRequest)resource).total_cnt > 0) {
					gamelist.addAll(resource.getList());
					// Stays 0 when mDbControl is null, so the log reports no inserted games even
					// though the version is still saved below.
					long insertedGameCount = 0;
					// 게임리스트를 데이터 베이스에 넣어줍니다.
					if (mDbControl != null) {
						mDbControl.open();
						insertedGameCount = mDbControl.insertGameListDb(gamelist);
						mDbControl.close();
					}
					LogUtils.d("[IntroActivity] gameListInsertDB() 입력한 게임수 : " + insertedGameCount);
					Prefs.putInt(Constants.GAMELIST_VERSION, gameListVersion);
				}else{
					LogUtils.d("[IntroActivity] gameListInsertDB() 서버에서 게임리스트 가져오지 못함 저장된 json 파일 입력");
					Utils.insertGameJsonFile();
				}
			}else {
				LogUtils.d("[IntroActivity] gameListInsertDB() 서버오류시 게임리스트 가져오지 못함 저장된 json 파일 입력");
				Utils.insertGameJsonFile();
			}
			return 0;
		});
	}


	private Timer timer;

	public void introCheck(){
		// Each call builds a new Timer but schedules the same goMainPage task object.
		timer = new Timer();
		timer.schedule(goMainPage, 1500);
	}

	/**
	 * Runs on the Timer's background thread, not the UI thread, once the 1500 ms delay has passed.
	 */
	private TimerTask goMainPage = new TimerTask() {
		@Override
		public void run() {
			cancel();
			// Ends the timer's thread as well, after this run.
			timer.cancel();
			synchronized(this){
				// The tutorial is the default: it opens unless TUTORIAL_CHECK has been stored as
				// false.
				if(Prefs.getBoolean(Constants.TUTORIAL_CHECK, true)){
					Intent intent = new Intent(IntroActivity.this, TutorialActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity
					// instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else{
					Intent intent = new Intent(IntroActivity.this, MainTabActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		}
	};

}
