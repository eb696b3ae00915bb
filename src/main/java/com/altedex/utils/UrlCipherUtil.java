/*
 * Turns a request path such as /ns/page.do into an obscured form and back. SecurityUrl splits the
 * path with getMapByString, then shifts each character of the page name plus a six-character time
 * string through Encryption. Decryption reverses this with algorithm and checks the trailing six
 * characters against the caller's safeTime. getTime recovers only that time suffix. The surrogate
 * helpers let both ciphers read characters as code points. The shared urlSecurityFlag switches
 * encoding on or off for SecurityUrl and SecurityUrlOnPage, but Decryption does not read it.
 */
package com.altedex.utils;

import com.altedex.core2.ToftException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * url加密解密算法实现
 * 
 * 
 */
public class UrlCipherUtil {

    /**
     * Public and mutable; while false, SecurityUrl and SecurityUrlOnPage return their input
     * unchanged.
     */
    public static boolean urlSecurityFlag = false;// 默认url安全加密功能是关闭的

    /**
     * 生成安全能地址
     * 
     * @param url
     * @param safeTime
     * @return
     */
    public static String SecurityUrl(String url, String safeTime) {
        if (urlSecurityFlag) {
            String encryUrl = "";
            if (!"".equals(url)) {
                Map map = getMapByString(url);
                String urlType = map.get("type") + "";
                String namespace = map.get("namespace") + "";
                String content = map.get("content") + "";
                // type runs from the last '.' to the end, so a query after .do stays inside it;
                // any other suffix is returned unencoded.
                if (urlType.startsWith(".do")) {
                    if ("".equals(namespace)) {
                        if (urlType.indexOf("?") > 0) {
                            // Example: /ns/page.do with safeTime 123456 encodes "page123456" to
                            // "rcig345678", giving /ns/rcig345678.do?SecurityUrl=true.
                            encryUrl = "/"
                                    + Encryption(content + safeTime)
                                    + urlType + "&SecurityUrl=true";
                        } else {
                            encryUrl = "/"
                                    + Encryption(content + safeTime)
                                    + urlType + "?SecurityUrl=true";
                        }
                    } else {
                        if (urlType.indexOf("?") > 0) {
                            encryUrl = "/" + namespace + "/"
                                    + Encryption(content + safeTime) + urlType
                                    + "&SecurityUrl=true";
                        } else {
                            encryUrl = "/" + namespace + "/"
                                    + Encryption(content + safeTime) + urlType
                                    + "?SecurityUrl=true";
                        }
                    }
                } else {
                    return url;
                }
            }
            return encryUrl;
        } else {
            return url;
        }
    }

    /**
     * 解析生成页面上的url地址
     * 
     * @param url
     * @param request
     * @return
     */
    public static String SecurityUrlOnPage(String url,
            HttpServletRequest request) {
        if (urlSecurityFlag) {
            // A missing session attribute is concatenated as the text "null".
            String token = request.getSession().getAttribute("safeTime") + "";
            return Encryption(url + token);
        } else {
            return url;
        }
    }

    /**
     * 从url上提取加密时间
     * 
     * @param url
     * @return
     */
    public static String getTime(String url) {
        String time = "";
        try {
            int pos = url.indexOf('.');
            // The substring keeps the leading '/'; if the first '.' comes before the last '/', it
            // throws and "" is returned.
            String str = url.substring(url.lastIndexOf("/"), pos);
            // Only the last six characters before the dot are decoded, which is where SecurityUrl
            // places safeTime.
            String t = str.substring(str.length() - 6, str.length());
            time = algorithm(t, t.toCharArray());
        } catch (Exception e) {
            time = "";
        }
        return time;
    }

    /**
     * 从url中分离相关的信息放入map中
     * 
     * @param url
     * @return
     */
    public static Map getMapByString(String url) {
        // With no '.' in url, lastIndexOf gives -1 and substring throws uncaught.
        int pos1 = url.lastIndexOf('.');
        int pos2 = url.length();
        String type = url.substring(pos1, pos2);// 后缀
        String namespace = "";
        try {
            // For /page.do the last '/' is at 0, substring(1, 0) throws, and namespace falls back
            // to "".
            int lastSplit = url.lastIndexOf('/');
            namespace = url.substring(1, lastSplit);
        } catch (Exception e) {
            namespace = "";
        }
        int splitLength = 2;
        if ("".equals(namespace)) {
            splitLength = 1;
        }
        // Skips the leading '/' plus the separating '/' when there is a namespace. Example:
        // /ns/page.do gives substring(4, 8) = "page".
        String content = url.substring(namespace.length() + splitLength,
                url.length() - type.length());
        Map map = new HashMap();
        map.put("type", type);
        map.put("namespace", namespace);
        map.put("content", content);
        return map;
    }

    public static boolean isHighSurrogate(char c) {
        if (c >= '\uD800' && c <= '\uDBFF')
            return true;
        else
            return false;
    }

    public static boolean isLowSurrogate(char c) {
        if (c >= '\uDC00' && c <= '\uDFFF')
            return true;
        else
            return false;
    }

    public static int codePointAtImpl(char[] a, int index, int limit) {
        char c1 = a[index++];
        if (isHighSurrogate(c1)) {
            if (index < limit) {
                char c2 = a[index];
                if (isLowSurrogate(c2)) {
                    return toCodePoint(c1, c2);
                }
            }
        }
        return c1;
    }

    public static int toCodePoint(char high, char low) {
        return ((high - 0xd800) << 10) + (low - 0xdc00) + 0x10000;
    }

    public static int codePointAt(String str, int index) {
        int count = str.length();
        int offset = 0;
        char[] value = str.toCharArray();
        // offset is always 0, so this reads the array from the start; out-of-range indexes throw
        // instead of reaching codePointAtImpl.
        if (index >= 0 && index < count) {
            return codePointAtImpl(value, offset + index, offset + count);
        }
        throw new StringIndexOutOfBoundsException(index);
    }

    /**
     * @param input
     * @return 加密算法
     */
    public static String Encryption(String input) {
        String result = "";
        char c[] = input.toCharArray();
        int len = c.length;
        int tmp = 0;
        for (int i = 0; i < len; i++) {
            tmp = codePointAt(input, i) + 2;
            // Each char moves up by two, and the listed cases wrap back into range: y and z become
            // a and b, Y and Z become A and B, 8 and 9 become 0 and 1, and '/' maps to itself.
            if (tmp == 123) {
                tmp = 97;
            } else if (tmp == 124) {
                tmp = 98;
            } else if (tmp == 91) {
                tmp = 65;
            } else if (tmp == 92) {
                tmp = 66;
            } else if (tmp == 58) {
                tmp = 48;
            } else if (tmp == 59) {
                tmp = 49;
            } else if (tmp == 49) {
                tmp = 47;
            }
            result = result + (char) tmp;
        }
        return result;
    }

    /**
     * 解密算法
     * 
     * @param data
     * @param safeTime
     * @return
     */
    public static String Decryption(String data, String safeTime, String securityUrl)
            throws ToftException {
        // Unlike getMapByString, the suffix starts at the first '.', not the last.
        int pos2 = data.indexOf('.');
        String type = data.substring(pos2);// 后缀
        // Drops the leading '/' and the suffix. Example: /ns/rcig345678.do gives "ns/rcig345678".
        String str = data.substring(1).substring(0,
                data.length() - type.length() - 1);
        String namespace = "";// 命名空间
        String content = "";// 内容
        String decodeContent = "";
        String mac = "";// 时间串
        String realData = "";//原始数据[base/decodeContent]
        try{
        	int lastSplit = str.lastIndexOf('/');
            namespace = str.substring(0, lastSplit);
        }catch(Exception e){
        	namespace = "";
        }
        // Without the SecurityUrl marker the path is returned as is, without decoding or a time
        // check.
        if(securityUrl == null || "".equals(securityUrl) || "null".equals(securityUrl)){
        	realData = data;
        	return realData;
        }else{
        	int splitLength = 1;
            if ("".equals(namespace)) {
                splitLength = 0;
            }
            content = str.substring(namespace.length() + splitLength);
            decodeContent = algorithm(content, content.toCharArray());
            // Fewer than six decoded characters makes this substring throw.
            mac = decodeContent.substring(decodeContent.length() - 6);
            // A blank or "null" safeTime accepts any time suffix; otherwise a mismatch raises
            // TOFT_MVC_00007.
            if ("null".equals(safeTime) || safeTime == null
                    || "".equals(safeTime)) {
                realData = "/"
                        + decodeContent.substring(0,
                                decodeContent.length() - 6) + type;
            } else {
                if (mac.equals(safeTime)) {
                    realData = "/"
                            + decodeContent.substring(0,
                                    decodeContent.length() - 6) + type;
                } else {
                    throw ToftException.ThrowToftException("TOFT_MVC_00007");
                }
            }
            if("".equals(namespace)){
	            return realData;
	        }else{
	            // Example: decoded "page123456" becomes /page.do, and the namespace turns it into
	            // /ns/page.do.
	            return "/" + namespace + realData;
	        }
        }
    }

    /**
     * @param text
     * @param input
     * @return 解密算法
     */
    private static String algorithm(String text, char[] input) {
        String result = "";
        int len = input.length;
        int tmp = 0;
        for (int i = 0; i < len; i++) {
            // Moves each char down by two. The cases below undo the wraps made in Encryption, so
            // 'a' decodes to 'y' and '0' decodes to '8'.
            tmp = codePointAt(text, i) - 2;
            if (tmp == 95) {
                tmp = 121;
            } else if (tmp == 96) {
                tmp = 122;
            } else if (tmp == 63) {
                tmp = 89;
            } else if (tmp == 64) {
                tmp = 90;
            } else if (tmp == 46) {
                tmp = 56;
            } else if (tmp == 47) {
                tmp = 57;
            } else if (tmp == 45) {
                tmp = 47;
            }
            result = result + (char) tmp;
        }
        return result;
    }
}
