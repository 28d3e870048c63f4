/*
 * Paging state. p counts the pages already fetched, and pageCount is the total.
 */
package com.net.frame.object;

import java.io.Serializable;

/********************************************
 * 分页状态, P为已请求到的页, 请求首页前为0
 ********************************************/
public class CPage implements Serializable {

	private static final long serialVersionUID = 2606430146591836507L;
	private int p = 0;
	// 总页数, 接口未给出时只有一页
	private int pageCount = 1;

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	/**
	 * With the defaults, p = 0 and pageCount = 1 give true. After setP(1) this returns false.
	 */
	public boolean hasNextPage() {
		return p < pageCount;
	}

	/**
	 * Returns the same value as getP.
	 */
	public int getIndex() {
		return p;
	}
}
