/*
 * Turns an unpacked theme's ini settings and images into the bitmaps and ini entries the keyboard
 * reads, rewriting files under resourceDir + "/res/" and "/layout/" in place. loadSkin is the
 * entry point: for a path ending in phoneSkin.ini it runs the wallpaper, icon-color,
 * candidate-view and keyboard-view steps, all sharing one PhoneSkinState, and each of the last
 * three is skipped once an earlier step has marked the wallpaper or popup color as applied. For
 * any other path it loads skin.ini and runs loadColorConfig, initCustomThemeCandidate,
 * initCustomThemeKeyboard and loadPhoneCustomKeys in that order. That order matters because
 * instance fields carry values between steps: colorConfig must exist before template.ini is
 * rewritten, and the zoomRate computed for the candidate background is reused to scale the
 * keyboard background. The static resourceDir and the pixel helpers (nine-patch stretching,
 * tiling, transparent-edge cropping, button compositing) are shared by every step.
 */
package com.melvalia.inputmethod.ui.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardLoader;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.ui.IconCache;
import com.melvalia.inputmethod.ui.ThemeInstaller;
import com.melvalia.inputmethod.ui.ThemeUtils;
import com.melvalia.inputmethod.util.CloseUtils;
import com.melvalia.inputmethod.util.CryptoUtils;
import com.melvalia.inputmethod.util.DebugTimer;
import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.FileUtils;
import com.melvalia.inputmethod.util.IniConfig;
import com.melvalia.inputmethod.util.IniFiles;
import com.melvalia.inputmethod.util.StringTokenizer;
import com.melvalia.inputmethod.wallpaper.WallpaperThemeManager2;
import com.hitap.inputmethod.indic.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 皮肤管理解析器
 */
public final class ThemeManager {

	/**
	 * One shared tokenizer for both the candidate-view and keyboard-view parsers; each setText
	 * call replaces its text, so one parse has to finish reading its tokens before the other parse
	 * starts.
	 */
	private static final StringTokenizer parser = new StringTokenizer();

	/**
	 * Keys read from a candidate button section; for each key loadThemeButtonResources also reads
	 * key + "_display" (a missing value or "0" hides the button) and key + "_align" (the ten-field
	 * layout string).
	 */
	final private static String[] buttonKeys = new String[] { "cn_en", "biaodian", "quan_ban", "quan_shuang", "fan_jian",
			"softkeyboard", "menu", "sogousearch", "pageup", "pagedown", "passport" };

	/**
	 * Kept from the first getInstance call; used for preferences, string resources, the files
	 * directory and icon tinting.
	 */
	private Context context;

	/**
	 * Set by loadCandidateBG from calculateZoomRate and read later by loadKeyboardBG, so the
	 * keyboard background is scaled with the factor found for the candidate background; before any
	 * candidate step has run it is 0.
	 */
	private float zoomRate;

	/**
	 * Created by loadColorConfig just before replaceColorValues runs, which reads its shadowColor
	 * for every SHADOW_COLOR line.
	 */
	private ColorScheme colorConfig;

	// 文本显示区域所占屏幕宽度的比例
	private float textAreaHeight = 5f / 32f;

	// 候选词区域的背景所占屏幕宽度的比例
	private float candidateAreaHeight = 0.11f;

	/**
	 * Lazily created by getInstance or getDefaultInstance; whichever runs first decides the
	 * Context, and later calls ignore the Context they pass.
	 */
	private static ThemeManager instance = null;

	private int candidateBaseHeight = 0;

	// 图片保存文件夹路径
	private static String resourceDir = ScreenConfig.themeQCustomDir;

	/**
	 * Both dimensions are set at the start of each loadSkin call; screenWidth is the unit for
	 * every fraction written to cands.ini, and screenHeight sets the minimum landscape width.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Filled by initCandidateIconColor and returned by getTextColor; stays 0 when no phoneSkin.ini
	 * exists for a non-default theme.
	 */
	private int textColor;

	private static boolean initialized = false;

	/**
	 * Returns the single shared instance; the Context argument matters only on the call that
	 * creates it.
	 */
	public static ThemeManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new ThemeManager(mContext);
		}
		return instance;
	}

	/**
	 * 按已初始化的ScreenConfig设置皮肤目录并创建实例
	 */
	public static void init(Context context) {
		// The field initializer captured ScreenConfig.themeQCustomDir when the class loaded;
		// reading it again here picks up the directory as it stands once ScreenConfig is
		// initialized, and every static helper builds its paths from this value.
		resourceDir = ScreenConfig.themeQCustomDir;
		getInstance(context);
	}

	/**
	 * Same lazy creation as getInstance, but falls back to the application Context from
	 * AppContext.
	 */
	public static ThemeManager getDefaultInstance() {
		if (instance == null) {
			instance = new ThemeManager(AppContext.getInstance().getContext());
		}
		return instance;
	}

	/**
	 * The constructor reads the current theme's icon color right away, so getTextColor is
	 * meaningful as soon as the instance exists.
	 */
	private ThemeManager(Context mContext) {
		this.context = mContext;

		initCandidateIconColor();
	}

	/**
	 * Maps a horizontal and a vertical code pair to one placement code: (0,0) gives 0, (1,0) gives
	 * 1, (0,2) gives 2, and every other pair gives 0. addButtonsToBitmap feeds fields 4 and 5 of a
	 * button spec in as the vertical choice and fields 6 and 7 as the horizontal choice, so "1,0"
	 * puts a button at the left or top edge and "0,2" at the right or bottom.
	 */
	private static int resolveAlign(int hAlignType, int vAlignType) {
		int align = 0;
		if (hAlignType == 0 && vAlignType == 0) {
			align = 0;
		} else if (hAlignType == 1 && vAlignType == 0) {
			align = 1;
		} else if (hAlignType == 0 && vAlignType == 2) {
			align = 2;
		}
		return align;
	}

	/**
	 * @param filename 皮肤包路径
	 * @param key 解密后的文件存放路径
	 */
	public static boolean unpackThemeFile(String filename, String key) {
		// A missing path or a directory fails at once; otherwise the result is just whether
		// CryptoUtils.decryptFile returned a file, with key passed in the position where
		// extractPreviewImage passes its output path.
		File themeFile = new File(filename);
		if (!themeFile.exists() || !themeFile.isFile()) {
			return false;
		} else {
			// 解密，output为null表示解密失败，不为null表示解密后的文件存放路径
			File output = CryptoUtils.decryptFile(themeFile, key, CryptoUtils.getSecretKey());
			if (output != null) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 提取皮肤包预览图
	 * @param mobiFilePath 皮肤包路径
	 * @param picPath 预览图保存路径
	 * @return 始终返回false
	 */
	public static boolean extractPreviewImage(String mobiFilePath, String picPath) {
		// Runs CryptoUtils.decryptFile on the package into tmp.mobi in ScreenConfig.mgaTmpDir, and
		// if the result is a zip, copies its square_preview.jpg entry to picPath; the temporary
		// file is deleted afterwards whether or not the copy worked.
		File mobiFile = new File(mobiFilePath);
		if (mobiFile.exists() && mobiFile.isFile()) {

			// 临时文件，解密转换生成的文件,目录临时文件夹，文件名称不可随意修改
			String zipFilePath = ScreenConfig.mgaTmpDir + "/tmp.mobi";
			// The temporary directory is created on demand because the output file is written
			// straight into it.
			File zipDir = new File(ScreenConfig.mgaTmpDir);
			if (!zipDir.exists()) {
				FileUtils.ensureDirectory(ScreenConfig.mgaTmpDir);
			}

			AppConstants.prepareTempDirs();

			File outFile = CryptoUtils.decryptFile(mobiFile, zipFilePath, CryptoUtils.getSecretKey());

			// 判断文件是否是zip文件
			boolean isZipFile = FileUtils.isZipFile(outFile);

			if (isZipFile && zipFilePath.endsWith(".mobi")) {
				// 将zip中名为"square_preview.jpg"的文件输出到picPath，完成后删除临时文件
				ZipInputStream Zin = null;
				try {
					FileInputStream fis = new FileInputStream(outFile);
					Zin = new ZipInputStream(fis);// 输入源zip路径
					ZipEntry entry;
					// Entries are read in stream order and the loop stops at the first
					// non-directory entry named exactly square_preview.jpg; nested paths with that
					// file name do not match.
					while ((entry = Zin.getNextEntry()) != null) {
						if (!entry.isDirectory() && entry.getName().equals("square_preview.jpg")) {
							// The ZipInputStream is positioned at the matching entry, so
							// writeStreamToFile copies only that entry's bytes.
							FileUtils.writeStreamToFile(Zin, picPath);
							Zin.closeEntry();
							break;
						}
						Zin.closeEntry();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed before the delete so the temporary file is no longer
					// held open when it is removed.
					CloseUtils.closeQuietly(Zin);
					// 删除临时文件
					if (outFile.exists()) {
						outFile.delete();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Writes bm as PNG; the quality argument is ignored by the PNG encoder. Returns the compress
	 * result, and any exception such as a missing directory becomes false; the stream is always
	 * closed.
	 */
	private static boolean saveBitmap(Bitmap bm, String filePath) {
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(filePath);
			return bm.compress(Bitmap.CompressFormat.PNG, 100, fs);
		} catch (Exception e) {
			return false;
		} finally {
			CloseUtils.closeQuietly(fs);
		}
	}

	private static boolean modifyIniValue(String iniFilePath, String section, String key, String value) {
		StringBuilder builder = new StringBuilder();
		builder.append(" >>>>>[modifyCandsINI]  ini = ");
		builder.append(iniFilePath);
		builder.append(" ");
		builder.append(" >>>>>[modifyCandsINI]  section = ");
		builder.append(section);
		builder.append(" ");
		builder.append(" >>>>>[modifyCandsINI]  key = ");
		builder.append(key);
		builder.append(" ");
		builder.append(" >>>>>[modifyCandsINI]  value = ");
		builder.append(value);
		builder.append(" ");

		// The section name has no null check, unlike the other arguments, so a null section throws
		// here instead of returning false.
		boolean success = false;
		if (iniFilePath == null || key == null || value == null || iniFilePath.length() == 0 || key.length() == 0
				|| section.length() == 0 || value.length() == 0) {
			return success;
		}
		// All output goes to a sibling file named with a trailing underscore, and the original is
		// replaced only after the whole file has been copied.
		String tempFilePath = iniFilePath + '_';// 临时文件在原ini的路径基础上加_
		FileInputStream fis = null;
		FileOutputStream fos = null;
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			fis = new FileInputStream(iniFilePath);
			fos = new FileOutputStream(tempFilePath);
			isr = new InputStreamReader(fis);
			osw = new OutputStreamWriter(fos);
			br = new BufferedReader(isr);
			bw = new BufferedWriter(osw);
			boolean currentSection = false;
			// Lines are copied unchanged except for the one replacement, so comments, blank lines
			// and other sections survive; a key written with a space before '=' is not matched.
			// For example, with section "CandidateView" and key "H", the line "H=0.1" under
			// [CandidateView] becomes "H=" followed by value.
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				// The header must match exactly. The first line in that section starting with "key="
				// is replaced, and matching then stops.
				if (line.equals('[' + section + ']')) {
					currentSection = true;
				} else if (line.startsWith("[")) {
					currentSection = false;
				} else if (currentSection && line.startsWith(key + "=")) {
					line = key + '=' + value;
					currentSection = false;
				}
				bw.write(line, 0, line.length());// 将新行写入临时文件
				bw.newLine();
			}
			// Success needs the original to exist, the temporary file to exist, the delete of the
			// original to succeed and the rename to succeed, in that order; the short-circuit
			// stops at the first step that fails.
			File iniFile = new File(iniFilePath);
			File tmpFile = new File(tempFilePath);
			if (iniFile.exists() && tmpFile.exists() && iniFile.delete() && tmpFile.renameTo(new File(iniFilePath))) {
				success = true;
			}
		} catch (Exception ex) {
			// 读写失败时返回false
		} finally {
			CloseUtils.closeQuietly(br);
			CloseUtils.closeQuietly(bw);
			CloseUtils.closeQuietly(isr);
			CloseUtils.closeQuietly(osw);
			CloseUtils.closeQuietly(fis);
			CloseUtils.closeQuietly(fos);
		}
		return success;
	}

	/**
	 * 替换键值对的值
	 */
	private static boolean replaceIniEntry(String iniFilePath, String key, String value) {
		// Value must be exactly four comma-separated fields, the nine-patch rectangle
		// "left,right,top,bottom"; anything else returns false before any file is touched.
		boolean success = false;
		if (iniFilePath == null || key == null || value == null || iniFilePath.length() == 0 || key.length() == 0
				|| value.length() == 0 || value.split(",").length != 4) {
			return success;
		}
		String tempFilePath = iniFilePath + '_';// 临时文件在原ini的路径基础上加_
		FileInputStream fis = null;
		FileOutputStream fos = null;
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			fis = new FileInputStream(iniFilePath);
			fos = new FileOutputStream(tempFilePath);
			isr = new InputStreamReader(fis);
			osw = new OutputStreamWriter(fos);
			br = new BufferedReader(isr);
			bw = new BufferedWriter(osw);
			// Unlike modifyIniValue, every matching line is rewritten and sections are ignored.
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				// Only the text between the first and second '=' is examined. A line such as "a="
				// splits into one element, so reading temp[1] throws and the catch turns it into
				// false.
				if (line.indexOf("=") != -1) {
					String temp[] = line.split("=");
					// The first comma field of the value identifies the image. For example, with
					// key "candidate_bg.png" and value "5,90,0,60", "x=candidate_bg.png,0,10,0,40"
					// becomes "x=candidate_bg.png,5,90,0,60".
					if (temp[1].indexOf(",") != -1 && temp[1].split(",")[0].equals(key)) {
						line = temp[0] + "=" + key + "," + value;
					}
				}
				bw.write(line, 0, line.length());// 将新行写入临时文件
				bw.newLine();
			}
			File iniFile = new File(iniFilePath);
			File tmpFile = new File(tempFilePath);
			if (iniFile.exists() && tmpFile.exists() && iniFile.delete() && tmpFile.renameTo(new File(iniFilePath))) {
				success = true;
			}
		} catch (Exception ex) {
			// 读写失败时返回false
		} finally {
			CloseUtils.closeQuietly(br);
			CloseUtils.closeQuietly(bw);
			CloseUtils.closeQuietly(isr);
			CloseUtils.closeQuietly(osw);
			CloseUtils.closeQuietly(fis);
			CloseUtils.closeQuietly(fos);
		}
		return success;
	}

	private boolean replaceColorValues(String iniFilePath, String key, ArrayList<String> originalVlaues,
			ArrayList<String> dstValues) {
		// The two lists are matched by index, so they must be the same size; a mismatch returns
		// false before any file is opened.
		boolean success = false;
		if (iniFilePath == null || key == null || originalVlaues == null || dstValues == null
				|| originalVlaues.size() != dstValues.size()) {
			return success;
		}
		String tempFilePath = iniFilePath + '_';// 临时文件在原ini的路径基础上加_
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			inputStream = new FileInputStream(iniFilePath);
			outputStream = new FileOutputStream(tempFilePath);
			isr = new InputStreamReader(inputStream);
			osw = new OutputStreamWriter(outputStream);
			br = new BufferedReader(isr);
			bw = new BufferedWriter(osw);
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				// A line with no '=' whose text starts with key makes temp[1] throw, which the
				// catch reports as false.
				String temp[] = line.split("=");
				// key is a prefix, so "TEXT_COLOR" also matches TEXT_COLOR_1, TEXT_COLOR_HIGHLIGHT
				// and similar keys.
				if (temp[0].startsWith(key)) {
					int colorIndex = temp[1].indexOf("0x");
					if (colorIndex != -1) {
						// Skips "0x" and the next two characters and compares the rest exactly,
						// case included. For "TEXT_COLOR_1=0xffEB4C2E" the compared text is
						// "EB4C2E", and the first entry equal to it decides the replacement, so a
						// value listed twice always uses its first partner.
						String tempColor = temp[1].substring(colorIndex + 4);
						for (int i = 0; i < originalVlaues.size(); i++) {
							String originalValue = originalVlaues.get(i);
							if (tempColor.equals(originalValue)) {
								// The two characters after "0x" are kept and only the six-digit
								// tail is swapped, giving for example "0xff" followed by the new
								// color.
								line = temp[0] + "=" + temp[1].substring(0, colorIndex + 4) + dstValues.get(i);
								break;
							}
						}
					}
				} else if (temp[0].startsWith("SHADOW_COLOR")) {
					int colorIndex = temp[1].indexOf("0x");
					if (colorIndex != -1) {
						// A theme with no kb_shadow_color writes the whole value as 0x00000000;
						// otherwise the two characters after "0x" are kept and the shadow color is
						// appended.
						if (colorConfig.shadowColor == null) {
							line = temp[0] + "=0x00000000";
						} else {
							line = temp[0] + "=" + temp[1].substring(0, colorIndex + 4) + colorConfig.shadowColor;
						}
					}
				}
				bw.write(line, 0, line.length());// 将新行写入临时文件
				bw.newLine();
			}
			File iniFile = new File(iniFilePath);
			File tmpFile = new File(tempFilePath);
			if (iniFile.exists() && tmpFile.exists() && iniFile.delete() && tmpFile.renameTo(new File(iniFilePath))) {
				success = true;
			}
		} catch (Exception ex) {
			// 读写失败时返回false
		} finally {
			CloseUtils.closeQuietly(br);
			CloseUtils.closeQuietly(bw);
			CloseUtils.closeQuietly(isr);
			CloseUtils.closeQuietly(osw);
			CloseUtils.closeQuietly(inputStream);
			CloseUtils.closeQuietly(outputStream);
		}
		return success;
	}

	/**
	 * 计算候选词区域放大倍率
	 */
	private float calculateZoomRate(ThemeLayout cand, float textAreaHeight, int candBgHeight) {
		if (cand == null) {
			return 1;
		}
		// 候选词区域上边线
		cand.textTopLine = cand.pinyinMargin.top;
		// 候选词区域下边线
		cand.textBottomLine = cand.fontSize + cand.pinyinMargin.bottom + cand.zhongwenMargin.top + cand.fontSize
				+ cand.textTopLine;

		// 候选区域下边线不能超过候选区域图片高度
		if (cand.textBottomLine > candBgHeight) {
			cand.textBottomLine = candBgHeight;
		}
		// 候选词区域上边，下边需要偏移的像素
		int offset = (candBgHeight - cand.textBottomLine) > cand.textTopLine ? cand.textTopLine
				: (candBgHeight - cand.textBottomLine);
		// The padding added around the text is the smaller of the top margin and the free space
		// below the text, then capped at the gap between the two text rows; in the example min(4,
		// 10) = 4 stays 4 because 8 exceeds the gap of 4.
		offset = offset * 2 > (cand.pinyinMargin.bottom + cand.zhongwenMargin.top)
				? (cand.pinyinMargin.bottom + cand.zhongwenMargin.top) : (offset * 2);

		// 上边线偏移量
		int tempOffset = (int) (cand.textTopLine * 1.0f / (candBgHeight - cand.textBottomLine + cand.textTopLine)
				* offset);
		// The share of the padding placed above the text is proportional to the top margin's part
		// of all the free space: (int)(4 / (10 + 4) * 4) = 1, so the top line moves up from 4 to
		// 3.
		cand.textTopLine = cand.pinyinMargin.top - tempOffset;

		// 放大完后的下边线
		cand.textBottomLine = cand.textTopLine
				+ (cand.fontSize + cand.fontSize + cand.pinyinMargin.bottom + cand.zhongwenMargin.top) + offset;
		// 如果放大完后的位置超过了实际候选词区域图片尺寸，则取实际候选词区域图片尺寸
		if (cand.textBottomLine > candBgHeight) {
			cand.textBottomLine = candBgHeight;
		}

		// 候选区域放大的高度
		int textHeight = (cand.fontSize + cand.fontSize + cand.pinyinMargin.bottom + cand.zhongwenMargin.top) + offset;
		// 放大的高度要小于候选词高度
		if (textHeight > candBgHeight) {
			// Both the clamp to the image height and the guard below keep the divisor positive; a
			// zero or negative height returns 1 and leaves the image unscaled.
			textHeight = candBgHeight;
		}

		if (textHeight <= 0) {
			return 1;
		}

		String tag = "[calculateZoomRate] textTopline = " + cand.textTopLine;
		tag = "[calculateZoomRate] textBottomline = " + cand.textBottomLine;
		tag = "[calculateZoomRate] textAreaHeight = " + textHeight;

		// Device pixels available for the text band divided by the band's pixels in the image;
		// loadCandidateBG uses the result as the uniform scale for every candidate bitmap.
		return (float) screenWidth * textAreaHeight / textHeight;
	}

	/**
	 * 去除图片四周alpha为0的区域
	 *
	 * @param cand
	 * @param alphaOut 如果去除区域大于0时，将去除的宽度输出到变量outRect中,顺序为(left , right ,top , bottom)
	 */
	private static Bitmap cutAlphaRegion(ThemeLayout cand, Rect alphaOut) {
		// Finds the columns and rows that are fully transparent (alpha 0 in every pixel), crops
		// away the runs touching each edge, and shifts cand's stretch lines and text margins by
		// the same amounts. Every pixel is read through getPixel, up to twice, so the cost grows
		// with width times height.
		Bitmap alphaRegionCutedBm = null;
		String tag = "[cutAlphaRegion] bitmap width=" + cand.bm.getWidth() + " height=" + cand.bm.getHeight();
		if (cand.bm == null) {
			return null;
		}
		// 每一列是否全为alpha为0的点(即透明)
		boolean[] widthBoolArr = new boolean[cand.bm.getWidth()];
		// 每一行是否全为alpha为0的点(即透明)
		boolean[] heightBoolArr = new boolean[cand.bm.getHeight()];
		// 判断每一列整列像素是否全都是透明的,透明则结果数组中该元素标记为true
		for (int i = 0; i < cand.bm.getWidth(); i++) {
			// Each column is marked transparent only if no pixel in it has non-zero alpha; the
			// inner loop stops at the first visible pixel.
			boolean transparent = true;
			for (int j = 0; j < cand.bm.getHeight(); j++) {
				// 非透明的即跳出循环
				if (Color.alpha(cand.bm.getPixel(i, j)) != 0) {
					transparent = false;
					break;
				}
			}
			widthBoolArr[i] = transparent;
		}
		// 判断每一行整行像素是否全都是透明的,透明则结果数组中该元素标记为true
		for (int j = 0; j < cand.bm.getHeight(); j++) {
			boolean transparent = true;
			for (int i = 0; i < cand.bm.getWidth(); i++) {
				if (Color.alpha(cand.bm.getPixel(i, j)) != 0) {
					transparent = false;
					break;
				}
			}
			heightBoolArr[j] = transparent;
		}
		// 如果四边都不透明，则直接返回原图片对象，不做处理
		if (!widthBoolArr[0] && !widthBoolArr[widthBoolArr.length - 1] && !heightBoolArr[0]
				&& !heightBoolArr[heightBoolArr.length - 1]) {
			// When no edge row or column is transparent there is nothing to crop; the original
			// bitmap is returned and cand's margins, stretch lines and cut fields are left as they
			// were.
			return cand.bm;
		}
		// 判断左右的去除区域宽度
		int left = 0, right = 0;
		// Counting stops at the first visible column from each side, so transparent columns inside
		// the image are kept. Example: a 100 px wide image whose columns 0-4 and 97-99 are
		// transparent gives left 5 and right 3, and the crop is 92 px wide.
		for (int i = 0; i < widthBoolArr.length; i++) {
			if (widthBoolArr[i]) {
				left++;
			} else {
				break;
			}
		}
		for (int i = 0; i < widthBoolArr.length; i++) {
			if (widthBoolArr[widthBoolArr.length - i - 1]) {
				right++;
			} else {
				break;
			}
		}
		// 判断上下的去除区域高度
		int top = 0, bottom = 0;
		for (int i = 0; i < heightBoolArr.length; i++) {
			if (heightBoolArr[i]) {
				top++;
			} else {
				break;
			}
		}
		for (int i = 0; i < heightBoolArr.length; i++) {
			if (heightBoolArr[heightBoolArr.length - i - 1]) {
				bottom++;
			} else {
				break;
			}
		}
		tag = "[cutAlphaRegion] left=" + left + " right=" + right + " top=" + top + " bottom=" + bottom;
		// 如果整张图片都是透明的，直接返回原图片
		if (widthBoolArr.length == left) {
			// A fully transparent image has every column marked, so it is returned uncropped
			// instead of being reduced to zero width.
			return cand.bm;
		}
		// 去除四边透明的区域，剩下的宽高需要>0
		if (widthBoolArr.length - right - left > 0 && heightBoolArr.length - bottom - top > 0) {
			// The crop keeps the visible box from (left, top) with the transparent runs removed
			// from both ends of each axis.
			alphaRegionCutedBm = Bitmap.createBitmap(cand.bm, left, top, widthBoolArr.length - right - left,
					heightBoolArr.length - bottom - top);

		}
		tag = "[cutAlphaRegion] after cut  " + alphaRegionCutedBm.getWidth() + "X" + alphaRegionCutedBm.getHeight();
		// Callers can pass a Rect to receive the four cut sizes; loadCandidateBG passes a
		// throwaway Rect and instead reads the cutLeft to cutBottom fields set at the end.
		if (alphaOut != null) {// 将去除的宽度赋值给在外层定义的Rect对象对应参数上
			alphaOut.left = left;
			alphaOut.right = right;
			alphaOut.top = top;
			alphaOut.bottom = bottom;
		}
		tag = "[cutAlphaRegion] cut rect = " + left + " " + top + " " + right + " " + bottom;
		// 修改对应属性的值
		if (cand.horizontal != null) {// 修改水平拉伸区域的值
			// Index 1 and 2 are measured from the left and right edges (see
			// calculateNinePatchRect), so each shrinks by the amount cut from its own side; a
			// stretch layout "0,20,20" becomes "0,15,17" in the example above.
			cand.horizontal[1] -= left;
			cand.horizontal[2] -= right;
		}
		if (cand.vertical != null) {// 修改垂直拉伸区域的值
			cand.vertical[1] -= top;
			cand.vertical[2] -= bottom;
		}
		if (cand.pinyinMargin != null) {// 修改拼音显示区域的值
			// The pinyin row sits near the top, so its left, top and right margins are shifted and
			// clamped at 0, while its bottom margin, measured to the row below, is left alone.
			cand.pinyinMargin.left -= left;
			cand.pinyinMargin.top -= top;
			cand.pinyinMargin.right -= right;
			if (cand.pinyinMargin.left < 0) {
				cand.pinyinMargin.left = 0;
			}
			if (cand.pinyinMargin.top < 0) {
				cand.pinyinMargin.top = 0;
			}
			if (cand.pinyinMargin.right < 0) {
				cand.pinyinMargin.right = 0;
			}

			tag = "[cutAlphaRegion] pinyin_margin = " + cand.pinyinMargin.left + " " + cand.pinyinMargin.top + " "
					+ cand.pinyinMargin.right + " " + cand.pinyinMargin.bottom;
		}

		if (cand.zhongwenMargin != null) {// 修改中文显示区域的值
			// The Chinese row sits near the bottom, so its left, right and bottom margins shrink,
			// and its top margin, the gap to the pinyin row, is kept.
			cand.zhongwenMargin.left -= left;
			cand.zhongwenMargin.right -= right;
			cand.zhongwenMargin.bottom -= bottom;
			if (cand.zhongwenMargin.left < 0) {
				cand.zhongwenMargin.left = 0;
			}
			if (cand.zhongwenMargin.bottom < 0) {
				cand.zhongwenMargin.bottom = 0;
			}
			if (cand.zhongwenMargin.right < 0) {
				cand.zhongwenMargin.right = 0;
			}
			tag = "[cutAlphaRegion] zhongwen_margin = " + cand.zhongwenMargin.left + " " + cand.zhongwenMargin.top
					+ " " + cand.zhongwenMargin.right + " " + cand.zhongwenMargin.bottom;
		}
		// The cut sizes are stored on cand so loadCandidateBG can crop the landscape copy,
		// cand.bmLand, by exactly the same amounts.
		cand.cutLeft = left;
		cand.cutRight = right;
		cand.cutTop = top;
		cand.cutBottom = bottom;
		return alphaRegionCutedBm;
	}

	/**
	 * 获取按比例缩放后的对应图片三段拉伸的拉伸区域
	 *
	 * @param cand
	 * @param zoomRate
	 * @return
	 */
	private static Rect calculateNinePatchRect(ThemeLayout cand, float zoomRate) {
		// Needs cand.horizontal and cand.vertical to be set; both are three-int arrays of mode,
		// first line and second line, where the lines are distances from the left/top edge and
		// from the right/bottom edge. The result is a rectangle in scaled pixels marking the
		// stretchable middle.
		if (cand.bm == null) {
			return null;
		}
		// 宽度高度缩放后的比例
		int width = cand.bm.getWidth();
		int height = cand.bm.getHeight();
		Rect ninePatchRect = new Rect(0, 0, 0, 0);
		// Modes 0 and 1, and unknown modes, use the lines as given: width 120, horizontal
		// "0,30,40" and zoomRate 2 give left 60 and right (120 - 40) * 2 = 160. Mode 2 with equal
		// distances stretches the full width.
		switch (cand.horizontal[0]) {
			case 0:
			case 1:
				ninePatchRect.left = (int) (cand.horizontal[1] * zoomRate);
				ninePatchRect.right = (int) ((width - cand.horizontal[2]) * zoomRate);
				break;
			case 2:
				if (cand.horizontal[1] == cand.horizontal[2]) {
					ninePatchRect.left = 0;
					ninePatchRect.right = (int) (width * zoomRate);
				} else {
					ninePatchRect.left = (int) (cand.horizontal[1] * zoomRate);
					ninePatchRect.right = (int) ((width - cand.horizontal[2]) * zoomRate);
				}
				break;
			default:
				ninePatchRect.left = (int) (cand.horizontal[1] * zoomRate);
				ninePatchRect.right = (int) ((width - cand.horizontal[2]) * zoomRate);
				break;
		}
		switch (cand.vertical[0]) {
			case 0:
			case 1:
				// For modes 0 and 1 a distance that reaches the height after transparent edges
				// were cropped falls back to the top edge, or for the second line to the unscaled
				// height.
				if (cand.vertical[1] >= height)// 去透明区域后上边导致值非法则设置为0
				{
					ninePatchRect.top = 0;
				} else {
					ninePatchRect.top = (int) (cand.vertical[1] * zoomRate);
				}
				if (cand.vertical[2] >= height)// 去透明区域后下边导致值非法则设置为height
				{
					ninePatchRect.bottom = height;
				} else {
					ninePatchRect.bottom = (int) ((height - cand.vertical[2]) * zoomRate);
				}
				break;
			case 2:
				// Vertical mode 2 always spans the full scaled height, whatever the two lines say.
				ninePatchRect.top = 0;
				ninePatchRect.bottom = (int) (height * zoomRate);
				break;
			default:
				ninePatchRect.top = (int) (cand.vertical[1] * zoomRate);
				ninePatchRect.bottom = (int) ((height - cand.vertical[2]) * zoomRate);
				break;
		}
		String tag = "[calculateNinePatchRect] top = " + ninePatchRect.top;
		tag = "[calculateNinePatchRect] bottom = " + ninePatchRect.bottom;
		tag = "[calculateNinePatchRect] left = " + ninePatchRect.left;
		tag = "[calculateNinePatchRect] right = " + ninePatchRect.right;

		// Negative starts become 0 and a non-positive end becomes the full scaled size, so a
		// rectangle never has a negative coordinate.
		ninePatchRect.left = ninePatchRect.left < 0 ? 0 : ninePatchRect.left;
		ninePatchRect.top = ninePatchRect.top < 0 ? 0 : ninePatchRect.top;
		ninePatchRect.right = (int) (ninePatchRect.right <= 0 ? cand.bm.getWidth() * zoomRate : ninePatchRect.right);
		ninePatchRect.bottom = (int) (ninePatchRect.bottom <= 0 ? cand.bm.getHeight() * zoomRate
				: ninePatchRect.bottom);

		// 如果左大于右，或者上大于下，交换位置
		if (ninePatchRect.left > ninePatchRect.right) {
			// Lines given the wrong way round are swapped, so left never exceeds right and top
			// never exceeds bottom before the final clamps.
			int tmp = ninePatchRect.right;
			ninePatchRect.right = ninePatchRect.left;
			ninePatchRect.left = tmp;
		}
		if (ninePatchRect.top > ninePatchRect.bottom) {
			int tmp = ninePatchRect.bottom;
			ninePatchRect.bottom = ninePatchRect.top;
			ninePatchRect.top = tmp;
		}
		// A start past the scaled size becomes 0, and an end past it becomes the unscaled width or
		// height.
		ninePatchRect.left = ninePatchRect.left > (cand.bm.getWidth() * zoomRate) ? 0 : ninePatchRect.left;
		ninePatchRect.right = ninePatchRect.right > (cand.bm.getWidth() * zoomRate) ? cand.bm.getWidth()
				: ninePatchRect.right;
		ninePatchRect.top = ninePatchRect.top > (cand.bm.getHeight() * zoomRate) ? 0 : ninePatchRect.top;
		ninePatchRect.bottom = ninePatchRect.bottom > (cand.bm.getHeight() * zoomRate) ? cand.bm.getHeight()
				: ninePatchRect.bottom;

		// With zoomRate 1, as in loadKeyboardBG and loadThemeButtonResources, the result is in
		// source-image pixels; loadCandidateBG divides by zoomRate to get back to them.
		return ninePatchRect;
	}

	/**
	 * 计算按钮占用的四边距离
	 *
	 * @param buttons 按钮配置列表
	 * @param borderOut
	 * @param windowSizeOutArr
	 */

	private static void calculateButtonBorder(ArrayList<ButtonSpec> buttons, Rect borderOut, int[] windowSizeOutArr) {
		// Grows borderOut to the largest padded button size on each side and keeps
		// windowSizeOutArr ({width, height}) in step. A button's params must have ten comma
		// fields: [0] top, [1] bottom, [2] left and [3] right padding, [4]-[7] alignment pairs,
		// [8] grid position 1-9 and [9] type; only type "0" is measured.
		StringBuilder builder = new StringBuilder();
		builder.append("[calculateButtonBorder] before enter ");
		builder.append(buttons == null);
		builder.append(" ");
		builder.append(borderOut == null);

		if (buttons == null || borderOut == null || windowSizeOutArr == null || windowSizeOutArr.length != 2) {
			return;
		}
		// Each button image is decoded from disk, measured and recycled; a missing file or a spec
		// without ten fields is skipped, and a non-numeric field throws to the caller's catch.
		for (int i = 0; i < buttons.size(); i++) {
			ButtonSpec bs = buttons.get(i);
			if (bs != null) {
				Bitmap bt = BitmapFactory.decodeFile(resourceDir + "/res/" + bs.fileName);// 按钮图片
				if (bt != null) {
					String tag = "[calculateButtonBorder] bt.width=" + bt.getWidth() + " bt.height=" + bt.getHeight();
					String str[] = bs.params.split(",");
					if (str.length == 10) {
						// The padding fields are stored top, bottom, left, right, so they are
						// reordered into Rect's left, top, right, bottom.
						Rect paddings = new Rect(Integer.parseInt(str[2]), Integer.parseInt(str[0]),
								Integer.parseInt(str[3]), Integer.parseInt(str[1]));// 按钮的边距
						tag = "[addThemeButtons] paddings = " + paddings.left + " " + paddings.top + " " + paddings.right
								+ " " + paddings.bottom;
						if (str[9].equals("0")) {// buttonType:0按钮、1图标
							// Positions follow a 3x3 grid: 1-3 top row, 4-6 middle row, 7-9 bottom
							// row, left to right. A corner or edge position widens that side's
							// border, while a middle position (2, 5, 8) only makes sure the space
							// between the borders is large enough.
							switch (Integer.parseInt(str[8])) {// 位置
							case 1: // 左上
								// The old border is subtracted from the window size before the new
								// one is added, so the total follows the largest button on each
								// side. Example: window width 200, left border 0, a 30 px button
								// with 2 px padding each side: the left border becomes 34 and the
								// width 234, and a later 24 px button on the left changes nothing.
								if ((bt.getWidth() + paddings.left + paddings.right) > borderOut.left) {
									windowSizeOutArr[0] -= borderOut.left;
									borderOut.left = bt.getWidth() + paddings.left + paddings.right;
									windowSizeOutArr[0] += borderOut.left;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > borderOut.top) {
									windowSizeOutArr[1] -= borderOut.top;
									borderOut.top = bt.getHeight() + paddings.top + paddings.bottom;
									windowSizeOutArr[1] += borderOut.top;
								}
								break;
							case 2: // 上
								// For the middle positions the window grows only when the padded
								// button is wider than the span between the two side borders; the
								// width is then rebuilt as left border + button + right border +
								// padding.
								if ((bt.getWidth() + paddings.left + paddings.right) > (windowSizeOutArr[0]
										- borderOut.left - borderOut.right)) {
									windowSizeOutArr[0] = borderOut.left + bt.getWidth() + borderOut.right
											+ paddings.left + paddings.right;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > borderOut.top) {
									windowSizeOutArr[1] -= borderOut.top;
									borderOut.top = bt.getHeight() + paddings.top + paddings.bottom;
									windowSizeOutArr[1] += borderOut.top;
								}
								break;
							case 3: // 右上
								if ((bt.getWidth() + paddings.left + paddings.right) > borderOut.right) {
									windowSizeOutArr[0] -= borderOut.right;
									borderOut.right = bt.getWidth() + paddings.left + paddings.right;
									windowSizeOutArr[0] += borderOut.right;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > borderOut.top) {
									windowSizeOutArr[1] -= borderOut.top;
									borderOut.top = bt.getHeight() + paddings.top + paddings.bottom;
									windowSizeOutArr[1] += borderOut.top;
								}
								break;
							case 4: // 左
								if ((bt.getWidth() + paddings.left + paddings.right) > borderOut.left) {
									windowSizeOutArr[0] -= borderOut.left;
									borderOut.left = bt.getWidth() + paddings.left + paddings.right;
									windowSizeOutArr[0] += borderOut.left;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > (windowSizeOutArr[1]
										- borderOut.top - borderOut.bottom)) {
									windowSizeOutArr[1] = borderOut.top + bt.getHeight() + borderOut.bottom
											+ paddings.top + paddings.bottom;
								}
								break;
							case 5: // 中
								if ((bt.getWidth() + paddings.left + paddings.right) > (windowSizeOutArr[0]
										- borderOut.left - borderOut.right)) {
									windowSizeOutArr[0] = borderOut.left + bt.getWidth() + borderOut.right
											+ paddings.left + paddings.right;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > (windowSizeOutArr[1]
										- borderOut.top - borderOut.bottom)) {
									windowSizeOutArr[1] = borderOut.top + bt.getHeight() + borderOut.bottom
											+ paddings.top + paddings.bottom;
								}
								break;
							case 6: // 右
								if ((bt.getWidth() + paddings.left + paddings.right) > borderOut.right) {
									windowSizeOutArr[0] -= borderOut.right;
									borderOut.right = bt.getWidth() + paddings.left + paddings.right;
									windowSizeOutArr[0] += borderOut.right;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > (windowSizeOutArr[1]
										- borderOut.top - borderOut.bottom)) {
									windowSizeOutArr[1] = borderOut.top + bt.getHeight() + borderOut.bottom
											+ paddings.top + paddings.bottom;
								}
								break;
							case 7: // 左下
								if ((bt.getWidth() + paddings.left + paddings.right) > borderOut.left) {
									windowSizeOutArr[0] -= borderOut.left;
									borderOut.left = bt.getWidth() + paddings.left + paddings.right;
									windowSizeOutArr[0] += borderOut.left;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > borderOut.bottom) {
									windowSizeOutArr[1] -= borderOut.bottom;
									borderOut.bottom = bt.getHeight() + paddings.top + paddings.bottom;
									windowSizeOutArr[1] += borderOut.bottom;
								}
								break;
							case 8: // 下
								if ((bt.getWidth() + paddings.left + paddings.right) > (windowSizeOutArr[0]
										- borderOut.left - borderOut.right)) {
									windowSizeOutArr[0] = borderOut.left + bt.getWidth() + borderOut.right
											+ paddings.left + paddings.right;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > borderOut.bottom) {
									windowSizeOutArr[1] -= borderOut.bottom;
									borderOut.bottom = bt.getHeight() + paddings.top + paddings.bottom;
									windowSizeOutArr[1] += borderOut.bottom;
								}
								break;
							case 9: // 右下
								if ((bt.getWidth() + paddings.left + paddings.right) > borderOut.right) {
									windowSizeOutArr[0] -= borderOut.right;
									borderOut.right = bt.getWidth() + paddings.left + paddings.right;
									windowSizeOutArr[0] += borderOut.right;
								}
								if ((bt.getHeight() + paddings.top + paddings.bottom) > borderOut.bottom) {
									windowSizeOutArr[1] -= borderOut.bottom;
									borderOut.bottom = bt.getHeight() + paddings.top + paddings.bottom;
									windowSizeOutArr[1] += borderOut.bottom;
								}
								break;
							default:
							}
						} else if (str[9].equals("1")) {

						} else if (str[9].equals("2")) {

						}
						// Only the decoded button image is recycled here; the spec list and
						// borders are reused by addButtonsToBitmap for both the portrait and
						// landscape backgrounds.
						bt.recycle();
					}
				}
			}
		}
	}
	/**
	 * 将按钮增加到对应的背景图片上
	 *
	 * @param buttons 按钮配置的数组列表
	 * @param bm 对应的背景图片
	 * @param border 背景图片扩充的边框
	 * @return 增加按钮后的背景图片
	 */
	private static Bitmap addButtonsToBitmap(Bitmap bm, ArrayList<ButtonSpec> buttons, Rect border) {
		// Draws each type-0 button into the grid cell that border cuts out of bm, working on a
		// mutable ARGB_8888 copy; a null argument returns bm unchanged.
		if (bm == null || buttons == null || border == null) {
			return bm;
		}
		String tag = "[addButtonsToBitmap] bm width=" + bm.getWidth() + " height=" + bm.getHeight();
		Bitmap currentBm = bm.copy(Bitmap.Config.ARGB_8888, true);// 创建可修改的副本
		for (int i = 0; i < buttons.size(); i++) {
			ButtonSpec bs = buttons.get(i);
			if (bs != null) {
				Bitmap bt = BitmapFactory.decodeFile(resourceDir + "/res/" + bs.fileName);// 按钮图片
				if (bt != null) {
					String str[] = bs.params.split(",");
					if (str.length == 10) {
						// Same ten-field layout as in calculateButtonBorder; the padding Rect is
						// again rebuilt from the top, bottom, left, right field order.
						Rect paddings = new Rect(Integer.parseInt(str[2]), Integer.parseInt(str[0]),
								Integer.parseInt(str[3]), Integer.parseInt(str[1]));// 按钮的边距
						tag = "[addButtonsToBitmap] paddings = " + paddings.left + " " + paddings.top + " "
								+ paddings.right + " " + paddings.bottom;
						Rect buttonLocationMask = new Rect(0, 0, 0, 0);// 按钮可放置的区域
						if (str[9].equals("0")) {// buttonType:0按钮、1图标
							// The cell is the border strip that matches the grid position, for
							// example position 3 is the top-right box from (width - border.right,
							// 0) to (width, border.top). Because calculateButtonBorder sized the
							// borders to the largest button, each button fits its cell.
							switch (Integer.parseInt(str[8])) {// 位置
							case 1: // 左上
								buttonLocationMask = new Rect(0, 0, border.left, border.top);
								break;
							case 2: // 上
								buttonLocationMask = new Rect(border.left, 0, bm.getWidth() - border.right, border.top);
								break;
							case 3: // 右上
								buttonLocationMask = new Rect(bm.getWidth() - border.right, 0, bm.getWidth(),
										border.top);
								break;
							case 4: // 左
								buttonLocationMask = new Rect(0, border.top, border.left, bm.getHeight() - border.bottom);
								break;
							case 5: // 中
								buttonLocationMask = new Rect(border.left, border.top, bm.getWidth() - border.right,
										bm.getHeight() - border.bottom);
								break;
							case 6: // 右
								buttonLocationMask = new Rect(bm.getWidth() - border.right, border.top, bm.getWidth(),
										bm.getHeight() - border.bottom);
								break;
							case 7: // 左下
								buttonLocationMask = new Rect(0, bm.getHeight() - border.bottom, border.left,
										bm.getHeight());
								break;
							case 8: // 下
								buttonLocationMask = new Rect(border.left, bm.getHeight() - border.bottom,
										bm.getWidth() - border.right, bm.getHeight());
								break;
							case 9: // 右下
								buttonLocationMask = new Rect(bm.getWidth() - border.right,
										bm.getHeight() - border.bottom, bm.getWidth(), bm.getHeight());
								break;
							// An unknown position uses the central area inside all four borders.
							default: // 不合法，默认居中
								buttonLocationMask = new Rect(border.left, border.top, bm.getWidth() - border.right,
										bm.getHeight() - border.bottom);
								break;
							}
							// drawButtonOnBitmap returns a fresh copy each time, so buttons are
							// stacked one after another onto the growing result.
							currentBm = drawButtonOnBitmap(currentBm, buttonLocationMask, bt, paddings,
									resolveAlign(Integer.parseInt(str[4]), Integer.parseInt(str[5])),
									resolveAlign(Integer.parseInt(str[6]), Integer.parseInt(str[7])));

						} else if (str[9].equals("1")) {

						} else if (str[9].equals("2")) {

						}
						bt.recycle();
						bt = null;
					}
				}
			}
		}
		return currentBm;
	}

	/**
	 * 将bt图标按位置[valignType,halignType]和边界距离paddings画到背景图片bm的对应位置
	 *
	 * @param bm 对应的背景图片
	 * @param buttonLocationMask 按钮放置的有效位置的四边框
	 * @param bt 按钮图标
	 * @param paddings 按钮与其他边或者空白的边距
	 * @param valignType 垂直方向的放置位置
	 * @param halignType 水平方向的放置位置
	 * @return 增加按钮的背景图片
	 */
	private static Bitmap drawButtonOnBitmap(Bitmap bm, Rect buttonLocationMask, Bitmap bt, Rect paddings,
			int valignType, int halignType) {
		// Blends bt into a copy of bm at a spot chosen inside buttonLocationMask; a null bitmap
		// returns bm unchanged, not a copy.
		if (bm == null || bt == null) {
			return bm;
		}
		// The cell size is used for centring and for right or bottom alignment; left and top
		// alignment only add the padding to the cell's start.
		int bgWidth = buttonLocationMask.right - buttonLocationMask.left;// 背景图片的可以用部分的宽度
		int bgHeight = buttonLocationMask.bottom - buttonLocationMask.top;// 背景图片的可以用部分的高度

		String tag = "[realAddButtonsToBitmap] bgWidth=" + bgWidth + " bgHeight=" + bgHeight;

		int btWidth = bt.getWidth();// 图标的宽度
		int btHeight = bt.getHeight();// 图标的高度

		tag = "[realAddButtonsToBitmap] btWidth=" + btWidth + " btHeight=" + btHeight;
		Bitmap currentBm = bm.copy(Bitmap.Config.ARGB_8888, true);// 创建可修改的副本
		int horizonStartLine = 0;// 水平方向上放置按钮的起始坐标
		int verticalStartLine = 0;// 垂直方向上放置按钮的起始坐标
		// Code 0 centres and ignores padding, 1 starts at the cell's left plus the left padding, 2
		// ends at the cell's right minus the right padding. Example: cell from 0 to 120, a 30 px
		// button and right padding 4 give 0 + 120 - 30 - 4 = 86.
		switch (halignType) {// 水平方向放置位置
		case 0:// 居中
			horizonStartLine = buttonLocationMask.left + (bgWidth - btWidth) / 2;
			break;
		case 1:// 靠左
			horizonStartLine = buttonLocationMask.left + paddings.left;
			break;
		case 2:// 靠右
			horizonStartLine = buttonLocationMask.left + bgWidth - btWidth - paddings.right;
			break;
		default:
			horizonStartLine = buttonLocationMask.left + (bgWidth - btWidth) / 2;// 不合法，默认居中
		}
		switch (valignType) {// 垂直方向放置位置
		case 0:// 居中
			verticalStartLine = buttonLocationMask.top + (bgHeight - btHeight) / 2;
			break;
		case 1:// 靠上
			verticalStartLine = buttonLocationMask.top + paddings.top;
			break;
		case 2:// 靠下
			verticalStartLine = buttonLocationMask.top + bgHeight - btHeight - paddings.bottom;
			break;
		default:
			verticalStartLine = buttonLocationMask.top + (bgHeight - btHeight) / 2;// 不合法，默认居中
		}
		tag = "[realAddButtonsToBitmap] horizonStartLine = " + horizonStartLine + " verticalStartLine = "
				+ verticalStartLine;
		// Only a negative start is rejected, and then the unmodified bm is returned; a button that
		// runs past the right or bottom edge makes getPixel throw, which loadThemeButtonResources
		// turns into false.
		if (horizonStartLine < 0 || verticalStartLine < 0) {// 边界太小按钮无法放下，则直接返回背景图片
			return bm;
		}
		// 从左边界开始到图标宽度距离那么宽
		for (int i = horizonStartLine; i < btWidth + horizonStartLine; i++) {
			// 从顶部开始到图标的高度距离那么高
			for (int j = verticalStartLine; j < btHeight + verticalStartLine; j++) {
				// 将图标的alpha值作为混合系数，叠加到背景图片上
				// 0<=alpha<=255, alpha越大点越不透明
				int buttonPixel = bt.getPixel(i - horizonStartLine, j - verticalStartLine);
				// Every pixel reads from bm and writes into the copy, so the blend always uses the
				// background as it was before this button.
				int greenButtonPixel = (buttonPixel >>> 8) & 0xff;
				int bgPixel = bm.getPixel(i, j);
				// The result keeps the larger of the two alpha values, so a button can make a
				// transparent area of the background visible but never less opaque.
				int bgAlpha = buttonPixel >>> 24 > Color.alpha(bgPixel) ? buttonPixel >>> 24 : Color.alpha(bgPixel);
				int redButtonPixel = (buttonPixel >>> 16) & 0xff;
				int blueButtonPixel = buttonPixel & 0xff;
				int redBgPixel = (bgPixel >>> 16) & 0xff;
				int greenBgPixel = (bgPixel >>> 8) & 0xff;
				int blueBgPixel = bgPixel & 0xff;
				// 计算当前点与背景图片叠加后的色值
				float ratio = 255.0f;
				// Each channel mixes the button by its own alpha: channel = (button * a +
				// background * (255 - a)) / 255. Example: button red 255 at alpha 128 over
				// background red 0 gives (255 * 128) / 255 = 128.
				int mixRed = (int) ((redButtonPixel * (buttonPixel >>> 24)
						+ redBgPixel * (255 - (buttonPixel >>> 24))) / ratio);
				int mixGreen = (int) ((greenButtonPixel * (buttonPixel >>> 24)
						+ greenBgPixel * (255 - (buttonPixel >>> 24))) / ratio);
				int mixBlue = (int) ((blueButtonPixel * (buttonPixel >>> 24)
						+ blueBgPixel * (255 - (buttonPixel >>> 24))) / ratio);
				// Every component is at most 255 after the division, so each fits its 8-bit slot
				// when packed back into ARGB.
				buttonPixel = (bgAlpha << 24) | (mixRed << 16) | (mixGreen << 8) | mixBlue;
				currentBm.setPixel(i, j, buttonPixel);
			}
		}
		return currentBm;
	}

	/**
	 * 加载按钮图片，扩充按钮占用的边界距离后，再按9格拉伸生成背景
	 *
	 * @param themeConfigFile
	 * @param buttonSection ini文件中按钮图标的section
	 * @return 是否加载成功
	 */
	private boolean loadThemeButtonResources(IniConfig themeConfigFile, String buttonSection, ThemeLayout cand) {
		// Sets up the candidate background when buttons are present: it collects the visible
		// buttons, widens the text margins by the space they take, stretches cand.bm to the
		// portrait window and a copy to the landscape window, then paints the buttons onto both.
		// Returns true when there is nothing to do and false only when an exception is thrown.
		try {
			String tag = "[loadThemeButtonResources] section = " + buttonSection;

			if (themeConfigFile == null || buttonSection == null || themeConfigFile.equals("")
					|| buttonSection.equals("")) {
				return true;
			}
			// 收集需要显示的系统按钮和自定义按钮
			ArrayList<ButtonSpec> buttons = new ArrayList<ButtonSpec>();
			// System buttons are listed in buttonKeys order and custom ones after them, and later
			// buttons are painted over earlier ones.
			for (int i = 0; i < buttonKeys.length; i++) {
				String systemIcon = themeConfigFile.getValue(buttonSection, buttonKeys[i]);
				if (systemIcon == null || systemIcon.equals("")) {
					continue;
				}
				String showSystemIcon = themeConfigFile.getValue(buttonSection, buttonKeys[i] + "_display");
				if (showSystemIcon == null || showSystemIcon.equals("0")) {
					continue;
				}
				String systemIconAlign = themeConfigFile.getValue(buttonSection, buttonKeys[i] + "_align");

				tag = "[loadThemeButtonResources] system pic = " + systemIcon + " align = " + systemIconAlign;
				buttons.add(new ButtonSpec(systemIcon, systemIconAlign));
			}
			String customKeyString = themeConfigFile.getValue(buttonSection, "custom_cnt");
			if (customKeyString != null && !customKeyString.equals("0")) {
				// custom_cnt is parsed as an int, so a non-numeric count throws into the catch and
				// the whole step fails; custom0 to custom(n-1) are then read, and a missing entry
				// is skipped.
				int customKeyNumber = Integer.valueOf(customKeyString);
				for (int i = 0; i < customKeyNumber; i++) {
					String customIcon = themeConfigFile.getValue(buttonSection, "custom" + i);
					if (customIcon == null) {
						continue;
					}
					String showCustomIcon = themeConfigFile.getValue(buttonSection, "custom" + i + "_display");
					if (showCustomIcon == null || showCustomIcon.equals("0")) {// 等于0表示不显示
						continue;
					}
					String customIconAlign = themeConfigFile.getValue(buttonSection, "custom" + i + "_align");
					tag = "[loadThemeButtonResources] custom pic = " + customIcon + " align = " + customIconAlign;
					buttons.add(new ButtonSpec(customIcon, customIconAlign));
				}
			}

			// Without visible buttons, cand.bmLand stays null and loadCandidateBG builds the
			// landscape strip from cand.bm itself.
			if (buttons.size() == 0) { // no button
				return true;
			}
			// 计算增加的图标后，分别各个方向上占用的宽度
			Rect border = new Rect(0, 0, 0, 0);
			int windowSize[] = new int[2];
			// [0]为窗口宽度，[1]为窗口高度
			windowSize[0] = cand.zhongwenMargin.left + cand.zhongwenMargin.right;
			// The starting window is the text box itself: width is the left plus right Chinese-row
			// margins, and height adds both rows' vertical margins and two font heights.
			windowSize[1] = cand.pinyinMargin.top + cand.pinyinMargin.bottom + cand.zhongwenMargin.top
					+ cand.zhongwenMargin.bottom + cand.fontSize * 2;
			// Fills border and enlarges windowSize in place to fit the buttons.
			calculateButtonBorder(buttons, border, windowSize);

			tag = "[loadThemeButtonResources] border left=" + border.left + " right = " + border.right + " top = "
					+ border.top + " bottom = " + border.bottom;
			tag = "[loadThemeButtonResources] window width = " + windowSize[0] + " height = " + windowSize[1];
			// 重新计算中文,拼音区域间距
			cand.zhongwenMargin.left += border.left;
			// Every text margin is widened by the border on its side so text is laid out inside
			// the button strips.
			cand.zhongwenMargin.top += border.top;
			cand.zhongwenMargin.right += border.right;
			cand.zhongwenMargin.bottom += border.bottom;

			cand.pinyinMargin.left += border.left;
			cand.pinyinMargin.top += border.top;
			cand.pinyinMargin.right += border.right;
			cand.pinyinMargin.bottom += border.bottom;

			// This zoom estimate only sets the minimum window widths; it also moves
			// cand.textTopLine and cand.textBottomLine, which loadCandidateBG recomputes after
			// cropping.
			float buttonZoomRate = calculateZoomRate(cand, textAreaHeight, windowSize[1]);
			tag = "[loadThemeButtonResources] window width adjust to " + (int) (screenWidth / buttonZoomRate);

			// The window must cover the screen width in image pixels once scaled: screenWidth 1080
			// with a zoom of 4 gives at least 270 px, and the landscape width uses screenHeight
			// the same way.
			int candidateWindowWidth = windowSize[0];// 候选词窗口的宽度，不小于屏幕宽度
			int candidateWindowHeight = windowSize[1];// 候选词窗口的高度，不需要调整
			int candidateWindowLandWidth = windowSize[0];// 横屏的候选词窗口宽度，不小于屏幕高度
			int candidateWindowLandHeight = windowSize[1];// 横屏的候选词窗口高度，不需要调整
			// 调整大小为屏幕宽度或屏幕高度
			if (windowSize[0] < (int) (screenWidth / buttonZoomRate)) {
				candidateWindowWidth = (int) (screenWidth / buttonZoomRate);
			}
			if (candidateWindowLandWidth < (int) (screenHeight / buttonZoomRate)) {
				candidateWindowLandWidth = (int) (screenHeight / buttonZoomRate);
			}

			// The stretch lines are taken at scale 1 in source pixels, before any stretching
			// changes the image.
			Rect bgRect = calculateNinePatchRect(cand, 1);
			if (bgRect == null) {
				return true;
			}
			// The landscape copy is taken before the portrait stretch, so both are grown from the
			// same source image.
			cand.bmLand = cand.bm.copy(Bitmap.Config.ARGB_8888, true);// 创建可修改的副本
			// 计算水平方向的三格拉伸
			if (cand.bm.getWidth() < candidateWindowWidth) {
				// Horizontal mode 1 tiles the middle band; mode 0 and every other mode stretch it.
				switch (cand.horizontal[0]) {
				case 0:
					cand.bm = createNinePatchBitmap(cand.bm, bgRect.left, bgRect.right, candidateWindowWidth, true);
					break;
				case 1:
					cand.bm = createTiledBitmap(cand.bm, bgRect.left, bgRect.right, candidateWindowWidth, true);
					break;
				default:
					cand.bm = createNinePatchBitmap(cand.bm, bgRect.left, bgRect.right, candidateWindowWidth, true);
					break;
				}
			}
			if (cand.bm.getHeight() < candidateWindowHeight) {
				switch (cand.vertical[0]) {
				case 0:
					cand.bm = createNinePatchBitmap(cand.bm, bgRect.top, bgRect.bottom, candidateWindowHeight, false);
					break;
				case 1:
					cand.bm = createTiledBitmap(cand.bm, bgRect.top, bgRect.bottom, candidateWindowHeight, false);
					break;
				default:
					cand.bm = createNinePatchBitmap(cand.bm, bgRect.top, bgRect.bottom, candidateWindowHeight, false);
					break;
				}
			}

			// Buttons are painted after stretching so they keep their own pixel size instead of
			// being stretched with the background.
			cand.bm = addButtonsToBitmap(cand.bm, buttons, border);

			if (cand.bmLand.getWidth() < candidateWindowLandWidth) {
				switch (cand.horizontal[0]) {
				case 0:
					cand.bmLand = createNinePatchBitmap(cand.bmLand, bgRect.left, bgRect.right,
							candidateWindowLandWidth, true);
					break;
				case 1:
					cand.bmLand = createTiledBitmap(cand.bmLand, bgRect.left, bgRect.right, candidateWindowLandWidth,
							true);
					break;
				default:
					cand.bmLand = createNinePatchBitmap(cand.bmLand, bgRect.left, bgRect.right,
							candidateWindowLandWidth, true);
					break;
				}
			}
			if (cand.bmLand.getHeight() < candidateWindowLandHeight) {
				switch (cand.vertical[0]) {
				case 0:
					cand.bmLand = createNinePatchBitmap(cand.bmLand, bgRect.top, bgRect.bottom,
							candidateWindowLandHeight, false);
					break;
				case 1:
					cand.bmLand = createTiledBitmap(cand.bmLand, bgRect.top, bgRect.bottom,
							candidateWindowLandHeight, false);
					break;
				default:
					cand.bmLand = createNinePatchBitmap(cand.bmLand, bgRect.top, bgRect.bottom,
							candidateWindowLandHeight, false);
					break;
				}
			}

			cand.bmLand = addButtonsToBitmap(cand.bmLand, buttons, border);

			return true;
		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * 根据ninepatch的拉伸线创建拉伸的对应背景
	 *
	 * @param bm 按9格拉伸的原图片，也是最小尺寸
	 * @param line1 按9格拉伸的第一条直线位置
	 * @param line2 按9格拉伸的第二条直线位置
	 * @param scaledSize 需要拉伸到的最终尺寸
	 * @param isHorizon 是否是水平方向拉伸
	 * @return 拉伸后的背景
	 */
	private static Bitmap createNinePatchBitmap(Bitmap bm, int line1, int line2, int scaledSize, boolean isHorizon) {
		// Grows bm along one axis to scaledSize by stretching the band between line1 and line2 and
		// copying the parts before and after it unchanged; callers use it only to enlarge. Invalid
		// lines (negative, or line1 after line2) return bm as it is.
		if (bm == null) {
			return null;
		}
		if (line1 < 0 || line2 < 0 || line1 > line2) {// 取值
			return bm;
		}
		String tag = "[createNinePatchBitmap] line1 = " + line1 + " line2 = " + line2;
		tag = "[createNinePatchBitmap] scaledSize = " + scaledSize + " isHorizon = " + isHorizon;
		Bitmap scaledBm = null;
		if (isHorizon) {
			int minWidth = bm.getWidth();
			// 三个区域
			// 0到line1这个区间，不改变位置，line1到line2区段拉伸，line2到最大位置区段不改变位置
			// 拉伸比例=(拉伸区域宽度+增加的px)/拉伸区域宽度
			float rate = (scaledSize - minWidth + line2 - line1) / (float) (line2 - line1);
			// 拉伸后的背景图
			scaledBm = Bitmap.createBitmap(scaledSize, bm.getHeight(), Bitmap.Config.ARGB_8888);
			// Columns before line1 are copied one to one.
			for (int i = 0; i < line1; i++) {// 0到line1这个区间，不改变位置
				for (int j = 0; j < bm.getHeight(); j++) {
					scaledBm.setPixel(i, j, bm.getPixel(i, j));
				}
			}
			// 拉伸line1到line2区段
			for (int i = line1; i < (scaledSize - minWidth + line2); i++) {
				for (int j = 0; j < bm.getHeight(); j++) {
					// Each target column in the band maps back to column (i - line1) / rate +
					// line1, truncated, so in the example targets 20 to 139 sample source columns
					// 20 to 59 with each repeated about three times.
					scaledBm.setPixel(i, j, bm.getPixel((int) ((i - line1) / rate) + line1, j));
				}
			}
			// 画line2到最大位置不改变位置的区段
			for (int i = scaledSize - minWidth + line2; i < scaledSize; i++) {
				for (int j = 0; j < bm.getHeight(); j++) {
					// The right part is shifted by the added width: in the example target columns
					// 140-179 copy source columns 60-99.
					scaledBm.setPixel(i, j, bm.getPixel(i - scaledSize + minWidth, j));
				}
			}
		} else {
			// The vertical branch is the same calculation along rows, with the stretched band
			// between rows line1 and line2.
			int minHeight = bm.getHeight();
			// 三个区域
			// 0到line1这个区间，不改变位置，line1到line2区段拉伸，line2到最大位置区段不改变位置
			// 拉伸比例=(拉伸区域高度+增加的px)/拉伸区域高度
			float rate = (scaledSize - minHeight + line2 - line1) / (float) (line2 - line1);
			// 拉伸后的背景图
			scaledBm = Bitmap.createBitmap(bm.getWidth(), scaledSize, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < bm.getWidth(); i++) { // 0到line1这个区间，不改变位置
				for (int j = 0; j < line1; j++) {
					scaledBm.setPixel(i, j, bm.getPixel(i, j));
				}
			}
			// 拉伸line1到line2区段
			for (int i = 0; i < bm.getWidth(); i++) {
				for (int j = line1; j < (scaledSize - minHeight + line2); j++) {
					scaledBm.setPixel(i, j, bm.getPixel(i, (int) ((j - line1) / rate) + line1));
				}
			}

			for (int i = 0; i < bm.getWidth(); i++) {
				for (int j = scaledSize - minHeight + line2; j < scaledSize; j++) {
					scaledBm.setPixel(i, j, bm.getPixel(i, j - scaledSize + minHeight));
				}
			}
		}
		return scaledBm;
	}

	/**
	 * 根据ninepatch的拉伸线平铺创建对应背景
	 *
	 * @param bm 按9格拉伸的原图片，也是最小尺寸
	 * @param line1 按9格拉伸的第一条直线位置
	 * @param line2 按9格拉伸的第二条直线位置
	 * @param scaledSize 需要拉伸到的最终尺寸
	 * @param isHorizon 是否是水平方向拉伸
	 * @return 平铺后的背景
	 */
	public static Bitmap createTiledBitmap(Bitmap bm, int line1, int line2, int scaledSize, boolean isHorizon) {
		// Grows bm along one axis to scaledSize by repeating the band between line1 and line2
		// instead of stretching it. It also returns bm unchanged when line2 is not below
		// scaledSize, as well as for negative or inverted lines.
		if (bm == null) {
			return null;
		}
		if (line1 < 0 || line2 < 0 || line1 >= line2 || line2 >= scaledSize) {// 取值
			return bm;
		}
		String tag = "[createTiledBitmap] line1 = " + line1 + " line2 = " + line2;
		tag = "[createTiledBitmap] scaledSize = " + scaledSize + " isHorizon = " + isHorizon;
		Bitmap scaleBm = null;
		if (isHorizon) {
			int norepeatWidth = bm.getWidth();
			int norepeatHeight = bm.getHeight();
			// 拆分成三个bitmap,1和3区域不做平铺
			Bitmap repeatLeftPart = null;
			// A band starting at 0 has no fixed leading part, so nothing is cut for it.
			if (line1 != 0) {
				repeatLeftPart = Bitmap.createBitmap(bm, 0, 0, line1, norepeatHeight);
			}
			Bitmap repeatMidPart = Bitmap.createBitmap(bm, line1, 0, line2 - line1, norepeatHeight);
			// The right piece is taken from line1 to the right edge, so it contains the repeated
			// band followed by the fixed tail, and is drawn flush with the right edge of the
			// result.
			Bitmap repeatRightPart = Bitmap.createBitmap(bm, line1, 0, (norepeatWidth - line1), norepeatHeight);
			scaleBm = Bitmap.createBitmap(scaledSize, norepeatHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaleBm);
			// 画1区域单次
			if (repeatLeftPart != null) {
				canvas.drawBitmap(repeatLeftPart, 0, 0, null);
				repeatLeftPart.recycle();
			}
			// 画2区域重复区域
			if (repeatMidPart != null) {
				// 重复块的宽度
				int increase = repeatMidPart.getWidth();
				for (int i = 0; i < (scaledSize - norepeatWidth + increase - 1) / increase; i++) {
					canvas.drawBitmap(repeatMidPart, i * increase + line1, 0, null);
				}
				repeatMidPart.recycle();
			}
			// 画3到最大位置不重复的区段
			if (repeatRightPart != null) {
				// Drawn last, the right piece covers any tile that reaches past its start.
				canvas.drawBitmap(repeatRightPart, scaledSize - (norepeatWidth - line1), 0, null);
				repeatRightPart.recycle();
			}
		} else {
			int norepeatWidth = bm.getWidth();
			int norepeatHeight = bm.getHeight();
			// 拆分成三个bitmap,1和3区域不做平铺
			Bitmap repeatTopPart = null;
			if (line1 != 0) {
				repeatTopPart = Bitmap.createBitmap(bm, 0, 0, norepeatWidth, line1);
			}
			Bitmap repeatMidPart = Bitmap.createBitmap(bm, 0, line1, norepeatWidth, line2 - line1);
			// The vertical branch cuts the bottom piece from line2 down, so only the fixed tail is
			// pinned to the bottom edge.
			Bitmap repeatBottomPart = Bitmap.createBitmap(bm, 0, line2, norepeatWidth, (norepeatHeight - line2));
			scaleBm = Bitmap.createBitmap(norepeatWidth, scaledSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaleBm);
			// 画1区域单次
			if (repeatTopPart != null) {
				canvas.drawBitmap(repeatTopPart, 0, 0, null);
				repeatTopPart.recycle();
			}
			// 画2区域重复区域
			if (repeatMidPart != null) {
				int increase = repeatMidPart.getHeight();
				for (int i = 0; i < (scaledSize - line1 - (norepeatHeight - line2) + increase - 1) / increase; i++) {
					canvas.drawBitmap(repeatMidPart, 0, i * increase + line1, null);
				}
				repeatMidPart.recycle();
			}
			// 画3到最大位置不重复的区段
			if (repeatBottomPart != null) {
				canvas.drawBitmap(repeatBottomPart, 0, scaledSize - repeatBottomPart.getHeight(), null);
				repeatBottomPart.recycle();
			}
		}
		return scaleBm;
	}

	/**
	 * 设置键盘背景
	 */
	private boolean initCustomThemeKeyboard(IniConfig themeConfig) {
		// Picks the keyboard background from the skin ini and hands it to loadKeyboardBG, which
		// does the cropping, popup tinting and saving.
		if (themeConfig == null) {
			return false;
		}
		ThemeLayout cand = new ThemeLayout();
		// Scheme_V2's zhongwen_pic wins when set; otherwise Scheme_V1's pic, layouts and ignore
		// flag are used, and cand.section records which one was chosen.
		String picName = themeConfig.getValue("Scheme_V2", "zhongwen_pic");
		String horizontal = null, vertical = null;
		if (picName == null || picName.trim().equals("")) {
			picName = themeConfig.getValue("Scheme_V1", "pic");
			horizontal = themeConfig.getValue("Scheme_V1", "layout_horizontal");
			vertical = themeConfig.getValue("Scheme_V1", "layout_vertical");
			cand.section = "Scheme_V1";
			// An ignore value of exactly 1 marks the section ignored; a missing value leaves
			// cand.ignore at its default.
			Integer ignore = themeConfig.getInteger("Scheme_V1", "ignore");
			if (ignore != null) {
				cand.ignore = ignore == 1;
			}
		} else {
			horizontal = themeConfig.getValue("Scheme_V2", "zhongwen_layout_horizontal");
			vertical = themeConfig.getValue("Scheme_V2", "zhongwen_layout_vertical");
			cand.section = "Scheme_V2";
			Integer ignore = themeConfig.getInteger("Scheme_V2", "ignore");
			if (ignore != null) {
				cand.ignore = ignore == 1;
			}
		}
		String tag = "[initCustomThemeKeyboard] theme.ignore = " + cand.ignore;
		// 忽略配置或没有图片时不加载背景图
		if (cand.ignore || picName == null) {
			// loadKeyboardBG returns true at once for an ignored theme or a missing picture, so
			// neither case fails the skin.
			return loadKeyboardBG(cand);
		}
		cand.name = picName.trim().toLowerCase();
		tag = "[initCustomThemeKeyboard] pic = " + picName;
		// 判断是否需要拉伸
		if (horizontal != null && horizontal.split(",").length == 3) {
			// Each layout string must be three comma fields, such as "0,10,10" (mode, first line,
			// second line); any other shape fails the step, and a non-numeric field throws up to
			// loadSkin, which returns false.
			String tempSplit[] = horizontal.split(",");
			cand.horizontal = new int[3];
			cand.horizontal[0] = Integer.parseInt(tempSplit[0]);// 第[0]项为拉伸方式
			cand.horizontal[1] = Integer.parseInt(tempSplit[1]);
			cand.horizontal[2] = Integer.parseInt(tempSplit[2]);
		} else {
			return false;
		}
		if (vertical != null && vertical.split(",").length == 3) {
			String tempSplit[] = vertical.split(",");
			cand.vertical = new int[3];
			cand.vertical[0] = Integer.parseInt(tempSplit[0]);// 第[0]项为拉伸方式
			cand.vertical[1] = Integer.parseInt(tempSplit[1]);
			cand.vertical[2] = Integer.parseInt(tempSplit[2]);
		} else {
			return false;
		}
		// The file is decoded with picName exactly as read, while cand.name keeps the trimmed
		// lowercase form.
		cand.bm = BitmapFactory.decodeFile(resourceDir + "/res/" + picName);
		return loadKeyboardBG(cand);
	}

	/**
	 * 加载键盘的背景图和对弹出层背景着色
	 *
	 * @return 操作是否成功
	 */
	private boolean loadKeyboardBG(ThemeLayout cand) {
		String tag = "[loadKeyboardBG] bg.ignore = " + cand.ignore;
		// An ignored section or an image that did not decode leaves the keyboard background
		// untouched and still counts as success.
		if (cand.ignore) { // ignore theme config
			return true;
		}
		if (cand.bm == null) {
			return true;
		}
		Rect bgRect = new Rect(0, 0, 0, 0);
		// Stretch lines at scale 1; they mark the part of the source image that is kept.
		bgRect = calculateNinePatchRect(cand, 1);// 拉伸区域
		tag = "[loadKeyboardBG] bgRect = " + bgRect.left + " " + bgRect.top + " " + bgRect.right + " " + bgRect.bottom;
		tag = "[loadKeyboardBG] width = " + cand.bm.getWidth() + " height = " + cand.bm.getHeight();
		if (bgRect.left >= 0 && bgRect.right >= 0 && bgRect.top >= 0 && bgRect.bottom >= 0) {
			// An empty stretch area fails the step instead of creating a zero-sized bitmap.
			if (bgRect.right - bgRect.left <= 0 || bgRect.bottom - bgRect.top <= 0) {
				return false;
			}
			// 裁剪到拉伸区域并去除透明区域
			cand.bm = Bitmap.createBitmap(cand.bm, bgRect.left, bgRect.top, (bgRect.right - bgRect.left),
					(bgRect.bottom - bgRect.top));
			// The image is first cut to the stretchable area, then any transparent edge left in
			// that cut is removed; cand's margins are null here, so only the stretch lines and cut
			// fields change.
			cand.bm = cutAlphaRegion(cand, null);
		}

		if (cand.bm != null && cand.bm.getWidth() > 0 && cand.bm.getHeight() > 0) {
			// The colour at the centre of the final keyboard image becomes the tint for the popup
			// images, so popups match the keyboard.
			int popupColor = cand.bm.getPixel(cand.bm.getWidth() / 2, cand.bm.getHeight() / 2);
			String[] paths = {"float_function_bg", "triangle_up", "triangle_down"};
			String[] popup_paths = {"slip_button_transparent_layer", "popup_internal"};
			try {
				// These tinting helpers take directories and base names, not full paths.
				IconCache.tintFilesAlt(resourceDir + "/res/", resourceDir + "/res/", paths, popupColor);
				IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", popup_paths, popupColor);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// 处理popup_bg_rect.png,bg的alpha大于fg的alpha时取popupColor着色
			Bitmap bgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_bg_rect.png");
			Bitmap fgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_fg_rect.png");
			// Both popup layers are required; a missing one fails the step before anything is
			// written.
			if (fgBmp == null || bgBmp == null) {
				return false;
			}
			// The output has the foreground's size and reads the background at the same
			// coordinates, so popup_bg_rect.png must be at least as large as popup_fg_rect.png.
			Bitmap popup = Bitmap.createBitmap(fgBmp.getWidth(), fgBmp.getHeight(), Bitmap.Config.ARGB_8888);
			for (int i = 0; i < popup.getWidth(); i++) {
				for (int j = 0; j < popup.getHeight(); j++) {
					int bg = bgBmp.getPixel(i, j);
					int fg = fgBmp.getPixel(i, j);
					int bgAlpha = Color.alpha(bg);
					int fgAlpha = Color.alpha(fg);
					// Per pixel: fully transparent in both layers keeps the foreground colour at
					// alpha 0; where the background is more opaque, the popup colour is used with
					// the background's alpha; otherwise the foreground pixel is kept. Example:
					// background alpha 200 over foreground alpha 50 gives the popup colour at
					// alpha 200.
					if (bgAlpha <= 0 && fgAlpha <= 0) {
						popup.setPixel(i, j, fg & 0x00ffffff);
					} else if (bgAlpha > fgAlpha) {
						popup.setPixel(i, j, (bgAlpha << 24) | (popupColor & 0x00ffffff));
					} else {
						popup.setPixel(i, j, fg);
					}
				}
			}

			// The result overwrites popup_bg_rect.png itself, and a second copy goes to the slide
			// variant.
			if (!saveBitmap(popup, resourceDir + "/res/popup_bg_rect.png")) {
				return false;
			}

			if (!saveBitmap(popup, resourceDir + "/res/popup_bg_rect_slide.png")) {
				return false;
			}

			// The source layers are recycled only together with the result, and only when the
			// result has not already been recycled.
			if (popup != null && !popup.isRecycled()) {
				popup.recycle();
				bgBmp.recycle();
				fgBmp.recycle();
			}

			// 处理popup_bg_triangle.png
			bgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_bg_triangle.png");
			fgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_fg_triangle.png");
			if (fgBmp == null || bgBmp == null) {
				return false;
			}
			// 背景图片对象
			Bitmap newBgBm = Bitmap.createBitmap(fgBmp.getWidth(), fgBmp.getHeight(), Bitmap.Config.ARGB_8888);
			// Same per-pixel rule as for the rectangle popup, applied to the triangle layers.
			for (int i = 0; i < newBgBm.getWidth(); i++) {
				for (int j = 0; j < newBgBm.getHeight(); j++) {
					int bg = bgBmp.getPixel(i, j);
					int fg = fgBmp.getPixel(i, j);
					int bgAlpha = Color.alpha(bg);
					int fgAlpha = Color.alpha(fg);
					if (bgAlpha <= 0 && fgAlpha <= 0) {
						newBgBm.setPixel(i, j, fg & 0x00ffffff);
					} else if (bgAlpha > fgAlpha) {
						newBgBm.setPixel(i, j, (bgAlpha << 24) | (popupColor & 0x00ffffff));
					} else {
						newBgBm.setPixel(i, j, fg);
					}
				}
			}

			if (!saveBitmap(newBgBm, resourceDir + "/res/popup_bg_triangle.png")) {
				return false;
			}

			if (!saveBitmap(newBgBm, resourceDir + "/res/popup_bg_triangle_slide.png")) {
				return false;
			}

			if (newBgBm != null && !newBgBm.isRecycled()) {
				newBgBm.recycle();
				bgBmp.recycle();
				fgBmp.recycle();
			}
			Bitmap btBm = null;
			// When both axes use mode 0 the image is saved at its source size; any other mode is
			// first scaled by the zoomRate from the candidate step.
			if (cand.horizontal[0] == 0 && cand.vertical[0] == 0) {
				// 键盘背景图片同时保存为bg.png和bg1.png
				if (!saveBitmap(cand.bm, resourceDir + "/res/bg.png")) {
					return false;
				}
				if (!saveBitmap(cand.bm, resourceDir + "/res/bg1.png")) {
					return false;
				}
			} else {
				float zoomRate = this.zoomRate;
				// zoomRate is whatever the candidate step last set; if scaling would shrink either
				// side to 0 px, which includes a zoomRate still at 0, a scale of 1 is used.
				if ((int) (cand.bm.getWidth() * zoomRate) <= 0 || (int) (cand.bm.getHeight() * zoomRate) <= 0) {
					zoomRate = 1;
				}
				// 按缩放比例生成键盘背景图片
				Matrix matrix = new Matrix();
				matrix.postScale(zoomRate, zoomRate);
				// The same uniform scale on both axes keeps the image's aspect ratio; filter=true
				// smooths the resampling.
				btBm = Bitmap.createBitmap(cand.bm, 0, 0, cand.bm.getWidth(), cand.bm.getHeight(), matrix, true);
				// 键盘背景图片同时保存为bg.png和bg1.png
				if (!saveBitmap(btBm, resourceDir + "/res/bg.png")) {
					return false;
				}
				if (!saveBitmap(btBm, resourceDir + "/res/bg1.png")) {
					return false;
				}
				tag = "[loadKeyboardBG] after cut and zoom, width = " + btBm.getWidth() + " height = "
						+ btBm.getHeight();
			}
			if (btBm != null && !btBm.isRecycled()) {
				btBm.recycle();
			}
		}
		cand.apply();
		return true;
	}

	/**
	 * 获取bm中出现最多的色值
	 *
	 * @param bm
	 * @return 主色的16进制字符串,当bm为null时，返回默认的颜色值
	 */
	private static String extractDominantColor(Bitmap bm) {
		// Counts how often each RGB value occurs, alpha ignored, and returns the most frequent as
		// a six-digit lowercase hex string; a null bitmap returns the built-in default.
		String rlt = "C8E0E8";
		if (bm != null) {
			int count = 0;
			int temp = 0;
			int width = bm.getWidth();
			int height = bm.getHeight();
			int pixel = 0;
			// SparseIntArray keeps its keys in ascending order, so when two colours tie, the
			// smaller RGB value, found first, wins because the check is strictly greater.
			SparseIntArray colorMap = new SparseIntArray();
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					// Masking off alpha makes semi-transparent and opaque pixels of the same
					// colour count as one.
					pixel = bm.getPixel(i, j) & 0x00ffffff;
					temp = colorMap.get(pixel, Integer.MIN_VALUE);
					if (temp == Integer.MIN_VALUE) {
						colorMap.put(pixel, 1);
					} else {
						colorMap.put(pixel, temp + 1);
					}
				}
			}
			int dominantColor = Integer.MIN_VALUE;
			for (int i = 0, size = colorMap.size(); i < size; i++) {
				int color = colorMap.keyAt(i);
				int colorCount = colorMap.get(color);
				if (colorCount > count) {
					count = colorCount;
					dominantColor = color;
				}
			}
			if (dominantColor != Integer.MIN_VALUE) {
				// toHexString drops leading zeros, so they are padded back.
				rlt = Integer.toHexString(dominantColor);
				// Example: RGB 0x000A0B gives "a0b", which is padded to "000a0b".
				rlt = "000000".substring(rlt.length()) + rlt;
			} else {
				rlt = "C8E0E8";
			}
			if (rlt.length() == 8) {
				rlt = rlt.substring(2, 8);// 去掉前面的透明度
			}
			colorMap.clear();
			String tag = "get color from cand area  size === " + colorMap.size() + ",,, color value ==== "
					+ rlt;
			colorMap = null;
		}
		return rlt;
	}

	/**
	 * Finds where popups attach in the scaled candidate background: the starting value is the
	 * rounded old height minus the rounded text-area height and the rounded new bottom margin.
	 * Example: 300 - 169 - 40 = 91 for an old height of 300, textAreaHeight * screenWidth of
	 * 168.75 and a margin of 40.
	 */
	private int findTextTopOffset(Bitmap bm, Rect margin, float oldTextHeight, float newTextHeight) {
		int textTopOffset = (int) (oldTextHeight + 0.5f) - (int) (textAreaHeight * screenWidth + 0.5f);
		textTopOffset -= (int) (newTextHeight + 0.5f);

		// Without a bitmap or a reference rectangle, the starting value is returned unchanged.
		if (bm == null || margin == null) {
			return textTopOffset;
		}
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		// The probe column is the horizontal middle of margin (here the stretch rectangle); a
		// column outside the bitmap falls back to the starting value.
		int x = (margin.right - margin.left) / 2 + margin.left;
		if (x < 0 || x >= bmWidth) {
			return textTopOffset;
		}
		// Scans down from the top, at most up to the starting value, for the first pixel with
		// alpha at least 0xdd; in the example, if row 12 is the first such row the result is 12,
		// otherwise 91.
		for (int i = 0; i < textTopOffset && i < bmHeight; i++) {
			if (bm.getPixel(x, i) >>> 24 >= 0xdd) {
				return i;
			}
		}
		return textTopOffset;
	}

	/**
	 * 加载候选词区域背景图
	 *
	 * @param themeConfig
	 * @return
	 */
	private boolean initCustomThemeCandidate(IniConfig themeConfig) {
		// Reads the candidate image and its stretch and margin settings from Scheme_H1 or, if that
		// has no pic, from Scheme_H2, builds an ARGB copy in cand.bm (optionally keying out one
		// colour) and passes it to loadCandidateBG.
		if (themeConfig == null) {
			return false;
		}
		ThemeLayout cand = new ThemeLayout();
		String fontSizeValue = themeConfig.getValue("Display", "font_size");
		// A missing font_size means 16 px; a non-numeric one throws up to loadSkin.
		cand.fontSize = fontSizeValue == null ? 16 : Integer.parseInt(fontSizeValue);

		// 中文字号
		String fontCh = themeConfig.getValue("Display", "font_ch");

		int zhongwenFontSize = 0;// 中文字号的附加值
		cand.fontSize += zhongwenFontSize;
		String tag = "[initCustomThemeCandidate] fontCh = " + fontCh;

		tag = "[initCustomThemeCandidate] fontSize = " + cand.fontSize;

		String pic = null;
		String horizontal = null, vertical = null, pinyinMarge = null, zhongwenMarge = null;
		pic = themeConfig.getValue("Scheme_H1", "pic");

		if (pic == null || pic.trim().equals("")) {
			// The Scheme_H2 names all carry a pinyin_ prefix for the picture and layouts, while
			// both sections share pinyin_marge and zhongwen_marge.
			pic = themeConfig.getValue("Scheme_H2", "pinyin_pic");
			cand.section = "Scheme_H2";
			horizontal = themeConfig.getValue("Scheme_H2", "pinyin_layout_horizontal");
			vertical = themeConfig.getValue("Scheme_H2", "pinyin_layout_vertical");
			pinyinMarge = themeConfig.getValue("Scheme_H2", "pinyin_marge");
			zhongwenMarge = themeConfig.getValue("Scheme_H2", "zhongwen_marge");

			Integer ignore = themeConfig.getInteger("Scheme_H2", "ignore");
			if (ignore != null) {
				cand.ignore = ignore == 1;
			}
		} else {
			cand.section = "Scheme_H1";
			horizontal = themeConfig.getValue("Scheme_H1", "layout_horizontal");
			vertical = themeConfig.getValue("Scheme_H1", "layout_vertical");
			pinyinMarge = themeConfig.getValue("Scheme_H1", "pinyin_marge");
			zhongwenMarge = themeConfig.getValue("Scheme_H1", "zhongwen_marge");

			Integer ignore = themeConfig.getInteger("Scheme_H1", "ignore");
			if (ignore != null) {
				cand.ignore = ignore == 1;
			}
		}
		tag = "[initCustomThemeCandidate] theme.ignore = " + cand.ignore;
		// 忽略配置时不加载背景图
		if (cand.ignore) {
			// An ignored section goes straight to loadCandidateBG, which returns true without
			// changing anything.
			return loadCandidateBG(themeConfig, cand);
		}
		// 判断名称、拉伸区域以及拉伸区域的有效值数量是否合法
		if (pic != null) {
			// The name is kept lower-cased and trimmed; loading first tries exactly that spelling.
			tag = "[initCustomThemeCandidate] pic = " + pic;
			cand.name = pic.trim().toLowerCase();// 图片名字全为小写
		} else {
			return false;
		}
		// Same three-field "mode,line1,line2" rule as for the keyboard; a missing or malformed
		// layout fails the candidate step.
		if (horizontal != null && horizontal.split(",").length == 3) {
			String tempSplit[] = horizontal.split(",");
			cand.horizontal = new int[3];
			cand.horizontal[0] = Integer.parseInt(tempSplit[0]);// 第[0]项为拉伸方式
			cand.horizontal[1] = Integer.parseInt(tempSplit[1]);
			cand.horizontal[2] = Integer.parseInt(tempSplit[2]);
		} else {
			return false;
		}
		if (vertical != null && vertical.split(",").length == 3) {
			String tempSplit[] = vertical.split(",");
			cand.vertical = new int[3];
			cand.vertical[0] = Integer.parseInt(tempSplit[0]);// 第[0]项为拉伸方式
			cand.vertical[1] = Integer.parseInt(tempSplit[1]);
			cand.vertical[2] = Integer.parseInt(tempSplit[2]);
		} else {
			return false;
		}

		if (pinyinMarge != null && pinyinMarge.split(",").length == 4) {
			String tempSplit[] = pinyinMarge.split(",");
			// Margins are written in the ini as top,bottom,left,right. Example: "4,2,10,12"
			// becomes Rect(left 10, top 4, right 12, bottom 2).
			cand.pinyinMargin = new Rect(Integer.parseInt(tempSplit[2]), // left
					Integer.parseInt(tempSplit[0]), // top
					Integer.parseInt(tempSplit[3]), // right
					Integer.parseInt(tempSplit[1]));// bottom
		}
		if (zhongwenMarge != null && zhongwenMarge.split(",").length == 4) {
			String tempSplit[] = zhongwenMarge.split(",");
			cand.zhongwenMargin = new Rect(Integer.parseInt(tempSplit[2]), // left
					Integer.parseInt(tempSplit[0]), // top
					Integer.parseInt(tempSplit[3]), // right
					Integer.parseInt(tempSplit[1]));// bottom
		}
		tag = "[initCustomThemeCandidate] pinyin_margin = " + cand.pinyinMargin.left + " " + cand.pinyinMargin.top
				+ " " + cand.pinyinMargin.right + " " + cand.pinyinMargin.bottom;

		tag = "[initCustomThemeCandidate] zhongwen_margin = " + cand.zhongwenMargin.left + " "
				+ cand.zhongwenMargin.top + " " + cand.zhongwenMargin.right + " " + cand.zhongwenMargin.bottom;

		// Decoded from the lowercase name first; images whose extension is stored in upper case
		// are found by the retry below.
		Bitmap baseBm = BitmapFactory.decodeFile(resourceDir + "/res/" + cand.name);
		if (baseBm == null) {
			// 图片不存在时尝试后缀名大写
			int index = cand.name.indexOf('.');
			// Only the text after the first '.' is upper-cased, so "bg.png" is retried as
			// "bg.PNG"; a name without '.' is upper-cased whole.
			cand.name = cand.name.substring(0, index + 1) + cand.name.substring(index + 1).toUpperCase();
			baseBm = BitmapFactory.decodeFile(resourceDir + "/res/" + cand.name);
		}
		if (baseBm == null) {
			return false;
		} else {
			// 对transparent色值处理
			if (themeConfig.getValue(cand.section, "transparent_color_enable") != null
					&& themeConfig.getValue(cand.section, "transparent_color_enable").equals("1")) {
				// transparent_color_enable must be exactly "1"; with the flag but no colour the
				// image is simply copied.
				String transParentColor = themeConfig.getValue(cand.section, "transparent_color");
				if (transParentColor != null) {
					// Every pixel is first made fully opaque so the comparison below works on
					// colour alone.
					cand.bm = Bitmap.createBitmap(baseBm.getWidth(), baseBm.getHeight(), Bitmap.Config.ARGB_8888);
					int w = cand.bm.getWidth();
					int h = cand.bm.getHeight();
					for (int i = 0; i < w; i++) {
						for (int j = 0; j < h; j++) {
							// The image's own alpha is dropped here, so a transparent area becomes
							// opaque unless it matches the key colour.
							cand.bm.setPixel(i, j, 0xff000000 | (baseBm.getPixel(i, j) & 0x00ffffff));
						}
					}
					// The ini colour is written in reversed pair order and padded like the other
					// colours: "0x0000FF" becomes "0000FF", and swapping the first and last byte
					// pairs gives 0xFF0000.
					int begin = transParentColor.indexOf("0x");
					String color = transParentColor.substring(begin + 2);
					if (color.length() < 6) {
						// RGB色值小于16进制6位则向前补零
						color = "000000".substring(color.length()) + color;
					}
					int ClearColor = Integer.parseInt(color.substring(4) + color.substring(2, 4)
							+ color.substring(0, 2), 16);
					// Zero shifted by any amount is zero, so matching pixels become fully
					// transparent black.
					int bgColor = 0 << (ClearColor + 24);// 完全透明
					// 与透明色相同的点设置为透明
					for (int i = 0; i < w; i++) {
						for (int j = 0; j < h; j++) {
							// Only exact opaque matches are cleared; a pixel differing by one step
							// in any channel stays visible.
							if (cand.bm.getPixel(i, j) == (0xff000000 | ClearColor)) {
								cand.bm.setPixel(i, j, bgColor);
							}
						}
					}
				} else {
					cand.bm = baseBm.copy(Bitmap.Config.ARGB_8888, true);// 创建可修改的副本
				}
			} else {
				cand.bm = baseBm.copy(Bitmap.Config.ARGB_8888, true);// 创建可修改的副本
			}

			tag = "[initCustomThemeCandidate] theme.name = " + cand.name;
		}
		// All three branches leave a mutable ARGB_8888 copy in cand.bm, so later steps can draw
		// into it and the decoded file itself is never changed.
		return loadCandidateBG(themeConfig, cand);
	}

	/**
	 * 加载候选词区域背景图
	 *
	 * @param themeConfig
	 * @return 操作是否成功
	 */
	private boolean loadCandidateBG(IniConfig themeConfig, ThemeLayout cand) {
		// Builds every candidate-area bitmap from cand.bm, in landscape, portrait, composing,
		// cloud, weixin and double-line versions, and writes their stretch rectangles, heights,
		// margins and colours into images.ini and cands.ini. Each file is written as soon as it is
		// ready, so a false result can leave earlier files already rewritten.
		String tag = "[loadCandidateBG] candidate.ignore = " + cand.ignore;
		if (cand.ignore) { // ignore theme config
			return true;
		}
		// Unlike the keyboard step, a missing candidate image fails the skin.
		if (cand.bm == null) {
			return false;
		}
		Rect bgRect = new Rect(0, 0, 0, 0);

		// 计算按钮占用的边距，并把按钮直接画到背景图片上
		if (!loadThemeButtonResources(themeConfig, cand.section, cand)) {
			// Buttons run first because they widen the margins and create cand.bmLand, and both
			// are needed by every step below.
			return false;
		}
		// After cropping, the margins and stretch lines refer to the cropped image.
		cand.bm = cutAlphaRegion(cand, new Rect(0, 0, 0, 0));// 去除透明区域
		if (cand.bmLand != null) {
			// The landscape copy is cut with the same sizes so its rows still line up with
			// cand.textTopLine.
			cand.bmLand = Bitmap.createBitmap(cand.bmLand, cand.cutLeft, cand.cutTop,
					cand.bmLand.getWidth() - cand.cutLeft - cand.cutRight,
					cand.bmLand.getHeight() - cand.cutTop - cand.cutBottom);
		}
		tag = "[loadCandidateBG] cutAlphaRegion success resolution = " + cand.bm.getWidth() + "*" + cand.bm.getHeight();

		// The text lines are recomputed on the cropped image, and this zoomRate is kept on the
		// instance for loadKeyboardBG.
		zoomRate = calculateZoomRate(cand, textAreaHeight, cand.bm.getHeight());// 根据竖屏情况计算图片放大比例
		tag = "[loadCandidateBG] zoomRate = " + zoomRate + "  all heighttt == " + textAreaHeight;

		// This rectangle is in scaled pixels; dividing by zoomRate below brings it back to source
		// pixels.
		bgRect = calculateNinePatchRect(cand, zoomRate);// 拉伸区域
		if (bgRect == null) {
			return false;
		}

		// 取色区域最大不超过bg的范围
		int width = cand.bm.getWidth();
		int height = cand.bm.getHeight();
		// The sample strip spans the stretchable columns and one font height starting at the
		// pinyin line, clamped to the image.
		int left = (int) (bgRect.left / zoomRate);
		int right = (int) (bgRect.right / zoomRate);
		int top = cand.textTopLine;
		int bottom = top + cand.fontSize;
		// Only the far edges are clamped; a top line below zero or an empty strip skips sampling
		// and keeps the default colour.
		right = right > width ? width : right;
		bottom = bottom > height ? height : bottom;

		String textAreaColor = "C8E0E8";// 默认的主色
		if (left < right && top < bottom && top >= 0) {
			// 定义要截取的空间
			int cutX = left;
			int cutY = top;
			int cutWidth = right == left ? right + 1 : right;
			int cutHeight = bottom == top ? bottom + 1 : bottom;
			// Example: left 10, right 90, top 3 and fontSize 16 cut an 80 x 16 strip whose most
			// common colour becomes the composing and cloud tint.
			Bitmap colorBm = Bitmap.createBitmap(cand.bm, cutX, cutY, cutWidth - left, cutHeight - top);
			textAreaColor = extractDominantColor(colorBm);
			colorBm.recycle();
			colorBm = null;
		}

		// 计算文本区域下边距
		int textAreaMarginBottom = cand.bm.getHeight() - cand.textBottomLine;
		tag = "[loadCandidateBG] textAreaMarginBottom = " + textAreaMarginBottom + ", candidate.bm.height === "
				+ cand.bm.getHeight();

		// Rows between the two text lines are what the landscape strip keeps; a non-positive
		// height would make an empty bitmap, so the step fails instead.
		int _textHeight = cand.textBottomLine - cand.textTopLine;// 文本区域高度
		if (_textHeight <= 0) {
			return false;
		}

		tag = "[loadCandidateBG] DEFAULT_TEXT_AREA_HEIGHT = " + textAreaHeight;

		tag = "[loadCandidateBG] DEFAULT_CANDIDATE_AREA_HEIGHT = " + candidateAreaHeight;

		tag = "[loadCandidateBG] candidate.pinyinHeight = " + cand.pinyinHeight;

		tag = "[loadCandidateBG] candidate.zhongwenHeight = " + cand.zhongwenHeight;

		// An extra gap in source pixels applied to the landscape crop and the bottom margins; it
		// is 0, so those values use the text lines as they are.
		int GAP = 0;// 额外间距
		tag = "[loadCandidateBG] candidate bg margin GAP = " + GAP * zoomRate / screenWidth;

		tag = "[loadCandidateBG] candidate bg margin GAP default = "
				+ (textAreaHeight / 2.0f - candidateAreaHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(zoomRate, zoomRate);

		// 创建横屏用的候选词背景图
		Bitmap bm_land = null;

		tag = "[loadCandidateBG] before create candidate_bg_land.png, height = " + cand.bm.getHeight();

		// Landscape keeps only the text rows, taken from the button-painted landscape copy when
		// there is one.
		if (cand.bmLand == null) {// 当未创建横屏背景图片时，直接按照原始图片进行截取
			bm_land = Bitmap.createBitmap(cand.bm, 0, (int) (cand.textTopLine - GAP), cand.bm.getWidth(),
					_textHeight);
		} else {// 如果包含横屏的背景图片数据，则使用横屏图片的数据进行截取
			bm_land = Bitmap.createBitmap(cand.bmLand, 0, (int) (cand.textTopLine - GAP), cand.bmLand.getWidth(),
					_textHeight);
			tag = "[loadCandidateBG] bm_land != null, getHeight = " + cand.bmLand.getHeight();
		}

		tag = "[loadCandidateBG] candidate.textTopLine = " + cand.textTopLine + ",,,,,,,,, textAreaHeight = "
				+ _textHeight;
		// 横向范围填充到屏幕高度为止
		if (cand.horizontal[0] == 1 && (bm_land.getWidth() * zoomRate) < screenHeight) {
			// For tiled layouts the strip is repeated until, once scaled, it is as wide as the
			// screen height.
			bm_land = createTiledBitmap(bm_land, (int) (bgRect.left / zoomRate), (int) (bgRect.right / zoomRate),
					(int) (screenHeight / zoomRate), true);
		}
		// 放大到物理尺寸
		Bitmap bigbm_land = Bitmap.createBitmap(bm_land, 0, 0, bm_land.getWidth(), bm_land.getHeight(), matrix, true);
		// 创建新候选词背景图(横屏)
		if (!saveBitmap(bigbm_land, resourceDir + "/res/candidate_bg_land.png")) {
			return false;
		}
		// The landscape entry reuses the portrait stretch columns in scaled pixels, spans the full
		// height, and is written as "left,right,0,height".
		String ninePatchRect_land = String.valueOf(bgRect.left) + "," + String.valueOf(bgRect.right) + ",0,"
				+ String.valueOf(bigbm_land.getHeight());
		if (!replaceIniEntry(resourceDir + "/layout/images.ini", "candidate_bg_land.png", ninePatchRect_land)) {
			return false;
		}
		bm_land.recycle();
		bigbm_land.recycle();
		// 创建竖屏用的候选词背景图
		Bitmap newCandsBg = Bitmap.createBitmap(cand.bm);
		// Portrait keeps the whole image, tiled for mode 1 when too narrow and then scaled by
		// zoomRate.
		Bitmap newBm = null;
		String ninePatchRect = null;
		// Once tiling has filled the screen width, the rectangle spans the whole bitmap,
		// "0,width,0,height"; otherwise the stretch columns are written so the layout engine can
		// stretch at runtime.
		if (cand.horizontal[0] == 1 && (cand.bm.getWidth() * zoomRate) < screenWidth) {
			// 横向范围填充到屏幕宽为止
			newCandsBg = createTiledBitmap(newCandsBg, (int) (bgRect.left / zoomRate), (int) (bgRect.right / zoomRate),
					(int) (screenWidth / zoomRate), true);

			tag = "[loadCandidateBg] newCandsBg's  heighttttttttttt === " + newCandsBg.getHeight();
			newBm = Bitmap.createBitmap(newCandsBg, 0, 0, newCandsBg.getWidth(), newCandsBg.getHeight(), matrix,
					true);
			ninePatchRect = String.valueOf(0) + "," + String.valueOf(newBm.getWidth()) + "," + String.valueOf(0) + ","
					+ String.valueOf(newBm.getHeight());
			tag = "[loadCandidateBg] 1111 newBm's  heighttttttttttt === " + newBm.getHeight()
					+ ",,,, ninePatchRect === " + ninePatchRect;
		} else {
			newBm = Bitmap.createBitmap(newCandsBg, 0, 0, newCandsBg.getWidth(), newCandsBg.getHeight(), matrix,
					true);
			ninePatchRect = String.valueOf(bgRect.left) + "," + String.valueOf(bgRect.right) + "," + String.valueOf(0)
					+ "," + String.valueOf(newBm.getHeight());
			tag = "[loadCandidateBg] 2222 newBm's  heighttttttttttt === " + newBm.getHeight()
					+ ",,,, ninePatchRect === " + ninePatchRect;
		}
		tag = "loadCandidateBg ... finally candidate_bg.png,,,, w === " + newBm.getWidth() + ",,, h === "
				+ newBm.getHeight();
		// 创建新候选词背景图(竖屏)
		if (!saveBitmap(newBm, resourceDir + "/res/candidate_bg.png")) {
			return false;
		}
		if (!replaceIniEntry(resourceDir + "/layout/images.ini", "candidate_bg.png", ninePatchRect)) {
			return false;
		}
		newCandsBg.recycle();
		// 创建输入框背景图
		boolean flag = false;
		// The composing background is cut from the scaled portrait image at the pinyin row.
		// Example: width 1000, pinyin left 10, right 12, zoom 4, stretch columns 60 to 940: left =
		// max(40, 60) = 60 and width = 1000 - 60 - max(48, 60) = 880.
		if (newBm != null && bgRect != null) {
			int bmWidth = newBm.getWidth();
			int bmHeight = newBm.getHeight();
			int bgLeft = Math.max((int) (cand.pinyinMargin.left * zoomRate), bgRect.left);
			int bgTop = (int) (cand.pinyinMargin.top * zoomRate);
			int bgWidth = bmWidth - Math.max((int) (cand.pinyinMargin.left * zoomRate), bgRect.left)
					- Math.max((int) (cand.pinyinMargin.right * zoomRate), bmWidth - bgRect.right);
			// One font height scaled, starting at the scaled pinyin top margin.
			int bgHeight = (int) (cand.fontSize * zoomRate);
			// 宽高最小值为一个像素点
			if (bgWidth <= 0) {
				bgWidth = 1;
			}
			if (bgHeight <= 0) {
				bgHeight = 1;
			}
			// The clamps keep the crop inside the bitmap, with at least one pixel on each side,
			// and a start outside the image falls back to 0.
			if (bgLeft < 0 || bgLeft >= bmWidth) {
				bgLeft = 0;
			}
			if (bgLeft + bgWidth > bmWidth) {
				bgWidth = bmWidth - bgLeft;
			}
			if (bgTop < 0 || bgTop >= bmHeight) {
				bgTop = 0;
			}
			// The height is cut short when the row would run past the bottom edge.
			Bitmap tmp = Bitmap.createBitmap(newBm, bgLeft, bgTop, bgWidth,
					bgTop + bgHeight > bmHeight ? bmHeight - bgTop : bgHeight);
			if (!saveBitmap(tmp, resourceDir + "/res/composing_bg.png")) {
				flag = false;
			} else {
				if (tmp != null) {
					tmp.recycle();
				}
				flag = true;
			}
		}
		if (!flag) {
			return false;
		}

		// 创建云输入背景图
		flag = false;
		if (newBm != null && bgRect != null) {
			int bmWidth = newBm.getWidth();
			int bmHeight = newBm.getHeight();
			int bgLeft = Math.max((int) (cand.zhongwenMargin.left * zoomRate), bgRect.left);
			// The cloud background uses the Chinese-row margins and starts one pinyin row plus the
			// gap between rows below the top, so it lines up with the second text line.
			int bgTop = (int) ((cand.pinyinMargin.top + cand.pinyinMargin.bottom + cand.fontSize
					+ cand.zhongwenMargin.top) * zoomRate);
			int bgWidth = bmWidth - Math.max((int) (cand.zhongwenMargin.left * zoomRate), bgRect.left)
					- Math.max((int) (cand.zhongwenMargin.right * zoomRate), bmWidth - bgRect.right);
			int bgHeight = (int) (cand.fontSize * zoomRate);
			// 宽高最小值为一个像素点
			if (bgWidth <= 0) {
				bgWidth = 1;
			}
			if (bgHeight <= 0) {
				bgHeight = 1;
			}
			if (bgLeft < 0 || bgLeft >= bmWidth) {
				bgLeft = 0;
			}
			if (bgLeft + bgWidth > bmWidth) {
				bgWidth = bmWidth - bgLeft;
			}
			if (bgTop < 0 || bgTop >= bmHeight) {
				bgTop = 0;
			}
			Bitmap tmp = Bitmap.createBitmap(newBm, bgLeft, bgTop, bgWidth,
					bgTop + bgHeight > bmHeight ? bmHeight - bgTop : bgHeight);
			if (!saveBitmap(tmp, resourceDir + "/res/cloud_bg.png")) {
				flag = false;
			} else {
				if (tmp != null) {
					tmp.recycle();
				}
				flag = true;
			}
		}
		if (!flag) {
			return false;
		}

		// Both popup-offset entries get the same value computed from the scaled portrait image;
		// the old height is the full scaled height and the new height is the scaled bottom margin.
		int popupOffsetV = findTextTopOffset(newBm, bgRect, cand.bm.getHeight() * zoomRate, (textAreaMarginBottom + GAP)
				* zoomRate);
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateView", "POPUP_OFFSET_VERTICAL",
				String.valueOf(popupOffsetV))) {
			return false;
		}
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateViewWeixin", "POPUP_OFFSET_VERTICAL",
				String.valueOf(popupOffsetV))) {
			return false;
		}

		// 与灰色底色混合生成不透明的微信窗体背景
		int weixinBgColor = Integer.parseInt("575757", 16);
		// Composites the portrait image over an opaque gray so the weixin version has no
		// transparency; this runs after the composing and cloud crops, so those keep the original
		// alpha.
		for (int i = 0; i < newBm.getWidth(); i++) {
			for (int j = 0; j < newBm.getHeight(); j++) {
				int argb = newBm.getPixel(i, j);
				int a = Color.alpha(argb);
				int r = (argb >>> 16) & 0xff;
				int g = (argb >>> 8) & 0xff;
				int b = argb & 0xff;
				int red = (weixinBgColor >>> 16) & 0xff;
				int green = (weixinBgColor >>> 8) & 0xff;
				int blue = (weixinBgColor >>> 0) & 0xff;
				// Channel = (image * a + gray * (255 - a)) / 255. A pixel with alpha 0 becomes
				// pure gray and one with alpha 255 keeps its colour.
				int newRed = (int) ((r * a + red * (255 - a)) / 255.0f);
				int newGreen = (int) ((g * a + green * (255 - a)) / 255.0f);
				int newBlue = (int) ((b * a + blue * (255 - a)) / 255.0f);

				newBm.setPixel(i, j, 0xff000000 | (newRed << 16) | (newGreen << 8) | newBlue);
			}
		}

		// 微信窗体
		if (!saveBitmap(newBm, resourceDir + "/res/candidate_bg_weixin.png")) {
			return false;
		}
		// The weixin image has the same size as the portrait one, so it reuses the portrait's
		// stretch rectangle.
		if (!replaceIniEntry(resourceDir + "/layout/images.ini", "candidate_bg_weixin.png", ninePatchRect)) {
			return false;
		}

		// 创建2行的候选区域
		matrix = new Matrix();
		// The double-line version is scaled by twice zoomRate, so every text row and margin in it
		// is twice as tall as in the single-line image.
		matrix.postScale(zoomRate * 2, zoomRate * 2);
		Bitmap newCandsBg2Lines = Bitmap.createBitmap(cand.bm);
		Bitmap newBm2Lines = null;

		// The tiling test and the divisions use the doubled scale, so the tiled strip still fills
		// the screen width after the double scale.
		if (cand.horizontal[0] == 1 && (cand.bm.getWidth() * zoomRate * 2) < screenWidth) {
			// 横向范围填充到屏幕宽为止
			newCandsBg2Lines = createTiledBitmap(newCandsBg2Lines,
					(int) (bgRect.left / (zoomRate * 2)), (int) (bgRect.right / (zoomRate * 2)),
					(int) (screenWidth / (zoomRate * 2)), true);
			tag = "[loadCandidateBg] [1] newCandsBg2Lines's  height = " + newCandsBg2Lines.getHeight();

			newBm2Lines = Bitmap.createBitmap(newCandsBg2Lines, 0, 0, newCandsBg2Lines.getWidth(),
					newCandsBg2Lines.getHeight(), matrix, true);
			ninePatchRect = String.valueOf(0) + "," + String.valueOf(newBm2Lines.getWidth()) + "," + String.valueOf(0)
					+ "," + String.valueOf(newBm2Lines.getHeight());
			tag = "[loadCandidateBg] [2] newBm2Lines's  height = " + newBm2Lines.getHeight() + " , ninePatchRect = "
					+ ninePatchRect;
		} else {
			newBm2Lines = Bitmap.createBitmap(newCandsBg2Lines, 0, 0, newCandsBg2Lines.getWidth(),
					newCandsBg2Lines.getHeight(), matrix, true);
			ninePatchRect = String.valueOf(bgRect.left) + "," + String.valueOf(bgRect.right) + "," + String.valueOf(0)
					+ "," + String.valueOf(newBm2Lines.getHeight());
			tag = "[loadCandidateBg] newBm's  height = " + newBm2Lines.getHeight() + ", ninePatchRect = "
					+ ninePatchRect;
		}
		// 双倍高宽
		if (!saveBitmap(newBm2Lines, resourceDir + "/res/candidate_bg_2lines.png")) {
			return false;
		}
		if (!replaceIniEntry(resourceDir + "/layout/images.ini", "candidate_bg_2lines.png", ninePatchRect)) {
			return false;
		}
		newCandsBg2Lines.recycle();
		newBm2Lines.recycle();
		newBm.recycle();
		newBm = null;
		// 修改对应的ini配置
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "ComposingView", "BG_COLOR", "0xe6" + textAreaColor)) {
			return false;
		}

		// Both views get the sampled text-area colour behind a two-digit prefix, "e6" for
		// composing and "b4" for cloud, so only the prefix differs between them.
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CloudView", "BG_COLOR", "0xb4" + textAreaColor)) {
			return false;
		}

		try {
			// The bottom pieces of both popups are tinted with the same sampled colour parsed as a
			// hex int.
			String[] paths = {"bg_composing_bottom", "bg_cloud_bottom"};
			IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", paths,
					Integer.parseInt(textAreaColor, 16));
		} catch (NumberFormatException e4) {
			e4.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		// Heights are stored as fractions of the screen width: a 40 px image at zoom 4.21875 on a
		// 1080 px screen gives 168.75 / 1080 = 0.15625.
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateView", "H",
				String.valueOf(cand.bm.getHeight() * zoomRate / screenWidth))) {
			return false;
		}

		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateViewDoubleLines", "H",
				String.valueOf(cand.bm.getHeight() * zoomRate * 2 / screenWidth))) {
			return false;
		}

		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateViewWeixin", "H",
				String.valueOf(cand.bm.getHeight() * zoomRate / screenWidth))) {
			return false;
		}

		tag = "[loadCandidateBG] candidateview H = " + String.valueOf(cand.bm.getHeight() * zoomRate / screenWidth);

		// Margins go out as "left,0,right,bottom", each a fraction of the screen width; the top
		// margin is always 0.
		String candidateViewMargin = String.valueOf(cand.zhongwenMargin.left * zoomRate / screenWidth) + ",0,"
				+ String.valueOf(cand.zhongwenMargin.right * zoomRate / screenWidth) + ","
				+ String.valueOf((textAreaMarginBottom + GAP) * zoomRate / screenWidth);
		tag = "[loadCandidateBG] candidate bg margin = " + candidateViewMargin;
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateView", "MARGINS", candidateViewMargin)) {
			return false;
		}
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateViewWeixin", "MARGINS",
				candidateViewMargin)) {
			return false;
		}

		// The double-line margins double each fraction to match the doubled image scale.
		String candidateViewMarginDoubleLines = String.valueOf(cand.zhongwenMargin.left * zoomRate * 2 / screenWidth)
				+ ",0," + String.valueOf(cand.zhongwenMargin.right * zoomRate * 2 / screenWidth) + ","
				+ String.valueOf((textAreaMarginBottom + GAP) * zoomRate * 2 / screenWidth);
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateViewDoubleLines", "MARGINS",
				candidateViewMarginDoubleLines)) {
			return false;
		}

		// 横屏下边距为0
		String candidateViewMarginland = String.valueOf(cand.zhongwenMargin.left * zoomRate / screenWidth) + ",0,"
				+ String.valueOf(cand.zhongwenMargin.right * zoomRate / screenWidth) + ",0";
		// Landscape keeps the side margins but gets no bottom margin, matching a strip cut down to
		// the text rows.
		tag = "[loadCandidateBG] candidate_land bg margin = " + candidateViewMarginland;
		if (!modifyIniValue(resourceDir + "/layout/cands.ini", "CandidateViewLand", "MARGINS",
				candidateViewMarginland)) {
			return false;
		}

		cand.apply();
		return true;
	}
	/**
	 * @param themeConfigFile ini配置文件解析器
	 * @return 操作是否成功
	 */
	private boolean loadColorConfig(IniConfig themeConfigFile) {
		// Reads the three required text colours and the optional shadow colour, converts them from
		// the ini's reversed pair order, rewrites the matching colours in template.ini, and tints
		// the icon images to match.
		DebugTimer t = null;
		if ("true".equals(DebugTimer.enabledFlag)) {
			t = new DebugTimer("installSkinTheme");
			t.start();
		}
		// Any one of the three colours missing fails the step before colorConfig is replaced.
		String zhongwenColor = themeConfigFile.getValue("Display", "zhongwen_color");
		String firstColor = themeConfigFile.getValue("Display", "zhongwen_first_color");
		String pinyinColor = themeConfigFile.getValue("Display", "pinyin_color");
		String tag = null;
		// 判空（中文字色，首字字色，拼音字色）
		if (zhongwenColor == null || firstColor == null || pinyinColor == null) {
			return false;
		} else {
			tag = "========> zhongwen = " + zhongwenColor + " >>>>>>>= first = " + firstColor + "  >>>>>>>> "
					+ pinyinColor;
		}
		// A fresh ColorScheme is created on every call, so a shadow colour from a previous skin
		// does not carry over.
		colorConfig = new ColorScheme();
		// 获取阴影参数
		String shadowColor = themeConfigFile.getValue("Display", "kb_shadow_color");
		if (shadowColor != null) {
			// Same conversion as the text colours below: the text after "0x" is padded to six
			// digits and its first and last byte pairs are swapped.
			int begin = shadowColor.indexOf("0x");
			String RGBColor = shadowColor.substring(begin + 2);
			if (RGBColor.length() < 6) {
				// RGB色值小于16进制6位则向前补零
				RGBColor = "000000".substring(RGBColor.length()) + RGBColor;
			}

			colorConfig.shadowColor = RGBColor.substring(4) + RGBColor.substring(2, 4) + RGBColor.substring(0, 2);
		}

		String rgbColorzhongwen = null;
		String rgbColorfirst = null;
		String rgbColorpinyin = null;
		// 截取ini文件中配置的色值（例如"0xdb9328"）中"0x"之后的16进制颜色字符串
		int begin = zhongwenColor.indexOf("0x");
		// Without "0x", indexOf returns -1 and substring(1) simply drops the first character.
		rgbColorzhongwen = zhongwenColor.substring(begin + 2);
		begin = firstColor.indexOf("0x");
		rgbColorfirst = firstColor.substring(begin + 2);
		begin = pinyinColor.indexOf("0x");
		rgbColorpinyin = pinyinColor.substring(begin + 2);

		if (rgbColorzhongwen.length() < 6) {
			// RGB色值小于16进制6位则向前补零
			rgbColorzhongwen = "000000".substring(rgbColorzhongwen.length()) + rgbColorzhongwen;
		}
		if (rgbColorfirst.length() < 6) {
			// RGB色值小于16进制6位则向前补零
			rgbColorfirst = "000000".substring(rgbColorfirst.length()) + rgbColorfirst;
		}
		if (rgbColorpinyin.length() < 6) {
			// RGB色值小于16进制6位则向前补零
			rgbColorpinyin = "000000".substring(rgbColorpinyin.length()) + rgbColorpinyin;
		}
		tag = "========> zhongwen = " + rgbColorzhongwen + " >>>>>>>= first = " + rgbColorfirst + "  >>>>>>>> "
				+ rgbColorpinyin;
		// 交换首尾两个字节的顺序（BGR与RGB互转）
		rgbColorzhongwen = rgbColorzhongwen.substring(4) + rgbColorzhongwen.substring(2, 4)
				+ rgbColorzhongwen.substring(0, 2);
		// Swapping pairs turns the existing example "db9328" into "2893db"; applied twice it gives
		// back the original.
		rgbColorfirst = rgbColorfirst.substring(4) + rgbColorfirst.substring(2, 4) + rgbColorfirst.substring(0, 2);
		rgbColorpinyin = rgbColorpinyin.substring(4) + rgbColorpinyin.substring(2, 4) + rgbColorpinyin.substring(0, 2);
		colorConfig.pinyinColor = rgbColorpinyin;// 拼音字色
		colorConfig.zhongwenColor = rgbColorzhongwen;// 中文字色
		colorConfig.firstColor = rgbColorfirst;// 首字字色
		// 原始色值
		final ArrayList<String> originalColor = new ArrayList<String>();
		// 替换色值
		final ArrayList<String> dstColor = new ArrayList<String>();
		// The fixed list of colours searched for in template.ini; each entry is replaced by the
		// dstColor entry at the same index, so both lists must keep the same length and order.
		originalColor.add("EB4C2E");
		originalColor.add("FFFFFF");
		originalColor.add("536070");
		originalColor.add("4D6C93");
		originalColor.add("929EAB");
		originalColor.add("93A6BD");
		originalColor.add("4D6C94");
		originalColor.add("4a9bd7");
		originalColor.add("536070");
		originalColor.add("4997F5");

		// 与原始色值一一对应的替换色值
		dstColor.add(rgbColorfirst);
		dstColor.add(rgbColorzhongwen);
		dstColor.add(rgbColorzhongwen);
		dstColor.add(rgbColorzhongwen);
		dstColor.add(rgbColorzhongwen);
		dstColor.add(rgbColorpinyin);
		dstColor.add(rgbColorpinyin);
		dstColor.add(rgbColorzhongwen);
		dstColor.add(rgbColorfirst);
		dstColor.add(rgbColorzhongwen);
		// Must run after colorConfig is set, because SHADOW_COLOR lines read
		// colorConfig.shadowColor.
		if (!replaceColorValues(resourceDir + "/layout/template.ini", "TEXT_COLOR", originalColor, dstColor)) {
			return false;
		}

		// 图标着色
		try {
			// 替换为中文字色
			IconCache.tintDirectory(resourceDir + "/res/", Integer.parseInt(rgbColorzhongwen, 16));
			// 替换为首字字色
			IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", IconCache.topIconNames,
					Integer.parseInt(rgbColorfirst, 16));
			// 开关滑块替换为中文字色
			IconCache.tintFilesAlt(resourceDir + "/res/", resourceDir + "/res/",
					new String[] { "slip_button_image_square" }, Integer.parseInt(rgbColorzhongwen, 16));

			// 设置皮肤的图片
			ThemeInstaller.getInstance();
			// Every exception from tinting or installation is caught and reported only as false.
			ThemeInstaller.installSkinTheme2(resourceDir + "/res/");
		} catch (Exception e) {
			String msg = e.toString();
			return false;
		}

		// The timer exists only when DebugTimer.enabledFlag is "true".
		if (t != null) {
			t.logElapsed("ThemeInstallService -> installSkinTheme() -> loadColorConfig");
		}

		return true;
	}

	// 修改候选词颜色,键盘的字的颜色为白色
	private boolean applyWallpaperTextColor(String color) {
		// color is a decimal string: loadWallpaperTheme passes the stored int and
		// loadPhoneWallpaperConfig converts its hex value first.
		WallpaperThemeManager2.setSourcePath(color);

		final ArrayList<String> originalColor = new ArrayList<String>();
		// 替换色值
		final ArrayList<String> dstColor = new ArrayList<String>();
		originalColor.add("EB4C2E");
		originalColor.add("FFFFFF");
		originalColor.add("536070");
		originalColor.add("4D6C93");
		originalColor.add("929EAB");
		originalColor.add("93A6BD");
		originalColor.add("4D6C94");
		originalColor.add("4a9bd7");
		originalColor.add("536070");
		originalColor.add("4997F5");
		dstColor.add(color);
		dstColor.add(color);
		dstColor.add(color);
		dstColor.add(color);
		dstColor.add(color);
		dstColor.add("FFFFFF");// 键盘的字的颜色为白色
		dstColor.add(color);
		dstColor.add(color);
		dstColor.add(color);
		dstColor.add(color);
		try {
			// Parsed as decimal; a hex string such as "FFFFFF" would throw here and the method
			// returns false.
			int c = Integer.parseInt(color);
			// Every icon in the directory is tinted with the wallpaper colour, then the four named
			// files are tinted white on top of that.
			IconCache.tintDirectory(resourceDir + "/res/", c);
			// 云输入和搜索按钮等为白色
			IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", new String[] { "bg_cloud_top",
					"ss_type_search", "ss_button_close", "ss_refresh_results" }, Integer.parseInt("FFFFFF", 16));
			WallpaperThemeManager2.getInstance(context);
			WallpaperThemeManager2.isGrayscaleSource();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private boolean loadPhoneCustomKeys(IniConfig themeConfig) {
		// fraction is the width the skin was drawn for and is stored even when there are no custom
		// keys; a missing value stores 0 and ends the step.
		String fraction = themeConfig.getValue("Phone", "fraction");
		if (fraction == null) {
			AppSettings.getInstance();
			AppSettings.setThemeFraction(0);
			return true;
		}
		int skinWidth = Integer.valueOf(fraction);
		AppSettings.getInstance();
		AppSettings.setThemeFraction(skinWidth);
		// A missing or non-positive customkey_cnt ends the step successfully, before the 1080
		// check below is reached.
		String customKeyCount = themeConfig.getValue("Phone", "customkey_cnt");
		if (customKeyCount == null || Integer.parseInt(customKeyCount) <= 0) {
			return true;
		}
		if (skinWidth == 1080) {
			ScreenConfig.enableKeyScaling = false;
		}
		int count = Integer.parseInt(customKeyCount);
		for (int i = 0; i < count; i++) {
			String keyName = themeConfig.getValue("Phone", "customkey" + i + "_name");
			if (keyName == null || keyName.trim().equals("")) {
				continue;
			}
			String keyPic = themeConfig.getValue("Phone", "customkey" + i + "_pic");
			if (keyPic == null || keyPic.trim().equals("")) {
				continue;
			}
			// Both the source picture and the target name.png must resolve inside the res
			// directory; an entry that escapes it is skipped.
			if (!isInsideResDir(keyPic) || !isInsideResDir(keyName + ".png")) {
				continue;
			}
			String tag = "[loadPhoneCustomKeys] customkey" + i + "_name = " + keyName + " customkey" + i
					+ "_pic = " + keyPic;
			// In low-resolution mode the target is 320 px on screens under 720 px wide and 480 px
			// otherwise; otherwise it is the real screen width.
			int targetWidth;
			if (ScreenConfig.lowResolutionMode) {
				if (screenWidth < 720) {
					targetWidth = 320;
				} else {
					targetWidth = 480;
				}
			} else {
				targetWidth = screenWidth;
			}
			// 皮肤分辨率大于目标宽度时，缩小按键图片
			if (targetWidth < skinWidth) {
				// Pictures are only ever shrunk: a 1080 px skin on a 720 px target scales by
				// 0.6667, and the smaller picture overwrites the original file.
				float scale = (float) targetWidth / skinWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Bitmap bitmap = BitmapFactory.decodeFile(resourceDir + "/res/" + keyPic);
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
						matrix, true);
				if (!saveBitmap(scaledBitmap, resourceDir + "/res/" + keyPic)) {
					return false;
				}
				bitmap.recycle();
				scaledBitmap.recycle();
			}
			// The old key image is removed and the custom picture is moved into its place under
			// the key's own name.
			File keyFile = new File(resourceDir + "/res/" + keyName + ".png");
			keyFile.delete();
			new File(resourceDir + "/res/" + keyPic).renameTo(keyFile);
			String keyRect = themeConfig.getValue("Phone", "customkey" + i + "_rect");
			if (keyRect != null && !keyRect.trim().equals("")) {
				// The rectangle is scaled with the picture: "30,30,60,60" at 0.6667 becomes
				// "20,20,40,40", and a rectangle without four fields skips the images.ini update.
				if (targetWidth < skinWidth) {
					float scale = (float) targetWidth / skinWidth;
					String[] values = keyRect.split(",");
					if (values.length != 4) {
						continue;
					}
					int left = (int) (Integer.valueOf(values[0]).intValue() * scale);
					int right = (int) (Integer.valueOf(values[1]).intValue() * scale);
					int top = (int) (Integer.valueOf(values[2]).intValue() * scale);
					int bottom = (int) (Integer.valueOf(values[3]).intValue() * scale);
					keyRect = String.valueOf(left) + "," + String.valueOf(right) + "," + String.valueOf(top) + ","
							+ String.valueOf(bottom);
					tag = "[loadPhoneCustonKeys] key_rect = " + keyRect;
				}
				if (!replaceIniEntry(resourceDir + "/layout/images.ini", keyName + ".png", keyRect)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Resolves both paths canonically so ".." and symbolic links are followed; the target must lie
	 * strictly below the directory, so "../skin.ini" or an empty name gives false, and so does any
	 * IOException.
	 */
	private static boolean isInsideResDir(String name) {
		try {
			String base = new File(resourceDir + "/res/").getCanonicalPath();
			String target = new File(resourceDir + "/res/" + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Entry point for applying a theme. It records the screen size, reads the candidate text-area
	 * fraction, then runs either the phoneSkin.ini steps or the skin.ini steps; any exception
	 * along the way becomes false.
	 */
	public final boolean loadSkin(String path, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		try {
			IniConfig candIni = IniFiles.load(resourceDir + "/layout/cands.ini");
			if (candIni == null) {
				return false;
			}
			// textAreaHeight must be refreshed before any candidate step because calculateZoomRate
			// divides by it.
			textAreaHeight = candIni.getFloat("CandidateWordView", "H");
			// A phoneSkin.ini path that is not an existing file does nothing and still returns
			// true.
			if (path.endsWith("phoneSkin.ini")) {
				File phoneSkin = new File(path);
				if (phoneSkin.isFile()) {
					IniConfig phoneINI = IniFiles.load(path);
					// One state object carries flags between the phone steps so that each one can
					// skip work an earlier step already did.
					PhoneSkinState skinState = new PhoneSkinState();
					// 壁纸配置
					if (!loadPhoneWallpaperConfig(phoneINI, skinState)) {
						return false;
					}
					// After a wallpaper has been applied this returns true without tinting.
					if (!applyPhoneColors(phoneINI, skinState)) {
						return false;
					}

					// 候选词区域
					boolean candidateResult = false;
					// A wallpaper skin skips both the candidate and the keyboard background steps.
					if (skinState.wallpaperApplied) {
						candidateResult = true;
					} else if (phoneINI == null) {
						candidateResult = false;
					} else {
						candidateResult = loadPhoneCandidateView(phoneINI, skinState);
						String tag = "[loadPhoneCandidateConfig] loadPhoneCandidateView success = " + candidateResult;
					}
					if (!candidateResult) {
						return false;
					}

					// 键盘区域
					boolean keyboardResult = false;
					if (skinState.wallpaperApplied) {
						keyboardResult = true;
					} else if (phoneINI == null) {
						keyboardResult = false;
					} else {
						keyboardResult = loadPhoneKeyboardView(phoneINI, skinState);
						String tag = "[loadPhoneKeyboardConfig] loadPhoneKeyboardView success = " + keyboardResult;
					}
					if (!keyboardResult) {
						return false;
					}
					// Key sounds are registered last, after all image steps have succeeded.
					loadKeyVoices(phoneINI);
				}
			} else {
				// 查找皮肤配置文件
				String skinIniStr;
				// An empty path means the skin.ini in the res directory, and "Skin.ini" is tried
				// when the given file is missing.
				if (path.equals("")) {
					skinIniStr = resourceDir + "/res/skin.ini";
				} else {
					skinIniStr = path;
				}
				File skinIniFile = new File(skinIniStr);
				if (!skinIniFile.isFile()) {
					skinIniStr = resourceDir + "/res/Skin.ini";
					skinIniFile = new File(skinIniStr);
				}
				// Without either ini file nothing is applied and the call still returns true.
				if (skinIniFile.isFile()) {
					IniConfig skinIni = IniFiles.load(skinIniStr);
					// Order matters: colours before the candidate step, and the candidate step,
					// which sets zoomRate, before the keyboard step.
					if (!loadColorConfig(skinIni)) {
						return false;
					}
					if (!initCustomThemeCandidate(skinIni)) {
						return false;
					}
					if (!initCustomThemeKeyboard(skinIni)) {
						return false;
					}
					if (!loadPhoneCustomKeys(skinIni)) {
						return false;
					}
					String themeName = skinIni.getValue("General", "skin_name");

					if (themeName != null) {
						// The skin name is stored with commit, so it is written before this method
						// returns.
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(context.getString(R.string.pref_pc_theme_name), themeName);
						editor.commit();
					}
				}
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 加载壁纸皮肤的文字颜色
	 *
	 * @return 转换是否成功
	 */
	public final boolean loadWallpaperTheme() {
		// Applies the wallpaper text colour saved in preferences, falling back to the default
		// colour from WallpaperThemeManager2 parsed as hex.
		try {
			IniConfig candIni = IniFiles.load(resourceDir + "/layout/cands.ini");
			if (candIni == null) {
				return false;
			}
			// textAreaHeight is refreshed here as well, matching loadSkin.
			textAreaHeight = candIni.getFloat("CandidateWordView", "H");
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			int defaultColor = Integer.parseInt(WallpaperThemeManager2.getDefaultColor(), 16);
			int colorTag = settings.getInt(context.getString(R.string.pref_wallpaper_theme_text_color), defaultColor);
			// The int is passed as a decimal string, which is the form applyWallpaperTextColor
			// parses.
			if (!applyWallpaperTextColor(String.valueOf(colorTag))) {
				WallpaperThemeManager2.hasThemeFile();
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sets textColor for the current theme: themes "Q" and ".wallpaper" use black, and any other
	 * theme reads phoneSkin.ini from the app's files directory.
	 */
	public final void initCandidateIconColor() {
		AppSettings.getInstance();
		String themename = AppSettings.getCurrentTheme();
		if (!"Q".equals(themename) && !".wallpaper".equals(themename)) {
			// The path is built from the app's files directory rather than resourceDir; when the
			// file is missing, textColor is left unchanged.
			String skinIni = context.getFilesDir().getAbsolutePath() + "/.theme/Q_custom/res/phoneSkin.ini";
			if (new File(skinIni).exists()) {
				IniConfig phoneINI = IniFiles.load(skinIni);
				// 候选词区域
				String colorStr = phoneINI.getValue("CandidateIMEFunctionView", "ICON_COLOR");// 图标颜色
				// The function-view ICON_COLOR wins; without it, the candidate text colour is read
				// through KeyboardLoader.
				if (colorStr == null) {
					textColor = KeyboardLoader.loadTextColor(phoneINI, "CandidateWordView", "TEXT_STYLE");
				} else {
					textColor = parseColor(colorStr);
				}
			}
		} else {
			textColor = Color.BLACK;
		}
	}

	public final int getTextColor() {
		return textColor;
	}

	/**
	 * @param iniFile ini配置文件解析器
	 * @return 操作是否成功
	 */
	private boolean loadPhoneWallpaperConfig(IniConfig iniFile, PhoneSkinState skinState) {
		// Does nothing unless a WALLPAPER section exists; then it stores the wallpaper image,
		// brightness, alpha and starting colour in AppSettings and tints icons with that colour.
		try {
			// 判断是否包含壁纸配置
			boolean hasBackgroundConfig = iniFile.hasSection("WALLPAPER");
			if (hasBackgroundConfig) {
				// 壁纸图片
				String bgSection = iniFile.getValue("WALLPAPER", "BG_IMAGE");
				String tag = "[loadPhoneWallpaperConfig] bgSection = " + bgSection;
				String wallpaperPicName = bgSection;
				// A named image must exist and be non-empty, or the whole skin fails; an empty
				// name skips the image but the other settings are still read.
				if (bgSection != null && !bgSection.trim().equals("")) {
					File file = new File(resourceDir + "/res/" + wallpaperPicName);
					tag = "[loadPhoneCandidateView] file  = " + file.exists() + "   name = " + file.getName();
					if (!(file.exists() && file.isFile() && file.length() > 0)) {
						tag = "[loadPhoneWallpaperConfig] bg no exits = " + wallpaperPicName;
						return false;
					}
					// 背景图片路径保存到首选项中
					AppSettings.getInstance();
					AppSettings.setPcThemeBitmapCutPath(resourceDir + "/res/" + wallpaperPicName);

					AppSettings.getInstance();
					AppSettings.setPcThemeBitmapCutEnable(true);
					// From here on the colour, candidate and keyboard steps are skipped for this
					// skin.
					skinState.wallpaperApplied = true;
					tag = "[loadPhoneWallpaperConfig] bg exits " + wallpaperPicName;
				}

				String brightSection = iniFile.getValue("WALLPAPER", "BRIGHTNESS");
				tag = "[loadPhoneWallpaperConfig] brightness = " + brightSection;
				if (brightSection != null && !brightSection.trim().equals("")) {
					// Values go through Long.decode, so "0x40" and "64" are both accepted; a
					// result of -1, for example "0xffffffff", restores the default.
					int color = parseColor(brightSection);
					if (color != -1) {
						AppSettings.getInstance();
						AppSettings.setPcThemeBitmapCutBrightness(color);
					} else {
						AppSettings.getInstance();
						AppSettings.setPcThemeBitmapCutBrightness(ScreenConfig.colorOffset);// 恢复默认
					}
				}

				// 透明度
				String alphaSection = iniFile.getValue("WALLPAPER", "ALPHA");
				tag = "[loadPhoneWallpaperConfig] alphaSection = " + alphaSection;
				if (alphaSection != null && !alphaSection.trim().equals("")) {
					int color = parseColor(alphaSection);
					if (color != -1) {
						AppSettings.getInstance();
						AppSettings.setPcThemeBitmapCutAlpha(color);
					} else {
						AppSettings.getInstance();
						AppSettings.setPcThemeBitmapCutAlpha(ScreenConfig.alphaLimit);
					}
				}

				// 初始色值
				String colorSection = iniFile.getValue("WALLPAPER", "COLOR");
				tag = "[loadPhoneWallpaperConfig] colorSection = " + colorSection;
				String startColor = null;
				if (colorSection != null && !colorSection.trim().equals("")) {
					// Integer.MIN_VALUE comes back only for a value whose low 32 bits equal
					// 0x80000000, and then the default colour is used.
					int cutColor = parseColor(colorSection);
					if (cutColor != Integer.MIN_VALUE) {
						// Only the last six hex digits are kept: "0xAA112233" gives "112233", and
						// shorter values are padded with leading zeros.
						String RGBColor = colorSection.substring(colorSection.indexOf("0x") + 2);
						int length = RGBColor.length();
						if (length < 6) {
							// RGB色值小于16进制6位则向前补零
							RGBColor = "000000".substring(length) + RGBColor;
						} else if (length > 6) {
							RGBColor = RGBColor.substring(length - 6);
						}
						tag = "[loadPhoneWallpaperConfig] 111 colorSection = " + RGBColor;

						startColor = RGBColor;
						AppSettings.getInstance();
						AppSettings.setPcThemeBitmapCutColor(startColor);
					} else {
						// 参数非法时使用默认色值
						startColor = WallpaperThemeManager2.getDefaultColor();
					}
				} else {
					startColor = WallpaperThemeManager2.getDefaultColor();
				}
				tag = "[loadPhoneWallpaperColorConfig] start color = " + startColor;
				if (startColor != null && !startColor.equals("")) {
					// The hex colour is converted to a decimal string because
					// applyWallpaperTextColor parses its argument as decimal.
					if (!applyWallpaperTextColor(String.valueOf(Integer.parseInt(startColor, 16)))) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * @param iniFile ini配置文件解析器
	 * @return 操作是否成功
	 */
	private boolean applyPhoneColors(IniConfig iniFile, PhoneSkinState skinState) {
		// Applies the General colour keys of a phone skin to the icon images one after another, in
		// the order below; any exception from a tinting call makes the step return false.
		DebugTimer t = null;
		if ("true".equals(DebugTimer.enabledFlag)) {
			t = new DebugTimer("installSkinTheme");
			t.start();
		}
		// A wallpaper skin keeps its wallpaper tint and skips all of this.
		if (skinState.wallpaperApplied) {
			return true;
		}
		String normalIconColor = iniFile.getValue("General", "ICON_COLOR");
		String tag = "[loadPhoneColorConfig] normalIconColor = " + normalIconColor;
		int normal_icon_color;
		if (normalIconColor == null) {
			normal_icon_color = KeyboardLoader.loadTextColor(iniFile, "CandidateWordView", "TEXT_STYLE");
			tag = "[loadPhoneColorConfig] 0 normal_icon_color = " + normal_icon_color;
		} else {
			// parseHexColor keeps the last six hex digits, so its result lies between 0 and
			// 0xFFFFFF and always passes the Integer.MIN_VALUE checks below.
			normal_icon_color = parseHexColor(normalIconColor);
			tag = "[loadPhoneColorConfig] 1 normal_icon_color = " + normal_icon_color;
		}
		String highLightIconColor = iniFile.getValue("General", "HIGH_LIGHT_ICON_COLOR");
		tag = "[loadPhoneColorConfig] highLightIconColor = " + highLightIconColor;

		int high_light_icon_Color;
		if (highLightIconColor == null) {
			high_light_icon_Color = KeyboardLoader.loadTextColor(iniFile, "CandidateWordView", "TEXT_HIGHLIGHT_STYLE");
			tag = "[loadPhoneColorConfig] 0 high_light_icon_Color = " + high_light_icon_Color;
		} else {
			high_light_icon_Color = parseHexColor(highLightIconColor);
			tag = "[loadPhoneColorConfig] 1 high_light_icon_Color = " + high_light_icon_Color;
		}

		try {
			// 替换为正常色值
			if (normal_icon_color != Integer.MIN_VALUE) {
				// The whole directory gets the normal colour first, then the top icons get the
				// highlight colour.
				IconCache.tintDirectory(resourceDir + "/res/", normal_icon_color);
			}

			// 设置高亮图片的颜色
			if (high_light_icon_Color != Integer.MIN_VALUE) {
				IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", IconCache.topIconNames,
						high_light_icon_Color);
			}

			// The slider thumb is tinted with the normal colour here, and with the popup icon
			// colour later when POPUP_ICON_COLOR is set.
			if (normal_icon_color != Integer.MIN_VALUE) {
				IconCache.tintFilesAlt(resourceDir + "/res/", resourceDir + "/res/",
						new String[] { "slip_button_image_square" }, normal_icon_color);
			}

			// 设置皮肤的图片
			ThemeInstaller.getInstance();
			// The images are installed after the base tints; the function, popup, pressed and
			// space tints below change the files further.
			ThemeInstaller.installSkinTheme2(resourceDir + "/res/");
		} catch (Exception e) {
			String msg = e.toString();
			return false;
		}

		String functionIconColor = iniFile.getValue("CandidateIMEFunctionView", "ICON_COLOR");
		tag = "[loadPhoneColorConfig] functionIconColor = " + functionIconColor;
		if (functionIconColor != null) {
			int icon_color = parseHexColor(functionIconColor);
			if (icon_color != Integer.MIN_VALUE) {
				tag = "[loadPhoneColorConfig] iconColor = " + icon_color;
				try {
					IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", IconCache.functionIconNames,
							icon_color);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		String popupBGColor = iniFile.getValue("General", "POPUP_ICON_COLOR");// 弹出层上icon的颜色
		tag = "[loadPhoneColorConfig] popupBGColor = " + popupBGColor;

		if (popupBGColor != null) {
			int popup_icon_color = parseHexColor(popupBGColor);
			tag = "[loadPhoneColorConfig] popup_icon_color = " + popup_icon_color;

			if (popup_icon_color != Integer.MIN_VALUE) {
				try {
					IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", IconCache.popupIconNames,
							popup_icon_color);

					if (normal_icon_color != Integer.MIN_VALUE) {
						IconCache.tintFilesAlt(resourceDir + "/res/", resourceDir + "/res/",
								new String[] { "slip_button_image_square" }, popup_icon_color);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		String longpressBGColor = iniFile.getValue("General", "POPUP_LONGPRESS_BG_COLOR");// 长按弹出层的背景色
		tag = "[loadPhoneColorConfig] popupLongPressBgColor = " + longpressBGColor;

		// Records that the long-press colour was applied, so POPUP_BG_COLOR below tints the popup
		// files but does not redraw the popup backgrounds.
		boolean colorApplied = false;
		if (longpressBGColor != null) {
			int color = parseHexColor(longpressBGColor);
			tag = "[loadPhoneColorConfig] popupLongPressBgColor = " + color;

			try {
				applyPopupBackground(color);
				colorApplied = true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		String popupBGColor1 = iniFile.getValue("General", "POPUP_BG_COLOR");
		tag = "[loadPhoneColorConfig] popupBGColor = " + popupBGColor1;

		if (popupBGColor1 != null) {
			int popup_color = parseHexColor(popupBGColor1);
			tag = "[loadPhoneColorConfig] popup_color = " + popup_color;

			String[] paths = { "float_function_bg", "triangle_up", "triangle_down" };
			String popup_paths[] = {"slip_button_transparent_layer", "popup_internal"};
			try {
				IconCache.tintFilesAlt(resourceDir + "/res/", resourceDir + "/res/", paths, popup_color);
				IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", popup_paths, popup_color);

				if (!colorApplied) {
					applyPopupBackground(popup_color);
				}
				// Once set, loadPhoneKeyboardView skips its own popup tinting, so POPUP_BG_COLOR
				// takes priority over a colour sampled from the keyboard image.
				skinState.colorApplied = true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		String bgPressedColor = iniFile.getValue("General", "BG_PRESSED_COLOR");
		tag = "[loadPhoneColorConfig] bgPressedColor = " + bgPressedColor;

		// BG_PRESSED_COLOR tints the pressed-state icon files here and is used again just below
		// for the context-wide pressed tint.
		if (bgPressedColor != null) {
			int bg_pressed_color = parseHexColor(bgPressedColor);
			try {
				tag = "[loadPhoneColorConfig] bg_pressed_color = " + bg_pressed_color;
				IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", IconCache.pressedIconNames,
						bg_pressed_color);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		if (bgPressedColor != null) {
			int pressColor = parseHexColor(bgPressedColor);
			try {
				// The tint state is reset before the new pressed colour is applied through the
				// Context.
				IconCache.resetTint();
				IconCache.tintForContext(context, pressColor);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		String spaceIconColor = iniFile.getValue("General", "SPACE_ICON_COLOR");
		tag = "[loadPhoneColorConfig] spaceIconColor = " + spaceIconColor;

		if (spaceIconColor != null) {
			// "normal,pressed" sets two colours, and any other number of fields uses the first one
			// for both; for example "0x112233,0x445566" tints space with the first and space_p
			// with the second.
			String[] value = spaceIconColor.split(",");
			if (value != null) {
				int normal_color;
				int pressed_color;
				if (value.length == 2) {
					normal_color = parseHexColor(value[0]);
					pressed_color = parseHexColor(value[1]);
				} else {
					normal_color = parseHexColor(value[0]);
					pressed_color = parseHexColor(value[0]);
				}

				tag = "[loadPhoneColorConfig] normal_color = " + normal_color + "   pressed_color = " + pressed_color;

				try {
					if (normal_color != Integer.MIN_VALUE) {
						String[] paths = { "space", "space_hw" };
						IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", paths, normal_color);
					}
					if (pressed_color != Integer.MIN_VALUE) {
						String[] paths = { "space_p", "space_hw_p" };
						IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", paths, pressed_color);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		if (t != null) {
			t.logElapsed("ThemeInstallService -> installSkinTheme() -> loadPhoneColorConfig");
		}

		return true;
	}

	/**
	 * @param iniFile ini配置文件解析器
	 * @return 操作是否成功
	 */
	private static boolean loadPhoneCandidateView(IniConfig iniFile, PhoneSkinState skinState) {
		// Tints the composing and cloud bottom images from the CandidateView background, using
		// either the ComposingView BG_COLOR (style 2) or a colour sampled from the background
		// image; the skinState flags make each image tint only once.
		if (iniFile == null) {
			return false;
		}
		try {
			// 判断是否包含候选词配置
			boolean hasCandidateViewConfig = iniFile.hasSection("CandidateView");
			String tag = "[loadPhoneCandidateView] hasCandidateViewConfig = " + hasCandidateViewConfig;
			// Without a CandidateView section or a BG_STYLE key nothing is tinted and the step
			// succeeds.
			if (hasCandidateViewConfig) {
				boolean hasBgConfig = iniFile.hasKey("CandidateView", "BG_STYLE");
				tag = "[loadPhoneCandidateView] hasBgConfig = " + hasBgConfig;
				if (hasBgConfig) {
					int color = Integer.MIN_VALUE;
					// Unboxing the style value throws if it cannot be read, and the catch turns
					// that into false.
					int bgType = iniFile.getInteger("CandidateView", "BG_STYLE");
					if (bgType == 2) {// 背景色
						color = ThemeUtils.getIntValue(iniFile, "ComposingView", "BG_COLOR", Integer.MIN_VALUE);
					} else {
						String candsBgSection = iniFile.getValue("CandidateView", "BG_IMAGE");
						// BG_IMAGE may name another section, and then that section's NORMAL value
						// holds the image spec.
						if (iniFile.hasSection(candsBgSection)) {
							candsBgSection = iniFile.getValue(candsBgSection, "NORMAL");
						}

						tag = "[loadPhoneCandidateView] bgType = " + bgType;
						tag = "[loadPhoneCandidateView] candsBgSection = " + candsBgSection;
						int hori[] = new int[3];
						int verti[] = new int[3];
						String candsBg = null;
						if (candsBgSection != null && !candsBgSection.trim().equals("")) {
							// The spec is the file name followed by six numbers, three for the
							// horizontal and three for the vertical layout, seven fields in all;
							// with any other count the six numbers stay 0.
							StringTokenizer tokenizer = parser.setText(candsBgSection);
							int tokenLen = tokenizer.countFields();

							candsBg = tokenizer.nextToken();
							tag = "[loadPhoneCandidateView] candsBg = " + candsBg;
							if (tokenLen == 7) {
								hori[0] = Integer.parseInt(tokenizer.nextToken());
								hori[1] = Integer.parseInt(tokenizer.nextToken());
								hori[2] = Integer.parseInt(tokenizer.nextToken());
								verti[0] = Integer.parseInt(tokenizer.nextToken());
								verti[1] = Integer.parseInt(tokenizer.nextToken());
								verti[2] = Integer.parseInt(tokenizer.nextToken());
							}
						}

						if (candsBg == null) {
							return false;
						} else {
							File file = new File(resourceDir + "/res/" + candsBg);
							tag = "[loadPhoneCandidateView] file  = " + file.exists() + "   name = " + file.getName();
							if (!(file.exists() && file.isFile())) {
								return false;
							}

							// Once both bottoms have been tinted the image is not decoded again,
							// and the Integer.MIN_VALUE colour skips tinting.
							if (skinState.composingDone && skinState.cloudDone) {
								color = Integer.MIN_VALUE;
							} else {
								Bitmap newBm = BitmapFactory.decodeFile(resourceDir + "/res/" + candsBg);
								if (newBm == null) {
									return false;
								}

								int x = newBm.getWidth() / 2;
								int y = newBm.getHeight() / 2;
								if (bgType == 1) {
									x = (hori[1] + newBm.getWidth() - hori[2]) / 2;
									y = (verti[1] + newBm.getHeight() - verti[2]) / 2;
								}
								if (x < 0 || x >= newBm.getWidth() || y < 0 || y >= newBm.getHeight()) {
									color = newBm.getPixel(newBm.getWidth() / 2, newBm.getHeight() / 2);
								} else {
									color = newBm.getPixel(x, y);
								}

								// 按边距裁剪候选词区域
								Rect alphaOut = ThemeUtils.getRect(iniFile, "CandidateView", "MARGINS",
										ScreenConfig.getMinScreenSide(), ThemeUtils.EMPTY_PADDING);
								Bitmap newBmAlpha = Bitmap.createBitmap(newBm, alphaOut.left, alphaOut.top, newBm
										.getWidth()
										- alphaOut.left - alphaOut.right, newBm.getHeight() - alphaOut.top
										- alphaOut.bottom);

								// 搜索图标和删除按钮使用候选词文字颜色
								int iconColor = ThemeUtils.getIntValue(iniFile, "TextStyle_Candidate", "TEXT_COLOR",
										Color.WHITE) & 0x00ffffff;

								// The search and close icons take the candidate text colour's RGB
								// value, or white when none is set.
								String[] paths = { "ss_type_search", "ss_button_close" };
								IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", paths, iconColor);
								newBmAlpha.recycle();
								newBm.recycle();
							}
						}
					}

					// Each bottom image is tinted at most once per skin because its flag is set
					// right after.
					if (color != Integer.MIN_VALUE) {
						if (!skinState.composingDone) {
							String[] paths = { "bg_composing_bottom" };
							IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", paths, color);
							skinState.composingDone = true;
						}
						if (!skinState.cloudDone) {
							String[] paths = { "bg_cloud_bottom" };
							IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", paths, color);
							skinState.cloudDone = true;
						}
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * @param iniFile ini配置文件解析器
	 * @return 操作是否成功
	 */
	private static boolean loadPhoneKeyboardView(IniConfig iniFile, PhoneSkinState skinState) {
		// Samples the keyboard background colour the same way as loadPhoneCandidateView and uses
		// it for the popup images, but only when loadPhoneColors has not already set a popup
		// colour.
		if (iniFile == null) {
			return false;
		}
		try {
			boolean hasKeyboardViewConfig = iniFile.hasSection("KEYBOARD_VIEW");// 判断是否包含键盘配置
			String tag = "[loadPhoneKeyboardView] hasKeyboardViewConfig = " + hasKeyboardViewConfig;
			if (hasKeyboardViewConfig && !skinState.colorApplied) {
				// 键盘底色
				int color = Integer.MIN_VALUE;
				boolean hasBgConfig = iniFile.hasKey("KEYBOARD_VIEW", "BG_STYLE");
				tag = "[loadPhoneKeyboardView] hasBgConfig = " + hasBgConfig;
				if (hasBgConfig) {
					// Style 2 uses the configured BG_COLOR directly; any other style samples the
					// image.
					int bgType = iniFile.getInteger("KEYBOARD_VIEW", "BG_STYLE");
					if (bgType == 2) {// 背景色
						color = ThemeUtils.getIntValue(iniFile, "KEYBOARD_VIEW", "BG_COLOR", Integer.MIN_VALUE);
					} else {
						String candsBgSection = iniFile.getValue("KEYBOARD_VIEW", "BG_IMAGE");
						if (iniFile.hasSection(candsBgSection)) {
							candsBgSection = iniFile.getValue(candsBgSection, "NORMAL");
						}

						tag = "[loadPhoneKeyboardView] bgType = " + bgType;
						tag = "[loadPhoneKeyboardView] keyboardBgSection = " + candsBgSection;
						int hori[] = new int[3];
						int verti[] = new int[3];
						String keyboardBg = null;
						if (candsBgSection != null && !candsBgSection.trim().equals("")) {
							StringTokenizer tokenizer = parser.setText(candsBgSection);
							int tokenLen = tokenizer.countFields();

							keyboardBg = tokenizer.nextToken();
							tag = "[loadPhoneKeyboardView] keyboardBg = " + keyboardBg;
							if (tokenLen == 7) {
								hori[0] = Integer.parseInt(tokenizer.nextToken());
								hori[1] = Integer.parseInt(tokenizer.nextToken());
								hori[2] = Integer.parseInt(tokenizer.nextToken());
								verti[0] = Integer.parseInt(tokenizer.nextToken());
								verti[1] = Integer.parseInt(tokenizer.nextToken());
								verti[2] = Integer.parseInt(tokenizer.nextToken());
							}
						}

						if (keyboardBg == null) {
							return false;
						} else {
							File file = new File(resourceDir + "/res/" + keyboardBg);
							tag = "[loadPhoneKeyboardView] file  = " + file.exists() + "   name = " + file.getName();
							if (!(file.exists() && file.isFile())) {
								return false;
							}

							Bitmap newBm = BitmapFactory.decodeFile(resourceDir + "/res/" + keyboardBg);
							if (newBm == null) {
								return false;
							}

							int x = newBm.getWidth() / 2;
							int y = newBm.getHeight() / 2;
							// Same sampling point as the candidate view: the centre of the
							// stretchable area for style 1, the image centre otherwise.
							if (bgType == 1) {
								x = (hori[1] + newBm.getWidth() - hori[2]) / 2;
								y = (verti[1] + newBm.getHeight() - verti[2]) / 2;
							}
							if (x < 0 || x >= newBm.getWidth() || y < 0 || y > newBm.getHeight()) {
								color = newBm.getPixel(newBm.getWidth() / 2, newBm.getHeight() / 2);
							} else {
								color = newBm.getPixel(x, y);
							}

							newBm.recycle();
						}
					}
				} else {
					color = Integer.MIN_VALUE;
				}

				if (color != Integer.MIN_VALUE && !skinState.colorApplied) {
					String[] paths = { "float_function_bg", "triangle_up", "triangle_down" };
					String popup_paths[] = {"slip_button_transparent_layer", "popup_internal"};
					try {
						IconCache.tintFilesAlt(resourceDir + "/res/", resourceDir + "/res/", paths, color);
						IconCache.tintFiles(resourceDir + "/res/", resourceDir + "/res/", popup_paths, color);
						// The sampled colour tints the floating panels, the triangles and the
						// popup backgrounds, and colorApplied then blocks any further popup tint.
						applyPopupBackground(color);

						skinState.colorApplied = true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 加载皮肤包中的按键音
	 */
	private static boolean loadKeyVoices(IniConfig themeConfigFile) {
		// Replaces the registered key sounds with the Key_Voices entries; files are looked up in
		// the res directory under ScreenConfig.themeQCustomDir, and the result is always true.
		if (themeConfigFile != null) {
			// Sounds are cleared only when there is a config to load, so a null config leaves the
			// previous sounds registered.
			FunnyIME.clearKeyVoices();
			Map section = themeConfigFile.getSection("Key_Voices");
			if (section != null) {
				String value;
				for (Object o : section.keySet()) {
					value = section.get(o).toString();
					// A value still holding exactly one '=' is reduced to the text after it, so
					// "V_X=click.ogg" registers "click.ogg".
					if (value.contains("=")) {
						String[] values = value.split("=");
						if (values != null && values.length == 2) {
							value = values[1];
						}
					}
					if (!TextUtils.isEmpty(value)) {
						FunnyIME.addKeyVoice(ScreenConfig.themeQCustomDir + "/res/" + value.trim(), value.trim());
						// The entry keyed V_VOICE_DEFAULT also becomes the default sound.
						if (o.toString().equals("V_VOICE_DEFAULT")) {
							FunnyIME.setDefaultKeyVoice(value.trim());
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 加载当前皮肤配置中的按键音
	 */
	public static boolean applyKeyVoicesFromPrefs() {
		// Same registration as loadKeyVoices but for the current default config, and sounds are
		// cleared before the null check, so a missing config leaves none registered and returns
		// false.
		IniConfig themeConfigFile = ThemeUtils.getDefaultConfig();
		FunnyIME.clearKeyVoices();
		if (themeConfigFile == null) {
			return false;
		}
		Map section = themeConfigFile.getSection("Key_Voices");
		if (section != null) {
			String value;
			for (Object o : section.keySet()) {
				value = section.get(o).toString();
				if (value.contains("=")) {
					String[] values = value.split("=");
					if (values != null && values.length == 2) {
						value = values[1];
					}
				}
				if (!TextUtils.isEmpty(value)) {
					FunnyIME.addKeyVoice(ScreenConfig.themeQCustomDir + "/res/" + value.trim(), value.trim());
					if (o.toString().equals("V_VOICE_DEFAULT")) {
						FunnyIME.setDefaultKeyVoice(value.trim());
					}
				}
			}
		}
		return true;
	}

	// 为弹出层背景图片着色
	private static boolean applyPopupBackground(int popupColor) {
		// 处理popup_bg_rect.png,bg的alpha大于fg的alpha时取popupColor着色
		Bitmap bgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_bg_rect.png");
		// Redraws the rectangle and triangle popup backgrounds in popupColor using the same
		// per-pixel rule as loadKeyboardBG, saving each result under its normal and slide names;
		// missing layers or a failed save return false.
		Bitmap fgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_fg_rect.png");
		if (fgBmp == null || bgBmp == null) {
			return false;
		}
		Bitmap popup = Bitmap.createBitmap(fgBmp.getWidth(), fgBmp.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < popup.getWidth(); i++) {
			for (int j = 0; j < popup.getHeight(); j++) {
				int bg = bgBmp.getPixel(i, j);
				int fg = fgBmp.getPixel(i, j);
				int bgAlpha = Color.alpha(bg);
				int fgAlpha = Color.alpha(fg);
				// Fully transparent pixels keep the foreground RGB at alpha 0; where the
				// background layer is more opaque, popupColor is used with that alpha; otherwise
				// the foreground pixel stays.
				if (bgAlpha <= 0 && fgAlpha <= 0) {
					popup.setPixel(i, j, fg & 0x00ffffff);
				} else if (bgAlpha > fgAlpha) {
					popup.setPixel(i, j, (bgAlpha << 24) | (popupColor & 0x00ffffff));
				} else {
					popup.setPixel(i, j, fg);
				}
			}
		}

		if (!saveBitmap(popup, resourceDir + "/res/popup_bg_rect.png")) {
			return false;
		}

		if (!saveBitmap(popup, resourceDir + "/res/popup_bg_rect_slide.png")) {
			return false;
		}

		if (popup != null && !popup.isRecycled()) {
			popup.recycle();
			bgBmp.recycle();
			fgBmp.recycle();
		}

		// 处理popup_bg_triangle.png
		bgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_bg_triangle.png");
		// The triangle pair is processed only after the rectangle pair has been saved, so a
		// failure here leaves the rectangle files already updated.
		fgBmp = BitmapFactory.decodeFile(resourceDir + "/res/popup_fg_triangle.png");
		if (fgBmp == null || bgBmp == null) {
			return false;
		}
		// 背景图片对象
		Bitmap newBgBm = Bitmap.createBitmap(fgBmp.getWidth(), fgBmp.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < newBgBm.getWidth(); i++) {
			for (int j = 0; j < newBgBm.getHeight(); j++) {
				int bg = bgBmp.getPixel(i, j);
				int fg = fgBmp.getPixel(i, j);
				int bgAlpha = Color.alpha(bg);
				int fgAlpha = Color.alpha(fg);
				if (bgAlpha <= 0 && fgAlpha <= 0) {
					newBgBm.setPixel(i, j, fg & 0x00ffffff);
				} else if (bgAlpha > fgAlpha) {
					newBgBm.setPixel(i, j, (bgAlpha << 24) | (popupColor & 0x00ffffff));
				} else {
					newBgBm.setPixel(i, j, fg);
				}
			}
		}

		if (!saveBitmap(newBgBm, resourceDir + "/res/popup_bg_triangle.png")) {
			return false;
		}

		if (!saveBitmap(newBgBm, resourceDir + "/res/popup_bg_triangle_slide.png")) {
			return false;
		}

		if (newBgBm != null && !newBgBm.isRecycled()) {
			newBgBm.recycle();
			bgBmp.recycle();
			fgBmp.recycle();
		}
		return true;
	}

	/**
	 * Returns Integer.MIN_VALUE for null, which callers test for; malformed text throws
	 * NumberFormatException.
	 */
	public static int parseColor(String colorString) {
		int color = Integer.MIN_VALUE;
		if (colorString != null) {
			// Long.decode accepts decimal, "0x", "0X" or "#" hex and a leading-0 octal form;
			// intValue keeps the low 32 bits, so "0xff000000" becomes -16777216.
			color = Long.decode(colorString).intValue();
		}
		return color;
	}

	private static int parseHexColor(String colorString) {
		// The text after the first "0x" is used; without it indexOf gives -1 and only the first
		// character is dropped, so "ff8800" is read as "f8800".
		String RGB_String = colorString.substring(colorString.indexOf("0x") + 2);
		int length = RGB_String.length();
		// Short values are padded with leading zeros, so "f8800" becomes "0f8800".
		if (length < 6) {
			// RGB色值小于16进制6位则向前补零
			RGB_String = "000000".substring(length) + RGB_String;
		} else if (length > 6) {
			// Longer values keep only their last six digits, so "0xAA112233" becomes "112233" and
			// any leading pair is discarded.
			RGB_String = RGB_String.substring(length - 6);
		}
		// The result always lies between 0 and 0xFFFFFF with alpha 0; a null argument throws and
		// non-hex text throws NumberFormatException.
		return Integer.parseInt(RGB_String, 16);
	}
}
