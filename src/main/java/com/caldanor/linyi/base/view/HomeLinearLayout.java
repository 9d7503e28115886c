/*
 * Builds a vertical home screen from a ServiceListResult. load stores the result, and
 * renderModules walks its sections in order, picks a layout for each by its module type string,
 * and fills the cells from the section's entries. Images come through Picasso from a fixed prefix
 * plus each entry's image path. Tapped cells go through a debouncing ClickListener to
 * MyApplication.clickEvent. Carousel and banner sections share the fields banners, pager,
 * indicatorLayout and currentIndicator with setupIndicators, setupPageListeners, the auto-advance
 * handler and PageAdapter. Rendering only appends children; removeView() clears them.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.main.common.view.MyListView;
import com.caldanor.linyi.main.government.adapter.HomeImageAdapter;
import com.caldanor.linyi.main.government.adapter.HomeSingleAdapter;
import com.caldanor.linyi.main.government.model.ModuleEntry;
import com.caldanor.linyi.main.government.model.ModuleSection;
import com.caldanor.linyi.main.government.model.ServiceListResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeLinearLayout extends LinearLayout {

	/**
	 * Kept for inflating layouts, reading dimensions and screen width, and passing to Picasso and
	 * clickEvent; the inner ClickListener reads this field as well.
	 */
	private Context context;
	/**
	 * Each object is handed to many addView calls and shared by all of them. topLayoutParams gets
	 * a top margin in the constructor, so headers and the icon grid sit apart from what is above;
	 * itemLayoutParams has no margin, so rows stack directly under their header.
	 */
	LinearLayout.LayoutParams topLayoutParams, itemLayoutParams;
	private RelativeLayout bannerBottomLayout;
	private ViewPager pager;
	private LinearLayout indicatorLayout;
	private TextView introduceView;
	boolean loaded = false;
	private ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Position of the enabled indicator dot as a banner index, from 0 to banners.size() - 1, not
	 * the pager's virtual page number.
	 */
	private int currentIndicator = 0;
	/**
	 * Replaced by the entry list of the most recently rendered carousel or banner section;
	 * setupIndicators and onPageSelected read it.
	 */
	List<ModuleEntry> banners = new ArrayList<ModuleEntry>();

	public HomeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		topLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// getDimensionPixelOffset converts the dimension to whole pixels, truncating any fraction.
		topLayoutParams.topMargin = context.getResources()
				.getDimensionPixelOffset(R.dimen.detail_mar_top);
		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Written only by load and read by renderModules; a null argument to load leaves the previous
	 * value in place.
	 */
	private ServiceListResult data;

	/**
	 * A null result is ignored and nothing changes. renderModules adds views after the existing
	 * children and never removes any, so a second load without removeView() first shows the new
	 * sections below the old ones.
	 */
	public void load(ServiceListResult data) {
		if (data != null) {
			this.data = data;

			renderModules();

		}
	}

	/**
	 * Card sections use this fixed header instead of the module's own title, so they show the same
	 * header whatever getModuleTitle returns.
	 */
	void addHotAppTitle() {
		LinearLayout item = (LinearLayout) inflate(context,
				R.layout.home_page_hotapp_title, null);

		addView(item, topLayoutParams);
	}

	/**
	 * The header is added only when StringUtils.isBlank returns false for the title; otherwise
	 * the module has no header at all. The icon follows the same test on getModuleImgUrl() and is
	 * hidden otherwise.
	 */
	void addModuleTitle(ModuleSection module) {
		if (!StringUtils.isBlank(module.getModuleTitle())) {
			LinearLayout item = (LinearLayout) inflate(context,
					R.layout.home_page_top_title, null);
			TextView moduleTitle = (TextView) item
					.findViewById(R.id.home_ll4_tv);
			ImageView moduleTitleIcon = (ImageView) item
					.findViewById(R.id.home_ll4_iv);
			moduleTitle.setText(module.getModuleTitle() + "");
			if (!StringUtils.isBlank(module.getModuleImgUrl())) {
				moduleTitleIcon.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load("http://portal.example/res"
								+ module.getModuleImgUrl())
						.placeholder(R.drawable.avatar_default)
						.error(R.drawable.avatar_default).into(moduleTitleIcon);
			} else {
				moduleTitleIcon.setVisibility(View.GONE);
			}
			if (!StringUtils.isBlank(module.getModuleTitleColor())) {
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// and nothing in this class catches it, so such a value stops rendering of this
				// section and every later one. The same holds for each name color below.
				moduleTitle.setTextColor(Color.parseColor(module
						.getModuleTitleColor()));
			}
			addView(item, topLayoutParams);
		}
	}

	void renderModules() {
		// Each section is tested against every type with separate if statements, and only one type
		// string can match. Calling equals on the constant means a null type matches no branch,
		// and a type no branch knows adds nothing. Sections appear in the order of getResult().
		for (ModuleSection m : data.getResult()) {
			// 核心业务入口
			if ("core_operation_box".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				// 总数
				int size = list.size();
				// 行数
				int count = (int) Math.ceil(size / 2.0);
				MyApplication
						.get()
						.logger
						.d("homeTAG CORE_OPERATION_BOX size=" + size);
				MyApplication.get().logger.d("homeTAG CORE_OPERATION_BOX count=" + count);
				// Entries are laid out two per row. With size 5, count is ceil(5 / 2.0) = 3: rows
				// take indices 0-1, 2-3 and 4, and the final row's second cell is skipped. With
				// size 0 there are no rows and only the title, if any, is added.
				for (int i = 0; i < count; i++) {
					LinearLayout item = (LinearLayout) inflate(
							context,
							R.layout.home_page_core_operation_box2,
							null);
					// Both cells reuse the child ids tv1, tv2 and iv, so each lookup first narrows
					// to the cell container and then searches inside it.
					TextView title1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
					TextView content1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);
					TextView title2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
					TextView content2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);
					ImageView iv1 = (ImageView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);
					ImageView iv2 = (ImageView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);
					// Appending "" turns a null name into the text "null" rather than passing null
					// to setText.
					title1.setText(list.get(2 * i).getName() + "");
					if(!StringUtils.isBlank(list.get(2 * i).getNameColor())){
						title1.setTextColor(Color.parseColor(list.get(2 * i).getNameColor()));
					}
					// The entry's image path is appended to a fixed prefix. Picasso shows the
					// placeholder while loading and the same drawable if loading fails.
					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(2 * i).getImageUrl())
							.placeholder(R.drawable.home_icon)
							.error(R.drawable.home_icon).into(iv1);

					content1.setText(list.get(2 * i).getComment() + "");
					// m.getValue() is the same list as list, so the listener receives the entry
					// this cell shows.
					item.findViewById(R.id.ll3_home_ll1).setOnClickListener(
							new ClickListener(m.getValue().get(2 * i)));

					// True only on the final row when size is odd. The second cell then keeps its
					// inflated content and gets no click listener.
					if (i == count - 1 && size % 2 == 1) {

					} else {

						title2.setText(list.get(2 * i + 1).getName() + "");
						if(!StringUtils.isBlank(list.get(2 * i + 1).getNameColor())){
							title2.setTextColor(Color.parseColor(list.get(2 * i + 1).getNameColor()));
						}
						content2.setText(list.get(2 * i + 1).getComment()
								+ "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(2 * i + 1).getImageUrl())
								.placeholder(R.drawable.home_icon)
								.error(R.drawable.home_icon).into(iv2);
						item.findViewById(R.id.ll3_home_ll2)
								.setOnClickListener(
										new ClickListener(m.getValue().get(
												2 * i + 1)));
					}

					addView(item, itemLayoutParams);
				}

			}
			// 多块区域模式
			if ("icon_box".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				// 总数
				int size = list.size();
				// 行数
				int count = (int) Math.ceil(size / 4.0);
				MyApplication
						.get()
						.logger
						.d("homeTAG ICON_BOX size=" + size);
				MyApplication.get().logger.d("homeTAG ICON_BOX count=" + count);
				// This mode fills up to eight cells in one layout, from indices 0 to 7, and count
				// is only logged. A cell without an entry keeps its inflated content and gets no
				// click listener. Entries past the eighth are not shown.
				LinearLayout item = (LinearLayout) inflate(
						context,
						R.layout.home_page_box4_icon,
						null);
				TextView title1 = (TextView) item.findViewById(R.id.ll4_home_ll1).findViewById(R.id.tv1);
				ImageView iv1 = (ImageView) item.findViewById(R.id.ll4_home_ll1).findViewById(R.id.iv);
				TextView title2 = (TextView) item.findViewById(R.id.ll4_home_ll2).findViewById(R.id.tv1);
				ImageView iv2 = (ImageView) item.findViewById(R.id.ll4_home_ll2).findViewById(R.id.iv);
				TextView title3 = (TextView) item.findViewById(R.id.ll4_home_ll3).findViewById(R.id.tv1);
				ImageView iv3 = (ImageView) item.findViewById(R.id.ll4_home_ll3).findViewById(R.id.iv);
				TextView title4 = (TextView) item.findViewById(R.id.ll4_home_ll4).findViewById(R.id.tv1);
				ImageView iv4 = (ImageView) item.findViewById(R.id.ll4_home_ll4).findViewById(R.id.iv);
				TextView title5 = (TextView) item.findViewById(R.id.ll4_home_ll12).findViewById(R.id.tv1);
				ImageView iv5 = (ImageView) item.findViewById(R.id.ll4_home_ll12).findViewById(R.id.iv);
				TextView title6 = (TextView) item.findViewById(R.id.ll4_home_ll22).findViewById(R.id.tv1);
				ImageView iv6 = (ImageView) item.findViewById(R.id.ll4_home_ll22).findViewById(R.id.iv);
				TextView title7 = (TextView) item.findViewById(R.id.ll4_home_ll32).findViewById(R.id.tv1);
				ImageView iv7 = (ImageView) item.findViewById(R.id.ll4_home_ll32).findViewById(R.id.iv);
				TextView title8 = (TextView) item.findViewById(R.id.ll4_home_ll42).findViewById(R.id.tv1);
				ImageView iv8 = (ImageView) item.findViewById(R.id.ll4_home_ll42).findViewById(R.id.iv);
				if (size > 0) {
				title1.setText(list.get(0).getName() + "");
				if(!StringUtils.isBlank(list.get(0).getNameColor())){
					title1.setTextColor(Color.parseColor(list.get(0).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(0).getImageUrl())
						.placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv1);
				item.findViewById(R.id.ll4_home_ll1).setOnClickListener(
						new ClickListener(m.getValue().get(0)));
				}
				if (size > 1) {
				title2.setText(list.get(1).getName() + "");
				if(!StringUtils.isBlank(list.get(1).getNameColor())){
					title2.setTextColor(Color.parseColor(list.get(1).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(1).getImageUrl())
						.placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv2);
				item.findViewById(R.id.ll4_home_ll2).setOnClickListener(
						new ClickListener(m.getValue().get(1)));
				}
				if (size > 2) {
				title3.setText(list.get(2).getName() + "");
				if(!StringUtils.isBlank(list.get(2).getNameColor())){
					title3.setTextColor(Color.parseColor(list.get(2).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(2).getImageUrl())
						.placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv3);
				item.findViewById(R.id.ll4_home_ll3).setOnClickListener(
						new ClickListener(m.getValue().get(2)));
				}
				if (size > 3) {
				title4.setText(list.get(3).getName() + "");
				if(!StringUtils.isBlank(list.get(3).getNameColor())){
					title4.setTextColor(Color.parseColor(list.get(3).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(3).getImageUrl())
						.placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv4);
				item.findViewById(R.id.ll4_home_ll4).setOnClickListener(
						new ClickListener(m.getValue().get(3)));
				}
				if (size > 4) {
				title5.setText(list.get(4).getName() + "");
				if(!StringUtils.isBlank(list.get(4).getNameColor())){
					title5.setTextColor(Color.parseColor(list.get(4).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(4).getImageUrl()).placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv5);
				item.findViewById(R.id.ll4_home_ll12).setOnClickListener(
						new ClickListener(m.getValue().get(4)));
				}
				if (size > 5) {
				title6.setText(list.get(5).getName() + "");
				if(!StringUtils.isBlank(list.get(5).getNameColor())){
					title6.setTextColor(Color.parseColor(list.get(5).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(5).getImageUrl()).placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv6);
				item.findViewById(R.id.ll4_home_ll22).setOnClickListener(
						new ClickListener(m.getValue().get(5)));
				}
				if (size > 6) {
				title7.setText(list.get(6).getName() + "");
				if(!StringUtils.isBlank(list.get(6).getNameColor())){
					title7.setTextColor(Color.parseColor(list.get(6).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(6).getImageUrl()).placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv7);
				item.findViewById(R.id.ll4_home_ll32).setOnClickListener(
						new ClickListener(m.getValue().get(6)));
				}
				if (size > 7) {
				title8.setText(list.get(7).getName() + "");
				if(!StringUtils.isBlank(list.get(7).getNameColor())){
					title8.setTextColor(Color.parseColor(list.get(7).getNameColor()));
				}
				Picasso.with(context)
						.load("http://portal.example/res"
								+ list.get(7).getImageUrl()).placeholder(R.drawable.home_icon)
						.error(R.drawable.home_icon).into(iv8);
				item.findViewById(R.id.ll4_home_ll42).setOnClickListener(
						new ClickListener(m.getValue().get(7)));
				}
				
				// The grid is added with topLayoutParams, so unlike the rows of the other section
				// types it gets the top margin.
				addView(item, topLayoutParams);
			}
			// 横长卡片模式
			if ("horizontal_card".equals(m.getModuleType())) {
				// 添加模块的标题
				addHotAppTitle();

				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				// 总数
				int size = list.size();
				// 行数
				int count = (int) Math.ceil(size / 2.0);
				MyApplication
						.get()
						.logger
						.d("homeTAG HORIZONTAL_CARD BOX_2 size=" + size);
				MyApplication.get().logger.d("homeTAG HORIZONTAL_CARD BOX_2 count=" + count);
				// Scales each card image to exactly the size its container is given below,
				// ignoring the source's aspect ratio. Example: screen width 1080 and home_h_mar of
				// 20 px give 1080 / 2 - 40 = 500 wide and 500 * 134 / 312.0 = 214.7, truncated to
				// 214 high.
				Transformation horizontalCardTransform = new Transformation() {
					@Override
					public Bitmap transform(Bitmap source) {
						int padding = context.getResources()
								.getDimensionPixelOffset(R.dimen.home_h_mar);
						int desiredWidth = SystemUtils.getScreenW(context) / 2
								- 2 * padding;
						// A zero-width source is passed through unscaled.
						if (source.getWidth() == 0) {
							return source;
						}
						// 按固定宽高比缩放
						int desiredHeight = (int) (desiredWidth * 134 / 312.0);
						// createScaledBitmap throws for a zero width or height, so the source is
						// returned as it is instead.
						if (desiredHeight == 0 || desiredWidth == 0) {
							return source;
						}
						Bitmap result = Bitmap.createScaledBitmap(source,
								desiredWidth, desiredHeight, false);
						// Picasso expects a transformation that returns a new bitmap to recycle
						// its input. createScaledBitmap can return the source itself when the size
						// already matches, and that bitmap must not be recycled.
						if (result != source) {
							source.recycle();
						}

						return result;
					}

					@Override
					public String key() {
						// Picasso builds its cache key from this string. It does not depend on the
						// computed size and differs from the vertical card key, so the two
						// transforms' results are cached apart.
						return "transformation" + " desiredWidth" + " horizontal_card";
					}
				};

				// The same width and height as inside the transform, computed again to size each
				// card's image container so that the box matches the scaled bitmap.
				int padding = context.getResources().getDimensionPixelOffset(
						R.dimen.home_h_mar);
				int desiredWidth = SystemUtils.getScreenW(context) / 2 - 2
						* padding;
				// 按固定宽高比缩放
				int desiredHeight = (int) (desiredWidth * 134 / 312.0);

				for (int i = 0; i < count; i++) {
					LinearLayout item = (LinearLayout) inflate(
							context,
							R.layout.home_page_box2_horizontal,
							null);
					LinearLayout ll1 = (LinearLayout) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.ll);
					ViewGroup.LayoutParams params = ll1.getLayoutParams();
					// The existing params object is changed in place and then set again so the new
					// size takes effect.
					params.width = desiredWidth;
					params.height = desiredHeight;
					ll1.setLayoutParams(params);
					TextView title1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
					TextView content1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);
					ImageView iv1 = (ImageView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);
					LinearLayout ll2 = (LinearLayout) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.ll);
					// The second cell's container receives the same width and height as the first.
					params = ll1.getLayoutParams();
					params.width = desiredWidth;
					params.height = desiredHeight;
					ll2.setLayoutParams(params);
					TextView title2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
					TextView content2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);
					ImageView iv2 = (ImageView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);
					title1.setText(list.get(2 * i).getName() + "");
					if(!StringUtils.isBlank(list.get(2 * i).getNameColor())){
						title1.setTextColor(Color.parseColor(list.get(2 * i).getNameColor()));
					}
					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(2 * i).getImageUrl())
							.placeholder(R.drawable.home_hor).transform(horizontalCardTransform)
							.error(R.drawable.home_hor).into(iv1);
					// In this mode the description view is removed from the layout when
					// StringUtils.isBlank returns true for the comment.
					if (StringUtils.isBlank(list.get(2 * i).getComment())) {
						content1.setVisibility(View.GONE);
					} else {
						content1.setText(list.get(2 * i).getComment() + "");
					}
					item.findViewById(R.id.ll3_home_ll1).setOnClickListener(
							new ClickListener(m.getValue().get(2 * i)));

					// As in the other paired layouts, a final row with an odd entry count leaves
					// its second cell unfilled and without a listener.
					if (i == count - 1 && size % 2 == 1) {

					} else {

						title2.setText(list.get(2 * i + 1).getName() + "");
						if(!StringUtils.isBlank(list.get(2 * i + 1).getNameColor())){
							title2.setTextColor(Color.parseColor(list.get(2 * i + 1).getNameColor()));
						}
						if (StringUtils.isBlank(list.get(2 * i + 1)
								.getComment()
								+ "")) {
							content2.setVisibility(View.GONE);
						} else {
							content2.setText(list.get(2 * i + 1).getComment()
									+ "");
						}
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(2 * i + 1).getImageUrl())
								.placeholder(R.drawable.home_hor)
								.transform(horizontalCardTransform).error(R.drawable.home_hor)
								.into(iv2);

						item.findViewById(R.id.ll3_home_ll2)
								.setOnClickListener(
										new ClickListener(m.getValue().get(
												2 * i + 1)));
					}

					addView(item, itemLayoutParams);
				}
			}
			// 竖向卡片模式
			if ("vertical_card".equals(m.getModuleType())) {
				// 添加模块的标题
				addHotAppTitle();

				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				// 总数
				int size = list.size();
				// 行数
				int count = (int) Math.ceil(size / 2.0);
				MyApplication
						.get()
						.logger
						.d("homeTAG BOX_2 size=" + size);
				MyApplication.get().logger.d("homeTAG BOX_2 count=" + count);
				
				// The same scaling as the horizontal cards, with a different margin and ratio.
				// Example: screen width 720 and home_v_mar of 15 px give 360 - 30 = 330 wide and
				// 330 * 302 / 324.0 = 307.6, truncated to 307 high.
				Transformation verticalCardTransform = new Transformation() {
					@Override
					public Bitmap transform(Bitmap source) {
						int padding = context.getResources()
								.getDimensionPixelOffset(R.dimen.home_v_mar);
						int desiredWidth = SystemUtils.getScreenW(context) / 2
								- 2 * padding;
						if (source.getWidth() == 0) {
							return source;
						}
						// 按固定宽高比缩放
						int desiredHeight = (int) (desiredWidth * 302 / 324.0);
						if (desiredHeight == 0 || desiredWidth == 0) {
							return source;
						}
						Bitmap result = Bitmap.createScaledBitmap(source,
								desiredWidth, desiredHeight, false);
						if (result != source) {
							source.recycle();
						}

						return result;
					}

					@Override
					public String key() {
						// This key differs from the horizontal card key, so the two sets of scaled
						// images are cached separately.
						return "transformation" + " desiredWidth";
					}
				};

				for (int i = 0; i < count; i++) {
					LinearLayout item = (LinearLayout) inflate(
							context,
							R.layout.home_page_box2_vertical,
							null);
					TextView title1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
					TextView content1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);
					TextView content12 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv3);
					ImageView iv1 = (ImageView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);
					TextView title2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
					TextView content2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);
					TextView content22 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv3);
					ImageView iv2 = (ImageView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);
					title1.setText(list.get(2 * i).getName() + "");
					if(!StringUtils.isBlank(list.get(2 * i).getNameColor())){
						title1.setTextColor(Color.parseColor(list.get(2 * i).getNameColor()));
					}
					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(2 * i).getImageUrl())
							.placeholder(R.drawable.home_ver).transform(verticalCardTransform)
							.error(R.drawable.home_ver).into(iv1);

					// Unlike the horizontal cards, the description keeps its inflated content when
					// StringUtils.isBlank returns true.
					if (!StringUtils.isBlank(list.get(2 * i).getComment())) {
						content1.setText(list.get(2 * i).getComment() + "");
					}
					item.findViewById(R.id.ll3_home_ll1).setOnClickListener(
							new ClickListener(m.getValue().get(2 * i)));

					if (i == count - 1 && size % 2 == 1) {

					} else {

						title2.setText(list.get(2 * i + 1).getName() + "");
						if(!StringUtils.isBlank(list.get(2 * i + 1).getNameColor())){
							title2.setTextColor(Color.parseColor(list.get(2 * i + 1).getNameColor()));
						}
						if (!StringUtils.isBlank(list.get(2 * i + 1)
								.getComment()
								+ "")) {
							content2.setText(list.get(2 * i + 1).getComment()
									+ "");
						}
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(2 * i + 1).getImageUrl())
								.placeholder(R.drawable.home_ver)
								.transform(verticalCardTransform).error(R.drawable.home_ver)
								.into(iv2);

						item.findViewById(R.id.ll3_home_ll2)
								.setOnClickListener(
										new ClickListener(m.getValue().get(
												2 * i + 1)));

						// On screens narrower than 720 px all four description views are hidden.
						// The check sits in the branch for rows with two entries, so a final row
						// holding one entry keeps its descriptions on any screen width.
						if (SystemUtils.getScreenW(context) < 720) {
							content1.setVisibility(View.GONE);
							content12.setVisibility(View.GONE);
							content2.setVisibility(View.GONE);
							content22.setVisibility(View.GONE);
						}
					}

					addView(item, itemLayoutParams);
				}
			}

			// 横向 1:1 图标/标题/详情描述模式
			if ("box_2".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				// 总数
				int size = list.size();
				// 栏数
				int count = (int) Math.ceil(size / 2.0);
				MyApplication
						.get()
						.logger
						.d("homeTAG BOX_2 size=" + size);
				MyApplication.get().logger.d("homeTAG BOX_2 count=" + count);
				// Same pairing of entries into rows as the core operation box, with the avatar
				// drawable as placeholder and error image.
				for (int i = 0; i < count; i++) {
					LinearLayout item = (LinearLayout) inflate(
							context,
							R.layout.home_page_box2,
							null);
					TextView title1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
					TextView content1 = (TextView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);
					TextView title2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
					TextView content2 = (TextView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);
					ImageView iv1 = (ImageView) item.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);
					ImageView iv2 = (ImageView) item.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);
					title1.setText(list.get(2 * i).getName() + "");
					if(!StringUtils.isBlank(list.get(2 * i).getNameColor())){
						title1.setTextColor(Color.parseColor(list.get(2 * i).getNameColor()));
					}
					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(2 * i).getImageUrl())
							.placeholder(R.drawable.avatar_default)
							.error(R.drawable.avatar_default).into(iv1);

					// The description is set whatever its content, unlike in the card sections.
					content1.setText(list.get(2 * i).getComment() + "");
					item.findViewById(R.id.ll3_home_ll1).setOnClickListener(
							new ClickListener(m.getValue().get(2 * i)));

					if (i == count - 1 && size % 2 == 1) {

					} else {

						title2.setText(list.get(2 * i + 1).getName() + "");
						if(!StringUtils.isBlank(list.get(2 * i + 1).getNameColor())){
							title2.setTextColor(Color.parseColor(list.get(2 * i + 1).getNameColor()));
						}
						content2.setText(list.get(2 * i + 1).getComment()
								+ "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(2 * i + 1).getImageUrl())
								.placeholder(R.drawable.avatar_default)
								.error(R.drawable.avatar_default).into(iv2);

						item.findViewById(R.id.ll3_home_ll2)
								.setOnClickListener(
										new ClickListener(m.getValue().get(
												2 * i + 1)));
					}

					addView(item, itemLayoutParams);
				}
			}

			// 横向 1:1:1 图标/文字模式
			if ("box_3".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				// 总数
				int size = list.size();
				// 栏数
				int count = (int) Math.ceil(size / 3.0);
				MyApplication
						.get()
						.logger
						.d("homeTAG BOX_3 size=" + size);
				MyApplication.get().logger.d("homeTAG BOX_3 count=" + count);
				// Entries go three per row. With size 7, count is 3 and 7 % 3 = 1, so the last row
				// shows only index 6. With size 8, 8 % 3 = 2 and the last row shows indices 6 and
				// 7. With size 9, every row is full. Cells left unfilled keep their inflated
				// content and get no listener.
				for (int i = 0; i < count; i++) {
					LinearLayout item = (LinearLayout) inflate(
							context,
							R.layout.home_page_box3,
							null);
					TextView title1 = (TextView) item.findViewById(R.id.ll4_home_ll1).findViewById(R.id.tv1);
					TextView content1 = (TextView) item.findViewById(R.id.ll4_home_ll1).findViewById(R.id.tv2);
					ImageView iv1 = (ImageView) item.findViewById(R.id.ll4_home_ll1).findViewById(R.id.iv);
					TextView title2 = (TextView) item.findViewById(R.id.ll4_home_ll2).findViewById(R.id.tv1);
					TextView content2 = (TextView) item.findViewById(R.id.ll4_home_ll2).findViewById(R.id.tv2);
					ImageView iv2 = (ImageView) item.findViewById(R.id.ll4_home_ll2).findViewById(R.id.iv);
					TextView title3 = (TextView) item.findViewById(R.id.ll4_home_ll3).findViewById(R.id.tv1);
					TextView content3 = (TextView) item.findViewById(R.id.ll4_home_ll3).findViewById(R.id.tv2);
					ImageView iv3 = (ImageView) item.findViewById(R.id.ll4_home_ll3).findViewById(R.id.iv);

					// Both special cases require the last row, so every earlier row takes the full
					// three-cell branch.
					if (i == count - 1 && size % 3 == 1) {
						// 只有最后一行有一个栏目
						title1.setText(list.get(3 * i).getName() + "");
						if(!StringUtils.isBlank(list.get(3 * i).getNameColor())){
							title1.setTextColor(Color.parseColor(list.get(3 * i).getNameColor()));
						}
						content1.setText(list.get(3 * i).getComment() + "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(3 * i).getImageUrl())
								.placeholder(R.drawable.avatar_default)
								.error(R.drawable.avatar_default).into(iv1);

						item.findViewById(R.id.ll4_home_ll1).setOnClickListener(
								new ClickListener(m.getValue().get(3 * i)));
					} else if (i == count - 1 && size % 3 == 2) {
						title1.setText(list.get(3 * i).getName() + "");
						if(!StringUtils.isBlank(list.get(3 * i).getNameColor())){
							title1.setTextColor(Color.parseColor(list.get(3 * i).getNameColor()));
						}
						content1.setText(list.get(3 * i).getComment() + "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(3 * i).getImageUrl())
								.placeholder(R.drawable.avatar_default)
								.error(R.drawable.avatar_default).into(iv1);

						item.findViewById(R.id.ll4_home_ll1).setOnClickListener(
								new ClickListener(m.getValue().get(3 * i)));

						title2.setText(list.get(3 * i + 1).getName() + "");
						if(!StringUtils.isBlank(list.get(3 * i + 1).getNameColor())){
							title2.setTextColor(Color.parseColor(list.get(3 * i + 1).getNameColor()));
						}
						content2.setText(list.get(3 * i + 1).getComment() + "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(3 * i + 1).getImageUrl())
								.placeholder(R.drawable.avatar_default)
								.error(R.drawable.avatar_default).into(iv2);
						item.findViewById(R.id.ll4_home_ll2).setOnClickListener(
								new ClickListener(m.getValue().get(3 * i + 1)));
					} else {
						title1.setText(list.get(3 * i).getName() + "");
						if(!StringUtils.isBlank(list.get(3 * i).getNameColor())){
							title1.setTextColor(Color.parseColor(list.get(3 * i).getNameColor()));
						}
						content1.setText(list.get(3 * i).getComment() + "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(3 * i).getImageUrl())
								.placeholder(R.drawable.avatar_default)
								.error(R.drawable.avatar_default).into(iv1);

						item.findViewById(R.id.ll4_home_ll1).setOnClickListener(
								new ClickListener(m.getValue().get(3 * i)));

						title2.setText(list.get(3 * i + 1).getName() + "");
						if(!StringUtils.isBlank(list.get(3 * i + 1).getNameColor())){
							title2.setTextColor(Color.parseColor(list.get(3 * i + 1).getNameColor()));
						}
						content2.setText(list.get(3 * i + 1).getComment() + "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(3 * i + 1).getImageUrl())
								.placeholder(R.drawable.avatar_default)
								.error(R.drawable.avatar_default).into(iv2);
						item.findViewById(R.id.ll4_home_ll2).setOnClickListener(
								new ClickListener(m.getValue().get(3 * i + 1)));

						title3.setText(list.get(3 * i + 2).getName() + "");
						if(!StringUtils.isBlank(list.get(3 * i + 2).getNameColor())){
							title3.setTextColor(Color.parseColor(list.get(3 * i + 2).getNameColor()));
						}
						content3.setText(list.get(3 * i + 2).getComment() + "");
						Picasso.with(context)
								.load("http://portal.example/res"
										+ list.get(3 * i + 2).getImageUrl())
								.placeholder(R.drawable.avatar_default)
								.error(R.drawable.avatar_default).into(iv3);
						item.findViewById(R.id.ll4_home_ll3).setOnClickListener(
								new ClickListener(m.getValue().get(3 * i + 2)));
					}

					addView(item, itemLayoutParams);
				}
			}
			// 1:2 列表模式
			if ("line_2".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				// One fixed layout with no loop. Only the first two entries are shown; any further
				// entries are ignored, and with fewer entries the unused cells stay as inflated,
				// without a listener.
				LinearLayout item = (LinearLayout) inflate(
						context,
						R.layout.home_page_line2,
						null);
				ImageView iv1 = (ImageView) item.findViewById(R.id.home_ll2_iv1_v211).findViewById(R.id.home_ll1_iv1);
				TextView title1 = (TextView) item.findViewById(R.id.home_ll2_iv1_v211).findViewById(R.id.home_ll1_tv11);
				TextView content1 = (TextView) item.findViewById(R.id.home_ll2_iv1_v211).findViewById(R.id.home_ll1_tv12);
				ImageView iv2 = (ImageView) item.findViewById(R.id.home_ll2_iv2_v211).findViewById(R.id.home_ll1_iv1);
				TextView title2 = (TextView) item.findViewById(R.id.home_ll2_iv2_v211).findViewById(R.id.home_ll1_tv11);
				TextView content2 = (TextView) item.findViewById(R.id.home_ll2_iv2_v211).findViewById(R.id.home_ll1_tv12);
				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				if (list.size() >= 1) {
					title1.setText(list.get(0).getName() + "");
					if(!StringUtils.isBlank(list.get(0).getNameColor())){
						title1.setTextColor(Color.parseColor(list.get(0).getNameColor()));
					}
					content1.setText(list.get(0).getComment() + "");

					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(0).getImageUrl())
							.placeholder(R.drawable.avatar_default)
							.error(R.drawable.avatar_default).into(iv1);

					item.findViewById(R.id.home_ll2_iv1_v211)
							.setOnClickListener(
									new ClickListener(m.getValue().get(0)));
				}
				if (list.size() >= 2) {
					title2.setText(list.get(1).getName() + "");
					if(!StringUtils.isBlank(list.get(1).getNameColor())){
						title2.setTextColor(Color.parseColor(list.get(1).getNameColor()));
					}
					content2.setText(list.get(1).getComment() + "");
					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(1).getImageUrl())
							.placeholder(R.drawable.avatar_default)
							.error(R.drawable.avatar_default).into(iv2);
					item.findViewById(R.id.home_ll2_iv2_v211)
							.setOnClickListener(
									new ClickListener(m.getValue().get(1)));
				}

				addView(item, itemLayoutParams);
			}
			// 1:3 列表模式
			if ("line_3".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				// As in the two-cell layout, only the first three entries are shown and unused
				// cells stay as inflated, without a listener.
				LinearLayout item = (LinearLayout) inflate(
						context,
						R.layout.home_page_line3,
						null);
				ImageView iv1 = (ImageView) item.findViewById(R.id.ll1_home_ll1).findViewById(R.id.home_ll1_iv1);
				ImageView iv2 = (ImageView) item.findViewById(R.id.ll1_home_ll2).findViewById(R.id.home_ll1_iv1);
				ImageView iv3 = (ImageView) item.findViewById(R.id.ll1_home_ll3).findViewById(R.id.home_ll1_iv1);
				TextView title1 = (TextView) item.findViewById(R.id.ll1_home_ll1).findViewById(R.id.home_ll1_tv11);
				TextView content1 = (TextView) item.findViewById(R.id.ll1_home_ll1).findViewById(R.id.home_ll1_tv12);
				TextView title2 = (TextView) item.findViewById(R.id.ll1_home_ll2).findViewById(R.id.home_ll1_tv11);
				TextView content2 = (TextView) item.findViewById(R.id.ll1_home_ll2).findViewById(R.id.home_ll1_tv12);
				TextView title3 = (TextView) item.findViewById(R.id.ll1_home_ll3).findViewById(R.id.home_ll1_tv11);
				TextView content3 = (TextView) item.findViewById(R.id.ll1_home_ll3).findViewById(R.id.home_ll1_tv12);
				// 添加子模块
				List<ModuleEntry> list = m.getValue();
				if (list.size() >= 1) {
					title1.setText(list.get(0).getName() + "");
					if(!StringUtils.isBlank(list.get(0).getNameColor())){
						title1.setTextColor(Color.parseColor(list.get(0).getNameColor()));
					}
					content1.setText(list.get(0).getComment() + "");

					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(0).getImageUrl())
							.placeholder(R.drawable.avatar_default)
							.error(R.drawable.avatar_default).into(iv1);

					item.findViewById(R.id.ll1_home_ll1).setOnClickListener(
							new ClickListener(m.getValue().get(0)));
				}
				if (list.size() >= 2) {
					title2.setText(list.get(1).getName() + "");
					if(!StringUtils.isBlank(list.get(1).getNameColor())){
						title2.setTextColor(Color.parseColor(list.get(1).getNameColor()));
					}
					content2.setText(list.get(1).getComment() + "");
					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(1).getImageUrl())
							.placeholder(R.drawable.avatar_default)
							.error(R.drawable.avatar_default).into(iv2);

					item.findViewById(R.id.ll1_home_ll2).setOnClickListener(
							new ClickListener(m.getValue().get(1)));
				}
				if (list.size() >= 3) {
					title3.setText(list.get(2).getName() + "");
					if(!StringUtils.isBlank(list.get(2).getNameColor())){
						title3.setTextColor(Color.parseColor(list.get(2).getNameColor()));
					}
					content3.setText(list.get(2).getComment() + "");
					Picasso.with(context)
							.load("http://portal.example/res"
									+ list.get(2).getImageUrl())
							.placeholder(R.drawable.avatar_default)
							.error(R.drawable.avatar_default).into(iv3);

					item.findViewById(R.id.ll1_home_ll3).setOnClickListener(
							new ClickListener(m.getValue().get(2)));
				}

				addView(item, itemLayoutParams);
			}

			// 列表（条目）模式
			if ("list".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				LinearLayout item = (LinearLayout) inflate(
						context,
						R.layout.home_page_list,
						null);
				MyListView listView = (MyListView) item.findViewById(R.id.home_ll5_lv);
				HomeImageAdapter adapter = new HomeImageAdapter(context);
				// The adapter is set before its data arrives; setData then hands it the module's
				// own entry list.
				listView.setAdapter(adapter);
				List<ModuleEntry> list = new ArrayList<ModuleEntry>();
				list = m.getValue();
				adapter.setData(list);

				addView(item, itemLayoutParams);
			}
			// 单列表（条目）模式
			if ("single".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);
				LinearLayout item = (LinearLayout) inflate(
						context,
						R.layout.home_page_list_single,
						null);

				MyListView listView = (MyListView) item.findViewById(R.id.home_ll5_lv);
				// Same wiring as the list section, but with HomeSingleAdapter supplying the rows.
				HomeSingleAdapter adapter = new HomeSingleAdapter(context);
				listView.setAdapter(adapter);
				List<ModuleEntry> list = new ArrayList<ModuleEntry>();
				list = m.getValue();
				adapter.setData(list);

				addView(item, itemLayoutParams);
			}
			// 单条资讯模式
			if ("news".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);
				LinearLayout item = (LinearLayout) inflate(
						context,
						R.layout.home_page_news,
						null);
				TextView title = (TextView) item.findViewById(R.id.home_ll2_tv1);
				TextView source = (TextView) item.findViewById(R.id.home_ll2_tv2);
				TextView time = (TextView) item.findViewById(R.id.home_ll2_tv3);
				ImageView iv = (ImageView) item.findViewById(R.id.home_ll2_iv);
				// Only the first entry is shown. With an empty list the item keeps its inflated
				// content and gets no click listener.
				List<ModuleEntry> list = m.getValue();
				if (list.size() >= 1) {
				title.setText(list.get(0).getName() + "");
				if(!StringUtils.isBlank(list.get(0).getNameColor())){
					title.setTextColor(Color.parseColor(list.get(0).getNameColor()));
				}
				// Source and date come from the entry's detail object rather than from the entry
				// itself.
				source.setText(list.get(0).getDetail().getSource() + "");
				time.setText(list.get(0).getDetail().getDate() + "");
				Picasso.with(context)
						.load("http://portal.example/res"
								+ m.getValue().get(0).getImageUrl())
						.placeholder(R.drawable.avatar_default)
						.error(R.drawable.avatar_default).into(iv);

				item.findViewById(R.id.home_ll2).setOnClickListener(
						new ClickListener(m.getValue().get(0)));
				}
				// The news item is added even when the list is empty.
				addView(item, itemLayoutParams);
			}

			// 广告栏模式
			if ("carousel".equals(m.getModuleType()) || "banner".equals(m.getModuleType())) {
				// 添加模块的标题
				addModuleTitle(m);

				LinearLayout item = (LinearLayout) inflate(
						context,
						R.layout.home_page_carousel,
						null);
				// These fields now point at this section's views. A later carousel or banner
				// section replaces them, so the indicator code, the page listener and the handler
				// then drive only the last one rendered.
				banners = m.getValue();
				bannerBottomLayout = (RelativeLayout) item.findViewById(R.id.banner_bottom_rl);
				pager = (ViewPager) item.findViewById(R.id.top_view_pager);
				indicatorLayout = (LinearLayout) item.findViewById(R.id.view_indicater);
				introduceView = (TextView) item.findViewById(R.id.view_pager_introduce);
				// The check matters because PageAdapter computes index % items.size(), which would
				// divide by zero on an empty list.
				if (banners.size() != 0) {
					pager.setVisibility(View.VISIBLE);
					bannerBottomLayout.setVisibility(View.VISIBLE);
					// Reset here so the first onPageSelected compares against dot 0, matching the
					// dots setupIndicators is about to build.
					currentIndicator = 0;
					pager.setAdapter(new PageAdapter(banners, getContext()));

					// setupIndicators calls setCurrentItem on the pager, so it runs after
					// setAdapter.
					setupIndicators();
					setupPageListeners();
					if ("carousel".equals(m.getModuleType())) {
						// The pager height follows the screen width in integer arithmetic. For a
						// 1080 px wide screen, a carousel gets 1080 * 240 / 750 = 345 px and a
						// banner gets 1080 * 334 / 720 = 501 px.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								SystemUtils.getScreenW(context) * 240 / 750);
						pager.setLayoutParams(params);
					} else if ("banner".equals(m.getModuleType())) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								SystemUtils.getScreenW(context) * 334 / 720);
						pager.setLayoutParams(params);
					}
				} else {
					// With no entries the pager and its bottom bar are hidden, but the inflated
					// item and any title are still added.
					pager.setVisibility(View.GONE);
					bannerBottomLayout.setVisibility(View.GONE);
				}

				addView(item, itemLayoutParams);
			}
		}
	}

	// 轮播pager
	private void setupIndicators() {
		if (banners.size() > 0) {
			introduceView.setVisibility(View.VISIBLE);
			// Dots from an earlier call are removed first, so the dot count always equals
			// banners.size().
			indicatorLayout.removeAllViews();
			for (int i = 0; i < banners.size(); i++) {
				ImageView iv = new ImageView(getContext());
				iv.setBackgroundResource(R.drawable.point_selecter);
				// Only dot 0 starts enabled, because setCurrentItem below lands on a page that
				// maps to banner 0.
				if (i == 0) {

					iv.setEnabled(true);
				} else {
					iv.setEnabled(false);
				}
				// 给ImageView对象指定宽高
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 控制它的左边距
				if (i != 0) {
					// Every dot after the first is spaced 20 raw pixels from the one before it.
					params.leftMargin = 20;
				}
				iv.setLayoutParams(params);

				// 给线性布局指定了子控件了
				indicatorLayout.addView(iv);
			}
			// Starts deep inside the adapter's virtual range so the user can also swipe backwards.
			// Any multiple of the banner count maps to banner 0: with 3 banners the start page is
			// 30000, and 30000 % 3 = 0.
			pager.setCurrentItem(banners.size() * 10000);

			// Pending advance messages are cleared first so that repeated setups do not stack
			// several timers; the first automatic page turn comes 5000 ms later.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 5000);
		} else {
			introduceView.setVisibility(View.GONE);
		}
	}

	private void setupPageListeners() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				if (banners.size() == 0) {
					return;
				}
				// Maps the virtual page to a banner index. With 3 banners, page 30004 becomes 1.
				index %= banners.size();
				ImageView iv = (ImageView) indicatorLayout.getChildAt(index);
				iv.setEnabled(true);
				// When the index changes, the old dot is disabled after the new one is enabled;
				// when it is the same, that dot simply stays enabled.
				if (index != currentIndicator) {
					// 把之前的点设置为false
					indicatorLayout.getChildAt(currentIndicator).setEnabled(
							false);
				} else {
					indicatorLayout.getChildAt(currentIndicator)
							.setEnabled(true);
				}
				currentIndicator = index;
			}
		});
		// Returning false leaves the event to the pager, so swipes still work; none of the cases
		// does anything.
		pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	// 每5秒自动翻到下一页
	public Handler handler = new Handler() {
		// Each message moves the pager one page forward and schedules the next message, so paging
		// repeats every 5000 ms until removeCallbacksAndMessages is called. It reads the pager
		// field, so it turns the most recently rendered carousel. The no-argument Handler
		// constructor binds it to the looper of the thread that creates this view.
		public void handleMessage(Message msg) {
			int currentItem = pager.getCurrentItem();
			currentItem++;
			pager.setCurrentItem(currentItem);
			handler.sendEmptyMessageDelayed(0, 5000);
		};
	};
	
	/**
	 * Presents the banner entries as an endless sequence of pages, each a new ImageView for the
	 * entry at the page position modulo the entry count.
	 */
	class PageAdapter extends PagerAdapter {

		private List<ModuleEntry> items = new ArrayList<ModuleEntry>();
		private Context context;

		public PageAdapter(List<ModuleEntry> items, Context context) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A count this large lets the pager move forward from its start page practically
			// without end.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int index) {
			// The list must be non-empty here; renderModules builds this adapter only after
			// checking that.
			final int i = index % items.size();
			ImageView view = new ImageView(context);
			String imgUrl = "http://portal.example/res"
					+ items.get(i).getImageUrl();
			Picasso.with(context).load(imgUrl)
					.placeholder(R.drawable.banner_default)
					.error(R.drawable.banner_default).into(view);
			// FIT_XY stretches the image to the page's size regardless of its aspect ratio.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap on a banner stops auto-advance, which starts again only when
					// setupIndicators runs again.
					handler.removeCallbacksAndMessages(null);
					MyApplication.get().clickEvent(items.get(i), context, "");
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {
			// Removes the view that instantiateItem added for this page.
			container.removeView((View) object);
		}
	}

	/**
	 * Drops every child, so the next load builds the screen from empty.
	 */
	public void removeView() {
		removeAllViews();
	}
	
	// 避免1000ms内重复点击
		class ClickListener implements View.OnClickListener {

			/**
			 * Each listener keeps its own time, so repeated taps are filtered per cell and not
			 * across cells.
			 */
			private long lastClickTime = 0;
			ModuleEntry item;

			public ClickListener(ModuleEntry item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				// A null entry makes the tap do nothing.
				if (item == null) {

				} else {
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Only the last accepted tap resets the window. With accepted taps at 5000 ms,
					// a tap at 5800 ms is ignored because 800 is not above 1000, and a tap at 6100
					// ms passes because 1100 is.
					if (currentTime - lastClickTime > 1000L) {
						lastClickTime = currentTime;
						MyApplication.get().clickEvent(item, context, "");
					} else {
					}
				}
			}

		}

}
