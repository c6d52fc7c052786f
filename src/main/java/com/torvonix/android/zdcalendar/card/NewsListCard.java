/*
 * A feed card that lists news rows. onBindEmpty reads a NewsListCardSchema to set the header bar,
 * the more-link row and the divider, then copies the news items into newsList and rebuilds the
 * DynamicLinearLayout through NewsAdapter. It also starts an ad load for SDK sources 1 or 6 when
 * the schema has an SDK id and is neither loaded nor loading. Row clicks are dispatched by what
 * the item carries, checked in order: feed, ad info, jump, then URL. NewsAdapter reuses rows
 * cached by the layout and reports impressions as rows are bound.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.AppLauncher;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.AdLoader;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdclock.model.card.NewsListCardSchema;
import com.torvonix.android.zdclock.model.card.NewsListCardSchema.News;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListCard extends BaseCard implements View.OnClickListener,
		DynamicLinearLayout.OnItemClickListener {

	/**
	 * Shared by the adapter and the click handler; the layout numbers rows by adapter position, so
	 * click indices refer to this list.
	 */
	List<News> newsList;
	private DynamicLinearLayout container;
	private LinearLayout moreContainer;
	private CardViewActionBar actionBar;
	private TextView moreText;
	NewsAdapter adapter;
	NewsListCardSchema newsSchema;
	private View divider;

	public NewsListCard(Context context) {
		super(context);
		initView();
	}

	public NewsListCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflateLayout(R.layout.feed_news_list);
		actionBar = (CardViewActionBar) findViewById(R.id.title_bar);
		container = (DynamicLinearLayout) findViewById(R.id.container);
		moreContainer = (LinearLayout) findViewById(R.id.more_container);
		moreText = (TextView) findViewById(R.id.more);
		divider = findViewById(R.id.divider_w);
		newsList = new ArrayList<News>();
		adapter = new NewsAdapter();
		// Setting the adapter triggers an immediate rebuild, which is empty here because newsList
		// was just created.
		container.setAdapter(adapter);
	}

	@Override
	protected final void onBindData() {

	}

	@Override
	public final void onItemClick(View v, int which) {
		// which is the row's index from the last rebuild, so newsList must not have shrunk since
		// then.
		News news = newsList.get(which);
		if (news.feed != null) {
			news.feed.handleClick(v);
		} else if (news.adInfo != null) {
			news.adInfo.reportEvent(getContext(), 2);
			CardJumpHelper.handleCardJump(getContext(), v, news.adInfo.getJumpInfo());
		} else if (news.jump != null) {
			// jump
			CardJumpHelper.handleCardJump(getContext(), v, news.jump);
		} else if (StringUtils.isNotEmpty(news.url)) {
			AppLauncher.openVideoUrl(getContext(), news.url);
		}
		// The click is reported whichever branch ran, including when no branch matched.
		reportEvent(1, which, news.adid);
	}

	@Override
	public final void onClickCard() {
		// 上报点击
		ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(),
				0, 0, 3,
				schema.position, event, -1, null);
	}

	final class NewsAdapter extends CardAdapter {
		@SuppressLint("InflateParams")
		@Override
		public final View getView(int position, View view) {
			NewsViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.feed_news_list_item,
						NewsListCard.this, false);
				holder = new NewsViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (NewsViewHolder) view.getTag();
			}
			News news = newsList.get(position);
			// An invalid title or time clears the text in a reused row.
			if (StringUtils.isNotEmpty(news.title)) {
				holder.titleView.setText(news.title);
			} else {
				holder.titleView.setText("");
			}
			if (StringUtils.isNotEmpty(news.time)) {
				holder.timeView.setText(news.time);
			} else {
				holder.timeView.setText("");
			}
			if (news.feed != null) {
				AdLoader.getInstance().bindAdClick(view, news.feed);
			}
			if (news.adInfo != null) {
				news.adInfo.reportEvent(getContext(), 1);
			}
			// 最后一个去看间距
			if (position == newsList.size() - 1) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				lp.bottomMargin = 0;
			} else {
				((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = holder.bottomMargin;
			}
            // 上报曝光次数
			if (schema.excludeElementPosition(position)) {
				reportEvent(0, position, news.adid);
			}
			return view;
		}

		@Override
		public final int getCount() {
			return newsList == null ? 0 : newsList.size();
		}
	}

	@Override
	protected final void onBindEmpty() {
		// Later clicks on the more text read this field, so this method must run before them.
		newsSchema = (NewsListCardSchema) schema;
		if (StringUtils.isNotEmpty(newsSchema.getTitle())) {
			actionBar.setTitle(newsSchema.getTitle());
			actionBar.setVisibility(View.VISIBLE);
			// The header's own more button stays hidden; the more link is the separate container
			// below.
			actionBar.setMoreVisible(false);
		} else {
			actionBar.setVisibility(View.GONE);
		}
		if (newsSchema.getMoreJump() != null) {
			moreContainer.setVisibility(View.VISIBLE);
		} else {
			moreContainer.setVisibility(View.GONE);
		}

		if (schema.isPaddingBottom) {
			divider.setVisibility(VISIBLE);
		} else {
			divider.setVisibility(GONE);
		}

		// Clearing before copying makes a rebind replace the items; a null news list leaves the
		// card with no rows.
		newsList.clear();
		if (newsSchema.getNewsList() != null) {
			newsList.addAll(newsSchema.getNewsList());
		}
		adapter.notifyDataChanged();
		// Sources other than 1 and 6 start no load. The isLoadingData check keeps a rebind from
		// starting a second request while one is running. Each source gets its own listener class.
		if (!TextUtils.isEmpty(newsSchema.getSdkId())
				&& newsSchema.getNewsList() != null
				&& !newsSchema.isLoadSuccess()) { // 加载
			switch (newsSchema.getSdkSrc()) {
			case 1:
				if (!newsSchema.isLoadingData()) {
					loadAd(newsSchema, newsSchema.getSdkSrc(),
							new NewsListCardSchemaListener(this));
				}
				break;
			case 6:
				if (!newsSchema.isLoadingData()) {
					loadAd(newsSchema, newsSchema.getSdkSrc(),
							new NewsListCardDataListener(this));
				}
				break;
			default:
				break;
			}
		}
		container.setOnItemClickListener(this);
		moreText.setOnClickListener(this);
	}

	@Override
	protected final void onInitView() {

	}

	@Override
	public void onClick(View v) {
		// Only the more text uses this listener, so every click opens the schema's more jump.
		CardJumpHelper.handleCardJump(getContext(), v,
				newsSchema.getMoreJump());
	}

	private static final class NewsViewHolder {
		public TextView titleView;
		public TextView timeView;
		public int bottomMargin;

		public NewsViewHolder(View convertView) {
			// The margin is read from the freshly inflated row before getView changes it, so it
			// keeps the layout's original value for restoring.
			bottomMargin = ((LinearLayout.LayoutParams) convertView.getLayoutParams()).bottomMargin;
			titleView = (TextView) convertView.findViewById(R.id.title);
			timeView = (TextView) convertView.findViewById(R.id.time);
		}
	}

}
