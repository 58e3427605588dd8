/*
 * Holds a numeric status code and a list of table entries; the nested enum translates the raw code
 * into a named outcome.
 */
package com.brisaro.roulette.responses;

import java.util.List;

public class TablesResponse_2 {

	public enum TablesResponse_2Code {
		SUCCESS, GENERAL_USER_IS_NOT_FOUND, ALL_TABLES_ARE_FULL, NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE, MISSING_FIELDS,
		UNRECOGNIZED;

		/**
		 * Overloads the built-in valueOf(String) to map wire codes: 101 gives
		 * GENERAL_USER_IS_NOT_FOUND, 200 to 203 give the other named outcomes, and any other
		 * number, such as 404, gives UNRECOGNIZED.
		 */
		public static TablesResponse_2Code valueOf(int code) {
			switch (code) {
			case 200:
				return SUCCESS;
			case 201:
				return MISSING_FIELDS;
			case 202:
				return ALL_TABLES_ARE_FULL;
			case 203:
				return NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE;
			case 101:
				return GENERAL_USER_IS_NOT_FOUND;
			default:
				return UNRECOGNIZED;
			}
		}
	}

	public final int code;
	public final List<TableResponse_2> tables;

	public TablesResponse_2(int code, List<TableResponse_2> tables) {
		this.code = code;
		this.tables = tables;
	}

	@Override
	public String toString() {
		return "TablesResponse_2 [code=" + code + ", tables=" + tables + "]";
	}
}
