/*
 * Binds a list of comments, each showing at most two of its replies, to list rows, and runs the
 * like, delete and reply actions on them. getView fills a cached ViewHolder for each row and
 * attaches listeners. Tapping any comment body stores an encoded slot in selectedPosition and
 * shows one of two popups, chosen by comparing the logged-in nickname with the author's. onClick
 * handles the delete and reply button ids: it decodes that slot, then calls deleteComment or opens
 * CommentActivity. deleteComment and praiseComment write server results back into the shared
 * comments list, so later rebinding shows the new state.
 */
package com.caldanor.linyi.main.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.CircleTransform;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.ExpandableTextView;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.base.view.TimeTextView;
import com.caldanor.linyi.main.common.CommentActivity;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.common.model.CommentPageBean;
import com.caldanor.linyi.main.government.ConsultDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so one instance can receive the popup's delete and reply clicks
 * in onClick. The context must be an Activity, because the row handlers and onClick cast it in
 * order to start activities for a result.
 */
public class CommentAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Encoded slot of the comment whose popup is open. It is row position for a top-level comment,
     * position + size for the first reply and position + 2 * size for the second. For example,
     * with 5 comments, the second reply of row 2 is 12.
     */
    private int selectedPosition;
    /**
     * Passed to praiseComment to tell it which reply's model to update; a null tag means the
     * top-level comment of the row.
     */
    private final String replyTag1 = "subment_1";
    private final String replyTag2 = "subment_2";
    /**
     * Written by every content touch listener and read by the click listener that follows, because
     * a touch is delivered before the click it produces. The popup therefore opens near the last
     * touched point.
     */
    private int popupOffsetY;
    /**
     * Starts empty, so getCount returns 0 until setData supplies a list.
     */
    private ArrayList<CommentPageBean.CommentItem> comments = new ArrayList<>();
    public Context context;
    /**
     * When true, each row shows the commented object's title and image, and tapping them opens
     * that object. The one-argument constructor leaves this false.
     */
    private boolean showMineTag = false;
    /**
     * Popup for comments written by the logged-in user; otherPopup is used for everyone else's.
     * Both come from setPopup.
     */
    private PopupWindow ownPopup;
    private PopupWindow otherPopup;
    /**
     * Popup most recently chosen for a tap; onClick dismisses this one before acting on the
     * button.
     */
    private PopupWindow currentPopup;
    /**
     * Holds the expanded or collapsed state of each ExpandableTextView. It is keyed by the same
     * encoded slot as selectedPosition, so a recycled view restores the state of the comment it
     * now shows, not of the view's previous row.
     */
    private final SparseBooleanArray expandStates;   //记录每一个条目是不是完全显示 收缩状态
    /**
     * Shared progress dialog, shown while a delete or praise request is running and closed in both
     * of its callbacks.
     */
    private ProgressDialogHelper dialogManager = ProgressDialogHelper.getInstance();   //进度条


    /**
     * Use this constructor when rows should show the commented object's title and image; the
     * expand-state map starts empty.
     */
    public CommentAdapter(Context context, boolean showMineTag) {
        this.context = context;
        this.showMineTag = showMineTag;
        expandStates = new SparseBooleanArray();
    }
    /**
     * Same as the other constructor, but showMineTag stays false, so the title and image section
     * is always hidden.
     */
    public CommentAdapter(Context context) {
        this.context = context;
        expandStates = new SparseBooleanArray();
    }

    /**
     * Stores the list by reference without copying it and triggers no refresh. The caller must
     * call notifyDataSetChanged afterwards, and later changes made through the caller's reference
     * show up on the next redraw.
     */
    public void setData(ArrayList<CommentPageBean.CommentItem> comments) {
        this.comments = comments;
    }


    /**
     * Must be called before any comment body is tapped. The content click handlers call
     * showAsDropDown on whichever of these two popups they pick.
     */
    public void setPopup(PopupWindow ownPopup, PopupWindow otherPopup) {
        this.ownPopup = ownPopup;
        this.otherPopup = otherPopup;
    }

    @Override
    public int getCount() {
        // One row per top-level comment; replies are drawn inside their parent's row, not as rows
        // of their own.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Fills one row. It recycles or inflates the view, then binds the avatar, like state, time,
     * nickname and body. Next come the optional title and image section and up to two replies.
     * Every listener closes over this call's position and item, so it is set again on each bind,
     * replacing whatever the recycled view carried before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets a ViewHolder stored as its tag; a recycled convertView returns its
        // holder, which saves repeated findViewById lookups.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.comment_item_new,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final CommentPageBean.CommentItem item = comments.get(position);
        // The popup is chosen by comparing nicknames. The content click handlers choose it again
        // at tap time, so this value matters only until a body is tapped.
        if ((MyApplication.get().getNickName()).equals((item.getNickName()))) {
            currentPopup = ownPopup;
        } else {
            currentPopup = otherPopup;
        }

        String path = item.getImgUrl();
        // A blank image path shows the bundled default avatar. Otherwise Picasso loads the image
        // with that default as placeholder and error image and applies CircleTransform.
        if (StringUtils.isBlank(path)) {
            holder.avatar.setImageResource(R.drawable.avatar_comment_default);
        } else {
            // A path starting with "http" is loaded as it is; any other path is treated as
            // relative to the portal server and gets its base address prepended.
            if (path.startsWith("http") || path.startsWith("https")) {
                Picasso.with(context)
                        .load(path)
                        .placeholder(R.drawable.avatar_comment_default)
                        .error(R.drawable.avatar_comment_default)
                        .transform(new CircleTransform())
                        .into(holder.avatar);
            } else {
                Picasso.with(context)
                        .load("http://gov-service.example/portal" + path)
                        .placeholder(R.drawable.avatar_comment_default)
                        .error(R.drawable.avatar_comment_default)
                        .transform(new CircleTransform())
                        .into(holder.avatar);
            }
        }

        // The count is shown as plain digits, because praiseComment later parses this text back
        // into an int to increment it.
        holder.likeCount.setText(item.getPraiseCount() + "");
        // A custom status of -1 means no local praise has been recorded, so the server's
        // praisedStatus decides. Otherwise the custom status that praiseComment sets after a
        // successful request wins, so a like survives scrolling without a reload.
        if(item.getCustompraisedStatus()==-1){
            if (item.getPraisedStatus() == 0) {
                // The layout tag records the state for its click listener: 0 means not yet praised
                // and a tap sends a request, 1 means already praised and a tap sends nothing.
                holder.likeLayout.setTag(0);
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.comment_tv));
                holder.likeIcon.setImageResource(R.drawable.msg_praise);
            } else if (item.getPraisedStatus() == 1) {
                holder.likeLayout.setTag(1);
                holder.likeIcon.setImageResource(R.drawable.msg_praise_on);
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.hall_collected));
                holder.likeIcon.setClickable(false);
            }
        }else{
            if (item.getCustompraisedStatus() == 0) {
                holder.likeLayout.setTag(0);
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.comment_tv));
                holder.likeIcon.setImageResource(R.drawable.msg_praise);
            } else if (item.getCustompraisedStatus() == 1) {
                holder.likeLayout.setTag(1);
                holder.likeIcon.setImageResource(R.drawable.msg_praise_on);
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.hall_collected));
                holder.likeIcon.setClickable(false);
            }
        }

        // The raw creation time is passed to TimeTextView, which formats it itself.
        holder.timeText.setTime(item.getCreateTime());
        holder.nickName.setText(item.getNickName());


        // Deleted comments keep their row but show the deleted-comment string instead of their
        // text; deleteComment sets this flag after the server confirms.
        if (item.getIsDeleted() == 0) {                          // 等于0，未被删除,展示评论内容
            String content = item.getComment();
            // A body starting with "@" and containing ":" gets the mention colored, from index 0
            // through the first colon. For "@Ann: hi" the colon is at 4, so characters 0 to 4,
            // "@Ann:", are colored. Such bodies go in as a SpannableString and do not use the
            // expand state.
            if (content.startsWith("@")) {
                SpannableString ss = new SpannableString(content);
                if(content!=null&&content.length()>0&&content.substring(0,1).equals("@")&&content.contains(":")){
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#23669A")), 0,content.indexOf(":")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.content.setText(ss);
            }else {
                // Ordinary bodies use the expandable setText, with the row position as the state
                // key.
                holder.content.setText(item.getComment(), expandStates, position);
            }
        } else {
            holder.content.setText(context.getString(R.string.comment_deleted));
        }

        // The title and image section is filled only in mine mode. Its image path is always
        // prefixed with the portal base address, and a blank path hides the image instead of
        // showing a placeholder.
        if (showMineTag) {
            holder.mineLayout.setVisibility(View.VISIBLE);
            holder.mineLabel.setText(item.getTitle());
            if (StringUtils.isBlank(item.getCommentImgUrl())) {
                holder.mineIcon.setVisibility(View.GONE);
            } else {
                holder.mineIcon.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load("http://gov-service.example/portal" + item.getCommentImgUrl())
                        .placeholder(R.drawable.list_default)
                        .error(R.drawable.list_default)
                        .into(holder.mineIcon);
            }

            holder.mineLayout.setOnClickListener(new NoDoubleClickListener() {


                @Override
                public void onNoDoubleClick(View view) {
                    String type = item.getObjectType();
                    // Items of type "consults" or "complain" open ConsultDetailActivity. Every
                    // other type is treated as an article and opens NewsActivity with the item's
                    // goto URL. Both pass "mine" under the "finsh" key, and both start for a
                    // result with request code 104.
                    if ("consults".equals(type) || "complain".equals(type)) {
                        /**
                         * 咨询、投诉
                         */
                        Intent intent = new Intent(context, ConsultDetailActivity.class);
                        intent.putExtra("consultId", item.getObjectId() + "");
                        intent.putExtra("type", item.getObjectType());
                        intent.putExtra("finsh", "mine");
                        ((Activity) context).startActivityForResult(intent, 104);
                    } else {
                        /**
                         * 文章
                         */
                        Intent intent1 = new Intent(context, NewsActivity.class);
                        intent1.putExtra("id", item.getObjectId() + "");
                        intent1.putExtra("type", item.getObjectType());
                        intent1.putExtra("loadUrl", item.getGotoUrl());
                        intent1.putExtra("finsh", "mine");
                        ((Activity) context).startActivityForResult(intent1, 104);
                    }

                }
            });
        } else {
            holder.mineLayout.setVisibility(View.GONE);
        }

        // holder is assigned in two branches, so it is not effectively final and the anonymous
        // listeners cannot capture it; this final copy is what they use.
        final ViewHolder holder1 = holder;
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The tag is read at click time, so a like that succeeded earlier in this binding,
              // which sets the tag to 1, stops further requests without a rebind.
              if ((int)holder1.likeLayout.getTag()==0){
                  praiseComment(position,holder1.likeIcon,holder1.likeCount,holder1.likeLayout,item.getId(),null);
              }else{
                  holder1.likeIcon.setClickable(false);
              }

            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A top-level comment is recorded with its plain row position, which onClick
                // recognizes because it is below comments.size().
                selectedPosition = position;
                currentPopup = MyApplication.get().getNickName().equals(item.getNickName()) ? ownPopup : otherPopup;
                // The popup drops down from the nickname view, shifted 160 pixels right and down
                // by the offset that the preceding touch recorded.
                currentPopup.showAsDropDown(holder1.nickName, 160, popupOffsetY);
            }
        });
        holder.content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stores the touch's y inside the body, minus 30, for the click that follows.
                // Returning false leaves the event unconsumed, so the click listener still fires.
                int y = (int) event.getY();
                popupOffsetY = y - 30;
                return false;
            }
        });

        // There are three layouts: no replies hides the reply block; one reply shows only the
        // first slot; two or more show both slots, plus the "all" label when there are more than
        // two.
        if (item.getReplayCommentsCount() == 0) {
            holder.replyLayout.setVisibility(View.GONE);

        } else if (item.getReplayCommentsCount() == 1) {
            // This branch trusts the count and assumes getReplayComments holds at least one entry.
            // The branch below assumes at least two.
            final CommentPageBean.CommentItem.ReplayComment replayComment =  item.getReplayComments().get(0);
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyLayout1.setVisibility(View.VISIBLE);
            holder.replyLayout2.setVisibility(View.GONE);
            holder.replyAll.setVisibility(View.GONE);
            holder.replyTitle1.setText(replayComment.getNickName());
            if (replayComment.getIsDeleted() == 0) {                          // 等于0，未被删除,展示评论内容
                // The first reply's expand state is keyed at position + size, so it never shares a
                // slot with any top-level comment.
                holder.replyContent1.setText(replayComment.getComment(), expandStates, position + comments.size());
            } else {
                holder.replyContent1.setText(context.getString(R.string.comment_deleted));
            }
            holder.replyLikeCount1.setText(replayComment.getPraiseCount() + "");
            if(replayComment.getCustompraisedStatus()==-1){
                if(replayComment.getPraisedStatus()==0){
                    holder.replyLikeLayout1.setTag(0);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.comment_tv));
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise);
                }else if(replayComment.getPraisedStatus()==1){
                    holder.replyLikeLayout1.setTag(1);
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise_on);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.hall_collected));
                    holder.replyLikeIcon1.setClickable(false);
                }
            }else{
                if(replayComment.getCustompraisedStatus()==0){
                    holder.replyLikeLayout1.setTag(0);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.comment_tv));
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise);
                }else if(replayComment.getCustompraisedStatus()==1){
                    holder.replyLikeLayout1.setTag(1);
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise_on);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.hall_collected));
                    holder.replyLikeIcon1.setClickable(false);
                }
            }
           // The row position is passed together with replyTag1, so praiseComment updates reply 0
           // of this row and not the row's own comment.
           holder.replyLikeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((int)holder1.replyLikeLayout1.getTag()==0){
                        praiseComment(position,holder1.replyLikeIcon1,holder1.replyLikeCount1,holder1.replyLikeLayout1,replayComment.getId(),replyTag1);
                    }else{
                        holder1.replyLikeIcon1.setClickable(false);
                    }
                }
            });

            holder.replyContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Encodes the first reply as position + size so that onClick can decode it,
                    // for example 7 for row 2 of 5.
                    selectedPosition = position + comments.size();
                    currentPopup = MyApplication.get().getNickName().equals(replayComment.getNickName()) ? ownPopup : otherPopup;
                    currentPopup.showAsDropDown(holder1.nickName, 160, popupOffsetY);
                }
            });
            holder.replyContent1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int y = (int) event.getY();
                    popupOffsetY = y - 30;
                    return false;
                }
            });
        } else {
            // With two or more replies, only the first two entries of the list are drawn; the rest
            // are reachable only through the "all" label.
            final  List<CommentPageBean.CommentItem.ReplayComment>  replayComments =     item.getReplayComments();   //回复评论列表
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyLayout1.setVisibility(View.VISIBLE);
            holder.replyLayout2.setVisibility(View.VISIBLE);
            holder.replyTitle1.setText(replayComments.get(0).getNickName());
            holder.replyTitle2.setText(replayComments.get(1).getNickName());
            if (replayComments.get(0).getIsDeleted() == 0) {                          // 等于0，未被删除,展示评论内容
                holder.replyContent1.setText(replayComments.get(0).getComment(), expandStates, position + comments.size());
            } else {
                holder.replyContent1.setText(context.getString(R.string.comment_deleted));
            }
            if (replayComments.get(1).getIsDeleted() == 0) {
                // The second reply uses position + 2 * size as its key, a third band of keys after
                // the top-level and first-reply slots.
                holder.replyContent2.setText(replayComments.get(1).getComment(), expandStates, position + comments.size() * 2);
            } else {
                holder.replyContent2.setText(context.getString(R.string.comment_deleted));
            }
            holder.replyLikeCount1.setText(replayComments.get(0).getPraiseCount() + "");
            if (replayComments.get(0).getCustompraisedStatus()==-1) {
                if (replayComments.get(0).getPraisedStatus() == 0) {
                    holder.replyLikeLayout1.setTag(0);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.comment_tv));
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise);
                } else if (replayComments.get(0).getPraisedStatus() == 1) {
                    holder.replyLikeLayout1.setTag(1);
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise_on);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.hall_collected));
                    holder.replyLikeIcon1.setClickable(false);
                }
            }else{
                if (replayComments.get(0).getCustompraisedStatus() == 0) {
                    holder.replyLikeLayout1.setTag(0);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.comment_tv));
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise);
                } else if (replayComments.get(0).getCustompraisedStatus() == 1) {
                    holder.replyLikeLayout1.setTag(1);
                    holder.replyLikeIcon1.setImageResource(R.drawable.msg_praise_on);
                    holder.replyLikeCount1.setTextColor(context.getResources().getColor(R.color.hall_collected));
                    holder.replyLikeIcon1.setClickable(false);
                }
            }
            holder.replyLikeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int)holder1.replyLikeLayout1.getTag()==0){
                        praiseComment(position,holder1.replyLikeIcon1,holder1.replyLikeCount1,holder1.replyLikeLayout1,replayComments.get(0).getId(),replyTag1);
                    }else{
                        holder1.replyLikeIcon1.setClickable(false);
                    }
                }
            });


            // Same override rule as for the comment itself: a custom status other than -1 replaces
            // the server's praised status.
            holder.replyLikeCount2.setText(replayComments.get(1).getPraiseCount() + "");
             if(replayComments.get(1).getCustompraisedStatus()==-1){
                 if (replayComments.get(1).getPraisedStatus() == 0) {
                     holder.replyLikeLayout2.setTag(0);
                     holder.replyLikeCount2.setTextColor(context.getResources().getColor(R.color.comment_tv));
                     holder.replyLikeIcon2.setImageResource(R.drawable.msg_praise);
                 } else if (replayComments.get(1).getPraisedStatus() == 1) {
                     holder.replyLikeLayout2.setTag(1);
                     holder.replyLikeIcon2.setImageResource(R.drawable.msg_praise_on);
                     holder.replyLikeCount2.setTextColor(context.getResources().getColor(R.color.hall_collected));
                     holder.replyLikeIcon2.setClickable(false);
                 }
             }else{
                 if(replayComments.get(1).getCustompraisedStatus()==0){
                     holder.replyLikeLayout2.setTag(0);
                     holder.replyLikeCount2.setTextColor(context.getResources().getColor(R.color.comment_tv));
                     holder.replyLikeIcon2.setImageResource(R.drawable.msg_praise);
                 }else if(replayComments.get(1).getCustompraisedStatus()==1){
                     holder.replyLikeLayout2.setTag(1);
                     holder.replyLikeIcon2.setImageResource(R.drawable.msg_praise_on);
                     holder.replyLikeCount2.setTextColor(context.getResources().getColor(R.color.hall_collected));
                     holder.replyLikeIcon2.setClickable(false);
                 }
             }

            holder.replyLikeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int)holder1.replyLikeLayout2.getTag()==0){
                        praiseComment(position,holder1.replyLikeIcon2,holder1.replyLikeCount2,holder1.replyLikeLayout2,replayComments.get(1).getId(),replyTag2);
                    }else{
                        holder1.replyLikeIcon2.setClickable(false);
                    }
                }
            });
            // The "all replies" label appears only when the count is more than the two replies
            // drawn.
            if (item.getReplayCommentsCount() == 2) {
                holder.replyAll.setVisibility(View.GONE);
            } else {
                holder.replyAll.setVisibility(View.VISIBLE);

                holder.replyAll.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {

                    }
                });
            }
            // These listeners replace those set in the one-reply branch. They read from the
            // captured reply list instead of a single reply.
            holder.replyContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position + comments.size();
                    currentPopup = MyApplication.get().getNickName().equals(replayComments.get(0).getNickName()) ? ownPopup : otherPopup;
                    currentPopup.showAsDropDown(holder1.nickName, 160, popupOffsetY);
                }
            });
            holder.replyContent2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Encodes the second reply as position + 2 * size; onClick turns it back into
                    // row and reply index 1.
                    selectedPosition = position + comments.size() * 2;
                    currentPopup = MyApplication.get().getNickName().equals(replayComments.get(1).getNickName()) ? ownPopup : otherPopup;
                    currentPopup.showAsDropDown(holder1.nickName, 160, popupOffsetY);
                }
            });

            holder.replyContent1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int y = (int) event.getY();
                    popupOffsetY = y - 30;
                    return false;
                }
            });

            holder.replyContent2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int y = (int) event.getY();
                    popupOffsetY = y - 30;
                    return false;
                }
            });
        }
        // The same view object is returned whether it was inflated or recycled, so ListView can
        // reuse it again.
        return convertView;
    }

    /**
     * Caches the row's subviews so getView does not search the view tree on each bind.
     */
    static class ViewHolder{
        ImageView avatar, likeIcon, mineIcon, replyLikeIcon1, replyLikeIcon2;
        LinearLayout likeLayout,mineLayout,replyLayout,replyLikeLayout1,replyLikeLayout2;
        TextView likeCount, replyLikeCount1, replyLikeCount2,nickName,replyTitle1, replyTitle2,replyAll,mineLabel;
        TimeTextView timeText;
        RelativeLayout replyLayout1,replyLayout2;
        ExpandableTextView content, replyContent1, replyContent2;
        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.comment_item_header);
            likeCount = (TextView) convertView.findViewById(R.id.comment_item_like_tv);
            likeIcon = (ImageView) convertView.findViewById(R.id.comment_item_like_iv);
            likeLayout = (LinearLayout) convertView.findViewById(R.id.comment_item_like_ll);
            nickName = (TextView) convertView.findViewById(R.id.comment_item_title);
            timeText = (TimeTextView) convertView.findViewById(R.id.comment_item_time);
            // The three bodies are all found as expand_text_view inside their own container, since
            // they share that inner id; a direct lookup from the row would find only one of them.
            content = ((ExpandableTextView) convertView.findViewById(R.id.comment_item_content).findViewById(R.id.expand_text_view));

            mineLabel = (TextView) convertView.findViewById(R.id.comment_item_mine_tv);
            mineIcon = (ImageView) convertView.findViewById(R.id.comment_item_mine_iv);
            mineLayout = (LinearLayout) convertView.findViewById(R.id.comment_item_mine);

            replyLayout1 = (RelativeLayout) convertView.findViewById(R.id.comment_item_reply_rl_1);
            replyLikeLayout1 = (LinearLayout) convertView.findViewById(R.id.comment_item_reply_like_ll_1);
            replyLikeIcon1 = (ImageView) convertView.findViewById(R.id.comment_item_reply_like_iv_1);
            replyLikeCount1 = (TextView) convertView.findViewById(R.id.comment_item_reply_like_tv_1);
            replyTitle1 = (TextView) convertView.findViewById(R.id.comment_item_reply_title_1);
            replyContent1 = ((ExpandableTextView) convertView.findViewById(R.id.comment_item_reply_content_1).findViewById(R.id.expand_text_view));

            replyLayout2 = (RelativeLayout) convertView.findViewById(R.id.comment_item_reply_rl_2);
            replyLikeLayout2 = (LinearLayout) convertView.findViewById(R.id.comment_item_reply_like_ll_2);
            replyLikeIcon2 = (ImageView) convertView.findViewById(R.id.comment_item_reply_like_iv_2);
            replyLikeCount2 = (TextView) convertView.findViewById(R.id.comment_item_reply_like_tv_2);
            replyTitle2 = (TextView) convertView.findViewById(R.id.comment_item_reply_title_2);
            replyContent2 = ((ExpandableTextView) convertView.findViewById(R.id.comment_item_reply_content_2).findViewById(R.id.expand_text_view));

            replyAll = (TextView) convertView.findViewById(R.id.comment_item_reply_all);
            replyLayout = (LinearLayout) convertView.findViewById(R.id.comment_item_reply);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens if no popup has been chosen yet. Otherwise the popup closes first, then
        // the clicked button's id picks the action, and any other id only closes it.
        if (currentPopup != null) {
            currentPopup.dismiss();
            switch (v.getId()) {
                case R.id.comment_popup_delete:
                    // Slots below the list size are top-level comments; larger slots are replies
                    // and must be decoded.
                    if (selectedPosition < comments.size()) {
                        CommentPageBean.CommentItem item1 = comments.get(selectedPosition);
                        int commentId = item1.getId();
                        deleteComment(commentId,selectedPosition);
                    } else {
                        // Decodes the slot: the remainder gives the row and the quotient minus one
                        // gives the reply index. With 5 comments, slot 12 gives row 2 and reply 1.
                        int i = selectedPosition % comments.size();
                        int j = selectedPosition/comments.size()-1;
                        CommentPageBean.CommentItem.ReplayComment replay = comments.get(i).getReplayComments().get(j);
                        int commentId = replay.getId();
                        deleteComment(commentId,selectedPosition);
                    }
                    break;
                case R.id.comment_popup_reply:
                    if (selectedPosition < comments.size()) {
                        CommentPageBean.CommentItem item1 = comments.get(selectedPosition);
                        // Replying requires a login. Otherwise the user goes to login with the
                        // package prefix plus this activity's local class name, so login can come
                        // back here.
                        if (LoginJumper.isLogin(context)) {
                            Intent commentIntent = new Intent(context, CommentActivity.class);
                            // "id" carries the comment's own id and "commentId" carries the id of
                            // the object it belongs to. The request code 109 lets the host
                            // activity recognize the result.
                            commentIntent.putExtra("id", item1.getId()+"");
                            commentIntent.putExtra("type", item1.getObjectType());
                            commentIntent.putExtra("commentId", item1.getObjectId()+"");
                            commentIntent.putExtra("commentType", "replyComment");
                            commentIntent.putExtra("userName", item1.getNickName());
                            ((Activity) context).startActivityForResult(commentIntent, 109);
                        } else {
                            LoginJumper.jumptoLoginFromDetail((Activity) context, "com.caldanor.linyi." + ((Activity) context).getLocalClassName());
                        }
                    } else {
                        // The same decoding as in the delete case picks the reply to answer; its
                        // own ids and nickname fill the extras.
                        int i = selectedPosition % comments.size();
                        int j = selectedPosition/comments.size()-1;
                        CommentPageBean.CommentItem.ReplayComment replay = comments.get(i).getReplayComments().get(j);
                        if (LoginJumper.isLogin(context)) {
                            Intent commentIntent = new Intent(context, CommentActivity.class);
                            commentIntent.putExtra("id", replay.getId()+"");
                            commentIntent.putExtra("type", replay.getObjectType());
                            commentIntent.putExtra("commentId", replay.getObjectId()+"");
                            commentIntent.putExtra("commentType", "replyComment");
                            commentIntent.putExtra("userName", replay.getNickName());
                            ((Activity) context).startActivityForResult(commentIntent, 109);
                        } else {
                            LoginJumper.jumptoLoginFromDetail((Activity) context, "com.caldanor.linyi." + ((Activity) context).getLocalClassName());
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(final int commentId, final int position){
        // Deletes one comment or reply on the server. position is the encoded slot from
        // selectedPosition, so the same decoding finds the model to flag once the server answers.
        // The dialog opens before the request is sent.
        dialogManager.showProgressDialog(context, "", context.getString(R.string.progressing));
        HashMap<String,String> params = new HashMap<>();
        params.put("commentId", commentId + "");
       // Sends the comment id as the only parameter; the IcityRequest subclass sends it as soon as
       // it is constructed, and the callbacks below receive its outcome.
       new IcityRequest(true,context, "https://gov-service.example/portal/news/deleteComments", params) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure a toast reports the error and the dialog closes; the model is left
                // unchanged.
                ToastUtil.showShortToast(context, context.getString(R.string.delete_error));
                dialogManager.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                dialogManager.closeProgressDialog();
                switch (responseCode) {
                    // Only this response code changes the model; any other code just closes the
                    // dialog, and the comment stays as it was.
                    case 90502:
                        // The slot is decoded exactly as in onClick, so the list must not have
                        // changed size between the tap and the response.
                        if (position < comments.size()) {
                            comments.get(position).setIsDeleted(1);
                        } else {
                            //回复的评论
                            int i = position % comments.size();
                            int j = position/comments.size()-1;
                            comments.get(i).getReplayComments().get(j).setIsDeleted(1);
                        }
                        // The comment is flagged, not removed, and the redraw then shows the
                        // deleted-comment text in its place.
                        notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    /**
     * 评论的点赞
     */

    private void praiseComment(final int position, final ImageView likeIcon, final TextView likeCount, final LinearLayout likeLayout, int id, @Nullable final String tag){
        // Likes one comment or reply. position is the plain row position, not an encoded slot, and
        // tag selects the model: null is the comment itself, replyTag1 is reply 0 and replyTag2 is
        // reply 1. The passed views are updated directly on success.
        dialogManager.showProgressDialog(context, "", context.getString(R.string.progressing));
        // The comment id is part of the path, and the request carries no parameters.
        String url = "https://gov-service.example/portal/cust/comments/" + id + "/praise";
       new IcityRequest(true,context, url,null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure a toast appears and the dialog closes; the views and model keep their
                // unpraised state, so the user can tap again.
                ToastUtil.showShortToast(context, context.getString(R.string.praise_error));
                dialogManager.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                dialogManager.closeProgressDialog();
                switch (responseCode){
                    // Only this response code counts as a successful praise; other codes only
                    // close the dialog.
                    case 90501:
                        if(tag==null){
                            likeIcon.setImageResource(R.drawable.msg_praise_on);
                            likeLayout.setTag(1);
                            // The new count is the displayed count plus one, read back from the
                            // view's text. A row showing "4" becomes "5" in both the view and the
                            // model.
                            int count = Integer.parseInt(likeCount.getText().toString());
                            likeCount.setText((count+1)+"");
                            // Setting the custom status to 1 makes later binds take the praised
                            // branch. Storing the new count keeps the number shown after the row
                            // scrolls away and back.
                            comments.get(position).setCustompraisedStatus(1);
                            comments.get(position).setPraiseCount(count+1);
                            likeCount.setTextColor(context.getResources().getColor(R.color.hall_collected));
                        }else if(tag.equals(replyTag1)){
                            likeIcon.setImageResource(R.drawable.msg_praise_on);
                            likeLayout.setTag(1);
                            int count = Integer.parseInt(likeCount.getText().toString());
                            likeCount.setText((count+1)+"");
                            comments.get(position).getReplayComments().get(0).setCustompraisedStatus(1);
                            comments.get(position).getReplayComments().get(0).setPraiseCount(count+1);
                            likeCount.setTextColor(context.getResources().getColor(R.color.hall_collected));
                        }else if(tag.equals(replyTag2)){
                            likeIcon.setImageResource(R.drawable.msg_praise_on);
                            likeLayout.setTag(1);
                            int count = Integer.parseInt(likeCount.getText().toString());
                            likeCount.setText((count+1)+"");
                            comments.get(position).getReplayComments().get(1).setCustompraisedStatus(1);
                            comments.get(position).getReplayComments().get(1).setPraiseCount(count+1);
                            likeCount.setTextColor(context.getResources().getColor(R.color.hall_collected));
                        }
                        break;
                }
            }
        };
    }

}
