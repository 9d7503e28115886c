/*
 * Lists the user's service evaluations; each row shows date, applied-for item, service
 * organisation name and id, with a detail block hidden by default. Tapping the toggle area expands
 * the block: it computes an overall star mark from the three aspect levels and fills each aspect
 * bar and the evaluation text. Tapping again hides it. The four star bars are set up once per
 * holder as display-only.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.user.feedback.ApiResponse.ServiceRecord;
import com.caldanor.linyi.main.user.view.StarBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的评价adapter
 */
public class MyEvaluateAdapter extends RecyclerView.Adapter {

	private Context context;
	private int expandedPosition = 0;
	private List<ServiceRecord> items;

	public MyEvaluateAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference without copying it; the caller refreshes the adapter and must
	 * set it before getItemCount runs.
	 */
	public void setData(List<ServiceRecord> list) {
		if (items != null) {
			items = null;
		}
		items = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(MyApplication.get()).inflate(
				R.layout.my_evaluate_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		final ServiceRecord record = items.get(position);
		// CREATOR_DATE's getTime() gives epoch milliseconds, formatted as yyyy-MM-dd.
		viewHolder.timeView.setText(formatDate((record.getCREATOR_DATE().getTime())));
		viewHolder.titleView.setText(record.getAPPLY_NAME());
		viewHolder.sectionView.setText(record.getSERVICE_ORG_NAME());
		viewHolder.numberView.setText(record.getSERVICE_ORG_ID());
		// Collapses on every bind so reused holders start hidden. Star marks are computed only
		// when the user expands a row, not during binding.
		viewHolder.detailLayout.setVisibility(View.GONE);
		viewHolder.toggleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.detailLayout.getVisibility() == View.GONE) {
					viewHolder.detailLayout.setVisibility(View.VISIBLE);
					// A leading "0" turns an empty level into 0 and leaves a set one as it is.
					// For levels "4", "5" and "3" this gives 4 + 5 + 3 = 12, and 12 / 3 = 4.
					int all = Integer.parseInt("0"+record.getTIME_STAR_LEVEL())
							+Integer.parseInt("0"+record.getMAJOR_STAR_LEVEL())
							+Integer.parseInt("0"+record.getQUALITY_STAR_LEVEL());
					// Integer division drops the remainder; levels 4, 5 and 4 sum to 13 and give
					// 4.
					int answer = all / 3;
					viewHolder.allBar.setStarMark(answer);
					// Only the time level is tested for emptiness. If it is empty, all three
					// aspect bars show 0; otherwise each bar is parsed from its own level string.
					if(!"".equals(record.getTIME_STAR_LEVEL())){
						viewHolder.timeBar.setStarMark(Integer.parseInt(record.getTIME_STAR_LEVEL()));
						viewHolder.majorBar.setStarMark(Integer.parseInt(record.getMAJOR_STAR_LEVEL()));
						viewHolder.qualityBar.setStarMark(Integer.parseInt(record.getQUALITY_STAR_LEVEL()));
					}else{
						viewHolder.timeBar.setStarMark(0);
						viewHolder.majorBar.setStarMark(0);
						viewHolder.qualityBar.setStarMark(0);
					}
					viewHolder.contentView.setText(record.getEVALUATE_CONTENT());
				}else{
					viewHolder.detailLayout.setVisibility(View.GONE);
					expandedPosition = 0;
				}
			}
		});


	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView timeView;
		RelativeLayout detailLayout;
		TextView titleView;
		TextView sectionView;
		TextView numberView;
		TextView contentView;
		RelativeLayout toggleLayout;
		StarBar allBar;
		StarBar qualityBar;
		StarBar timeBar;
		StarBar majorBar;

		public ViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.business_tv);
			timeView = (TextView) view.findViewById(R.id.evaluate_time);
			contentView = (TextView) view.findViewById(R.id.evaluate_content);
			numberView = (TextView) view.findViewById(R.id.evaluate_number);
			sectionView = (TextView) view.findViewById(R.id.evalute_section);
			allBar = (StarBar) view.findViewById(R.id.evaluate_all_bar);
			// setClickable(false) stops the bar from taking touches, so the marks are
			// display-only; the same setup follows for the other three bars.
			allBar.setIntegerMark(true);
			allBar.setClickable(false);
			qualityBar = (StarBar) view.findViewById(R.id.evaluate_quality_bar);
			qualityBar.setIntegerMark(true);
			qualityBar.setClickable(false);
			timeBar = (StarBar) view.findViewById(R.id.evaluate_time_bar);
			timeBar.setIntegerMark(true);
			timeBar.setClickable(false);
			majorBar = (StarBar) view.findViewById(R.id.evaluate_major_bar);
			majorBar.setIntegerMark(true);
			majorBar.setClickable(false);
			detailLayout = (RelativeLayout) view.findViewById(R.id.evalute_rl);
			toggleLayout = (RelativeLayout) view.findViewById(R.id.evaluate_rl1);

		}
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone, with a new
	 * formatter on each call.
	 */
	private String formatDate(long l) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(l));
	}

}
