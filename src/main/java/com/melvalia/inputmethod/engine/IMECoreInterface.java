package com.melvalia.inputmethod.engine;

import android.content.Context;
import android.text.TextUtils;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Singleton bridge to the native engine. Every native method is synchronized on the instance.
 */
public class IMECoreInterface {

	private static IMECoreInterface instance;

	public static final CharSequence[] MODE_LABELS = {"AB", "12", "SYM", "EXPRESSION"};

	private final int capacity = 100;
	private int status = 0;
	private String marker = "OXOXOOXX";
	/**
	 * Returned by reference through getCorrectionData, as is inputBuffer. Callers fill them for
	 * the correction path.
	 */
	private byte correctionData[] = new byte[32];
	StringBuilder inputBuffer = new StringBuilder();
	private int[] candidateFlags = new int[capacity];
	private boolean debugMode = false;

	static {
		// Runs on first use of the class. A missing application context makes class initialisation
		// fail. If loadLibrary fails, the library is taken from LibExtractor's file and extracted
		// first when absent.
		Context context = AppContext.getInstance()
				.getApplicationContext();

		if (context == null) {
			throw new IllegalArgumentException("Given context is null");
		}
		String libraryName = "kmxime_adapter";// C代码文件名
		if (TextUtils.isEmpty(libraryName)) {
			throw new IllegalArgumentException(
					"Given library is either null or empty");
		}
			try {
				System.loadLibrary(libraryName);
			} catch (UnsatisfiedLinkError e) {
				File libraryFile = LibExtractor.getLibraryFile(context,
						libraryName);
				if (!libraryFile.exists()) {
					LibExtractor.extractLibrary(context, libraryName);
				}
				System.load(libraryFile.getAbsolutePath());
			}

	}

	public byte[] getCorrectionData() {
		return correctionData;
	}

	public StringBuilder getInputBuffer() {
		return inputBuffer;
	}

	private IMECoreInterface(Context context) {
		// mkdir creates no parents, so kernelDir must already exist.
		File wordsDir = new File(AppContext.kernelDir
				+ "/urd");
		if (!wordsDir.exists()) {
			wordsDir.mkdir();
		}
		this.context = context;
		nativeInitKernel(AppContext.kernelDir);
	}

	public int getStatus() {
		return status;
	}

	private Context context = null;

	public void setStatusReady() {
		status = 1;
	}


	/**
	 * Only the first context is kept. Later arguments are ignored until destroy().
	 */
	public synchronized static IMECoreInterface getInstance(Context context)
	{
		if (instance == null) {
			instance = new IMECoreInterface(context);
		}

		return instance;
	}

	/**
	 * Destroys the engine instance.
	 */
	public synchronized static void destroy() {
		// Native state is released before the instance is cleared, so the next getInstance
		// re-initialises the kernel.
		if (null != instance) {
			instance.nativeDeInitKernel();
		}

		instance = null;
	}

	public void deInitKernel() {
		nativeDeInitKernel();
	}

	/**
	 * Sets current input method
	 * 
	 * @param langCode
	 *            The code of the language
	 * @param dataPaths
	 *            The paths to the data files
	 * @return true if successful, false otherwise
	 */
	public boolean setInputMethod(String langCode, String[] dataPaths) {
		// Packs the paths into one char buffer: each path is followed by a 0, then a final extra
		// 0. For {"a","bc"} this gives a\0bc\0\0, length 6. Null entries are replaced by "" in the
		// caller's array. A null dataPaths array passes null.
		char[] paths = null;
		if (dataPaths != null) {
			int totalLen = 0;
			for (int i = 0; i < dataPaths.length; i++) {
				if (dataPaths[i] == null) {
					dataPaths[i] = "";
				}
				totalLen += (dataPaths[i].length() + 1);
			}
			totalLen += 1;

			paths = new char[totalLen];
			int k = 0;

			for (int i = 0; i < dataPaths.length; i++) {
				if (dataPaths[i] == null) {
					dataPaths[i] = "";
				}
				for (int j = 0; j < dataPaths[i].length(); j++) {
					paths[k++] = dataPaths[i].charAt(j);
				}

				paths[k++] = 0;
			}
			paths[k] = 0;
		}

		boolean success = nativeSetInputMethod(langCode, paths);
		if (!success) {
			status = 0;
		} else {
			String versions = nativeGetVersions();
			Logger.debug("IMECoreInterface", langCode + ":" + versions);
			if (!TextUtils.isEmpty(versions)) {
				// Stores the last '/'-separated part under a per-language pref. For "x/y/z" it
				// stores "z".
				String[] tmp = versions.split("/");
				AppSettings.getInstance().setStringPref(
						context.getString(R.string.lan_lib_version, langCode),
						tmp[tmp.length - 1]);
			}
			// 加载自定义词库
			this.loadExtraWords(langCode);
			status = 1;
		}
		return success;
	}

	/**
	 * Add extra words
	 */
	public void addExtraWord(String word) {
		nativeAddExtraWord(word);
	}

	/**
	 * Reads all lines from the extra word file and add them
	 * 
	 * @param language
	 *            The code of the language whose extra word file is read
	 */
	private void loadExtraWords(String language) {
		Logger.debug("IMECoreInterface.readToNativeAddExtraWor", "language:" + language
				+ "-----------------------------");
		// Reads <languageDir>/<language>.iw as UTF-16, one word per line. A missing file is
		// skipped, and an IOException stops the remaining lines.
		String filePath = AppContext.languageDir
				+ "/" + language + ".iw";
		File f = new File(filePath);
		if (f.exists()) {
			Logger.debug("IMECoreInterface.readToNativeAddExtraWor",
					"filePath:" + f.getAbsolutePath()
							+ "-----------------------------");
			BufferedReader bis = null;
			try {
				String line;
				bis = new BufferedReader(new InputStreamReader(
						new FileInputStream(new File(filePath)),
						"UTF-16"));

				while ((line = bis.readLine()) != null) {
					Logger.debug("IMECoreInterface.readToNativeAddExtraWor",
							"word:" + line + "-----------------------------");
					this.addExtraWord(line);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Retrieves predictions for the given word.
	 * 
	 * @param pWord
	 *            The word to get predictions for.
	 * @param pRead
	 *            The number of characters already read.
	 * @param pMaximumChar
	 *            The maximum number of character read at a time.
	 * @param flags
	 *            The flags to be used.
	 * @param pPredictions
	 *            The list that will hold the predictions
	 * @return The offset returned by the engine, or pRead if no library is
	 *         installed for the current language
	 */
	public synchronized int getPredictions(String pWord, int pRead,
			int pMaximumChar, int flags, List<String> pPredictions) {

		// pRead must not exceed pWord's length.
		if (null == pWord || pWord.length() < pRead) {
			throw new IllegalArgumentException("Invalid args");
		}
		AppSettings appSettings = AppSettings.getInstance();
		String curLangPack = appSettings.getCurLanguage();
		// Without a library the list is cleared and pRead returned. Otherwise results are appended
		// and the list is not cleared.
		if (!hasLibrary(curLangPack)) {
			pPredictions.clear();
		} else {
			String[] candidates = new String[capacity];

			int ret;
			// A non-empty inputBuffer selects the correction call. Flags are refreshed after
			// either call so they index the same candidates.
			if (inputBuffer.length() > 0) {
				ret = nativeGetPredictiveCandidatesWithCorrection(pWord,
						inputBuffer.toString(), correctionData, pRead,
						pMaximumChar, flags, candidates);
				nativeGetCandidateFlags(candidateFlags);
			} else {
				ret = nativeGetPredictiveCandidates(pWord, pRead, pMaximumChar,
						flags, candidates);
				nativeGetCandidateFlags(candidateFlags);
			}

			// Status becomes 3 when everything read was consumed, 2 for another non-negative
			// offset, and 1 on error.
			if (ret == pRead) {
				this.status = 3;
			} else if (ret >= 0) {
				this.status = 2;
			} else {
				this.status = 1;
			}

			if (ret >= 0) {
				// With more than 32 unconsumed characters, the candidates are replaced by that
				// slice. For pRead 40 and ret 5, the slice is characters 5 to 39.
				if (pRead - ret <= 32) {
					String endWord = "";
					// The last 8 characters read, or all of them when pRead is 8 or less.
					if (pRead > 8) {
						endWord = pWord.substring(pRead - 8, pRead);
					} else {
						endWord = pWord.substring(0, pRead);
					}

					if (endWord.equalsIgnoreCase(marker)) {
						for (int i = 0; i < candidates.length; i++) {
							if (candidates[i] != null) {
								// The engine version string is inserted right after a candidate
								// equal to marker.
								if (candidates[i].equalsIgnoreCase(marker)) {
									pPredictions.add(candidates[i]);
									pPredictions.add(nativeGetVersions());
								} else {
									pPredictions.add(candidates[i]);
								}
							}
						}
					} else {
						for (int i = 0; i < candidates.length; i++) {
							if (candidates[i] != null) {
								pPredictions.add(candidates[i]);
							}
						}
					}
				} else {
					pPredictions.add(pWord.substring(ret, pRead));
				}
			}

			return ret;
		}

		return pRead;
	}

	/**
	 * Confirms the given word with the engine.
	 */
	public int confirmWord(String pOption) {
		return nativeConfirmWord(pOption);
	}

	public synchronized boolean isBreakBySpace() {
		return nativeIsBreakBySpace();
	}

	public synchronized void setOptions(int pOffset) {
		nativeSetOptions(pOffset);
	}

	/**
	 * Where a language's word list lies; "en" is served by the en_US library file.
	 */
	public static String getLibraryPath(String langCode) {
		return AppContext.languageDir + "/libldb_" + ("en".equals(langCode) ? "en_US" : langCode) + ".so";
	}

	public static boolean hasLibrary(String langCode) {
		File file = new File(getLibraryPath(langCode));

		if (file.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * Check if a candidate is a contact
	 * 
	 * @param pIndex
	 *            The index of the candidate
	 * @return true if it is a contact, false otherwise
	 */
	public boolean isLearnable(int pIndex) {
		boolean bRet;

		// Flag bit 4 marks learnable and bit 2 marks suggestable. Indexes outside 0..99 give
		// false.
		if (candidateFlags.length > 0 && pIndex >= 0
				&& pIndex < candidateFlags.length) {
			if (debugMode) {
				bRet = pIndex == 1 || pIndex == 2;
			} else {
				bRet = (candidateFlags[pIndex] & 4) == 4;
			}
		} else {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Check if a candidate is a suggestable string.
	 *<br/>
	 * <b>Note: Suggestable strings means they can be added to the list of
	 * candidate to display.</b>
	 *
	 * @param pIndex
	 *            The index of the candidate
	 * @return true if it is suggestable, false otherwise
	 */
	public boolean isSuggestable(int pIndex) {
		boolean bRet;

		if (candidateFlags.length > 0 && pIndex >= 0
				&& pIndex < candidateFlags.length) {
			bRet = (candidateFlags[pIndex] & 2) == 2;
		} else {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Get a list of contact information for a candidate.
	 *
	 * @param pIndex
	 *            The index of the candidate
	 * @param list
	 *            The list that will hold the contact info
	 * @return true if successful, false otherwise
	 */
	public synchronized boolean getContactInfo(int pIndex, List<String> list) {
		boolean bRet = true;

		if (list == null) {
			throw new IllegalArgumentException("Invalid args");
		}
		if (debugMode) {
			list.add("phone:12312312312");
			list.add("phone2:4231123123");
			list.add("email:user@mail.example");
			list.add("phone3:user@12312dfsdf");
			list.add("email2:sdfasdf");
			list.add("email3:user@bngmfgdh");
			list.add("phone4:user@bngmfgdh");
		} else {
			String[] contactInfo = new String[5];
			// pIndex must be within 0..99, and that candidate's flag value is used as the contact
			// offset.
			int size = confirmContact(candidateFlags[pIndex], contactInfo);
			if (size > 0) {
				// Only slots 2, 3 and 4 are reported.
				if (!TextUtils.isEmpty(contactInfo[2])) {
					list.add("phone:" + contactInfo[2]);
				}
				if (!TextUtils.isEmpty(contactInfo[3])) {
					list.add("phone2:" + contactInfo[3]);
				}
				if (!TextUtils.isEmpty(contactInfo[4])) {
					list.add("email:" + contactInfo[4]);
				}
			} else {
				bRet = false;
			}
		}

		return bRet;
	}

	private synchronized int confirmContact(int pContactOffset,
			String[] pInfo) {
		return nativeConfirmContact(pContactOffset, pInfo);
	}

	public synchronized void importContacts(ContactInfo[] pInfo,
			int size) {

		// size must not exceed pInfo.length. Null fields become "". The arrays go by position:
		// phone to work, phone2 to simp, email to company, address to email.
		int ids[] = new int[size];
		String[] names = new String[size];
		String[] work = new String[size];
		String[] simp = new String[size];
		String[] company = new String[size];
		String[] email = new String[size];
		for (int i = 0; i < size; i++) {
			ids[i] = pInfo[i].id;// ID
			if (null == pInfo[i].name) {// name
				names[i] = "";
			} else { // 判断长度进行切割,大于32时
				// Names over 32 characters keep only their first and last space-separated parts,
				// or failing that their dot-separated parts. "Ann Marie Lou Smith" becomes "Ann
				// Smith". A separator at index 0 does not count.
				if (pInfo[i].name.length() > 32) {
					if (pInfo[i].name.indexOf(" ") > 0) {
						String fullNames[] = pInfo[i].name.split(" ");
						if (fullNames.length == 0) {
							names[i] = "";
						} else if (fullNames.length == 1) {
							names[i] = fullNames[0];
						} else {
							names[i] = fullNames[0] + " "
									+ fullNames[fullNames.length - 1];
						}
					} else if (pInfo[i].name.indexOf(".") > 0) {
						String fullNames[] = pInfo[i].name.split("\\.");
						if (fullNames.length == 0) {
							names[i] = "";
						} else if (fullNames.length == 1) {
							names[i] = fullNames[0];
						} else {
							names[i] = fullNames[0] + "."
									+ fullNames[fullNames.length - 1];
						}
					} else {
						names[i] = pInfo[i].name;
					}
				} else {
					names[i] = pInfo[i].name;
				}
			}
			if (null == pInfo[i].phone) {// 电话号码
				work[i] = "";
			} else {
				work[i] = pInfo[i].phone;
			}
			if (null == pInfo[i].phone2) {// 第二组电话号码
				simp[i] = "";
			} else {
				simp[i] = pInfo[i].phone2;
			}
			if (null == pInfo[i].email) {// 邮箱
				company[i] = "";
			} else {
				company[i] = pInfo[i].email;
			}
			if (null == pInfo[i].address) {// 地址
				email[i] = "";
			} else {
				email[i] = pInfo[i].address;
			}

		}

		nativeImportContacts(ids, names, work, simp, company, email, size);
	}

	public synchronized native void nativeEmptyContacts();

	private synchronized native int nativeAddExtraWord(String pWord);

	private synchronized native String nativeGetVersions();

	private synchronized native void nativeInitKernel(String paths);

	private synchronized native void nativeDeInitKernel();

	private synchronized native boolean nativeSetInputMethod(String langCode,
			char[] dataPath);

	private synchronized native int nativeGetPredictiveCandidates(
			String pWord, int pRead, int pMaximumChar, int flags,
			String[] pPredictions);

	private synchronized native int nativeGetPredictiveCandidatesWithCorrection(
			String pWord, String appender, byte[] correctionData,
			int pRead, int pMaximumChar, int flags, String[] pPredictions);

	private synchronized native int nativeGetCandidateFlags(int flags[]);

	private synchronized native int nativeConfirmWord(String pOption);

	private synchronized native boolean nativeIsBreakBySpace();

	private synchronized native boolean nativeSetOptions(int pOffset);

	private synchronized native void nativeImportContacts(int[] ids,
			String[] names, String[] workphlist, String[] simphlist,
			String[] compnylist, String[] infolist, int size);

	private synchronized native int nativeConfirmContact(int pOffset,
			String[] info);
}
