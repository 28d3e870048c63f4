package com.ar.cyronor;

import android.os.Environment;

public class UriConfig {

	// ///////////// 图片本地存储路径///////////

	public static String getPreviewImageSavePath() {
		return getInterimImageSavePath() + "preview.dat";
	}

	public static String getImageSavePath() {
		return getSavePath() + "image/";
	}

	public static String getInterimImageSavePath() {
		return getImageSavePath() + "interim/";
	}

	public static String getSavePath() {
		return getExternalStoragePath() + "/ar/";
	}

	public static String getRecordPath() {
		return getPackPath() + "/record.dat";
	}
	public static String getCollectPath() {
		return getPackPath() + "/collec.dat";
	}
	public static String getGiftsPath() {
		return getPackPath() + "/gifts.dat";
	}

	public static String getPackPath() {
		return App.getInstance().getFilesDir().toString();
	}

	/**
	 * 获取外部存储空间绝对路径
	 */
	public static String getExternalStoragePath() {
		String state = Environment.getExternalStorageState();
		// 判断SD卡是否存在并且是否具有读写权限
		if (Environment.MEDIA_MOUNTED.equals(state)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			// 获取SDCard的目录路径功能
			return Environment.getExternalStorageDirectory().getPath();

		} else {
			return null;
		}
	}

	/***********************************百度请求附近商户配置****************************************************************************/

	public static String getMerchantUrl() {
		String slocation = "";
		if (App.getInstance().location != null) {
			slocation = App.getInstance().location.getLatitude() + ","
					+ App.getInstance().location.getLongitude();
		}
		String url = "http://api.map.baidu.com/place/v2/search?&radius="
				+ 10000
				+ "&page_size=20&scope=2&filter=discount:0&output=xml&ak="
				+ "YOUR_BAIDU_MAP_AK" + "&location=" + slocation;
		return url;
	}
	public static String getMerchantDetail(){
		String url ="http://203.0.113.10:8080/MyCar/usertestshenzhen?";
		return url;
	}
	public static String getMerchantServerUrl() {
		String city = "";
		String Province = "";
		if (App.getInstance().location != null) {
			city = App.getInstance().location.getCity();
			Province = App.getInstance().location.getProvince();
			city = city.substring(0, city.length() - 1);
			Province = Province.substring(0, Province.length() - 1);
		}
		String url = "http://203.0.113.10:8080/MyCar/usertestshenzhenname?" + "&pro="
				+ Province + "&city=" + city;
		return url;
	}

	public static String getMerchantLocation(String address) {
		String city = "";
		if (App.getInstance().location != null) {
			city = App.getInstance().location.getCity();
		}
		String url = "http://api.map.baidu.com/geocoder/v2/?ak="
				+ "YOUR_BAIDU_MAP_AK" + "&output=json&&city=" + city + "&address="
				+ address;
		return url;
	}

	/*************************** 注册和登录接口******************************************************************************/

	// 注册资源
	public static String getRegist() {
		String regist = "http://203.0.113.10:8080/MyCar/userregist?";
		return regist;
	}

	// 发送验证码
	public static String getCode() {
		String code = "http://203.0.113.10:8080/MyCar/usersendcode?";
		return code;
	}

	// 登录资源
	public static String getLogin() {
		String login = "http://203.0.113.10:8080/MyCar/userlogin?";
		return login;
	}

	// 上传头像
	public static String getUpLoadHead() {
		String headUp = "http://203.0.113.10:8080/MyCar/useruploadhead?";
		return headUp;
	}

	// 获取用户信息
	public static String getUserinf() {
		String userinf = "http://203.0.113.10:8080/MyCar/usergetuserinf?";
		return userinf;
	}

	// 更新用户信息
	public static String getUpdateuserinf() {
		String update = "http://203.0.113.10:8080/MyCar/userupdateuserinf?";
		return update;
	}

	// 更新密码
	public static String getUpDatepwd() {
		String update = "http://203.0.113.10:8080/MyCar/userupdatepwd?";
		return update;
	}
	// 找回密码
		public static String getFindpws() {
			String update = "http://203.0.113.10:8080/MyCar/userfindpwd";
			return update;
		}

	//修改密码接口
		public static String userupdatepwd(){
			return  "http://203.0.113.10:8080/MyCar/userupdatepwd?";
			
		}
	// 提交反馈
	public static String getFeedback() {
		String update = "http://203.0.113.10:8080/MyCar/useraddfeedback?";
		return update;
	}

	// 上传文件
		public static String getUpLoadFile() {
			String update = "http://203.0.113.10:8080/MyCar/useruploadfile?";
			return update;
		}
	/****************************************
	 * 收藏洗车点
	 **************************************************************************/

	//添加收藏信息
	//userid  szid
	public static String getCollections() {
		String url = "http://203.0.113.10:8080/MyCar/useraddszCollections?";
		return url;
	}
	//取消收藏信息
	//szcollectionId
	public static String  deletCollections(){
		String url = "http://203.0.113.10:8080/MyCar/userdeleteszCollections?";
		return url;
	}
	//获取我收藏的信息
		public static String  getMyCollections(){
		String url = "http://203.0.113.10:8080/MyCar/usergetMyszCollections?";
			return url;
		}
	/**
	 * 洗车点评论接口
	 */
	public static String getAddComment() {
		String url = "http://203.0.113.10:8080/MyCar/useraddcomment?";
		return url;
	}

	/**
	 *获取评论信息
	 */
	//getwashcarcomment   washcarId
	
	public static String getCarComment() {
		String url = "http://203.0.113.10:8080/MyCar/usergetwashcarcomment?";
		return url;
	}
	public static String getCarDetais(){
		String url ="http://203.0.113.10:8080/MyCar/usertestshenzhen?";
		return url;
	}
}
