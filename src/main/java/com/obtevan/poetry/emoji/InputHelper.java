/*
 * Converts between the text form of emojis and their displayed characters, using one fixed
 * name/character table. getEmojis builds the Emojicon list on first use and reuses it, wrapping
 * each name in KJEmojiConfig.flag_Start and flag_End. displayEmoji walks that same list and
 * replaces every wrapped name in a string with its character.
 */
package com.obtevan.poetry.emoji;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情的文字写法与显示之间的转换
 */
public class InputHelper {

    /**
     * Each row holds a bare name first, then the character shown for it. The row order is the
     * order of the emoji keyboard.
     */
    private static final String[][] EMOJIS = {
            {"微笑", "😊"}, {"大笑", "😄"}, {"偷笑", "😏"},
            {"可爱", "😋"}, {"色", "😍"}, {"亲亲", "😘"},
            {"害羞", "😳"}, {"得意", "😎"}, {"流泪", "😢"},
            {"大哭", "😭"}, {"发怒", "😠"}, {"惊讶", "😲"},
            {"疑问", "🤔"}, {"睡", "😴"}, {"鼓掌", "👏"},
            {"强", "👍"}, {"握手", "🤝"}, {"玫瑰", "🌹"},
            {"爱心", "❤️"}, {"月亮", "🌙"}};

    /**
     * Built once and then shared: every call to getEmojis returns this same list instance, so any
     * change to it affects all users.
     */
    private static List<Emojicon> emojis;

    /**
     * 所有表情，按键盘上的顺序
     */
    public static List<Emojicon> getEmojis() {
        if (emojis == null) {
            emojis = new ArrayList<Emojicon>();
            for (String[] e : EMOJIS) {
                // The name is wrapped in the configured start and end markers, so plain words in
                // the text are not replaced; only wrapped names are.
                emojis.add(new Emojicon(KJEmojiConfig.flag_Start + e[0] + KJEmojiConfig.flag_End, e[1]));
            }
        }
        return emojis;
    }

    /**
     * 把文字里的 "[名称]" 换成表情显示
     */
    public static CharSequence displayEmoji(Resources res, String s) {
        // Null input gives null, before any replacement is tried.
        if (s == null) {
            return null;
        }
        for (Emojicon emojicon : getEmojis()) {
            // String.replace is literal and replaces every occurrence. If the wrapped name for 微笑
            // appears twice, both become 😊. Names are processed in table order.
            s = s.replace(emojicon.getName(), emojicon.getValue());
        }
        return s;
    }
}
