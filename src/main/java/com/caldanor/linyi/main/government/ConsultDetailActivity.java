/*
 * Shows one consult or complaint as a list whose first row is the question itself, followed by its
 * answers, with a footer of useful and not-useful buttons and a bottom bar for comment, praise,
 * collect and share. onCreate reads the id, the close flag and the type from the intent, and
 * onResume calls loadDetail. The detail response fills consultInfo, sets the icons' tags and then
 * wires the click listeners through mOnClick. The tags on praiseIcon, likeLayout, unlikeLayout and
 * collectionIcon hold 0 or 1, and the listeners read them to choose between doing and undoing an
 * action; each action call rewrites its tag only when the reply carries status 90501. Result code
 * 104 is handed back to the caller so a chain of these screens can close together.
 */
package com.caldanor.linyi.main.government;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.BadgeView;
import com.caldanor.linyi.main.common.CommentActivity;
import com.caldanor.linyi.main.common.CommentListActivity;
import com.caldanor.linyi.main.government.adapter.ConsultAnswerAdapter;
import com.caldanor.linyi.main.government.model.QuestionDetail;
import com.caldanor.linyi.main.government.model.QuestionDetail.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ConsultDetailActivity extends BaseActivity{
	private TextView titleView;
	private RelativeLayout backLayout;
	private ListView answerListView;
	private EditText msgEditText;
	private Button sendButton;
	
	/**
	 * Backing list shared with answerAdapter, so changing it and calling notifyDataSetChanged is
	 * enough to redraw. Index 0 is the question row built in loadDetail, and the server's answers
	 * follow it.
	 */
	private List<QuestionAnswer> answerItems=new ArrayList<QuestionAnswer>();
	private ConsultAnswerAdapter answerAdapter;
	/**
	 * Appended to every request URL, as consultId or as complainId depending on the type.
	 */
	private String consultId;
	/**
	 * Picks the detail endpoint in loadDetail; any value other than "consults" or "complain"
	 * leaves the URL empty.
	 */
	private String type;

	private View footerView;	
	private LinearLayout likeLayout;
	private ImageView footerLikeIcon;
	private TextView footerLikeText;
	private LinearLayout unlikeLayout;
	private ImageView footerUnlikeIcon;
	private TextView footerUnlikeText;

	private RelativeLayout rootLayout;
	private ImageView shareIcon;
	private View shareView;
	private PopupWindow sharePopup;
	private String shareUrl = "http://app.icity365.com";
	private String logoUrl = "http://lyzwfw.sd.gov.cn/lys/Image/Logo/icity.png";
	/**
	 * Replaced by the loaded title once a detail response is parsed; shares made before that use
	 * the initial value.
	 */
	private String consultTitle = "123";
	private String typeLabel = "123";
	private ImageView goCommentIcon;
	private BadgeView commentBadge;
	private BadgeView praiseBadge;
	private ImageView praiseIcon;
	private ImageView collectionIcon;
	/**
	 * Any non-blank value shows a close button that finishes with result 104.
	 */
	private String finishFlag;
	private ImageView commentIcon;
	private RelativeLayout bottomLayout;
	private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
	/**
	 * Null until the first detail response parses. The listeners wired in mOnClick call getType()
	 * on it, which is why mOnClick runs only after it is set.
	 */
	QuestionDetail consultInfo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_answer_activity);
		consultId = getIntent().getStringExtra("consultId");
		// The extra key is spelled "finsh" here and in the intent built for CommentListActivity,
		// so both sides must keep that spelling.
		finishFlag = getIntent().getStringExtra("finsh");
		type = getIntent().getStringExtra("type");
		initViews();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Reloading on every resume, not just in onCreate, refetches counts and tag states each
		// time the screen returns to the foreground, for example after CommentActivity finishes.
		loadDetail();
	}
	private void initViews() {
		if(!StringUtils.isBlank(finishFlag)){
			TextView leftTv = (TextView) this.findViewById(R.id.comment_header_left);
		    leftTv.setText(getString(R.string.title_close));
			leftTv.setVisibility(View.VISIBLE);
			leftTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A caller that started this screen for result 104 sees this code in
					// onActivityResult and can close as well.
					setResult(104);
					finish();
				}
			});
		}
		commentIcon = (ImageView) this.findViewById(R.id.detail_comment);
		// The bottom bar is looked up inside the included detail_bottom view.
		bottomLayout = (RelativeLayout) this.findViewById(R.id.detail_bottom).findViewById(R.id.detail_bottom_rl);
		rootLayout = (RelativeLayout) this.findViewById(R.id.rl_all);
		shareIcon = (ImageView) this.findViewById(R.id.detail_share);
		collectionIcon = (ImageView) this.findViewById(R.id.detail_collection);
		goCommentIcon = (ImageView) this.findViewById(R.id.detail_go_comment);
		praiseIcon = (ImageView) this.findViewById(R.id.detail_praise);
		titleView = (TextView) findViewById(R.id.tv_common_title);
		backLayout = (RelativeLayout) this.findViewById(R.id.iv_common_back);
		answerListView = (ListView) findViewById(R.id.question_answer_list);
		msgEditText = (EditText) findViewById(R.id.et_msg);
		sendButton = (Button) findViewById(R.id.btn_send);
		footerView = View.inflate(this, R.layout.consult_detail_footer, null);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		answerListView.addFooterView(footerView);
		answerListView.setFooterDividersEnabled(false);
		// Must run before any response handler, because those handlers write to the footer fields.
		initFooterViews();
		
		answerAdapter = new ConsultAnswerAdapter(activityContext, answerItems);
		answerListView.setAdapter(answerAdapter);
		titleView.setText(R.string.title_consult_answer);
		backLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
				
			}
			
		});
		
	}

	
	//加载条目信息
	                                                           
	private void loadDetail(){
		// Both callbacks close this dialog, so it is dismissed on success, on any status and on
		// error.
		progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
		String url= "";
		if("consults".equals(type)){
		    url = "https://lyzwfw.sd.gov.cn/lys/question/consultDetail?consultId="+consultId;
		}else if("complain".equals(type)){
			url = "https://lyzwfw.sd.gov.cn/lys/question/complainDetail?complainId="+consultId;	
		}
		new IcityRequest(false, this, url, null){

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.common_error_server));
				progressHelper.closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int status, String response) {
				progressHelper.closeProgressDialog();
				switch (status) {
				// Only status 90502 fills the screen; any other status just closes the dialog and
				// leaves the previous rows in place.
				case 90502:
					// Clearing first keeps repeated resumes from stacking duplicate rows.
					answerItems.clear();
					consultInfo = JsonUtils.getObject(response, QuestionDetail.class);
					if(consultInfo!=null && consultInfo.getType().equals("complain")){
						collectionIcon.setVisibility(View.GONE);
					}
					if(consultInfo!=null)
					{
						consultTitle = consultInfo.getTitle();
						typeLabel = getString(R.string.tv_consult);
						// A value other than 0 or 1 leaves the tag null, and the collection
						// listener then returns without acting.
						if(consultInfo.getHasCollectioned() == 1){
							collectionIcon.setTag(1);
							collectionIcon.setImageResource(R.drawable.detail_collection);
						}else if(consultInfo.getHasCollectioned() == 0){
							collectionIcon.setTag(0);
							collectionIcon.setImageResource(R.drawable.detail_uncollection);
						}
						// A fresh pair of badges is made on every successful load, each showing
						// the server count as text, for example commentCount 7 gives "7".
						commentBadge = new BadgeView(ConsultDetailActivity.this);
						commentBadge.setTargetView(commentIcon);
						commentBadge.setBackground(20, getResources().getColor(R.color.icity_color_img));
						commentBadge.setText(consultInfo.getCommentCount()+"");
						
						praiseBadge = new BadgeView(ConsultDetailActivity.this);
						praiseBadge.setTargetView(praiseIcon);
						praiseBadge.setBackground(20, getResources().getColor(R.color.icity_color_img));
						praiseBadge.setText(consultInfo.getUsefulCount()+"");
						
						footerLikeText.setText(getString(R.string.tv_useful)+consultInfo.getUsefulCount());
						footerUnlikeText.setText(getString(R.string.tv_unuse)+consultInfo.getUselessCount());
						// The same status drives both the footer like button and the bottom praise
						// icon, so their tags start in step. Any other value leaves both tags
						// null, and clicks on them do nothing.
						if (consultInfo.getUsefulStatus() == 0) {
							footerLikeIcon.setImageResource(R.drawable.consult_like_unfocus);
							footerLikeText.setTextColor(Color.parseColor("#9F9F9F"));
							likeLayout.setTag(0);
							
							praiseIcon.setTag(0);
							praiseIcon.setImageResource(R.drawable.detail_praise);
						}else if(consultInfo.getUsefulStatus() == 1){
							footerLikeIcon.setImageResource(R.drawable.consult_like_focus);
							footerLikeText.setTextColor(Color.parseColor("#FFA800"));
							likeLayout.setTag(1);
							
							praiseIcon.setTag(1);
							praiseIcon.setImageResource(R.drawable.detail_praise_down);
						}
						// Runs on every load and replaces the listeners set by the previous load.
						mOnClick();
						// The question is turned into an answer-shaped row so the adapter can draw
						// it first; its title fills both answerName and title.
						QuestionAnswer consultInitialInfo = new QuestionAnswer();
						consultInitialInfo.setAnswerName(consultInfo.getTitle());
						consultInitialInfo.setContent(consultInfo.getContent());
						consultInitialInfo.setCreateTime(consultInfo.getCreateTime());
						consultInitialInfo.setQuestionId(consultInfo.getId());
						consultInitialInfo.setTitle(consultInfo.getTitle());
						consultInitialInfo.setType(consultInfo.getType());
						
						answerItems.add(consultInitialInfo);
						// Requires a non-null answers list, since addAll throws
						// NullPointerException on null.
						answerItems.addAll(consultInfo.getAnswers());
						answerAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
			
		};
	}
	
	private void initFooterViews(){
		likeLayout = (LinearLayout) footerView.findViewById(R.id.consult_detail_like_ll);
		footerLikeIcon = (ImageView) footerView.findViewById(R.id.consult_detail_footer_like_iv);
		footerLikeText = (TextView) footerView.findViewById(R.id.consult_detail_footer_like_tv);

		unlikeLayout = (LinearLayout) footerView.findViewById(R.id.consult_detail_footer_unlike_ll);
		footerUnlikeIcon = (ImageView) footerView.findViewById(R.id.consult_detail_footer_unlike_iv);
		footerUnlikeText = (TextView) footerView.findViewById(R.id.consult_detail_footer_unlike_tv);
	}
	/**
	 * Wires every button on the detail screen. It is called only from the detail response, because
	 * the listeners read consultInfo.
	 */
	public void mOnClick() {
		goCommentIcon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
    			if(LoginJumper.isLogin(activityContext)){
    				Intent intent = new Intent(ConsultDetailActivity.this,CommentActivity.class);
    				// Concatenating with "" turns a null id into the text "null" rather than
    				// throwing.
    				intent.putExtra("id", consultId+"");
    				intent.putExtra("type", "consults");
    				// This overwrites the "type" extra put just above, so the final value always
    				// follows consultInfo.
    				if(consultInfo.getType().equals("complain")){
    					intent.putExtra("type", "complain");
    				}else
					{
    					intent.putExtra("type", "consults");
					}
    				intent.putExtra("commentType", "comment");
    				startActivity(intent);
				}else{
					// When the user is not logged in, the login screen receives this class name,
					// so it knows which screen sent the user there.
					LoginJumper.jumptoLoginFromDetail(ConsultDetailActivity.this, ConsultDetailActivity.class.getName());
				}
			}
		});
		
		shareIcon.setOnClickListener(new View.OnClickListener(){
			@Override 
			public void onClick(View v) {
                showSharePopup();
			}
		});
		
		praiseIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                // The tag is null until a detail response with usefulStatus 0 or 1 arrives.
                if (v.getTag() == null) {
                    return;
                }
                int tag = (Integer) v.getTag();
                if(tag == 0){
                	praise();
                }else if(tag == 1){
                	cancelPraise();
                }
			}
		});
		
		collectionIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(LoginJumper.isLogin(activityContext)){
					if (v.getTag() == null) {
						return;
					}
					int tag = (Integer) v.getTag();
                    if(tag == 0){
                    	collect();
                    }else if(tag == 1){
                    	cancelCollect();
                    }       				
				}else{
					LoginJumper.jumptoLoginFromDetail(ConsultDetailActivity.this, ConsultDetailActivity.class.getName());
				}
			}
		});
		
		// Starts the comment list for result 104, passing "finsh" with the same key this screen
		// reads in onCreate.
		commentIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext,CommentListActivity.class);
				intent.putExtra("id", consultId+"");
				if(consultInfo.getType().equals("complain")){
					intent.putExtra("type", "complain");
				}else
				{
					intent.putExtra("type", "consults");
				}
				intent.putExtra("finsh", "gov");
				// Request code 104 is matched in onActivityResult.
				startActivityForResult(intent, 104);
			}
		});
		// The footer like button only praises and never cancels, and it is blocked once a dislike
		// has succeeded.
		likeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                int praiseTag = (Integer) v.getTag();
                // the dislike tag is only set after a successful dislike
                Object unlikeTagObj = unlikeLayout.getTag();
                int unlikeTag = unlikeTagObj == null ? 0 : (Integer) unlikeTagObj;
                
                if(praiseTag==0&&unlikeTag==0){
                	praise();
                }
			}
		});
		
		// A dislike is sent only when neither button is active; this screen offers no way to undo
		// it.
		unlikeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                // Reading likeLayout's tag rather than this view's own tag means nothing happens
                // until a detail response has set it.
                if (likeLayout.getTag() == null) {
                    return;
                }
                int praiseTag = (Integer) likeLayout.getTag();
                Object unlikeTagObj = v.getTag();
                int unlikeTag = unlikeTagObj == null ? 0 : (Integer) unlikeTagObj;
                
                if(praiseTag==0&&unlikeTag==0){
                	dislike();
                }
			}
		});
	}
	
	
	//点赞
    private void praise(){
    	// Complaints and consults use different paths, chosen by the loaded type rather than the
    	// intent extra.
    	String url = "";
    	
    	if(consultInfo.getType().equals("complain")){
    		url = "https://lyzwfw.sd.gov.cn/lys/question/useful?complainId="+consultId;
    	}else{
    		url = "https://lyzwfw.sd.gov.cn/lys/cust/useful?consultId="+consultId;
    	}
    	
		new IcityRequest(true, this, url, null){

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int status, String response) {
				switch (status) {
				// Status 90501 is the only handled reply for every action call in this class;
				// other statuses change nothing.
				case 90501:
					ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.praise_success));
					footerLikeIcon.setImageResource(R.drawable.consult_like_focus);
					likeLayout.setTag(1);
					
					// The footer count is taken from the badge before the badge is bumped. For
					// example, badge "3" gives footer "…4", and then the badge becomes 4. Reading
					// the badge after the bump would count the praise twice.
					String likeText = praiseBadge.getText().toString();
					// Empty badge text counts as 0.
					int likeCount = "".equals(likeText) ? 0 : Integer.valueOf(likeText);
					int count = likeCount + 1;
					footerLikeText.setText(getString(R.string.tv_useful)+count);
					footerLikeText.setTextColor(Color.parseColor("#FFA800"));
					
					praiseBadge.setTargetView(praiseIcon);
					praiseBadge.setBackground(20, getResources().getColor(R.color.icity_color_img));
					String preCount = praiseBadge.getText().toString();
					if("".equals(preCount)){
						praiseBadge.setText("1");
					}else{
						int startCount = Integer.valueOf(preCount)+1;
						praiseBadge.setText(startCount+"");
					}
					
					// With tag 1, the next praiseIcon click calls cancelPraise, and likeLayout
					// clicks no longer praise.
					praiseIcon.setTag(1);
					praiseIcon.setImageResource(R.drawable.detail_praise_down);
					break;
				default:
					break;
				}
			}
    		
    	};
    }
    
    //取消点赞
    private void cancelPraise(){
    	// Mirrors praise and uses the same status check.
    	String url="";
    	
    	if(consultInfo.getType().equals("complain")){
    		url = "https://lyzwfw.sd.gov.cn/lys/question/delUseful?complainId="+consultId;
    	}else{
    		url = "https://lyzwfw.sd.gov.cn/lys/cust/delUseful?consultId="+consultId;
    	}
    	
		new IcityRequest(true, this, url, null){

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int status, String response) {
				switch (status) {
				case 90501:
					ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.praise_cancle_success));
					footerLikeIcon.setImageResource(R.drawable.consult_like_unfocus);
					likeLayout.setTag(0);
					
					footerLikeText.setTextColor(Color.parseColor("#9F9F9F"));

					praiseBadge.setTargetView(praiseIcon);
					praiseBadge.setBackground(20, getResources().getColor(R.color.icity_color_img));
					// For example, badge "4" becomes 3 in both the badge and the footer, while
					// empty text gives 0.
					String preCount = praiseBadge.getText().toString();
					int startCount = 0;
					if("".equals(preCount)){
						startCount = 0;
					}else{
						startCount = Integer.valueOf(preCount)-1;
					}
					praiseBadge.setText(startCount+"");
					footerLikeText.setText(getString(R.string.tv_useful)+startCount);
					
					praiseIcon.setTag(0);
					praiseIcon.setImageResource(R.drawable.detail_praise);
					break;
				default:
					break;
				}
			}
    		
    	};
    }
    
	/**
	 * Sends a not-useful vote and updates only the footer; the bottom bar has no dislike control.
	 */
	private void dislike(){
		
		String url = "";
		
		if(consultInfo.getType().equals("complain")){
			url = "https://lyzwfw.sd.gov.cn/lys/question/useless?complainId="+consultId;
		}else{
			url = "https://lyzwfw.sd.gov.cn/lys/cust/useless?consultId="+consultId;
		}
		progressHelper.showProgressDialog(activityContext, "", getString(R.string.progressing));
		new IcityRequest(true, this, url, null){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int status, String response) {
				progressHelper.closeProgressDialog();
				switch (status) {
				case 90501:
					// The new count comes from the loaded consultInfo rather than the shown text,
					// so 5 useless votes display as 6.
					int unlikeCount = consultInfo.getUselessCount();
					int tempUnlikeCount = unlikeCount + 1;
					
					footerUnlikeText.setText(getString(R.string.tv_unuse)+tempUnlikeCount);
					
					footerUnlikeIcon.setImageResource(R.drawable.consult_unlike_focus);
					footerUnlikeText.setTextColor(Color.parseColor("#1FADFF"));
					// loadDetail never resets this tag, so it stays 1 for the life of this
					// activity and keeps both footer buttons inert.
					unlikeLayout.setTag(1);
					break;
				default:
					break;
				}
			}
			
		};
	}
	
	//收藏 
	private void collect(){
		// Only one URL form is used here; complaints reach neither collect nor cancelCollect
		// because loadDetail hides their collect icon.
		String url = "https://lyzwfw.sd.gov.cn/lys/consult/"+consultId+"/favorite";
		progressHelper.showProgressDialog(activityContext, "", getString(R.string.progressing));
		new IcityRequest(true, this, url, null){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				
				ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int status, String response) {
				progressHelper.closeProgressDialog();
				switch (status) {
				case 90501:
					ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.collect_success));
					collectionIcon.setImageResource(R.drawable.detail_collection);
					collectionIcon.setTag(1);
					
					// Collect and cancelCollect both set this application-wide flag after a change
					// succeeds.
					MyApplication.get().setUserBottomCountUpdateFlag(true);
					break;
				default:
					break;
				}
			}
    		
    	};
	}
	
	//取消收藏 
	private void cancelCollect(){
		// Reverses collect, restoring tag 0 so the next click collects again.
		String url="https://lyzwfw.sd.gov.cn/lys/consult/"+consultId+"/cancelFavorite";
		progressHelper.showProgressDialog(activityContext, "", getString(R.string.progressing));
		new IcityRequest(true, this, url, null){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int status, String response) {
				progressHelper.closeProgressDialog();
				switch (status) {
				case 90501:
					ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.collect_cancle));
					collectionIcon.setImageResource(R.drawable.detail_uncollection);	
					collectionIcon.setTag(0);
					
					MyApplication.get().setUserBottomCountUpdateFlag(true);
					break;
				default:
					break;
				}
			}
    		
    	};
	}
	
	/**
	 * The popup and its view are built once and reused; the settings below are applied on every
	 * show.
	 */
	private void showSharePopup(){
		
		if(shareView==null){
			shareView = View.inflate(this, R.layout.detail_share_layout, null);
			sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		// A background drawable is needed for outside touches to dismiss a PopupWindow on older
		// platform versions.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		// The width is stretched to the full screen each time, so the bottom sheet spans the
		// display.
		sharePopup.setWidth(SystemUtils.getScreenW(this));
		sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		
		// Runs on every show, so the listeners on the reused view are set again each time.
		initSharePopup();
	}
	
	private void initSharePopup(){
		
		LinearLayout shareWxFriendsLayout = (LinearLayout) shareView.findViewById(R.id.detail_share_wx_friends_ll);
		LinearLayout shareWxMomentsLayout = (LinearLayout) shareView.findViewById(R.id.detail_share_wx_ll);
		LinearLayout shareQqFriendsLayout = (LinearLayout) shareView.findViewById(R.id.detail_share_qq_friends_ll);
		LinearLayout shareQzoneLayout = (LinearLayout) shareView.findViewById(R.id.detial_share_qq_zone_ll); 
		TextView share_cancel_tv = (TextView)shareView.findViewById(R.id.detail_share_cancle_tv);
		
		// A tap on the dimmed area outside the sheet's content closes the popup.
		this.shareView.findViewById(R.id.pop_outside).setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                sharePopup.dismiss();
	            }
	    });   
		this.shareView.findViewById(R.id.detail_share_email).setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// A VIEW intent on a bare mailto URI opens a mail app. The subject holds the
	            	// title, and the body adds shareUrl on a new line.
	            	Intent email = new Intent("android.intent.action.VIEW"); 
	 	            email.setData(Uri.parse("mailto:"));  
	 	           
	 	            email.putExtra("android.intent.extra.SUBJECT", getString(R.string.title_online_consult)+"-"+consultTitle + getString(R.string.detail_share_comefrom));
	 	            email.putExtra("android.intent.extra.TEXT", getString(R.string.title_online_consult)+"-"+consultTitle + "\n" + shareUrl + getString(R.string.detail_share_comefrom));
	 	            startActivity(email);
	                sharePopup.dismiss();
	            }
	    });  
		this.shareView.findViewById(R.id.detail_share_sms).setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The intent is matched by the SMS/MMS MIME type, and the body goes in the
	            	// "sms_body" extra.
	            	Intent mmsIntent = new Intent("android.intent.action.VIEW");  
	                mmsIntent.putExtra("sms_body", getString(R.string.title_online_consult)+"-"+consultTitle + "\n" + shareUrl + getString(R.string.detail_share_comefrom));
	                mmsIntent.setType("vnd.android-dir/mms-sms");  
					startActivity(mmsIntent);
	                
	                sharePopup.dismiss();
	            }
	    });  
		this.shareView.findViewById(R.id.detail_share_copy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup is dismissed before copying; only shareUrl goes to the clipboard,
                // without the title.
                sharePopup.dismiss();
                ClipboardManager cmb = (ClipboardManager)ConsultDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE); 
                cmb.setText(shareUrl); 
                ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.detail_share_success));
            }
		});  

	}
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 104/104 pair, from the comment list started with code 104, passes 104 up and
		// closes this screen, so a close deeper in the chain unwinds every screen.
		if(requestCode == 104 && resultCode == 104){
			setResult(104);
			finish();
		}
	}
}
