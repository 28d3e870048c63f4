/*
 * Holds the status flags of one network request and turns them into at most one user-facing toast.
 * IsSuccess checks the flags in a fixed order, while isSucceed only tests the Result code and
 * ignores IsError and IsHaveNet.
 */
package com.net.frame.object;

import android.content.Context;

import com.ar.cyronor.utils.CMessage;

import java.io.Serializable;

/********************************************
 * 网络请求结果类
 ********************************************/
public class NetWorkResult implements Serializable {

	/**
	 * 为Java序列化唯一添加
	 */
	private static final long serialVersionUID = 787202799008448597L;
	public int code;
	//返回标识, 目前设定当等于1时返回成功，其他返回失败
	public int Result = 0;
	//返回消息
	public String Resultmsg = "";	
	//是否出错
	public boolean IsError = false;
	//错误信息
	public String ErrorMsg = "";
	//是否提示错误信息
	public int IsShowMsg = 0;
	//是否需要登陆,1为跳转至登陆界面
	public int IsGotoLogin = 0;

	public static final int SUCCEED_CODE = 100000;
	
	//是否连接上网络
	public boolean IsHaveNet = true;
	//当前网络类型
	public String NetType = "";
	//接入点信息
	public String APNType = "";
	//IP地址
	public String IP = "";
	
	/**
	 * 判断网络结果是否正常
	 * @param context 上下文
	 * @param Result 需要判断的对象
	 * @return 结果正常(无错误、连入网络)，返回true，否则返回false
	 */
	public static boolean IsSuccess(Context context, NetWorkResult Result){
		boolean isSuccess = false;
		if(Result == null) {
			CMessage.ShowTask(context, "未获取到内容!");
		}
		else if (!Result.IsHaveNet) {
			CMessage.ShowTask(context, "未连接网络!");
		}
		else if (Result.IsError){
			String errorinfo = Result.ErrorMsg.toLowerCase();
			// Matching runs on the lowercased message, and the full operation-timed-out phrase is
			// tested before the generic timeout phrases so it gets its own toast. Any other
			// non-empty error stays silent, and only an empty message shows the no-data toast.
			if(errorinfo.indexOf("the operation timed out") > -1){
				CMessage.ShowTask(context, "抱歉, 操作超时!");
			}
			else if(errorinfo.indexOf("transport endpoint is not connected") > -1){
				CMessage.ShowTask(context, "cmwap网络链接失败!");
			}
			else if(errorinfo.indexOf("timeout") > -1 || errorinfo.indexOf("timed out") > -1){
				CMessage.ShowTask(context, "您当前网络太慢,访问超时!");
			}
			else if (Result.ErrorMsg.length() > 0){
				// 有其他错误信息时不提示
			} else {
				CMessage.ShowTask(context, "没有取到数据");
			}
		}
		else {
			if (Result.IsShowMsg == 1) {
				CMessage.ShowTask(context, Result.Resultmsg);
			}
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 返回操作是否成功
	 * */
	public boolean isSucceed(){    
        return (1 == Result);  
	}   
}
