/*
 * Shows the about screen with the version name and code, a back button and a row that launches a
 * chat app, and checks for a newer build as soon as it opens. checkUpdate shows a progress dialog,
 * fetches version data and compares the remote build number with the local versionCode. When the
 * remote build is newer, it either offers to install an already downloaded APK whose size matches
 * the size recorded in the application, or, on Wi-Fi, starts the download service with the
 * AppUpdate. An "error" object in the response shows a toast and closes the screen.
 */
package com.caldanor.linyi.main.user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.AppUpdate;
import com.caldanor.linyi.base.config.AppConfig;
import com.caldanor.linyi.base.dialog.CommonDialog;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.NetworkUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.common.DownLoadBroadcast;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Locale;

import okhttp3.Call;

public class AboutNewActivity extends BaseActivity {

	private RelativeLayout backButton;
	TextView versionText;
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_new_new);
		// checkUpdate is called before initViews; its callback touches none of the fields bound
		// there.
		checkUpdate();
		initViews();

		String testS = "http://govportal.example/app";
		String testSuffix = "";
		String test = "test";
		// The alpha suffix is added only when the base address contains "test", compared in lower
		// case with Locale.US.
		if(testS.toLowerCase(Locale.US).contains(test)) {
			testSuffix = "" + getString(R.string.tv_test_alpha);
		}
		// For example, version name "2.1", versionCode 15 and no suffix give "2.1 build 15".
		versionText.setText( getVersion() + " build " + getVersionV() + testSuffix);
		titleText.setText(getString(R.string.title_about));
		backButton.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});

		findViewById(R.id.about_ll4).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The chat app's launcher activity is started only when UMShareAPI reports
				// SHARE_MEDIA.WEIXIN installed; otherwise the tap does nothing.
				if (UMShareAPI.get(AboutNewActivity.this).isInstall(AboutNewActivity.this, SHARE_MEDIA.WEIXIN)) {
					Intent intent = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	private void initViews() {
		versionText = (TextView) findViewById(R.id.tv_version);
		titleText = (TextView) findViewById(R.id.tv_common_title);
		backButton = (RelativeLayout) findViewById(R.id.iv_common_back);
	}

	/**
	 * Returns null when the package lookup throws, which would show as "null build ..." in the
	 * version text.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns 0 on failure, so any remote build above 0 then counts as newer.
	 */
	public int getVersionV() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			int version = info.versionCode;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * App检测版本更新
	 */
	private void checkUpdate() {
		showProgressDialog(R.string.progressing);
		String url = "https://govportal.example/app//app/version?os=android";

		new IcityRequest(true, this, url, null) {
			@Override
			public void onIcityResponse(int id, String result) {
				closeProgressDialog();
				JSONObject jsonObject = JSON.parseObject(result);
				if (jsonObject != null) {
					// 获取update的json
					JSONObject updateJSON = (JSONObject) jsonObject.get("error");
					if (updateJSON == null) {
						appUpdate = JsonUtils.getObject(result, AppUpdate.class);
						int localBuild = getVersionV();
						int remoteBuild = 0;
						try {
							// A build number that does not parse leaves remoteBuild at 0, which
							// can never exceed a local build of 0 or more.
							remoteBuild = Integer.parseInt(appUpdate.getBuildNo()+"");
						} catch(Exception e) {

						}

						if (appUpdate != null && remoteBuild > localBuild) {
							//Update url
							String updateUrl = appUpdate.getUrl();
							//update apkName
							String[] splitStr = updateUrl.split("/");
							// The file name is the last segment after the final "/"; for example,
							// ".../files/app-2.apk" gives "app-2.apk".
							String apkName = splitStr[splitStr.length - 1];
							MyApplication.get().logger.d("app version apkName="+apkName);
							appUpdate.setApkName(apkName);
							File APK_PATH = new File(AppConfig.apkDir + apkName);
							MyApplication.get().logger.d("app version APK_PATH="+AppConfig.apkDir + apkName);
							MyApplication.get().logger.d("app version temp Size="+MyApplication.get().getFileSize());

							MyApplication.get().logger.d("app version apkFile Size="+APK_PATH.length());

							// The local file is reused only if it exists and its length equals the
							// size the application recorded; otherwise a download is attempted.
							if (APK_PATH.exists() && APK_PATH.length() == MyApplication.get().getFileSize()) {
								MyApplication.get().logger.d("app version 本地存在apk包 文件大小 是否一致");
								//本地存在apk包,不需要下载。
								//弹出安装对话框
								final CommonDialog dialog = new CommonDialog(AboutNewActivity.this, false);
								dialog.setTitle(getString(R.string.update_newversion)
										+ appUpdate.getVersion() + " build " + appUpdate.getBuildNo());
								dialog.setMessage(appUpdate.getNote());
								dialog.setSubmitButton(getString(R.string.install_go), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 发送广播
										Intent intent = new Intent(AboutNewActivity.this, DownLoadBroadcast.class);
										intent.putExtra("app", appUpdate);
										sendBroadcast(intent);
										dialog.dismiss();
									}
								});
								dialog.setCancelButton(getString(R.string.bt_cancle), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
							} else {
								//本地不存在新版apk，直接下载
								MyApplication.get().logger.d("app version 本地无apk包");
								// Downloads start only when a network is available and Wi-Fi is
								// enabled; otherwise nothing happens and no message is shown.
								if (NetworkUtils.isNetworkAvailable(AboutNewActivity.this)
										&& NetworkUtils.isWifiEnabled(AboutNewActivity.this)) {
									MyApplication.get().logger.d("app version 当前网络环境为wifi");
									Intent intent = new Intent();
									intent.putExtra("app", appUpdate);
									intent.setAction("com.caldanor.weihai.main.common.downLoadService");
									// Setting the package limits delivery of the service Intent to
									// this app.
									intent.setPackage(getPackageName());
									startService(intent);
								}
							}
						}
					} else {
						ToastUtil.showShortToast(AboutNewActivity.this, updateJSON.getString("error"));
						finish();
					}
				}
			}

			@Override
			public void onIcityError(Call call, Exception e) {
				// A failed request only closes the progress dialog and shows no message.
				closeProgressDialog();
			}
		};
	}

	/**
	 * Set in the response callback and read later by the install dialog's button listener.
	 */
	private AppUpdate appUpdate;
}
