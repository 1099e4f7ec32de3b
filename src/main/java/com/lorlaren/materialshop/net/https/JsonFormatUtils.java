/*
 * Pretty-prints a JSON string in two passes. First getToken repeatedly cuts one token off the
 * front of the input. Then formatJson lays the tokens out with one tab of indent per nesting level
 * and pads keys to a common width. getToken keeps quoted text and backslash escapes inside a
 * token, so braces or commas within strings are not split. doFill writes each newline and its
 * indent.
 */
package com.lorlaren.materialshop.net.https;

import java.util.ArrayList;

/**
 * 增加json 格式化,使其更加容易查看
 *
 */
public class JsonFormatUtils {

    /**
     * 格式化json字符串
     *
     */
    public static String formatJson(String jsonStr) {

        // Null or blank input yields an empty string instead of an exception.
        if (null == jsonStr || jsonStr.trim().length() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        ArrayList<String> tokens = new ArrayList<String>();
        // 保证tokens正确
        while (jsonStr.length() > 0) {
            String token = getToken(jsonStr);
            // The input shrinks by the token's untrimmed length, so whitespace between tokens is
            // consumed with the token it precedes and the loop ends when nothing is left.
            jsonStr = jsonStr.substring(token.length());
            tokens.add(token.trim());
        }
        // 计算合适的key宽度
        int maxKeyWidth = 0;
        // A key is any token directly followed by ":", and its width is counted in default-charset
        // bytes. For {"id":1,"name":2} the widest key is "name" with its quotes, 6 bytes.
        for (int i = 0; i < tokens.size(); ++i) {
            int width = tokens.get(i).getBytes().length;
            if (width > maxKeyWidth && i < (tokens.size() - 1) && tokens.get(i + 1).equals(":")) {
                maxKeyWidth = width;
            }
        }
        int indentLevel = 0;
        for (int i = 0; i < tokens.size(); ++i) {
            String token = tokens.get(i);
            if (token.equals(",")) {
                sb.append(token);
                doFill(sb, indentLevel, "\t");
            } else if (token.equals(":")) {
                sb.append(" ").append(token).append(" ");
            } else if (token.equals("{")) {
                // An empty object or array is written on one line as "{ }" or "[ ]"; ++i skips its
                // closing token, so the indent is unchanged.
                if (tokens.get(i + 1).equals("}")) {
                    ++i;
                    sb.append("{ }");
                } else {
                    sb.append(token);
                    doFill(sb, ++indentLevel, "\t");
                }
            } else if (token.equals("}")) {
                    // Extra closing brackets drive indentLevel below zero. doFill then writes no
                    // indent.
                    doFill(sb, --indentLevel, "\t");
                sb.append(token);
            } else if (token.equals("[")) {
                if (tokens.get(i + 1).equals("]")) {
                    ++i;
                    sb.append("[ ]");
                } else {
                    sb.append(token);
                    doFill(sb, ++indentLevel,"\t");
                }
            } else if (token.equals("]")) {
                doFill(sb, --indentLevel, "\t");
                sb.append(token);
            } else {
                sb.append(token);
                if (i < tokens.size() - 1 && tokens.get(i + 1).equals(":")) {
                    // Keys are padded with spaces up to maxKeyWidth. In the example above "id" (4
                    // bytes) gets 2 spaces, so both colons line up.
                    int n = maxKeyWidth - token.getBytes().length;
                    if (n > 0) {
                        for (int j = 0; j < n; ++j) {
                            sb.append(" ");
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /*
     * 在每次换行时添加换行后的前置空格
     */
    private static void doFill(StringBuilder sb, int fillCount, String fillStr) {
        sb.append("\n");
        for (int i = 0; i < fillCount; ++i) {
            sb.append(fillStr);
        }
    }

    /**
     * 获取下一格Token
     */
    private static String getToken(String source) {
        StringBuilder sb = new StringBuilder();
        boolean quoteOn = false;
        while (source.length() > 0) {
            String first = source.substring(0, 1);
            source = source.substring(1);
            // Outside quotes, a structural character ends the token. It becomes the token itself
            // only if just whitespace came before it; otherwise it stays in the caller's input for
            // the next call.
            if (quoteOn == false && (first.equals(":") || first.equals("{") || first.equals("}") || first.equals("[")
                    || first.equals("]") || first.equals(","))) {
                if (sb.toString().trim().length() == 0) {
                    sb.append(first);
                }
                break;
            } else if (first.equals("\\")) {
                sb.append(first);
                sb.append(source.substring(0, 1));
                source = source.substring(1);
                continue;
            } else {
                if (first.equals("\"")) {
                    sb.append(first);
                    if (quoteOn)
                        break;
                    quoteOn = true;
                } else {
                    sb.append(first);
                }
            }
        }
        return sb.toString();
    }
}
