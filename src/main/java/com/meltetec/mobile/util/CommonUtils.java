/*
 * Static helpers grouped around MD5 hex digests, density conversion, soft-keyboard control,
 * reflective calls, string and JSON null checks, network checks with toasts, and dates formatted
 * in the fixed GMT+8 zone, including relative-time labels. System services come from the static
 * context field or HrApp. getDeviceId stores its value through PreferenceUtils so later calls
 * return the same id.
 */
package com.meltetec.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.meltetec.mobile.R;
import com.meltetec.mobile.app.HrApp;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils {
	public static Context context = HrApp.getInstance();
	
	/**
	 * Returns null when no MD5 implementation is available.
	 */
	private static String md5Hex(byte[] inputData) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		byte[] digestData = md5.digest(inputData);
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digestData.length; i++) {
			int v = digestData[i];
			// Masking turns a signed byte such as -1 into 255; values under 16 get a leading "0",
			// so each byte gives two hex digits and the digest 32 characters.
			v &= 0xFF; 
			if(v < 16)
				sb.append("0");
			sb.append(Integer.toHexString(v));
		}
		
		return sb.toString();
	}
	
	public static String md5(String text) {
		// Encodes with the platform default charset, so non-ASCII text hashes according to that
		// charset.
		return md5Hex(text.getBytes());
	}
	
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to nearest: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * 显示键盘
	 * 
	 * @param view
	 */
	public static void showKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 隐藏键盘
	 * 
	 * @param editText
	 */
	public static void hideKeyboard(EditText editText) {
		// 隐藏Android虚拟键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// Besides hiding the keyboard this drops focus and empties the field, so any entered text
		// is discarded.
		editText.clearFocus();
		editText.setText("");
	}
	
	 public static Object invokeMethod(Object object, String method, Class[] classes, Object... args) {
        try {
            // Below Honeycomb nothing is invoked and null is returned; getMethod finds only public
            // methods, inherited ones included.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Method methodObj = object.getClass().getMethod(method, classes);
                return methodObj.invoke(object, args);
            }
        } catch (Exception e) {}
        return null;
     }
	 
	 public static boolean isBlank(String text) {
	    	boolean blank = TextUtils.isEmpty(text);
	        // TextUtils.isEmpty covers null and ""; otherwise the trimmed text is tested, so "  "
	        // counts as blank.
	        return !blank ? TextUtils.isEmpty(text.trim()) : blank;
	    } 
	    
	 public static boolean isNotBlank(String text) {
	    	return !isBlank(text);
	    } 
	 
	 public static boolean isNetworkException(Throwable e) {
	    	boolean result = false;
	    	if(e != null) {
	    		// Matches on the package of the concrete class only:
	    		// java.net.SocketTimeoutException matches, while an IOException subclass declared
	    		// elsewhere, or a wrapper whose cause is an I/O error, does not.
	    		String name = e.getClass().getName();
		    	if(name.startsWith("java.io") || name.startsWith("java.net")) {
		    		result = true;
		    	}
	    	}
	    	return result;
	    }
	 
	 public static boolean isNetworkAvailable() {
	    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// No active network gives false, as does one that exists but is not connected.
			return netInfo != null && netInfo.isConnected();
	    } 
	 
	 public static boolean isWifiConnected() {
	    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// Tests only the active network's type, not whether it is connected.
			return netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
	    } 
	 
	 public static boolean checkNetworkOrToast() {
	    	boolean connected = isNetworkAvailable();
	        if(!connected) {
	        	// Shows a long toast with the app's network-unavailable text and still returns the
	        	// result so the caller can stop.
	        	Toast.makeText(HrApp.getAppContext(), R.string.hint_net_unavaliable, Toast.LENGTH_LONG).show();	
	 		}
	        return connected;
	    } 
	 
	 public static void showToast(String hint) {
	    	Toast.makeText(HrApp.getAppContext(), hint, Toast.LENGTH_SHORT).show();	
	    }
	    public static boolean isEmpty(String text) {
	    	// Unlike isBlank, whitespace-only text is not empty.
	    	return text == null || !(text.length() > 0);
	    } 
	    
	    public static boolean isMainThread() {
	    	// True only on the thread that runs the main looper; a thread without a looper gets
	    	// null from myLooper.
	    	return Looper.myLooper() == Looper.getMainLooper();
	    }
	    
	    public static String trimFullWidthSpaces(String text) {
	    	if(text != null) {
	    		// trim drops ASCII whitespace at the ends, then every full-width space is removed
	    		// wherever it appears, inside the text as well.
	    		text = text.trim().replace("　", "");
	    	}
	    	return text;
	    }
	    
		public static String optJsonString(JSONObject jo, String name) {
			// isNull is true both for a missing key and for an explicit JSON null, so both give
			// Java null; other values come back as strings.
			return jo.isNull(name) ? null : jo.optString(name);
		}
		
		public static String getJsonString(JSONObject jo, String name) throws JSONException {
			return jo.isNull(name) ? null : jo.getString(name);
		}
		
		public static String formatDate(long time) {
			Date date = new Date(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// The fixed GMT+8 zone makes one instant print the same date on every device, whatever
			// its own zone.
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			return dateFormat.format(date);
		}
		
		public static String formatDate(long time, String pattern) {
			Date date = new Date(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			return dateFormat.format(date);
		}
		
		public static String formatDateTimeMillis(long time) {
			Date date = new Date(time);
			return formatDateTime(date);
		}
		
		public static String getRelativeTime(long timeMillis) {
			String time = null;
			if (timeMillis > 0) {
				// Chained integer divisions truncate: a time 90,000 seconds ago gives 1500
				// minutes, 25 hours and 1 day, so the days branch wins with 1.
				long seconds = (System.currentTimeMillis() - timeMillis) / 1000;
				long minutes = seconds / 60;
				long hours = minutes / 60;
				long days = hours / 24;
				
				if (days > 0) {
					time = days + "天前";
				} else if (hours > 0) {
					time = hours + "小时前";
				} else if (minutes > 0) {
					time = minutes + "分钟前";
				} else if (seconds >= 0) {
					time = seconds + "秒钟前";
				}
			}

			return time;
		}
		
		public static String getShortRelativeTime(long timeMillis) {
			String time = null;
			if (timeMillis > 0) {
				long seconds = (System.currentTimeMillis() - timeMillis) / 1000;
				long minutes = seconds / 60;
				long hours = minutes / 60;
				long days = hours / 24;
				
				if (days > 0) {
					// From one full day back the label becomes a yyyy-MM-dd date in GMT+8 instead
					// of a count.
					time = CommonUtils.formatDate(timeMillis);
				} else if (hours > 0) {
					time = hours + "小时前";
				} else if (minutes > 0) {
					time = minutes + "分钟前";
				} else if (seconds >= 0) {
					time = seconds + "秒钟前";
				}
			}

			return time;
		}
		
		public static String lastTwentyChars(String str) {
			if(str!=null){
				// Strings of 20 or more characters keep their last 20; shorter ones come back
				// unchanged, and null becomes "".
				if(str.length()>=20)
					str = str.substring(str.length() - 20, str.length());
			}else{
				str = "";
			}
			return str;
		}
		
		public static String getDeviceId() {
	        // 获取本地保存的DEVICE_ID
	        String deviceId = PreferenceUtils.getString("deviceid");
	        // A null from preferences means no id is stored yet; once stored, the saved id is
	        // returned without touching telephony.
	        if (deviceId == null) {
	            // 重新获取设备ID
	            try {
					deviceId = ((TelephonyManager) HrApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				} catch (Throwable e) {
				}
	            // null or either of the two listed strings falls back to a random UUID.
	            if(deviceId == null || "Unknown".equals(deviceId)
	            		|| "000000000000000".equals(deviceId)) {
	            	deviceId = UUID.randomUUID().toString();
	            }
	            // Stored even when it came from telephony, so the id stays stable across calls.
	            PreferenceUtils.putString("deviceid", deviceId);
	        }
	        
	        return deviceId;
	    }
		
		/**
	     * 获取格式化为"yyyy-MM-dd HH:mm:ss"的日期时间字符串
	     * 
	     * @param date
	     * @return
	     */
	    public static String formatDateTime(Date date) {
	    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			return dateFormat.format(date);
		}
	
}
