/*
 * Holds a result code and a table list. toString prints each TableResponse_2 through
 * Object.toString, since that class defines no toString of its own.
 */
package com.brisaro.platform.responses;

import java.util.List;

public class TablesResponse_2
{

	public final int code;
	
	public final List<TableResponse_2> tables;

	

	public TablesResponse_2(int code, List<TableResponse_2> tables)
	{
		this.code = code;
		this.tables = tables;
	}

	@Override
	public String toString() {
		return "TablesResponse_2 [code=" + code + ", tables=" + tables + "]";
	}


	
}
