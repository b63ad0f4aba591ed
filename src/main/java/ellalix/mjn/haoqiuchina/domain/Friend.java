/*
 * Friend record that keeps an uppercase, toneless pinyin form of the name, so friends sort by
 * pronunciation. The pinyin is recomputed whenever the name is set, including in the constructor.
 */
package ellalix.mjn.haoqiuchina.domain;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 好友，按名字的拼音排序
 */
public class Friend implements Comparable<Friend> {
    private String id;
    private String userPhone;
    private String name;
    private String headImgUri;
    private String pinyin;

    public Friend(String id, String userPhone, String name, String headImgUri) {
        this.id = id;
        this.userPhone = userPhone;
        this.headImgUri = headImgUri;
        // The name is set through setName so that the pinyin field is filled at construction;
        // compareTo relies on it.
        setName(name);
    }

    public String getId() {
        return id;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.pinyin = toPinyin(name);
    }

    public String getHeadImgUri() {
        return headImgUri;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(Friend another) {
        // This is a plain string comparison of the pinyin, so a name starting with a Latin letter
        // sorts among Chinese names by that letter.
        return pinyin.compareTo(another.pinyin);
    }

    /**
     * 汉字转成大写拼音，其他字符保留（字母转大写）
     */
    private static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Each character maps to the first reading the library returns, so a character with
            // several readings always uses the first. Characters without a reading, such as digits
            // or letters, are kept as they are, with letters made uppercase, so "a1" becomes "A1".
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
