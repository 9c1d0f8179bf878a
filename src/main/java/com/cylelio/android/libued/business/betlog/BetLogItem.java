/*
 * Holds one bet record and turns it into display cells for a bet log table. The private productId
 * picks, in getDataList and getDataTotalList, which fields become ordered BetKeyValuePair cells,
 * and get4WordTitle gives the four matching column titles for the compact list. Product names come
 * from the static productname_zh table, which is read from string resources at class load, rebuilt
 * by LoadStrXml and looked up by position. Callers fill the public fields and call setProductId
 * before asking for cells.
 */
package com.cylelio.android.libued.business.betlog;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.util.ResourcesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投注记录
 */
public class BetLogItem implements Serializable
{
	/**
	 * These ids choose the cell layout in the switch methods; ID_ALL (0) has no slot in
	 * productname_zh, which starts at id 1, and no constant uses 5.
	 */
	public static final int ID_ALL = 0;// 全部
	public static final int ID_HAPPY = 1;// 欢乐棋牌
	public static final int ID_SPORT = 2;// 体育（真人视讯+电子）
	public static final int ID_GINBI = 3;// 金币捕鱼
	public static final int ID_GD = 4;//// 高登棋牌
	public static final int ID_PT = 6;//// PT电子
	public static final int ID_PT_EGAME = 7;//// PT
	public static final int ID_AG_EGAME = 8;// AG电子
	public static final int ID_SHISHICAI = 9;// 时时彩
	/**
	 * Position i holds the name for id i+1, so ID_SPORT (2) reads index 1 and ID_SHISHICAI (9)
	 * reads index 8; index 4 is an empty string because no product uses id 5.
	 */
	public static String[] productname_zh = { ResourcesUtils.getString(R.string.home_icon_word_1), ResourcesUtils.getString(R.string.home_icon_word_4), ResourcesUtils.getString(R.string.BetLogItem_T3),
			ResourcesUtils.getString(R.string.home_icon_word_3), "", ResourcesUtils.getString(R.string.BetLogItem_T10), ResourcesUtils.getString(R.string.BetLogItem_T11), ResourcesUtils.getString(R.string.HomeActivity_T10), ResourcesUtils.getString(R.string.BetLogItem_T8) };
	/**
	 * Type tags passed as the second element of a BetKeyValuePair; most cells use the literal
	 * "string", every winloss cell gets DATA_TYPE_MONEY, and bettime gets DATA_TYPE_DATE in some
	 * rows of the total list.
	 */
	public static final String DATA_TYPE_DATE = "date";// 日期
	public static final String DATA_TYPE_MONEY = "money";// 金额
	/** 编号 */
	public int id;
	/** 产品名称 */
	public String productname;
	/** 游戏产品编号 */
	private int productId;
	/**
	 * Read only in the ID_ALL summary row, together with stake.
	 */
	public int count;
	/** 投注金额 */
	public float stake;
	/** 输赢金额 */
	public float winloss;
	/** 局号 */
	public String area;
	/** 玩法类型 */
	public String bettype;
	/** 盘口 */
	public float handicap;
	/** 赔率 */
	public float odds;
	/** 投注金额 */
	public float betamout;
	/** 投注内容 */
	public String betcontent;
	/** 下注时间 */
	public String bettime;
	/** 体育项目名称 */
	public String sportname;

	/**
	 * Indexes by id, not productId, so id must lie in 1..9; for example, id 8 reads index 7, and
	 * id 0 throws ArrayIndexOutOfBoundsException.
	 */
	public String getProductname()
	{
		return productname_zh[id - 1];
	}

	/**
	 * 获取产品名称
	 * 
	 * @param productId
	 * @return
	 */
	public static String getProductName(int productId)
	{
		// Same positional lookup as getProductname but for a given id: valid for 1..9, and 5
		// yields the empty string.
		return productname_zh[productId - 1];
	}

	/**
	 * 返回item里的字段
	 * 
	 * @return
	 */
	public List<BetKeyValuePair> getDataList()
	{
		List<BetKeyValuePair> dataList = new ArrayList<BetKeyValuePair>();
		// Switches on productId; ID_PT, ID_PT_EGAME and any id without a case fall through and
		// return an empty list.
		switch (productId)
		{
			// 产品汇总
			case ID_ALL:
				// The summary row names the product through id, so an ID_ALL row still needs id
				// set in 1..9.
				dataList.add(new BetKeyValuePair(getProductname(), "string"));
				// Numbers become text through string concatenation, so a float of 100 shows as
				// "100.0" and 12.5 shows as "12.5".
				dataList.add(new BetKeyValuePair(count + "", "string"));
				dataList.add(new BetKeyValuePair(stake + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				break;
			// 欢乐棋牌
			case ID_HAPPY:
				// String fields such as area are passed in as they are, null included.
				dataList.add(new BetKeyValuePair(area, "string"));
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(betcontent, "string"));
				dataList.add(new BetKeyValuePair(odds + "", "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, "string"));
				break;
			// 体育
			case ID_SPORT:
				dataList.add(new BetKeyValuePair(sportname, "string"));
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(handicap + "", "string"));
				dataList.add(new BetKeyValuePair(odds + "", "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, "string"));
				break;
			// 金币
			case ID_GINBI:
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, "string"));
				break;
			// 高登棋牌
			case ID_GD:
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, "string"));
				break;
			// AG电子
			case ID_AG_EGAME:
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, "string"));
				break;
			case ID_SHISHICAI:
				dataList.add(new BetKeyValuePair(area, "string"));
				dataList.add(new BetKeyValuePair(betcontent, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, "string"));
				break;
		}
		return dataList;
	}

	/**
	 * Replaces the table with strings fetched again from the same resource ids, in the same order
	 * as the static initializer; because every lookup is positional, the two lists must stay
	 * identical.
	 */
	public static void LoadStrXml()
	{
		productname_zh = new String[] { ResourcesUtils.getString(R.string.home_icon_word_1), ResourcesUtils.getString(R.string.home_icon_word_4), ResourcesUtils.getString(R.string.BetLogItem_T3),
				ResourcesUtils.getString(R.string.home_icon_word_3), "", ResourcesUtils.getString(R.string.BetLogItem_T10), ResourcesUtils.getString(R.string.BetLogItem_T11), ResourcesUtils.getString(R.string.HomeActivity_T10), ResourcesUtils.getString(R.string.BetLogItem_T8) };
	}

	/**
	 * 返回item里的字段
	 * 
	 * @return
	 */
	public List<BetKeyValuePair> getDataTotalList()
	{
		// The compact variant gives exactly four pairs for each product it covers, one per title
		// from get4WordTitle; ids without a case give an empty list.
		List<BetKeyValuePair> dataList = new ArrayList<BetKeyValuePair>();
		switch (productId)
		{
			// 产品汇总
			case ID_ALL:
				dataList.add(new BetKeyValuePair(getProductname(), "string"));
				dataList.add(new BetKeyValuePair(count + "", "string"));
				dataList.add(new BetKeyValuePair(stake + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				break;
			// 欢乐棋牌
			case ID_HAPPY:
				dataList.add(new BetKeyValuePair(area, "string"));
				dataList.add(new BetKeyValuePair(betcontent, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				break;
			// 体育
			case ID_SPORT:
				dataList.add(new BetKeyValuePair(sportname, "string"));
				dataList.add(new BetKeyValuePair(handicap + "", "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				break;
			// 金币
			case ID_GINBI:
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				// Here bettime is tagged DATA_TYPE_DATE, where getDataList tags it "string".
				dataList.add(new BetKeyValuePair(bettime, DATA_TYPE_DATE));
				break;
			// 高登棋牌
			case ID_GD:
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, DATA_TYPE_DATE));
				break;
			// AG电子
			case ID_AG_EGAME:
				dataList.add(new BetKeyValuePair(bettype, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				dataList.add(new BetKeyValuePair(bettime, DATA_TYPE_DATE));
				break;
			case ID_SHISHICAI:
				dataList.add(new BetKeyValuePair(area, "string"));
				dataList.add(new BetKeyValuePair(betcontent, "string"));
				dataList.add(new BetKeyValuePair(betamout + "", "string"));
				dataList.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
				// ID_SHISHICAI yields the same four fields as ID_HAPPY, and get4WordTitle gives
				// both the same titles.
				break;
		}
		return dataList;
	}

	/**
	 * 获取不同产品头部的标题
	 * 
	 * @param productId
	 * @return
	 */
	public static String[] get4WordTitle(int productId)
	{
		// Stays null for ids without a case, for example 5 or any value above 9, so callers
		// receive null rather than an empty array.
		String[] dataList = null;
		// Unlike the two list methods, this covers ID_PT and ID_PT_EGAME. BetLogItem_T16 sits at
		// the index where getDataTotalList puts winloss for each product both cover: index 3 for
		// ID_ALL and index 2 for ID_GINBI.
		switch (productId)
		{
			// 产品汇总
			case ID_ALL:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T13), ResourcesUtils.getString(R.string.BetLogItem_T14), ResourcesUtils.getString(R.string.BetLogItem_T15), ResourcesUtils.getString(R.string.BetLogItem_T16) };
				break;
			// 欢乐棋牌
			case ID_HAPPY:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T17), ResourcesUtils.getString(R.string.BetLogItem_T18), ResourcesUtils.getString(R.string.BetLogItem_T19), ResourcesUtils.getString(R.string.BetLogItem_T16) };
				break;
			// 体育
			case ID_SPORT:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T22), ResourcesUtils.getString(R.string.BetLogItem_T23), ResourcesUtils.getString(R.string.BetLogItem_T15), ResourcesUtils.getString(R.string.BetLogItem_T16) };
				break;
			// 金币
			case ID_GINBI:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T24), ResourcesUtils.getString(R.string.BetLogItem_T19), ResourcesUtils.getString(R.string.BetLogItem_T16), ResourcesUtils.getString(R.string.BetLogItem_T21) };
				break;
			// 高登棋牌
			case ID_GD:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T24), ResourcesUtils.getString(R.string.BetLogItem_T19), ResourcesUtils.getString(R.string.BetLogItem_T16), ResourcesUtils.getString(R.string.BetLogItem_T21) };
				break;
			// PT电子
			case ID_PT:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T24), ResourcesUtils.getString(R.string.BetLogItem_T19), ResourcesUtils.getString(R.string.BetLogItem_T16), ResourcesUtils.getString(R.string.BetLogItem_T21) };
				break;
			// PT
			case ID_PT_EGAME:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T24), ResourcesUtils.getString(R.string.BetLogItem_T19), ResourcesUtils.getString(R.string.BetLogItem_T16), ResourcesUtils.getString(R.string.BetLogItem_T21) };
				break;
			// AG电子
			case ID_AG_EGAME:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T24), ResourcesUtils.getString(R.string.BetLogItem_T19), ResourcesUtils.getString(R.string.BetLogItem_T16), ResourcesUtils.getString(R.string.BetLogItem_T21) };
				break;
			case ID_SHISHICAI:
				dataList = new String[] { ResourcesUtils.getString(R.string.BetLogItem_T17), ResourcesUtils.getString(R.string.BetLogItem_T18), ResourcesUtils.getString(R.string.BetLogItem_T19), ResourcesUtils.getString(R.string.BetLogItem_T16) };
				break;
		}
		return dataList;
	}

	public int getProductId()
	{
		return productId;
	}

	/**
	 * Only productId chooses the cell layout; id must be set separately for the name lookup in the
	 * ID_ALL row.
	 */
	public void setProductId(int productId)
	{
		this.productId = productId;
	}
}
