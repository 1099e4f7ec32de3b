/*
 * Checks PinyinUtils.getFirstLetter, which groups a pinyin string by its first character: a Latin
 * letter gives its upper-case form, "1" gives the hot group and "0" the locate group. Anything
 * else, null and the empty string included, gives the locate group.
 */
package com.lorlaren.materialshop.pages.home.hotCity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinUtilsTest {

    @Test
    public void firstLetterGroupsByTheFirstCharacter() {
        assertEquals("S", PinyinUtils.getFirstLetter("shanghai"));
        assertEquals("B", PinyinUtils.getFirstLetter("Beijing"));
        assertEquals("热门", PinyinUtils.getFirstLetter("1"));
        assertEquals("定位", PinyinUtils.getFirstLetter("0"));
        // no pinyin, a digit other than 0 or 1, or a Chinese character fall back to the locate group
        assertEquals("定位", PinyinUtils.getFirstLetter(null));
        assertEquals("定位", PinyinUtils.getFirstLetter(""));
        assertEquals("定位", PinyinUtils.getFirstLetter("2"));
        assertEquals("定位", PinyinUtils.getFirstLetter("上海"));
    }
}
