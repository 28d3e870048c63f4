/*
 * Builds server and map-API URLs and local file paths as plain strings. Both base addresses are
 * read from system properties with fixed fallbacks, so each endpoint getter just appends its path
 * to server() or mapApi(). Local paths form a chain from external storage down to the preview
 * file, while the record, collect and gifts files sit in the app's internal files directory. The
 * location-based URLs read App.getInstance().location at call time, so their query depends on the
 * current fix.
 */
package com.ar.cyronor;

import android.os.Environment;

public class UriConfig {

	// 服务器地址可由系统属性改指
	private static String server() {
		// The property is read on every call, so changing it affects every URL built afterwards.
		return System.getProperty("cyronor.server", "http://203.0.113.10:8080");
	}

	private static String mapApi() {
		return System.getProperty("cyronor.mapapi", "http://api.map.baidu.com");
	}

	// ///////////// 图片本地存储路径///////////

	public static String getPreviewImageSavePath() {
		// The chain appends segments: with external storage at /sdcard, this gives
		// /sdcard/ar/image/interim/preview.dat.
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
		// App-private internal storage, which is independent of whether external storage is
		// mounted.
		return App.getInstance().getFilesDir().toString();
	}

	/**
	 * 获取外部存储空间绝对路径
	 */
	public static String getExternalStoragePath() {
		// Returns the external storage root only when it is mounted and writable, and null
		// otherwise.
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
		// Stays empty without a fix; otherwise it is latitude then longitude, for example
		// 22.5,114.0.
		String slocation = "";
		if (App.getInstance().location != null) {
			slocation = App.getInstance().location.getLatitude() + ","
					+ App.getInstance().location.getLongitude();
		}
		// Asks for up to 20 places within a 10000 m radius, with XML output.
		String url = mapApi() + "/place/v2/search?&radius="
				+ 10000
				+ "&page_size=20&scope=2&filter=discount:0&output=xml&ak="
				+ "YOUR_BAIDU_MAP_AK" + "&location=" + slocation;
		return url;
	}
	public static String getMerchantDetail(){
		String url =server() + "/MyCar/usertestshenzhen?";
		return url;
	}
	public static String getMerchantServerUrl() {
		String city = "";
		String Province = "";
		if (App.getInstance().location != null) {
			city = App.getInstance().location.getCity();
			Province = App.getInstance().location.getProvince();
			// Drops the last character of each name, so a five-character city name becomes four
			// characters; without a location both stay empty.
			city = city.substring(0, city.length() - 1);
			Province = Province.substring(0, Province.length() - 1);
		}
		String url = server() + "/MyCar/usertestshenzhenname?" + "&pro="
				+ Province + "&city=" + city;
		return url;
	}

	public static String getMerchantLocation(String address) {
		String city = "";
		if (App.getInstance().location != null) {
			city = App.getInstance().location.getCity();
		}
		// City and address are appended exactly as passed.
		String url = mapApi() + "/geocoder/v2/?ak="
				+ "YOUR_BAIDU_MAP_AK" + "&output=json&&city=" + city + "&address="
				+ address;
		return url;
	}

	/*************************** 注册和登录接口******************************************************************************/

	// 注册资源
	public static String getRegist() {
		String regist = server() + "/MyCar/userregist?";
		return regist;
	}

	// 发送验证码
	public static String getCode() {
		String code = server() + "/MyCar/usersendcode?";
		return code;
	}

	// 登录资源
	public static String getLogin() {
		String login = server() + "/MyCar/userlogin?";
		return login;
	}

	// 上传头像
	public static String getUpLoadHead() {
		String headUp = server() + "/MyCar/useruploadhead?";
		return headUp;
	}

	// 获取用户信息
	public static String getUserinf() {
		String userinf = server() + "/MyCar/usergetuserinf?";
		return userinf;
	}

	// 更新用户信息
	public static String getUpdateuserinf() {
		String update = server() + "/MyCar/userupdateuserinf?";
		return update;
	}

	// 更新密码
	public static String getUpDatepwd() {
		String update = server() + "/MyCar/userupdatepwd?";
		return update;
	}
	// 找回密码
		public static String getFindpws() {
			String update = server() + "/MyCar/userfindpwd";
			return update;
		}

	//修改密码接口
		public static String userupdatepwd(){
			// Builds the same URL as getUpDatepwd.
			return  server() + "/MyCar/userupdatepwd?";
			
		}
	// 提交反馈
	public static String getFeedback() {
		String update = server() + "/MyCar/useraddfeedback?";
		return update;
	}

	// 上传文件
		public static String getUpLoadFile() {
			String update = server() + "/MyCar/useruploadfile?";
			return update;
		}
	/****************************************
	 * 收藏洗车点
	 **************************************************************************/

	//添加收藏信息
	//userid  szid
	public static String getCollections() {
		// Parameters userid and szid, as ShopAct.Collections sends them.
		String url = server() + "/MyCar/useraddszCollections?";
		return url;
	}
	//取消收藏信息
	//szcollectionId
	public static String  deletCollections(){
		// Takes only szcollectionId, the value returned by the add call.
		String url = server() + "/MyCar/userdeleteszCollections?";
		return url;
	}
	//获取我收藏的信息
		public static String  getMyCollections(){
		String url = server() + "/MyCar/usergetMyszCollections?";
			return url;
		}
	/**
	 * 洗车点评论接口
	 */
	public static String getAddComment() {
		String url = server() + "/MyCar/useraddcomment?";
		return url;
	}

	/**
	 *获取评论信息
	 */
	//getwashcarcomment   washcarId
	
	public static String getCarComment() {
		// Expects washcarId and returns a count, a result flag and a comment list, as
		// ShopAct.getComment parses them.
		String url = server() + "/MyCar/usergetwashcarcomment?";
		return url;
	}
	/**
	 * Returns the same URL as getMerchantDetail.
	 */
	public static String getCarDetais(){
		String url =server() + "/MyCar/usertestshenzhen?";
		return url;
	}
}
