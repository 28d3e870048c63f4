/*
 * Static helpers used across the app: blank checks, screen-size and dip-to-pixel conversion,
 * relative time labels for timestamps, splitting a JID at '@', MD5 hashing, a password encoding
 * and lenient integer parsing. The time helpers all rely on isYeaterday, which compares a
 * timestamp with local midnight of the current day to sort it into today, yesterday or neither.
 * calcSig and encodePassword both Base64-encode with NO_WRAP, so their output contains no line
 * breaks. No method keeps state between calls.
 */
package com.ar.cyronor.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	
	
	public static boolean isEmpty(Collection<?> col){ 
		return col == null || col.isEmpty(); 
	} 

	/**
	 * Null, whitespace-only text such as "  ", and the literal text "null" all count as empty, so
	 * a value that was stringified from null is treated as missing.
	 */
	public static boolean isEmpty(String val){ 
		return val == null || val.matches("\\s*")||val.equals("null"); 
	}
	
	/**
	 * 获取屏幕宽度px
	 * @param context
	 * @return
	 */
	public static int getWidthPixels(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Returns the smaller display dimension, so a 1080x1920 screen reports 1080 in portrait
		// and in landscape alike.
		return  dm.heightPixels < dm.widthPixels ? dm.heightPixels:dm.widthPixels;
	}
	/**
	 * 获取屏幕高度px
	 * @param context
	 * @return
	 */
	public static int getHeightPixels(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Returns the larger display dimension, the counterpart of getWidthPixels, whatever the
		// current orientation.
		return  dm.heightPixels > dm.widthPixels ? dm.heightPixels:dm.widthPixels;
	}
	
    /**
     * @param time 要转换的毫秒数
     * @param type 要转换的时间格式
     */
    public static String timeToString(long time, String type, boolean isSimplify) {
        Date mDate = new Date(time);

        String dstr;
        if (isSimplify) {
            // isYeaterday returns -1 for today and 0 for yesterday; only those two cases become a
            // label, and anything else falls through to the pattern in type.
            int isYeaterday = isYeaterday(mDate, null);
            if (isYeaterday != 1) {
                dstr = isYeaterday == -1 ? "今天" : "昨天";
                return dstr;
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        dstr = sdf.format(mDate);
        return dstr;
    }
    
    /**
     * @param time 要转换的毫秒数
     * @param type 要转换的时间格式
     */
    public static String timeAmicable(long time, String type) {
    	String s;
        // Integer division floors each band, so 150000 ms reads as 2 minutes and 9000000 ms as 2
        // hours.
        if (System.currentTimeMillis() - time < 60 * 1000) {
            s = "1分钟内";
        } else if (System.currentTimeMillis() - time < 3600 * 1000) {
        	s = (System.currentTimeMillis() - time) / 60000 + "分钟前";
        } else if (System.currentTimeMillis() - time < 24 * 3600 * 1000) {
        	s = (System.currentTimeMillis() - time) / 3600000 + "小时前";
        } else {
	        Date mDate = new Date(time);
	        // Reached only after 24 hours or more; if the time still falls on yesterday's calendar
	        // day it reads as one day ago, otherwise the full formatted date is used.
	        int isYeaterday = isYeaterday(mDate, null);
	        if(isYeaterday==0)
	        {
		        s ="1天前";
	        }
	        else
	        {
		        SimpleDateFormat sdf = new SimpleDateFormat(type);
		        s = sdf.format(mDate);
	        }
        }
        return s;
    }
    
    
    public static String timeQuantum(long time){
    	 try{
	         Date mDate = new Date(time);
	         SimpleDateFormat sdf = new SimpleDateFormat("HH");
	         // The "HH" pattern gives the hour 0–23 in the default time zone, mapped to five
	         // bands: 0–5, 6–11, 12–13, 14–17 and 18–23; the empty string is returned only when
	         // something throws.
	         int h= Integer.parseInt(sdf.format(mDate)); 
	         if (h>=0&&h<6) {
	             return "凌晨";
	         } else if (h>=6&&h<12) {
	        	 return "早上";
	         } else if (h>=12&&h<14) {
	        	 return "中午";
	         } else if (h>=14&&h<18) {
	        	 return "下午";
	         } else if (h>=18&&h<24) {
	        	 return "晚上";
	         }
    	 }catch (Exception e) {
    		e.getStackTrace();
		 }
         return "";
     }
    
	public static int isYeaterday(Date oldTime,Date newTime){
		int isYeaterday=1;//新传人的时间是否是昨天传入的时间之后
		if(newTime==null){
			newTime=new Date();			
		}
		try {			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting and re-parsing with a date-only pattern truncates newTime to local
			// midnight of its day.
			String todayStr = format.format(newTime);
			// With diff = midnight minus oldTime: 0 < diff ≤ 86400000 returns 0 (yesterday),
			// -86400000 < diff ≤ 0 returns -1 (today), anything else returns 1; one hour before
			// midnight gives diff 3600000 and so 0.
			Date today = format.parse(todayStr);
			//昨天 86400000=24*60*60*1000 一天
			if((today.getTime()-oldTime.getTime())>0 && (today.getTime()-oldTime.getTime())<=86400000) {
				return 0;
			}
			else if((today.getTime()-oldTime.getTime())<=0 && (today.getTime()-oldTime.getTime())>-86400000) {
				return -1;
			}
			else
			{
				return 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isYeaterday;
		
	}
	
	   public static int dipTopx(Context context, float dipValue){ 
			final float scale = context.getResources().getDisplayMetrics().density; 
			// Adding 0.5 before the int cast rounds to the nearest pixel: 13 dip at density 1.5
			// gives 19.5 + 0.5 = 20.
			return (int)(dipValue * scale + 0.5f); 
		} 
		public static float dipTopxFloat(Context context, float dipValue){ 
			final float scale = context.getResources().getDisplayMetrics().density; 
			// Same scaling and the same 0.5 added, but the fraction is kept.
			return dipValue * scale + 0.5f; 
		} 
		
		public static String resolveJID(String jid){
			String name=null;
			if(!isEmpty(jid)){
				// "user@host" gives "user"; a blank value or one without '@' gives null.
				int idx = jid.indexOf('@');
				if(idx > -1){
					name = jid.substring(0, idx);
				}
			}
			return name;
		}
		
         
        public static String calcSig(String data,String key){
        	// The data is Base64-encoded from platform-default bytes first; the key is appended
        	// only after encoding, and the combined text is hashed.
        	String base64Encoded=new String(Base64.encode(data.getBytes(),Base64.NO_WRAP));
        	return MD5(
        			base64Encoded+key
        			);
        }
		
    	public static final String MD5(String s) {
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
			try {
				byte strTemp[] = s.getBytes();
				MessageDigest mdTemp = MessageDigest.getInstance("MD5");
				mdTemp.update(strTemp);
				byte md[] = mdTemp.digest();
				int j = md.length;
				char str[] = new char[j * 2];
				int k = 0;
				for (int i = 0; i < j; i++) {
					byte byte0 = md[i];
					// The unsigned shift and mask take the high nibble, so a byte of -1 yields 'f'
					// then 'f'; a 16-byte digest becomes 32 lowercase hex characters, and null is
					// returned if any step throws.
					str[k++] = hexDigits[byte0 >>> 4 & 0xf];
					str[k++] = hexDigits[byte0 & 0xf];
				}
				return new String(str);
			} catch (Exception e) {
				return null;
			}
        }
        
        public static String encodePassword(String  password){
        	StringBuilder sb = new StringBuilder( password);
        	int len=sb.length();
        	sb= sb.reverse();
        	// The length goes in front of the reversed text as two hex digits, so "abc" becomes
        	// "03cba"; lengths above 255 keep only their last two digits through int2hex.
        	sb.insert(0, int2hex(len,2));
        	StringBuilder base64Encoded = new StringBuilder(new String(Base64.encode(sb.toString().getBytes(), Base64.NO_WRAP)));
        	char First=base64Encoded.charAt(0);
        	// As the last step the first and last characters of the Base64 text are swapped.
        	base64Encoded.setCharAt(0, base64Encoded.charAt(base64Encoded.length() -1));
        	base64Encoded.setCharAt(base64Encoded.length() -1, First);
        	return base64Encoded.toString();
        }
        
        
        public static String int2hex(int i,int len){
        	StringBuilder sb=new StringBuilder();
        	sb.append(Integer.toHexString(i));
        	// Too many digits keeps the rightmost len (300 gives "12c", trimmed to "2c"); too few
        	// are left-padded with zeros (3 gives "03").
        	if(sb.length()>len){
        		sb.delete(0, sb.length()-len);
        	}else{
        		while(sb.length()<len){
        			sb.insert(0,"0");
        		}
        	}
        	return sb.toString();
        }
        
        public static boolean IsNumeric(String value){
        	// The anchors make find match the whole string: an optional sign, then digits only, so
        	// "+12" passes while "1.5" and "" do not.
        	Pattern pattern = Pattern.compile("^[\\+\\-]?\\d+$");
        	Matcher matcher = pattern.matcher(value);
        	return matcher.find();
        }
        
        public static int ToInt(String value,int defaultValue){
        	if(IsNumeric(value)){
        		try{
        			// Digit strings beyond int range, such as "99999999999", pass IsNumeric but
        			// fail here, leaving defaultValue.
        			defaultValue=Integer.parseInt(value);
        		}catch(NumberFormatException e){
        			e.printStackTrace();
        		}
        	}
        	return defaultValue;
        }


        public static int getAndroidSDKVersion() {
        	int version = 0;
        	   try {
        	       // Build.VERSION.SDK is a string; 0 is returned when it does not parse as a
        	       // number.
        	       version = Integer.valueOf(Build.VERSION.SDK);
        	   } catch (NumberFormatException e) {
        	     
        	   }
        	    return version;
        }
        
        
}
