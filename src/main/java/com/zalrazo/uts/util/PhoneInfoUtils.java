package com.zalrazo.uts.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PhoneInfoUtils {
	public static final String SINGN_NAME = "signName";
	public static final String PUB_KEY = "pubKey";
	public static final String SINGN_NUMBER = "signNumber";
	public static final String SUBJECT_DN = "subjectDN";
	/**
	 * Codes returned by getNetWorkType and turned into strings by getNetType. The two must stay in
	 * step and the values must stay distinct.
	 */
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_2G = 1;
	public static final int NETWORK_TYPE_3G = 2;
	public static final int NETWORK_TYPE_MOBILE = 3;
	public static final int NETWORK_TYPE_WIFI = 4;
	public static final int NETWORK_TYPE_OTHER = 5;

	public static String formatIpAddress(int ipAddress) {
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
	}

	/**
	 * 获取设备的当前时间
	 * 
	 * @return 当前时间的毫秒
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取设备的名称
	 * 
	 * @return 设备名
	 */
	public static String getDeviceName() {
		// With no Bluetooth adapter the call throws, and the result is "".
		try {
			// 获取蓝牙默认适配器
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// 获取蓝牙设备名称
			String name = adapter.getName();
			return name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取本APP签名证书的MD5指纹
	 * 
	 * @param context
	 * @return 签名MD5
	 */
	public static String getFingerMd5(Context context) {

		// 通过PackageManager可以得到PackageInfo
		PackageInfo pis = null;
		try {
			pis = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed. No signatures gives "".
			if (pis.signatures.length == 0)
				return "";

			Signature[] signs = pis.signatures;
			Signature sign = signs[0];
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(sign.toByteArray());
			byte[] dig = md.digest();
			StringBuilder sha1 = new StringBuilder();
			for (byte b : dig) {
				sha1.append(String.format("%02x", b & 0xff));
			}
			sign = pis.signatures[0];

		    MessageDigest md5 = MessageDigest.getInstance("MD5");
		    md5.update(sign.toByteArray());
		    byte[] digmd5 = md5.digest();
		    StringBuilder md5dig = new StringBuilder();
		    // Output is lowercase hex, two digits per byte, so an MD5 is always 32 characters. The
		    // & 0xff turns byte -1 into "ff".
		    for (byte b : digmd5) {
		      md5dig.append(String.format("%02x", b & 0xff));
		    }

		    return md5dig.toString();

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取应用的初次安装时间
	 * 
	 * @param context
	 *            上下文
	 * @return 初次安装时间
	 */
	public static long getFirstInstallTime(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.firstInstallTime;
		} catch (Exception e) {
			// 0 means the install time could not be read.
			return 0;
		}
	}

	/**
	 * 获取设备的IP地址
	 * 
	 * @param context
	 * @return 本机IP
	 */
	public static String getIP(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// If Wi-Fi is off, this turns it on before reading the address, so calling it can
			// change device state.
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			return formatIpAddress(wifiInfo.getIpAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取设备的IMEI
	 * 
	 * @param context
	 * @return 设备IMEI
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取设备上已安装的应用列表
	 * 
	 * @param context
	 * @return 设备已安装应用列表
	 */
	public static List<String> getInstalledApp(Context context) {
		List<String> applist = new ArrayList<String>();
		// Unlike most methods here, this one has no try, so package manager errors reach the
		// caller.
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			// 过滤掉系统app
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				applist.add(packageInfo.packageName);
			}

		}
		return applist;
	}

	/**
	 * 根据系统默认语言设定获取国家
	 * 
	 * @return 国家
	 */
	public static String getLocalCountry() {
		try {
			Locale locale = Locale.getDefault();
			String country = locale.getCountry();
			return country;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取跟随系统设定的APP应用语言(多语言)
	 * 
	 * @return 本地语言
	 */
	public static String getLocalLanguage() {
		try {
			Locale locale = Locale.getDefault();
			String lang = locale.getLanguage();
			return lang;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取设备的生产商
	 * 
	 * @return 设备生产商名称
	 */
	public static String getManuFacture() {
		try {
			String maunufacturer = Build.MANUFACTURER;
			return maunufacturer;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取设备网络状态
	 * 
	 * @param context
	 * @return 设备网络状态
	 */
	public static String getNetType(Context context) {
		// Any failure while reading connectivity is reported the same way as having no connection.
		int netWorkState;
		try {
			netWorkState = getNetWorkType(context);
		} catch (Exception e) {
			return "not_net";
		}
		if (netWorkState == NETWORK_TYPE_NONE) {
			// 设备无网络连接
			return "not_net";
		} else if (NETWORK_TYPE_2G == netWorkState) {
			return "2G";
		} else if (NETWORK_TYPE_3G == netWorkState) {
			return "3G";
		} else if (NETWORK_TYPE_MOBILE == netWorkState) {
			return "mobile";
		} else if (NETWORK_TYPE_WIFI == netWorkState) {
			return "wifi";
		} else {
			return "other";
		}
	}

	/**
	 * 根据连接管理器获取当前设备的网络连接状态
	 * 
	 * @param context
	 * @return 网络状态
	 */
	public static int getNetWorkType(Context context) {
		// 设备网络连接state
		int netWorkState = NETWORK_TYPE_NONE;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			// 第一步获取连接管理器为空,则认定为无网络状态
			return netWorkState;
		}
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null ) {
			// 当前无网络连接
			return netWorkState;
		}
		// Checked in order: mobile, then Wi-Fi. Any other connected transport ends up as
		// NETWORK_TYPE_OTHER.
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without a telephony service the generation is unknown, so a mobile connection
			// reports the generic NETWORK_TYPE_MOBILE.
			if (telephonyManager == null) {
				return NETWORK_TYPE_MOBILE;
			}
			int networkType = telephonyManager.getNetworkType();
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				netWorkState = NETWORK_TYPE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
				netWorkState = NETWORK_TYPE_3G;
				break;
			// Only the listed GPRS/EDGE and UMTS/HSPA subtypes are split out. Every other mobile
			// subtype, newer ones included, reports NETWORK_TYPE_MOBILE.
			default:
				netWorkState = NETWORK_TYPE_MOBILE;
				break;
			}
		} else if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
			netWorkState = NETWORK_TYPE_WIFI;
		} else {
			netWorkState = NETWORK_TYPE_OTHER;
		}
		return netWorkState;
	}

	/**
	 * 获取app的包名
	 * 
	 * @param context
	 * @return 本APP的包名
	 */
	public static String getPackageName(Context context) {
		try {
			return context.getPackageName();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取本APP的公钥信息
	 * 
	 * @param context
	 * @return APP公钥
	 */
	public static String getPubKey(Context context) {
		try {
			return getSingnInfo(context, PUB_KEY);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取设备当前Android版本sdk等级
	 * 
	 * @return 设备sdk等级
	 */
	public static String getSDKVersion() {
		try {
			return android.os.Build.VERSION.SDK;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSignName(Context context) {
		try {
			return getSingnInfo(context, SINGN_NAME);
		} catch (Exception e) {
			return "";
		}

	}

	public static String getSingnInfo(Context context, String parseType) {
		String singn = "";
		try {
			// 通过PackageManager获取PackageInfo
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES); // PackageManager.GET_SIGNATURES
															// ->获取签名类型
			// 得到签名byte数组
			byte[] signs = packageInfo.signatures[0].toByteArray();
			singn = parseSignature(signs, parseType);
		} catch (Exception e) {
			return "";
		}
		return singn;
	}

	public static String getSingnNumber(Context context) {
		try {
			return getSingnInfo(context, SINGN_NUMBER);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSubjectDn(Context context) {
		try {
			return getSingnInfo(context, SUBJECT_DN);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取设备当前用户的user id得到当前用户的IMSI
	 * 
	 * @param context
	 * @return 当前用户的IMSI
	 */
	public static String getSubscriberId(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telephonyManager.getSubscriberId();
			// Null and empty IMSI both become "".
			if (TextUtils.isEmpty(imsi)) {
				return "";
			} else {
				return imsi;
			}
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * 获取设备当前Android的版本
	 * 
	 * @return 当前设备Android版本
	 */
	public static String getSystemVersion() {
		try {
			return android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager(); // manager
																			// PackageManager
																			// class
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS); // retriving the
															// package info
			int versionCode = packInfo.versionCode; // retriving the version
													// code
			return versionCode;
		} catch (Exception e) {
			// 0 means the package info could not be read.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			return "";
		}
		return versionName;

	}

	/**
	 * 检测用户是否处于网络漫游中
	 * 
	 * @param context
	 * @return 漫游状态
	 */
	public static boolean isNetworkRoaming(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, including no telephony service, reports not roaming.
			return telephonyManager.isNetworkRoaming();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isRegistMultipleActions(Context context, String action) {
		boolean isRegisted = false;
		try {
			Intent atIntent = new Intent(Intent.ACTION_MAIN, null);
			atIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			final List<ResolveInfo> atList = context.getPackageManager()
					.queryIntentActivities(atIntent, PackageManager.GET_RESOLVED_FILTER);
			int atyCount = 0;
			// Counts the launcher activities on the device whose resolved filter holds action and
			// returns true once more than one does. Activities with no resolved filter add nothing.
			for (int i = 0; i < atList.size(); i++) {
				ResolveInfo resolveInfo = atList.get(i);
				ActivityInfo activityInfo = resolveInfo.activityInfo;

				IntentFilter filter = resolveInfo.filter;
				if (filter != null) {
					Iterator<String> actions = filter.actionsIterator();
					while (actions.hasNext()) {
						if (actions.next().equals(action))
							atyCount++;
					}
				}
			}
			if (atyCount > 1) {
				isRegisted = true;
			}
		} catch (Exception e) {
			// Any failure counts as not registered.
			return false;
		}
		return isRegisted;
	}

	public static boolean isSystemApp(Context context) {
		boolean isSystem = false;
		// 通过PackageManager获取PackageInfo
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES); // PackageManager.GET_SIGNATURES
															// ->获取签名类型
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// This test must come before the FLAG_SYSTEM test. An updated system app carries both
			// flags and is counted here as not a system app.
			if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				isSystem = false;
			} else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				isSystem = true;
			}
		} catch (Exception e1) {

		}

		return isSystem;
	}

	/**
	 * 解析签名数据
	 * 
	 * @param signature
	 * @param parseType
	 */
	public static String parseSignature(byte[] signature, String parseType) {
		CertificateFactory certFactory;
		X509Certificate cert = null;
		try {
			certFactory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream bais = new ByteArrayInputStream(signature);
			cert = (X509Certificate) certFactory.generateCertificate(bais);
		} catch (CertificateException e) {
			return "";
		}
		// The type is matched without regard to case. An unknown type, or bytes that don't parse
		// as X.509, gives "".
		if (SINGN_NAME.equalsIgnoreCase(parseType)) {
			return cert.getSigAlgName();
		} else if (PUB_KEY.equalsIgnoreCase(parseType)) {
			return cert.getPublicKey().toString();
		} else if (SINGN_NUMBER.equalsIgnoreCase(parseType)) {
			return cert.getSerialNumber().toString();
		} else if (SUBJECT_DN.equalsIgnoreCase(parseType)) {
			return cert.getSubjectDN().toString();
		}
		return "";

	}
}
