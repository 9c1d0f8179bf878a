package com.cylelio.android.libued.data;

/**
 * Message
 *
 */
public class MessageData {
	 /**
	  * One message, filled by MsgReceiveListData through toBean for each element of "list".
	  */
	 public String subject;//subject	string	N	消息标题
	 public String addtime;//addtime	string	N	接收时间
	 public int id;//id	int	N	消息ID
	 public String message;//message	string	N	消息内容
	 public int status;//	status	int	N	消息状态0：未读;1：已读
	 public static  int READ_STATUS_UNREAD = 0;
	 public static int READ_STATUS_READ = 1;
}
