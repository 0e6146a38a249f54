package com.dordarex;

public class PushMessage {
	public String MsgTitle = "";//标题
	public String MsgContent = "";// 信息内容
	public String MsgSendTime = "";// 发布时间
	public String MsgUrl = "";//跳转url
	public String MsgId="";//信息ID
}
