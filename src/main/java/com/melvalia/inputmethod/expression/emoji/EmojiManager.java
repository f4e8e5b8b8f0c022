/*
 * Owns the emoji storage directory and the two-step download of the emoji picture pack. download2
 * requests the list JSON, EmojiListCallback calls download with the parsed bean, and
 * EmojiDownloadCallback unzips the archive into the Picture folder. The callback field is shared
 * by these steps, so a later download2 or setCallback replaces whoever hears the result. It also
 * tests whether the system font can draw emoji and converts hex codes to text.
 */
package com.melvalia.inputmethod.expression.emoji;

import android.content.Context;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;

import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.data.ThemeRepository;
import com.melvalia.inputmethod.settings.ui.bean.EmojiBean;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.Logger;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class EmojiManager {
	private static EmojiManager instance;

	static void download(EmojiManager manager, EmojiBean bean,
			RequestCallBack<File> callback) {
		// The callback is stored even when the bean or its URL is missing; in that case nothing is
		// downloaded and no callback is made here.
		manager.callback = callback;
		if (bean == null) {
			Logger.debug("EmojiManager", "download() -> bean is null");
		} else if (TextUtils.isEmpty(bean.fileUrl)) {
			Logger.debug("EmojiManager", "download() -> fileUrl is null");
		} else {
			// The archive is saved as emoji.tmp inside emojiDir and unpacked into
			// emojiDir/Picture/.
			String emojiPath = manager.emojiDir + "emoji.tmp";
			String picturePath = manager.getPictureDir();
			EmojiDownloadCallback downloadCallback = new EmojiDownloadCallback(
					manager, emojiPath, picturePath);
			ThemeRepository.downloadFile(bean.fileUrl, emojiPath,
					downloadCallback);
		}
	}

	public static EmojiManager getInstance() {
		if (instance == null) {
			synchronized (EmojiManager.class) {
				if (instance == null) {
					instance = new EmojiManager();
				}
			}
		}
		return instance;
	}

	private Context context;
	final String emojiDir;

	public EmojiManager() {
		this.context = AppContext.getInstance().getContext();

		// External storage is used when the SD card is mounted or Google Play is installed;
		// otherwise a hidden .emoji folder under the app's files directory is used.
		if (AppUtils.isSdCardMounted() || AppUtils.isGooglePlayInstalled(context)) {
			emojiDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/funny/emoji/";
		} else {
			emojiDir = this.context.getFilesDir().getAbsolutePath()
					+ "/.emoji/";
		}

		File emoji = new File(emojiDir);
		if (!emoji.exists()) {
			emoji.mkdirs();
		}
	}

	public final String getPictureDir() {
		return emojiDir + "Picture/";
	}

	// A glyph narrower than the text size means the system font cannot draw emoji
	public static boolean isEmojiSupported() {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(10.0F);
		char[] chars = Character.toChars(Integer.parseInt("1F60A", 16));
		// Equivalent to measureText(...) >= 10, so a glyph at least as wide as the text size
		// counts as supported.
		return textPaint.measureText(new String(chars)) < 10.0F != true;
	}

	public static String hexToEmoji(String unified) {
		String unifiedStr = "";
		// Codes joined by :: become a sequence of code points; for example, "31::20E3" gives the
		// two characters U+0031 and U+20E3. Hex that cannot be parsed throws NumberFormatException
		// from Integer.parseInt.
		if (unified.indexOf("::") > 0) {
			String[] parts = unified.split("::");
			int count = parts.length;
			for (int n = 0; n < count; n++) {
				String hex = parts[n];
				unifiedStr += new String(Character.toChars(Integer.parseInt(hex,
						16)));
			}
		} else {
			unifiedStr = new String(Character.toChars(Integer.parseInt(
					unified, 16)));
		}

		return unifiedStr;
	}

	public final boolean hasPictures() {
		File picDir = new File(getPictureDir());
		if (picDir.exists()) {
			String[] pictures = picDir.list();
			return (pictures != null) && (pictures.length > 0);
		}
		return false;
	}

	RequestCallBack<File> callback;

	public final void setCallback(RequestCallBack<File> callback) {
		this.callback = callback;
	}

	public final void download2(RequestCallBack<File> callback) {
		this.callback = callback;
		EmojiListCallback listCallback = new EmojiListCallback(this);
		EmojiErrorCallback errorCallback = new EmojiErrorCallback(this);
		ThemeRepository.getJson(AppConstants.EMOJI_URL, listCallback, errorCallback);
	}

	static boolean downloading = false;

	public static boolean isDownloading() {
		return downloading;
	}

}
