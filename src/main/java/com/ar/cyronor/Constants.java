/*
 * Shared constants: category labels, a drawable list, request codes for picking, taking and
 * cropping a photo, the saved head image name and the Baidu key.
 */
package com.ar.cyronor;

public class Constants {
	public static final String[] TYPE_KEY = {"洗车", "酒店", "娱乐","购物$生活","旅游","政府$单位", "生活"};
	public static final int[] TYPE_RES = {R.drawable.icon_gcoding};
	public static final int PHOTO_PICKED_WITH_DATA = 3021; // 相册获取图片
	public static final int TAKE_PHOTO_WITH_DATA = 3022; // 拍照获取图片
	public static final String IMAGE_FILE_NAME = "header.jpg";
	public static final int REQUEST_CROP_IMAGE = 3023; // 拍照后剪切照片

	// baidu key
	public static final String BAIDU_KEY = "YOUR_BAIDU_KEY";
}
