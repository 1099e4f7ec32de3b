/*
 * Checks JsonFormatUtils.formatJson text for text: one tab per nesting level, each element and
 * each closing bracket on its own line, and keys padded so that the colons line up. Empty
 * containers stay inline, whitespace outside strings is dropped, string contents are kept, and
 * null or blank input gives an empty string.
 */
package com.lorlaren.materialshop.net.https;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonFormatUtilsTest {

    @Test
    public void nestingIndentsEachLevelAndClosesOnItsOwnLine() {
        assertEquals("{\n\t\"a\" : {\n\t\t\"b\" : [\n\t\t\t1,\n\t\t\t2\n\t\t]\n\t}\n}",
                JsonFormatUtils.formatJson("{\"a\":{\"b\":[1,2]}}"));
    }

    @Test
    public void keysLineUpEmptyContainersStayInlineAndSpacesDrop() {
        // The longest key, "name", is 6 characters with its quotes, so "id" gets 3 spaces and "o"
        // gets 4 before the colon.
        assertEquals("{\n\t\"id\"   : 1,\n\t\"name\" : [ ],\n\t\"o\"    : { }\n}",
                JsonFormatUtils.formatJson(" { \"id\" : 1,\n \"name\":[ ], \"o\" : {} } "));
    }

    @Test
    public void stringsKeepBracesCommasColonsAndEscapedQuotes() {
        assertEquals("{\n\t\"q\" : \"say \\\"hi\\\", {a:[b]}\"\n}",
                JsonFormatUtils.formatJson("{\"q\":\"say \\\"hi\\\", {a:[b]}\"}"));
        assertEquals("", JsonFormatUtils.formatJson(null));
        assertEquals("", JsonFormatUtils.formatJson(" \n "));
    }
}
