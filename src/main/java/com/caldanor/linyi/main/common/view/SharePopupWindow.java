/*
 * Shows a full-width share sheet for one ShareContent. Its buttons send the content through the
 * Umeng ShareAction to four social platforms, open a mail or SMS app by intent, or copy the share
 * URL, and each button also dismisses the popup. Social share outcomes arrive later in
 * shareListener, which shows a toast, turns the platform into a code with platformCode, and passes
 * a record built by getParams to sendShareRecord. Only a successful social share then calls the
 * optional ShareRefreshListener.
 */
package com.caldanor.linyi.main.common.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.model.ShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SharePopupWindow extends PopupWindow {
	/**
	 * Used for inflating, toasts, string lookups, starting intents and the Umeng calls, including
	 * callbacks that run after the popup is dismissed.
	 */
	Activity activity;
	private View shareView;
	private int offset = 0;
	private String iconUrl = "http://portal.example/portal/Image/Logo/icity.png";
	ShareRefreshListener shareRefreshListener;
	/**
	 * The constructor replaces this default with its argument, so the click handlers read whatever
	 * content was passed in.
	 */
	ShareContent shareContent = new ShareContent();

	public SharePopupWindow(Activity activity, ShareContent shareContent) {
		super(activity);
		this.activity = activity;
		this.shareContent = shareContent;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the popup's own width and height settings below decide its
		// size.
		shareView = inflater.inflate(R.layout.detail_share_layout, null);
		bindClickListeners();
		setContentView(shareView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background drawable, together with focusable and outside-touchable, is what
		// lets the popup close on an outside touch or the back key.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		// The width comes from SystemUtils.getScreenW, so the sheet spans the screen width.
		setWidth(SystemUtils.getScreenW(activity));
	}

	private void bindClickListeners() {
		// 微信好友
		LinearLayout wxFriendsLl = (LinearLayout) shareView
				.findViewById(R.id.detail_share_wx_friends_ll);
		LinearLayout wxLl = (LinearLayout) shareView
				.findViewById(R.id.detail_share_wx_ll);
		// QQ 好友
		LinearLayout qqFriendsLl = (LinearLayout) shareView
				.findViewById(R.id.detail_share_qq_friends_ll);
		// QQZone
		LinearLayout qqzoneLl = (LinearLayout) shareView
				.findViewById(R.id.detial_share_qq_zone_ll);

		TextView cancelTv = (TextView) shareView
				.findViewById(R.id.detail_share_cancle_tv);

		// Tapping this area closes the sheet without sharing or sending any record.
		shareView.findViewById(R.id.pop_outside).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// For the four platform buttons, shareTo only starts the share and the popup closes at
		// once; the result comes back asynchronously through shareListener.
		qqFriendsLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTo(SHARE_MEDIA.QQ);
				dismiss();
			}
		});
		qqzoneLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTo(SHARE_MEDIA.QZONE);
				dismiss();
			}
		});
		wxFriendsLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTo(SHARE_MEDIA.WEIXIN);
				dismiss();
			}
		});
		wxLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				dismiss();
			}
		});

		shareView.findViewById(R.id.detail_share_email).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareByEmail();
						dismiss();
					}
				});

		shareView.findViewById(R.id.detail_share_sms).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareBySms();
						dismiss();
					}
				});

		shareView.findViewById(R.id.detail_share_copy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copying sends no share record and does not call the refresh listener; it
						// puts the share URL on the clipboard and shows a success toast.
						dismiss();
						ClipboardManager cm = (ClipboardManager) MyApplication
								.get().getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(shareContent.getShareUrl());
						ToastUtil.showShortToast(activity,
								activity.getResources().getString(
										R.string.detail_share_success));
					}
				});

	}

	/**
	 * If the target app is missing, only a toast is shown. Otherwise title and text are shaped per
	 * platform and the share is started with shareListener as its callback. For example, with
	 * title "A" and content "B", WEIXIN and WEIXIN_CIRCLE send title "A--B" with empty text, while
	 * QQ and QZONE send "A" and "B" separately. Any other platform keeps the same unmodified title
	 * and content.
	 */
	private void shareTo(SHARE_MEDIA platform) {
		String platFormCode = platformCode(platform);

		// 通过这以下几步操作实现分享
		// 检查是否已经安装客户端
		if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
			ToastUtil.showShortToast(activity, R.string.share_no_install_msg);
		} else {
			String content = shareContent.getContent();
			String title = shareContent.getTitle();
			String image = shareContent.getImageUrl();

			if (SHARE_MEDIA.WEIXIN == platform) {
				// 微信好友分享 无摘要 标题显示为title--content
				title = shareContent.getTitle() + "--"
						+ shareContent.getContent();
				content = "";
			} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				// 微信好友圈分享 无摘要 标题显示为title--content
				title = shareContent.getTitle() + "--"
						+ shareContent.getContent();
				content = "";
			} else if (SHARE_MEDIA.QZONE == platform) {
				// QQ空间分享 有摘要 标题显示为title //等同于SHARE_MEDIA.QQ
				title = shareContent.getTitle();
				content = shareContent.getContent();
			} else if (SHARE_MEDIA.QQ == platform) {
				// QQ分享 有摘要 标题显示为title //等同于SHARE_MEDIA.QZONE
				title = shareContent.getTitle();
				content = shareContent.getContent();
			}

			MyApplication.get().logger.e(image);
			// Falls back to the launcher icon when there is no image URL (StringUtils.isBlank is true for an empty one).
			UMImage imageMedia = !StringUtils.isBlank(image) ? new UMImage(activity, image) : new UMImage(activity, R.drawable.ic_launcher);
			// The target URL is the share URL, and withFollow gets the content text no matter how
			// the title and text were reshaped above.
			new ShareAction(activity).setPlatform(platform)
					.withText(content).withTitle(title)
					.withTargetUrl(shareContent.getShareUrl())
					.withFollow(shareContent.getContent()).withMedia(imageMedia)
					.setCallback(shareListener).share();
		}
	}

	/**
	 * Opens a mail app with a mailto: view intent. For "news" and "gov", the subject is a
	 * localized label plus "-", the title and the source suffix, and the body adds a newline and
	 * the share URL before that suffix. For "app", only the subject is set, to "title--content",
	 * and the body stays empty. Any other or null type sends an empty subject and body.
	 */
	private void shareByEmail() {
		Intent data = new Intent(Intent.ACTION_VIEW);
		data.setData(Uri.parse("mailto:"));
		String subject = "";
		String content = "";
		// Calling equals on the literal keeps a null type from throwing; it just falls through to
		// the empty defaults.
		if ("news".equals(shareContent.getType())) {
			subject = activity.getString(R.string.tv_news) + "-"
					+ shareContent.getTitle()
					+ activity.getString(R.string.detail_share_comefrom);
			content = activity.getString(R.string.tv_news) + "-"
					+ shareContent.getTitle() + "\n"
					+ shareContent.getShareUrl()
					+ activity.getString(R.string.detail_share_comefrom);
		} else if ("gov".equals(shareContent.getType())) {
			subject = activity.getString(R.string.tv_gov) + "-"
					+ shareContent.getTitle()
					+ activity.getString(R.string.detail_share_comefrom);
			content = activity.getString(R.string.tv_gov) + "-"
					+ shareContent.getTitle() + "\n"
					+ shareContent.getShareUrl()
					+ activity.getString(R.string.detail_share_comefrom);
		} else if ("app".equals(shareContent.getType())) {
			subject = shareContent.getTitle() + "--" + shareContent.getContent();
		}
		data.putExtra(Intent.EXTRA_SUBJECT, subject);
		data.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(data);
	}

	/**
	 * Builds the same text as the email body for "news" and "gov". For "app", "title--content"
	 * becomes the message body here, where email puts it in the subject.
	 */
	private void shareBySms() {
		Intent data = new Intent(Intent.ACTION_VIEW);
		String content = "";
		if ("news".equals(shareContent.getType())) {
			content = activity.getString(R.string.tv_news) + "-"
					+ shareContent.getTitle() + "\n"
					+ shareContent.getShareUrl()
					+ activity.getString(R.string.detail_share_comefrom);
		} else if ("gov".equals(shareContent.getType())) {
			content = activity.getString(R.string.tv_gov) + "-"
					+ shareContent.getTitle() + "\n"
					+ shareContent.getShareUrl()
					+ activity.getString(R.string.detail_share_comefrom);
		} else if ("app".equals(shareContent.getType())) {
			content = shareContent.getTitle() + "--" + shareContent.getContent();
		}
		data.putExtra("sms_body", content);
		// This MIME type, with the "sms_body" extra, makes the view intent open an SMS composer
		// prefilled with the text.
		data.setType("vnd.android-dir/mms-sms");
		activity.startActivity(data);
	}

	/**
	 * Builds an IcityRequest to the share-record endpoint with the given params. Both callbacks
	 * are empty, so nothing happens on its response or error.
	 */
	private void sendShareRecord(Map<String, String> params) {
		new IcityRequest(true, activity, "https://portal.example/portal/app/sendMsgAfterShare",
				params) {
			@Override
			public void onIcityError(Call call, Exception e) {
			}

			@Override
			public void onIcityResponse(int resultCode, String resultInfo) {
			}
		};
	}

	/**
	 * 获得分享后发给服务器的参数
	 * 
	 * @param shareState
	 * @param sharePlatform
	 * @return
	 */
	public Map<String, String> getParams(String shareState, String sharePlatform) {
		// Collects the record fields, serializes them to a JSON string, and returns a map whose
		// only entry is "params" holding that string.
		String mobilePhone = MyApplication.get().getLoginPhoneNum();
		Map<String, String> params = new HashMap<String, String>();
		params.put("contentId", shareContent.getId());
		// 1: 分享 2 失败 3 取消

		params.put("shareState", shareState);
		params.put("shareType", shareContent.getType());

		// 0: 微信好友, 1:微信朋友圈,2:qq好友,3:qq空间
		params.put("shareGoal", sharePlatform);
		// The title sent is always "title--content", whatever form was used on the platform
		// itself.
		params.put("contentTitle", shareContent.getTitle() + "--"
				+ shareContent.getContent());
		params.put("mobilePhone", mobilePhone);
		// The JSON string is taken before clear(), so the same map can be emptied and reused for
		// the single wrapped entry.
		String paramsStr = JSON.toJSONString(params);
		params.clear();
		params.put("params", paramsStr);
		return params;
	}

	/**
	 * 映射分享平台对应的code
	 * 
	 * @param platform
	 * @return
	 */
	private String platformCode(SHARE_MEDIA platform) {
		// 0: 微信好友, 1:微信朋友圈,2:qq好友,3:qq空间
		if (SHARE_MEDIA.WEIXIN.equals(platform)) {
			return "0";
		} else if (SHARE_MEDIA.QQ.equals(platform)) {
			return "2";
		} else if (SHARE_MEDIA.QZONE.equals(platform)) {
			return "3";
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			return "1";
		} else {
			// Any platform outside the four mapped ones gives "-1", and the listener callbacks
			// skip the share record for it.
			return "-1";
		}
	}

	/**
	 * Each callback shows a toast and records the outcome with state "1" for success, "2" for
	 * error or "3" for cancel, but only for platforms with a known code.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			MyApplication.get().logger.d("platform" + platform);
			ToastUtil.showLongToast(activity,
					activity.getString(R.string.share_success));
			String platFormCode = platformCode(platform);
			if (!"-1".equals(platFormCode)) {
				sendShareRecord(getParams("1", platFormCode));
			} else{
				MyApplication.get().logger.e("sth wrong with SHARE_STATE : platform = " + platform );
			}
			// Only onResult calls shareRefresh, so errors and cancels never reach the refresh
			// listener.
			shareRefresh();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			MyApplication.get().logger.d("platform" + platform);
			ToastUtil.showLongToast(activity,
					activity.getString(R.string.share_failure));
			// The SDK may pass a null throwable, so its message is logged only when one is
			// present.
			if (t != null) {
				MyApplication.get().logger.d("throw:" + t.getMessage());
			}
			String platFormCode = platformCode(platform);
			if (!"-1".equals(platFormCode)) {
				sendShareRecord(getParams("2", platFormCode));
			} else{
				MyApplication.get().logger.e("sth wrong with SHARE_STATE : platform = " + platform );
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showLongToast(activity,
					activity.getString(R.string.share_cancle));
			String platFormCode = platformCode(platform);
			if (!"-1".equals(platFormCode)) {
				sendShareRecord(getParams("3", platFormCode));
			}else{
				MyApplication.get().logger.e("sth wrong with SHARE_STATE : platform = " + platform );
			}
		}
	};

	/**
	 * Lets the popup's owner react after a successful social share.
	 */
	public interface ShareRefreshListener {
		void shareRefresh();
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	public void shareRefresh() {
		if (shareRefreshListener != null) {
			shareRefreshListener.shareRefresh();
		}
	}

	/**
	 * Replaces any earlier listener, and passing null turns the refresh callback off.
	 */
	public void setOnShareRefreshListener(
			ShareRefreshListener shareRefreshListener) {
		this.shareRefreshListener = shareRefreshListener;
	}
}
