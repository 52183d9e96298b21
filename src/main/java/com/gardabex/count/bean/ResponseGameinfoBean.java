/*
 * Holds a game's name, id, home page address and forum address as Serializable strings.
 */
package com.gardabex.count.bean;

import java.io.Serializable;

/**
 * 游戏的信息 序列化实体类
 */
public class ResponseGameinfoBean implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	// 游戏名称
	private String name;
	// 游戏id
	private String AppId;
	// 首页url
	private String homeurl;
	// 论坛地址
	private String bbs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		// The field AppId starts with a capital letter, which keeps it apart from the parameter
		// appId, so no this prefix is needed.
		AppId = appId;
	}

	public String getHomeurl() {
		return homeurl;
	}

	public void setHomeurl(String homeurl) {
		this.homeurl = homeurl;
	}

	public String getBbs() {
		return bbs;
	}

	public void setBbs(String bbs) {
		this.bbs = bbs;
	}

}
