/*
 * Reads folder records from the bundled adcache.db database and attaches a description translated
 * for the device locale. loadAdvFolders builds a language key from the default Locale through
 * currentLanguage and currentCountry, then runs one joined query and turns each row into an object
 * whose size is 0.
 */
package com.dormero.cleaner.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormero.cleaner.db.DbRecord;
import com.dormero.cleaner.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Locale;

public class AdvFolderInfo extends JunkItem {

	public String describeInfo;
	public String localizedValue;
	public String relativePath;
	private String extra;

	/**
	 * Returns null instead of throwing, which loadAdvFolders treats like an empty language and
	 * replaces with en.
	 */
	private static String currentLanguage() {
		try {
			Locale locale = Locale.getDefault();
			return locale.getLanguage();
		} catch (Exception e) {
			return null;
		}
	}

	private static String currentCountry() {
		try {
			Locale locale = Locale.getDefault();
			return locale.getCountry();
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<AdvFolderInfo> loadAdvFolders(Context context) {
		ArrayList<AdvFolderInfo> advFolders = new ArrayList<AdvFolderInfo>();
		Cursor c = null;
		String language = currentLanguage();
		String country = currentCountry();
		String lang = null;
		if (!TextUtils.isEmpty(language)) {
			String region = null;
			// Only TW and CN keep a region suffix: language zh with country TW gives zh_tw, while
			// fr with FR gives just fr.
			if ("tw".equalsIgnoreCase(country) || "cn".equalsIgnoreCase(country)) {
				region = country.toLowerCase();
			}
			String lowerLanguage = language.toLowerCase();
			lang = TextUtils.isEmpty(region) ? lowerLanguage : lowerLanguage + "_" + region;
		}
		if (TextUtils.isEmpty(lang)) {
			lang = "en";
		}
		// A bare zh, such as a Chinese locale in any other country, falls back to the zh_cn texts.
		if (lang.equalsIgnoreCase("zh")) {
			lang = "zh_cn";
		}
		try {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.openDatabase("adcache.db");
			// The left join keeps every folder even when no translation exists for lang; such rows
			// get a null value.
			c = db.rawQuery("select advfolder.path , advfolder.describeinfo , advfolder.extra,describe.value  from advfolder left join (select id ,lang,value from advfolder_describeinfo where lang=?) as describe on advfolder._id=describe.id ", new String[]{lang});
			while (c.moveToNext()) {
				AdvFolderInfo info = new AdvFolderInfo();
				info.size = 0;
				info.relativePath = c.getString(c.getColumnIndex("path"));
				info.describeInfo = c.getString(c.getColumnIndex("describeinfo"));
				info.extra = c.getString(c.getColumnIndex("extra"));
				info.localizedValue = c.getString(c.getColumnIndex("value"));
				advFolders.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbRecord.closeCursor(c);
		}
		return advFolders;
	}
}
