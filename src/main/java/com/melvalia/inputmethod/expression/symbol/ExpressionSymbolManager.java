/*
 * Owns the symbol categories parsed from the symbols XML and the most-used history. recordUsage
 * counts uses on one bean per text in usageMap, then rebuilds history as sorted clones packed into
 * rows of four columns and trimmed past 36 cells. saveHistory writes the counted beans to a file
 * in the app's files directory, and loadHistory reads them back into both history and usageMap.
 * getCategories parses once and caches, with a history category always first.
 */
package com.melvalia.inputmethod.expression.symbol;

import android.content.Context;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.expression.ExpressionItem;
import com.melvalia.inputmethod.expression.emoji.EmojiManager;
import com.melvalia.inputmethod.util.CloseUtils;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Symbol data manager
 */
public class ExpressionSymbolManager {

	/**
	 * 历史记录文件名
	 */
	private String historyFileName;

	/**
	 * 符号分类
	 */
	private List<ExpressionItem> categories;
	/**
	 * Taken from AppContext and used for the files directory.
	 */
	private Context context;

	/**
	 * 使用次数对应的符号数据
	 * key: symbol text
	 * value: symbol bean
	 */
	private Map<String, ExpressionSymbolBean> usageMap;
	/**
	 * 历史记录
	 */
	private List<ExpressionSymbolBean> history;
	private UsageComparator usageComparator;

	private static volatile ExpressionSymbolManager instance;

	/**
	 * Double-checked locking on a volatile field, so threads racing on the first call share one
	 * manager.
	 */
	public static ExpressionSymbolManager getInstance() {
		if (instance == null) {
			synchronized (ExpressionSymbolManager.class) {
				if (instance == null) {
					instance = new ExpressionSymbolManager();
				}
			}
		}
		return instance;
	}

	public ExpressionSymbolManager() {
		this.categories = new ArrayList<>();
		this.usageMap = new HashMap<>();
		this.history = new ArrayList<>();

		this.historyFileName = "symbol_history.dat";
		this.context = AppContext.getInstance().getContext();

		usageComparator = new UsageComparator(this);
	}

	/**
	 * 获取历史记录
	 */
	public final List<ExpressionSymbolBean> getHistory() {
		// A new list holding the same bean objects: callers can reorder it, but bean changes are
		// shared.
		List<ExpressionSymbolBean> list = new ArrayList<>();
		list.addAll(history);
		return list;
	}

	/**
	 * 记录使用次数
	 */
	public final void recordUsage(ExpressionSymbolBean bean) {
		// Locks on the history list so a count and its rebuild are not interleaved with another
		// record.
		synchronized (history) {
			int totalSpan = 0;
			// The first use of a text stores the caller's own bean and counts on it; later uses
			// count on that stored bean, so each text keeps its count in one object.
			ExpressionSymbolBean bean2 = usageMap.get(bean.text);
			if (bean2 == null) {
				++bean.useCount;
				usageMap.put(bean.text, bean);
			} else {
				++bean2.useCount;
			}

			// Rebuilt from clones so the span widening below leaves the stored beans unchanged.
			history.clear();
			Iterator iter = usageMap.values().iterator();
			while (iter.hasNext()) {
				bean2 = (ExpressionSymbolBean) iter.next();
				bean2 = (ExpressionSymbolBean) bean2.clone();
				history.add(bean2);
			}
			// Equal counts keep map iteration order, since the sort is stable and the comparator
			// returns 0.
			Collections.sort(history, usageComparator);
			for (int i = 0; i < history.size(); i++) {
				bean2 = history.get(i);
				int span = bean2.getColSpan();
				// If the item cannot fit in what the earlier items left of their row, the previous
				// item is widened to fill that row. For example, a total of 3 and span 2: since
				// 2 + 3 > 4, the previous item grows by 1 and the total becomes 4 before the item.
				int mod = totalSpan % 4;
				if (span + mod > 4 && i != 0) {
					ExpressionSymbolBean beanTmp = history.get(i - 1);
					// 填补右边空位
					beanTmp.setColSpan(beanTmp.getColSpan() + (4 - mod));
					totalSpan += (4 - mod);
				}
				totalSpan += span;
				// An item that pushes the total past 36 is dropped from history and usageMap,
				// with every item after it.
				if (totalSpan > 36) {
					while (history.size() > i) {
						// A dropped text loses its count and starts from zero if used again; 36
						// cells fill nine rows of four.
						usageMap.remove(history.remove(i).text);
					}
				}
			}
		}
	}

	/**
	 * 加载数据
	 */
	@SuppressWarnings("unchecked")
	public final void loadHistory() {
		File filesDir = context.getFilesDir();
		File file = new File(filesDir, historyFileName);
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			// With no file, history and usageMap stay as they are.
			if (!file.exists()) {
				return;
			}
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// If reading fails, the exception is logged and the earlier history list is kept.
			history = (List<ExpressionSymbolBean>) ois.readObject();
			for (ExpressionSymbolBean bean : history) {
				usageMap.put(bean.text, bean);
			}
			// The file holds the counted beans as the symbol pages gave them (unwidened).
			Collections.sort(history, usageComparator);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the object stream also closes the file stream under it; the file stream is
			// closed directly only when the object stream was never built.
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CloseUtils.closeQuietly(fis);
			}
		}
	}

	/**
	 * 保存数据
	 */
	public final void saveHistory() {
		File filesDir = context.getFilesDir();
		File file = new File(filesDir, historyFileName);
		ObjectOutputStream oos = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening the stream empties any existing file before writing.
			FileOutputStream fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			// The counted beans, not the history's widened copies, so spans don't grow across
			// restarts.
			oos.writeObject(new ArrayList<>(usageMap.values()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.flush();
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取所有分类的符号表情
	 */
	public final List<ExpressionItem> getCategories() {
		// Once the first parse has run, the history category is in the list, so later calls return
		// the cache even if that parse stopped early.
		if (categories != null && categories.size() > 0) {
			return categories;
		}

		ExpressionSymbolBean bean = null;
		SymbolCategory cate = null;
		List<ExpressionSymbolBean> items = null;
		int typeIndex = 0;

		XmlPullParser parser = AppContext.getInstance().getResources().getXml(R.xml.symbols);
		if (parser != null) {
			try {
				cate = new SymbolCategory();
				items = new ArrayList<>();
				// The history category gets an empty list; this method does not fill it.
				cate.name = "symbol_history";
				cate.iconPath = "symbol_history";
				cate.symbols = items;
				this.categories.add(cate);

				// typeIndex counts every parser event, not just symbols, so a symbol's index is
				// the event number at its start tag and stays the same only while the XML is
				// unchanged.
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if ("Category".equals(name)) {
								cate = new SymbolCategory();
								cate.name = parser.getAttributeValue(null, "name");
								cate.iconPath = parser.getAttributeValue(null, "icon");
								items = new ArrayList<>();

							} else if ("Symbol".equals(name)) {
								String rowSpanStr = parser.getAttributeValue(null, "rowSpan");
								String colSpanStr = parser.getAttributeValue(null, "colSpan");
								String lineNumStr = parser.getAttributeValue(null, "lineNum");
								String typeStr = parser.getAttributeValue(null, "type");
								// colSpan and rowSpan are required; a missing one makes parseInt
								// throw NumberFormatException, which the catches below do not
								// handle.
								bean = new ExpressionSymbolBean(Integer.parseInt(colSpanStr), Integer.parseInt(rowSpanStr));
								if (lineNumStr != null) {
									bean.lineNum = Integer.parseInt(lineNumStr);
								}
								if (typeStr != null) {
									bean.type = Integer.parseInt(typeStr);
								}
								bean.index = typeIndex;
							}
							break;
						case XmlPullParser.TEXT:
							String text = parser.getText();
							// A single leading @ is removed from the text.
							if (text.startsWith("@")) {
								text = text.substring(1);
							}
							bean.setText(text);
							break;
						case XmlPullParser.END_TAG:
							if ("Category".equals(name)) {
								cate.symbols = items;
								// The emoji_makeup category is left out when EmojiManager reports
								// emoji unsupported.
								if (!EmojiManager.getInstance().isEmojiSupported() && "emoji_makeup".equals(cate.iconPath)) {
									// do nothing.
								} else {
									this.categories.add(cate);
								}
							} else if ("Symbol".equals(name)) {
								// A symbol joins its category at its end tag, after its text event
								// has been applied.
								items.add(bean);
							}
							break;
						default:
							break;
					}
					eventType = parser.next();
					typeIndex++;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this.categories;
	}
}
