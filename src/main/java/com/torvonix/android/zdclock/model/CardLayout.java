/*
 * Plain serializable holder for a card-style page: a layout type, a list of CardSchema cards and
 * three dedicated cards for the clock background, the title notes and the ad list. Setters and
 * getters store and return the given objects as they are.
 */
package com.torvonix.android.zdclock.model;

import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdListCardSchema;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 卡片形式的列表
 * 
 * 
 */
public final class CardLayout implements Serializable {
	private int layoutType;

	/**
	 * 卡片列表
	 */
	private ArrayList<CardSchema> cards;

	/**
	 * 闹钟背景卡片
	 */
	private ClockBgCardSchema clockBg;

	/**
	 * 文案标题
	 */
	private TitleNotesCardSchema titleNotes;

	/**
	 * 广告列表
	 */
	private ZdAdListCardSchema adList;

	public ArrayList<CardSchema> getCards() {
		return cards;
	}

	public ClockBgCardSchema getClockBg() {
		return clockBg;
	}

	public TitleNotesCardSchema getTitleNotes() {
		return titleNotes;
	}

	public ZdAdListCardSchema getAdList() {
		return adList;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public void setClockBg(ClockBgCardSchema clockBg) {
		this.clockBg = clockBg;
	}

	public void setTitleNotes(TitleNotesCardSchema titleNotes) {
		this.titleNotes = titleNotes;
	}

	public void setAdList(ZdAdListCardSchema adList) {
		this.adList = adList;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show up through getCards.
	 */
	public void setCards(ArrayList<CardSchema> cards) {
		this.cards = cards;
	}
}
