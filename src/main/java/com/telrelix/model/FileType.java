/*
 * Describes file categories (video, documents, pictures, music, APK, archives), each with a
 * display name, icon, id and extension list, plus a list of files for one category. A static block
 * fills four maps keyed by the TYPE enum. It pairs TYPE.values(), in declaration order, with the
 * parallel arrays showNames, showIcons, showIds and showTags at the same index. The context
 * constructor reads those maps, so each array must keep the same order as the enum constants.
 */
package com.telrelix.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.garsario.game.mssj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileType {

	public static enum TYPE {
		TYEP_AUDIO, // 视频
		TYEP_DOC, // 文档
		TYPE_PIC,// 图片
		TYEP_MP3,// 音乐
		TYPE_APK,// apk
		TYPE_ZIP // 压缩文件
	}

	public int id;// 图标资源 id
	public String typeName;// 分类名称
	public Drawable icon;// 图标对象
	public TYPE type;// 类型枚举
	/**
	 * Both constructors replace this with a fresh empty list; callers add the files.
	 */
	public ArrayList<File> files = new ArrayList<File>();// 文件集合

	/**
	 * 图片flag
	 */
	private static final String PICTUREFLAGS[] = { ".bmp", ".png", ".jpg",
			".jpeg" };

	/**
	 * 音乐flag
	 */
	private static final String MUSICFLAGS[] = { ".mp3", ".wma" };

	/**
	 * 视频flag
	 */
	private static final String AUDIOFLAGS[] = { ".avi", "rmvb" };

	/**
	 * 文档flag
	 */
	private static final String DOCFLAGS[] = { ".doc", ".pdf" };

	/**
	 * apk flag
	 */
	private static final String APKFLAGS[] = { ".apk" };

	/**
	 * 文件扩展集flag
	 */
	private static final String FILETAGS[] = {};

	/**
	 * undefined flag
	 */
	private static final String OTHERTAGS[] = {};

	/**
	 * 压缩文件flag
	 */
	private static final String ZIPTAGS[] = { ".zip", ".rar" };

	/**
	 * Reads the static maps for t and unboxes the id and icon values. This works for all six TYPE
	 * constants because each parallel array has six elements.
	 */
	public FileType(Context context, TYPE t) {
		this.id = ids.get(t);
		this.icon = context.getResources().getDrawable(icons.get(t));
		this.typeName = names.get(t);
		this.type = t;
		this.files = new ArrayList<File>();
	}

	/**
	 * Leaves id at 0 and typeName, icon and type at null; only the file list is set.
	 */
	public FileType() {
		this.files = new ArrayList<File>();
	}

	/**
	 * Only the first six values appear in showIds, and there each value equals its array index.
	 */
	private static final int TYEP_AUDIO = 0; // 视频
	private static final int TYEP_DOC = 1; // 文档
	private static final int TYEP_PIC = 2;// 图片
	private static final int TYEP_MP3 = 3;// 音乐
	private static final int TYPE_APK = 4;// apk
	private static final int TYPE_ZIP = 5;// 压缩文件
	private static final int TYPE_OTHER = 7;// 其它
	private static final int TYEP_FILE = 6;// 文件扩展集

	/**
	 * 各个分类显示的名称数组
	 */
	private static final String[] showNames = { "视频", "文档", "图片", "音乐", "APK",
			"压缩文件" };

	/**
	 * 各个分类显示图标资源id数组
	 */
	private static final int[] showIcons = { R.drawable.icon_flash,
			R.drawable.icon_doc, R.drawable.icon_png, R.drawable.icon_mp3,
			R.drawable.icon_app, R.drawable.icon_zip };

	/**
	 * 各个分类显示id数组
	 */
	private static final int[] showIds = { TYEP_AUDIO, TYEP_DOC, TYEP_PIC,
			TYEP_MP3, TYPE_APK, TYPE_ZIP };

	/**
	 * 各个分类标志符数组
	 */
	private static final String[][] showTags = { AUDIOFLAGS, DOCFLAGS,
			PICTUREFLAGS, MUSICFLAGS, APKFLAGS, ZIPTAGS };

	/**
	 * 分类显示的名字集合
	 */
	public static final HashMap<TYPE, String> names = new HashMap<TYPE, String>();

	/**
	 * 分类图标集合
	 */
	public static final HashMap<TYPE, Integer> icons = new HashMap<TYPE, Integer>();

	/**
	 * 各个分类显示id集合
	 */
	public static final HashMap<TYPE, Integer> ids = new HashMap<TYPE, Integer>();

	/**
	 * 各个分类标志符集合
	 */
	public static final HashMap<TYPE, String[]> tags = new HashMap<TYPE, String[]>();

	static {
		// Index i ties each enum constant to the i-th element of every array. For example,
		// TYPE_PIC (ordinal 2) gets "图片", icon_png, id 2 and PICTUREFLAGS. An exception for one
		// index is logged, and the loop moves on to the next type.
		TYPE[] types = TYPE.values();
		for (int i = 0; i < types.length; i++) {
			try {
				TYPE t = types[i];
				names.put(t, showNames[i]);
				icons.put(t, showIcons[i]);
				ids.put(t, showIds[i]);
				tags.put(t, showTags[i]);
			} catch (Exception e) {
				Log.i("debug", e.toString());
			}
		}
	}
}
