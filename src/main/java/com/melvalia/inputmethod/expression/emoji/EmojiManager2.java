/*
 * Keeps the emoji keyboard's data as a lazily created singleton: a usage-ranked recent list, a
 * lazily built row of digit entries, and categories parsed from an XML resource. Construction
 * first seeds history from a fast-input XML resource, but only while a settings flag is unset, and
 * then builds the categories, whose first group is a snapshot of that history. recordUsage updates
 * the shared history list and its index by unified string under a lock on the list. loadHistory
 * and saveHistory move that list to and from a serialized file in the app's files directory. Each
 * bean's id field serves as its usage count.
 */
package com.melvalia.inputmethod.expression.emoji;

import android.content.res.XmlResourceParser;

import com.melvalia.dlibrary.ui.android.library.DLAndroidApplication;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.expression.ExpressionItem;
import com.melvalia.inputmethod.util.CloseUtils;
import com.melvalia.inputmethod.util.Logger;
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
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EmojiManager2 {
    private static final String tag = EmojiManager2.class.getSimpleName();

    // 分类列表
    private List<ExpressionItem> categories = new ArrayList<ExpressionItem>();

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile EmojiManager2 instance;

    /**
     * Holds exactly one bean per unified string, and that bean's id is the one counted; history is
     * rebuilt from these values.
     */
    private Map<String, EmojiBean2> historyIndex = new HashMap<String, EmojiBean2>(); // 按照字符索引
    private List<EmojiBean2> history = new ArrayList<EmojiBean2>(); // 使用历史

    /**
     * Built on the first call to getNumberEmojis and reused after that.
     */
    private List<EmojiBean2> numberEmojis;

    private String version;

    private String historyFileName = "emoji_history.dat";

    private DLAndroidApplication application;

    private UsageComparator usageComparator = new UsageComparator();

    /**
     * Order matters: loadFastInputList must fill history before loadEmojiCategories copies it into
     * the first category. Saved history is not read here; loadHistory does that.
     */
    private EmojiManager2() {
        application = (DLAndroidApplication) (AppContext.getInstance().getApplication());
        loadFastInputList();
        loadEmojiCategories();
    }

    public static EmojiManager2 getInstance(){
        if (null == instance){
            synchronized (EmojiManager2.class){
                // The second null check, inside the lock, stops two threads that both saw null
                // from each building an instance.
                if (null == instance){
                    instance = new EmojiManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 最近使用列表 最大直接不能超过10
     */
    public final List<EmojiBean2> getRecentEmojis(){
        // Returns a copy, so callers cannot change history. Once recordUsage has run, history is
        // sorted by count in descending order, so these are the ten highest counts.
        List<EmojiBean2> temp = new ArrayList<EmojiBean2>();
        if(history.size() > 10){
            temp.addAll(history.subList(0, 10));
        } else {
            temp.addAll(history);
        }
        return temp;
    }

    public final List<EmojiBean2> getNumberEmojis(){
        if(numberEmojis == null){
            numberEmojis = new ArrayList<EmojiBean2>();
            // The loop runs i = 1 to 10 and maps 10 to "0", giving the order 1, 2, ..., 9, 0.
            for(int i = 1; i < 11; i++){
                EmojiBean2 number = new EmojiBean2();
                number.type = 2;
                if(i == 10){
                    number.unified = String.valueOf(0);
                } else {
                    number.unified = String.valueOf(i);
                }
                numberEmojis.add(number);
            }
        }
        return numberEmojis;
    }

    public final List<EmojiBean2> getHistory(){
        // Only the list is copied; the beans are shared, so their ids can still change after this
        // returns.
        List<EmojiBean2> temp = new ArrayList<EmojiBean2>();
        temp.addAll(history);
        return temp;
    }

    public final List<ExpressionItem> getCategories(){
        // Puts a fresh copy of history into the first group and returns the live list. This relies
        // on loadEmojiCategories having added the history group at index 0; get(0) throws if the
        // list is empty.
        ExpressionEmojiGroup group = (ExpressionEmojiGroup) categories.get(0);
        List<EmojiBean2> temp = new ArrayList<EmojiBean2>();
        temp.addAll(history);
        group.expressions = temp;
        return categories;
    }

    /**
     * 记录使用次数
     * @param bean
     */
    public final void recordUsage(EmojiBean2 bean){
        synchronized (history){
            // When the unified string is already indexed, the stored instance is incremented, not
            // the argument, so one bean per string carries the count.
            EmojiBean2 temp = historyIndex.get(bean.unified);
            if(temp == null){
                // For a new entry the passed bean itself is stored, and its id rises by one from
                // whatever it held, e.g. 0 to 1.
                bean.id ++;
                historyIndex.put(bean.unified, bean);
            }else{
                temp.id ++;
            }

            // Rebuilds the list from the index and sorts it by id in descending order; equal
            // counts keep the HashMap's iteration order.
            history.clear();
            history.addAll(historyIndex.values());
            Collections.sort(history, usageComparator);
            // Caps the list at 18 entries. When it reaches 19, the entry at index 18, which has
            // the lowest count, is dropped from both the list and the index. A newly recorded
            // emoji with count 1 is dropped at once if the other 18 all have higher counts. Each
            // call adds at most one entry, so removing one is enough.
            if(history.size() >= 19){
                EmojiBean2 tempBean = history.remove(18);
                historyIndex.remove(tempBean.unified);
            }
        }
    }


    public final void loadHistory() {
        File dir = application.getFilesDir();
        File file = new File(dir,historyFileName);
        ObjectInputStream is = null;
        FileInputStream fis = null;
        try{
            // With no file, the seeded history stays as it is.
            if(!file.exists()){
                return;
            }
            fis = new FileInputStream(file);
            is = new ObjectInputStream(fis);
            // Replaces the history list outright. Index entries are added or overwritten by
            // unified string, so keys that are absent from the file remain in the index.
            history = (List<EmojiBean2>)is.readObject();
            for(EmojiBean2 temp : history){
                historyIndex.put(temp.unified, temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // Closing the object stream also closes fis. fis is closed directly only when the
            // object stream was never created, e.g. when reading its header failed.
            if (null != is){
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CloseUtils.closeQuietly(fis);
            }
        }
    }

    public final void saveHistory() {
        File dir = application.getFilesDir();
        File file = new File(dir,historyFileName);
        ObjectOutputStream os = null;
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            os = new ObjectOutputStream(fos);
            // Writes the whole list with Java serialization, the format loadHistory reads back. If
            // a bean is not serializable, the write throws and the exception is caught below.
            os.writeObject(history);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(os != null){
                try {
                    os.flush();
                    // Closing os also closes the FileOutputStream beneath it.
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadFastInputList() {
        boolean hasLoaded = application.getSettings().emojiSettings.isLoaded();
        Logger.log(tag, "loadEmojiList hasLoad = " + hasLoaded);
        if(hasLoaded == false){
            // The flag is set before parsing, so the seeding runs at most once even if parsing
            // throws.
            application.getSettings().emojiSettings.setLoaded(true);
            XmlResourceParser xml = AppContext.getInstance().getResources().getXml(R.xml.fast_input_init);
            if (xml != null) {
                String tagName = null;
                try {
                    int eventType = xml.getEventType();
                    while(eventType != XmlPullParser.END_DOCUMENT){
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                tagName = xml.getName();
                                if ("exp".equals(tagName)) {
                                    EmojiBean2 emoji = new EmojiBean2();
                                    emoji.type = 1;
                                    emoji.unified = xml.getAttributeValue(null, "unified");
                                    emoji.image = xml.getAttributeValue(null, "image");
                                    // The count attribute becomes the starting usage count, which
                                    // ranks the seeded entries once recordUsage sorts the list.
                                    emoji.id = Integer.parseInt(xml.getAttributeValue(null, "count"));
                                    history.add(emoji);
                                    historyIndex.put(emoji.unified, emoji);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break ;
                        }
                        eventType = xml.next();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载分类数据
     */
    private void loadEmojiCategories() {
        XmlResourceParser xmlResourceParser = application.getResources().getXml(R.xml.emoji);
        if (null != xmlResourceParser) {
            try {
                String tagName = null;

                // The history group is always added first; getCategories depends on that position.
                ExpressionEmojiGroup historyGroup = new ExpressionEmojiGroup();
                // 载入最近使用
                List<EmojiBean2> temp = new ArrayList<EmojiBean2>();
                // 设置到category中去
                historyGroup.name = "emoji_history";
                historyGroup.iconPath = "emoji_history";
                temp.addAll(history);
                historyGroup.expressions = temp;
                categories.add(historyGroup);

                // 载入其他分类
                ExpressionEmojiGroup category = null;
                List<EmojiBean2> itmes = null;
                EmojiBean2 expression = null;
                boolean isExpression = false;
                boolean isCategory = false;
                // The parser relies on nesting: exp elements sit inside a Category and have no
                // children. The first END_TAG after an exp closes that exp, and the next END_TAG
                // with no exp open closes the category. For a Category holding two exp elements,
                // this adds two beans and then the group.
                int eventType = xmlResourceParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tagName = xmlResourceParser.getName();
                            if ("Category".equals(tagName)) {
                                isCategory = true;
                                category = new ExpressionEmojiGroup();
                                category.name = xmlResourceParser
                                        .getAttributeValue(null, "name");
                                category.iconPath = xmlResourceParser.getAttributeValue(null, "icon");
                                itmes = new ArrayList<EmojiBean2>();
                            } else if ("exp".equals(tagName)) {
                                isExpression = true;
                                expression = new EmojiBean2();
                                expression.unified = xmlResourceParser.getAttributeValue(null, "unified");
                                expression.image = xmlResourceParser.getAttributeValue(null, "image");
                                expression.type = 1;
                            }else if ("Version".equals(tagName)){
                                // The code attribute is stored as a string and is not parsed.
                                version = xmlResourceParser.getAttributeValue(null, "code");
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (isExpression) {
                                isExpression = false;
                                itmes.add(expression);
                            } else if (isCategory) {
                                isCategory = false;
                                category.expressions = itmes;
                                categories.add(category);
                            }
                            break;
                    }
                    eventType = xmlResourceParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
