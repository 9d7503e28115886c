/*
 * Shows a paged list of comments for one item, above a header that describes that item, and lets a
 * logged-in user open the comment editor. The intent's id and type choose both the header request
 * and the list request: "news", "gov" and "consults" each have their own branch, and every other
 * type, including a missing one, is handled as a complaint question. onCreate calls initViews,
 * which sets up the views and popups and starts the header request, then calls loadComments for
 * page pageNo. Pull-to-refresh goes back to page 1 and sets refreshing, so the next successful
 * response replaces the list instead of appending to it. Load-more appends the next page until the
 * server reports that no next page exists.
 */
package com.caldanor.linyi.main.common;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.TimeTextView;
import com.caldanor.linyi.main.common.adapter.CommentAdapter;
import com.caldanor.linyi.main.common.model.CommentPageBean;
import com.caldanor.linyi.main.common.model.ItemInfo;
import com.caldanor.linyi.main.government.model.QuestionDetail;
import com.caldanor.linyi.main.news.model.PageBean;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 评论列表
 */

public class CommentListActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private String id;        // ID
    private String type;        // 评论类型
    /**
     * When this is non-blank, the header shows a close button that finishes with result 104; when
     * it is blank, that button is hidden.
     */
    private String finishFlag;        // 关闭
    /**
     * Inflated on the first empty response only; later responses just show or hide it.
     */
    private View noCommentView;        // 暂无评论提示
    private RelativeLayout listLayout;        // 父Layout
    private ListView listView;        // 评论列表
    private CommentAdapter commentAdapter;        // 列表适配器

    private RelativeLayout backLayout;        // 返回
    private TextView commentEdit;        // 评论框

    //新闻评论头
    private RelativeLayout newsLayout;        // 新闻Layout
    private ImageView newsImage;        // 新闻图片
    private TextView newsTitle;        // 新闻标题
    private TimeTextView newsTime;        // 新闻发布时间
    private TextView commentCount;        // 评论数

    //政府评论头
    private LinearLayout govLayout;        // 政府服务Layout
    private TextView govTitle;        // 政府服务标题
    private TextView govAffiliation;        // 政府服务事项
    private TextView govPromise;        // 部门承诺日

    //咨询咨询头
    private RelativeLayout consultLayout;        // 咨询Layout
    private ImageView consultIcon;        // 咨询图标
    private TextView consultTitle;        // 咨询标题
    private TextView consultContent;        // 咨询内容
    private TimeTextView consultTime;        // 咨询时间

    /**
     * Holds every page loaded so far. It is cleared only when a successful response arrives while
     * refreshing is set.
     */
    private ArrayList<CommentPageBean.CommentItem> comments = new ArrayList<>();        // 评论集合
    /**
     * The page to request next. It starts at 1, goes back to 1 on refresh, and is raised only
     * after a successful response that reports a next page.
     */
    private int pageNo = 1;        // 页码
    /**
     * Cleared when the list is empty or the last page has arrived; onLoadMore then stops the
     * spinner without sending a request.
     */
    private boolean hasMore = true;        // 是否有更多数据
    /**
     * Set by onRefresh and cleared after a successful response. A failed request leaves it set, so
     * the next successful response still replaces the list.
     */
    private boolean refreshing = false;        // 是否正在刷新
    /**
     * Shown only once the last page has arrived and at least one comment exists.
     */
    private View loadMoreFooter;        // 底部Footer

    private CanRefreshLayout refreshLayout;        // 刷新框架
    private ClassicRefreshView refreshHeader;        // 自定义刷新Header

    /**
     * Makes loadComments show the progress dialog on its first call only, not on later refreshes
     * or load-more calls.
     */
    private boolean firstLoad = true;        // 是否首次加载
    /**
     * onResume runs right after onCreate, and this flag skips that first call so the list is not
     * loaded twice on start.
     */
    private boolean resumed = true;        // 第一次Resume屏蔽刷新
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();        // 加载对话框

    /**
     * Its layout holds the delete and praise items.
     */
    private PopupWindow commentPopup;        // 评论弹框
    /**
     * Its layout holds the reply and praise items.
     */
    private PopupWindow otherCommentPopup;        // 他人评论弹框
    private RelativeLayout replyItem;        // 回复框Item
    private RelativeLayout deleteItem;        // 删除Item
    private RelativeLayout praiseItem;        // 点赞Item
    private RelativeLayout otherPraiseItem;        // 点赞Item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        // All three extras may be absent. A null type falls through to the complaint branch in
        // both initViews and loadComments.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        finishFlag = getIntent().getStringExtra("finsh");

        initViews();
        loadComments();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        ((TextView) findViewById(R.id.comment_header_righttitle)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_common_title)).setText(getString(R.string.comment_tv2));
        TextView headerBack = (TextView) findViewById(R.id.comment_header_left);
        if (!StringUtils.isBlank(finishFlag)) {
            headerBack.setText(getString(R.string.title_close));
            headerBack.setVisibility(View.VISIBLE);
            headerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button returns 104, while the back area and the system back key
                    // return 105, so the caller can tell the two exits apart. Each exit clears the
                    // draft first.
                    setResult(104);
                    clearCommentDraft();
                    finish();
                }
            });
        } else {
            headerBack.setVisibility(View.GONE);
        }

        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(105);
                clearCommentDraft();
                finish();
            }
        });
        commentEdit = (TextView) findViewById(R.id.comment_comment_et);

        // 列表头部新闻内容
        newsLayout = (RelativeLayout) findViewById(R.id.comment_news_layout);
        newsImage = (ImageView) findViewById(R.id.comment_news_img);
        newsTitle = (TextView) findViewById(R.id.comment_news_title);
        newsTime = (TimeTextView) findViewById(R.id.comment_news_time);
        commentCount = (TextView) findViewById(R.id.comment_comment_tv);

        //列表头部-政府服务内容
        govLayout = (LinearLayout) findViewById(R.id.comment_gov_ll);
        govTitle = (TextView) findViewById(R.id.comment_gov_title);
        govAffiliation = (TextView) findViewById(R.id.comment_gov_affiliation);
        govPromise = (TextView) findViewById(R.id.comment_gov_promise);

        //列表头部-相关咨询
        consultLayout = (RelativeLayout) findViewById(R.id.comment_consult_rel);
        consultIcon = (ImageView) findViewById(R.id.comment_consult_icon);
        consultTitle = (TextView) findViewById(R.id.comment_consult_title);
        consultContent = (TextView) findViewById(R.id.comment_consult_content);
        // Lets long consult content scroll inside its own TextView instead of stretching the
        // header.
        consultContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        consultTime = (TimeTextView) findViewById(R.id.comment_consult_time);

        listLayout = (RelativeLayout) findViewById(R.id.comment_list_ll);
        listView = (ListView) findViewById(R.id.can_content_view);
        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);

        // 中文汉化
        refreshHeader = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // 弹框（评论）
        View view = LayoutInflater.from(activityContext).inflate(R.layout.comment_popup, null);
        // 弹框（他人评论）
        View viewOthers = LayoutInflater.from(activityContext).inflate(R.layout.comment_popup_others, null);

        // The PopupWindow constructor takes width and height in pixels. Making it focusable and
        // outside-touchable, and giving it a non-null background drawable, lets a tap outside
        // close it on older Android releases as well.
        commentPopup = new PopupWindow(view,  160, 75);   //宽高
        commentPopup.setFocusable(true);
        commentPopup.setTouchable(true);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setBackgroundDrawable(new BitmapDrawable());

        otherCommentPopup = new PopupWindow(viewOthers,  160, 75);   //宽高
        otherCommentPopup.setFocusable(true);
        otherCommentPopup.setTouchable(true);
        otherCommentPopup.setOutsideTouchable(true);
        otherCommentPopup.setBackgroundDrawable(new BitmapDrawable());

        replyItem = (RelativeLayout) viewOthers.findViewById(R.id.comment_popup_reply);
        deleteItem = (RelativeLayout) view.findViewById(R.id.comment_popup_delete);
        praiseItem = (RelativeLayout) view.findViewById(R.id.comment_popup_praise);
        otherPraiseItem = (RelativeLayout) viewOthers.findViewById(R.id.comment_popup_praise);

        // The adapter gets both popups and is the click listener for all four popup items, so
        // reply, delete and praise are all handled there and not in this activity.
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setPopup(commentPopup, otherCommentPopup);

        replyItem.setOnClickListener(commentAdapter);
        deleteItem.setOnClickListener(commentAdapter);
        praiseItem.setOnClickListener(commentAdapter);
        otherPraiseItem.setOnClickListener(commentAdapter);

        // 评论类型为NEWS
        if ("news".equals(type)) {
            newsLayout.setVisibility(View.VISIBLE);
            govLayout.setVisibility(View.GONE);
            loadNewsHeader();
        // 评论类型为GOV
        } else if ("gov".equals(type)) {
            newsLayout.setVisibility(View.GONE);
            govLayout.setVisibility(View.VISIBLE);
            loadGovHeader();
        // 评论类型为CONSULTS
        } else if ("consults".equals(type)) {
            newsLayout.setVisibility(View.GONE);
            govLayout.setVisibility(View.GONE);
            consultLayout.setVisibility(View.VISIBLE);
            loadConsultHeader();
        // 评论类型为QUESTION
        } else {
            newsLayout.setVisibility(View.GONE);
            govLayout.setVisibility(View.GONE);
            consultLayout.setVisibility(View.VISIBLE);
            getComplainHeader();
        }

        // The footer is wrapped in a FrameLayout so that making the inner view GONE collapses it,
        // while the ListView footer entry itself stays in place.
        loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null ,true);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(loadMoreFooter, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(frameLayout);
        listView.setAdapter(commentAdapter);
        loadMoreFooter.setVisibility(View.GONE);

        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen with this class's name
                // passed along. A logged-in user opens CommentActivity with request code 109, and
                // onActivityResult reacts to that code.
                if (!LoginJumper.isLogin(CommentListActivity.this)) {
                    LoginJumper.jumptoLoginFromDetail(CommentListActivity.this, CommentListActivity.class.getName());
                } else {
                    Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", type);
                    intent.putExtra("commentType", "comment");
                    startActivityForResult(intent, 109);
                }
            }
        });
    }

    /**
     * 获取主评论列表
     */
    private void loadComments() {

        // firstLoad is cleared here, so refresh and load-more rely only on the refresh layout's
        // own spinner.
        if (firstLoad) {
            progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
            firstLoad = false;
        }

        // One URL per type, each asking for 12 comments per page. For example, with type "news"
        // and pageNo 2 the query is page=2&limit=12. The consults URL also repeats the id as
        // consultId.
        String getCommentListUrl = "";
        if ("news".equals(type)) {
            getCommentListUrl = "https://portal.example/lys/news/" + id + "/commentsForNew" + "?page=" + pageNo + "&limit=12";
        } else if ("gov".equals(type)) {
            getCommentListUrl = "https://portal.example/lys/gov/" + id + "/commentsForNew" + "?page=" + pageNo + "&limit=12";
        } else if ("consults".equals(type)) {
            getCommentListUrl = "https://portal.example/lys/consult/" + id + "/commentsForNew" + "?consultId=" + id + "&page=" + pageNo + "&limit=12";
        } else {
            getCommentListUrl = "https://portal.example/lys/question/" + id + "/commentsForNew" + "?page=" + pageNo + "&limit=12";
        }

        MyApplication.get().logger.d("getCommentList url=" + getCommentListUrl);

        // No call follows the construction of the request; its results arrive through the two
        // overrides below.
        new IcityRequest(false, this, getCommentListUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {

                // On failure, both the refresh and the load-more spinners are stopped, and pageNo
                // stays the same, so a retry asks for the same page again.
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(CommentListActivity.this, getResources().getString(R.string.common_error_server));
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int resultCode, String body) {
                MyApplication.get().logger.d("getCommentList resultCode=" + resultCode);
                MyApplication.get().logger.d("getCommentList response=" + body);
                progressHelper.closeProgressDialog();

                // Only code 90502 updates the list. Any other code just stops the spinners and
                // leaves the list, pageNo and refreshing as they were.
                switch (resultCode) {
                    case 90502:
                        MyApplication.get().logger.e(body);
                        CommentPageBean pageBean = JsonUtils.getObject(body, CommentPageBean.class);
                        // Clearing happens after the response arrives rather than in onRefresh, so
                        // the old list stays on screen while the request is running.
                        if (refreshing)
                            comments.clear();

                        // A body that does not parse gives a null bean; nothing is added, and the
                        // code below then treats it as the last page.
                        if (pageBean != null)
                            comments.addAll(pageBean.getItems());

                        // 如果加载评论为空 显示暂无评论
                        if (comments.size() == 0) {
                            hasMore = false;
                            LayoutInflater layoutInflater = LayoutInflater.from(CommentListActivity.this);
                            if (noCommentView == null) {
                                noCommentView = layoutInflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                param.alignWithParent = true;
                                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                                noCommentView.setLayoutParams(param);
                                listLayout.addView(noCommentView, 0);
                            } else {
                                noCommentView.setVisibility(View.VISIBLE);
                            }
                        } else if (noCommentView != null) {
                            noCommentView.setVisibility(View.GONE);
                        }

                        // The adapter is given the same list object each time, and then told to
                        // redraw it.
                        commentAdapter.setData(comments);
                        commentAdapter.notifyDataSetChanged();

                        // For example, after page 1 reports a next page, pageNo becomes 2. A page
                        // that reports none turns load-more off until onRefresh turns it back on.
                        if (pageBean != null && pageBean.isHasNextPage()) {
                            pageNo++;
                        } else {
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);

                            //没有更多数据时有评论则显示底部Footer
                            if (comments.size() != 0) {
                                loadMoreFooter.setVisibility(View.VISIBLE);
                            } else {
                                loadMoreFooter.setVisibility(View.GONE);
                            }
                        }

                        // These calls are reached only on success. Clearing refreshing makes later
                        // load-more responses append again.
                        refreshing = false;
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                    default:
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                }
            }
        };
    }

    /**
     * 获取新闻详情
     */
    private void loadNewsHeader() {

        // Used at start for the "news" type, and again from onResume after a comment is committed,
        // which updates the comment count.
        String getNewsHeaderUrl = "https://portal.example/lys/news/" + id + "/newsView";
        MyApplication.get().logger.d("getNewsHeader url=" + getNewsHeaderUrl);
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));

        new IcityRequest(false, this, getNewsHeaderUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                newsLayout.setVisibility(View.GONE);
                govLayout.setVisibility(View.GONE);
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String body) {
                MyApplication.get().logger.d("getNewsHeader resultCode=" + resultCode);
                MyApplication.get().logger.d("getNewsHeader response=" + body);
                progressHelper.closeProgressDialog();
                // The news header is made visible for any response code, but its fields are filled
                // only on 90502 when the body parses.
                newsLayout.setVisibility(View.VISIBLE);
                switch (resultCode) {
                    case 90502:
                        PageBean.NewsItem newsItem = JsonUtils.getObject(body, PageBean.NewsItem.class);
                        if (newsItem != null) {
                            newsTitle.setText(newsItem.getTitle());
                            newsTime.setTime(newsItem.getCreateTime());
                            // The count is joined with an empty string so that the view gets text.
                            commentCount.setText(newsItem.getCommentCount() + "");

                            // The image path in the body is relative and gets the portal host put
                            // in front of it. A blank path hides the image.
                            if (!StringUtils.isBlank(newsItem.getImgUrl())) {
                                newsImage.setVisibility(View.VISIBLE);
                                Picasso.with(CommentListActivity.this).load("http://portal.example/lys" + newsItem.getImgUrl())
                                        .placeholder(R.drawable.list_default)
                                        .error(R.drawable.list_default)
                                        .into(newsImage);
                            } else {
                                newsImage.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取政府事务详情
     */
    private void loadGovHeader() {
        String getGovHeaderUrl = "https://portal.example/lys/gov/" + id + "/govView";
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        MyApplication.get().logger.e(getGovHeaderUrl);

        new IcityRequest(false, this, getGovHeaderUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                newsLayout.setVisibility(View.GONE);
                govLayout.setVisibility(View.GONE);
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String resultString) {
                progressHelper.closeProgressDialog();
                switch (resultCode) {
                    case 90502:

                        ItemInfo itemInfo = JsonUtils.getObject(resultString, ItemInfo.class);
                        // A body that does not parse hides the gov header and stops here.
                        if (itemInfo == null) {
                            govLayout.setVisibility(View.GONE);
                            return;
                        }
                        govTitle.setText(itemInfo.getName());
                        govAffiliation.setText(getString(R.string.org_tv) + itemInfo.getOrgName());

                        // With no agreed time, only the label is shown; otherwise the label, the
                        // time and the unit string are joined together.
                        if (TextUtils.isEmpty(itemInfo.getAgreeTime())) {
                            govPromise.setText(getString(R.string.org_date));
                        } else {
                            govPromise.setText(getString(R.string.org_date) + itemInfo.getAgreeTime() + getString(R.string.org_num));
                        }

                        break;
                }
            }
        };
    }

    /**
     * 获取相关咨询（头）
     */
    private void loadConsultHeader() {

        // The consult question is looked up by consultId, and the shared consult header views are
        // filled with its title, content and time.
        String getConsultHeaderUrl = "https://portal.example/lys/question/findConsults?consultId=" + id;
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));

        new IcityRequest(false, this, getConsultHeaderUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                newsLayout.setVisibility(View.GONE);
                govLayout.setVisibility(View.GONE);
                consultLayout.setVisibility(View.GONE);
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String body) {
                progressHelper.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        QuestionDetail.QuestionAnswer answer = JsonUtils.getObject(body, QuestionDetail.QuestionAnswer.class);
                        // A body that does not parse hides the consult header.
                        if (answer == null) {
                            consultLayout.setVisibility(View.GONE);
                            return;
                        }
                        consultTitle.setText(answer.getTitle());
                        consultContent.setText(answer.getContent());
                        consultTime.setTime(answer.getCreateTime());
                        break;
                }
            }
        };
    }

    /**
     * 获取我要投诉（头）
     */
    public void getComplainHeader() {

        // Same as the consult header, but the question is looked up by complainId.
        String getComplainHeaderUrl = "https://portal.example/lys/question/findComplain?complainId=" + id;
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));

        new IcityRequest(false, this, getComplainHeaderUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                newsLayout.setVisibility(View.GONE);
                govLayout.setVisibility(View.GONE);
                consultLayout.setVisibility(View.GONE);
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String body) {
                progressHelper.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        QuestionDetail.QuestionAnswer answer = JsonUtils.getObject(body, QuestionDetail.QuestionAnswer.class);
                        if (answer == null) {
                            consultLayout.setVisibility(View.GONE);
                            return;
                        }
                        // The same three views as the consult header are filled, and then the
                        // consult icon is replaced with the complaint drawable.
                        consultTitle.setText(answer.getTitle());
                        consultContent.setText(answer.getContent());
                        consultTime.setTime(answer.getCreateTime());
                        ((ImageView)findViewById(R.id.comment_consult_icon)).setImageResource(R.drawable.my_complain);
                        break;
                }
            }
        };
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resets the paging state and turns load-more back on before the request goes out, so a
        // refresh after the last page can page again.
        refreshing = true;
        pageNo = 1;
        hasMore = true;
        refreshLayout.setLoadMoreEnabled(true);
        // Hidden while page 1 reloads; the response decides again whether it should be shown.
        loadMoreFooter.setVisibility(View.GONE);

        loadComments();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // When no further page exists, the spinner is stopped right away and no request is sent.
        if (hasMore) {
            loadComments();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    /**
     * 恢复（用于页面返回刷新）
     */
    @Override
    public void onResume() {
        super.onResume();

        // Later resumes reload only when the application-wide commit flag is set. The flag is then
        // cleared, so each commit causes one reload.
        if (!resumed) {
            if (MyApplication.get().getCommitUpdateFlag()) {
                // 新闻详情刷新评论
                if ("news".equals(type))
                    loadNewsHeader();
                onRefresh();
                MyApplication.get().setCommitUpdateFlag(false);
            }
        } else {
            resumed = false;
        }
    }

    /**
     * 后退
     */
    @Override
    public void onBackPressed() {
        // setResult is called before super.onBackPressed finishes the activity, so the caller
        // receives 105.
        clearCommentDraft();
        setResult(105);
        super.onBackPressed(); // 不仅finish了当前的Activity，同时把数据传递回去
    }

    /**
     * 清除评论草稿
     */
    private void clearCommentDraft() {
        // The draft id and text live in the application object, so they would otherwise carry over
        // into the next comment screen.
        MyApplication.get().setCommentId("");
        MyApplication.get().setCommentText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //从评论页返回后滚动到列表顶部
        if (109 == requestCode && resultCode == 108){
            scrollToListviewTop(listView);
        }
    }

    /**
     * 滚动回listview顶部
     */
    public static void scrollToListviewTop(final AbsListView absListViewDetail) {
        // A single smooth scroll can stop short on a long list. The handler checks every 100 ms
        // and scrolls again until the first visible position is 0. new Handler() uses the calling
        // thread's Looper, so this must run on the main thread.
        absListViewDetail.smoothScrollToPosition(0);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (absListViewDetail.getFirstVisiblePosition() > 0) {
                    absListViewDetail.smoothScrollToPosition(0);
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }
}
