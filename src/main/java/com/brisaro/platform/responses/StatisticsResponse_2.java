/*
 * Immutable statistics bundle for one user. It holds the result code, id, chips, level and
 * progress, row_login_days, the last-login and gold-member dates, and one nested statistics object
 * each for the European and American variants, passed in already built.
 */
package com.brisaro.platform.responses;

import java.util.Date;

public class StatisticsResponse_2
{
	public final int code;
	
	public final long id;
	public final long chips;
	public final int level;
	public final float progress;
	
	public final int row_login_days;
	/**
	 * java.util.Date is mutable, so the final fields fix the reference but not the time value it
	 * holds.
	 */
	public final Date date_last_login;
	public final Date date_gold_member;
	
	
	public final StatisticsEuropeanResponse statisticsEuropeanResponse;
	public final StatisticsAmericanResponse statisticsAmericanResponse;
	
	
	public StatisticsResponse_2(
		int code,
		long id,
		long chips,
		int level,
		float progress,
		int row_login_days,
		Date date_last_login,
		Date date_gold_member,
		StatisticsEuropeanResponse statisticsEuropeanResponse,
		StatisticsAmericanResponse statisticsAmericanResponse)
	{
		this.code = code;
		this.id = id;
		this.chips = chips;
		this.level = level;
		this.progress = progress;
		this.row_login_days = row_login_days;
		this.date_last_login = date_last_login;
		this.date_gold_member = date_gold_member;
		this.statisticsEuropeanResponse = statisticsEuropeanResponse;
		this.statisticsAmericanResponse = statisticsAmericanResponse;
		
	}
				
	
}
