/*
 * Static helpers for everyday string work. They cover null or blank defaulting, zero-padding and
 * incrementing numeric strings, HTML and SQL quote escaping, and building SQL column lists and IN
 * conditions. They also provide two separate Base64 implementations, charset byte
 * reinterpretation, locale and unit-based money formatting, amount rendering in Chinese capital
 * numerals, whole-file .ini reading, and a reversible per-character password scrambling pair.
 * There are no fields and no shared state, so methods can be called in any order. Many methods
 * delegate to each other: the string and currency variants funnel into doubleToCurrency or
 * doubleToCurrency2, and several strip grouping commas through the regex-based replace.
 */
package com.altedex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Holds only static methods and no fields, so there is no instance state to share or coordinate
 * between callers.
 */
public class StringUtils {

  /**
   * @param s
   * @return s.toString() if s is not null or blank, else "";
   */
  public static String notNull(Object s) {
    return notNull(s, "");
  }

  /**
   * @param s
   * @param returnWhenNull
   * @return if s is null or blank then return returnWhenNull
   */
  public static String notNull(Object s, String returnWhenNull) {
    // Blankness is tested on the trimmed toString, but the untrimmed text is returned. For
    // example, " a " comes back as " a ", while "   " gives returnWhenNull.
    return s == null || "".equals(s.toString().trim()) ? returnWhenNull : s.toString();
  }

  /**
   * @param s
   * @return s if s is not null or blank, else "";
   */
  public static String notNull(String s) {
    return notNull(s, "");
  }

  /**
   * @param s
   * @param returnWhenNull
   * @return if s is null or blank then return returnWhenNull
   */
  public static String notNull(String s, String returnWhenNull) {
    // String arguments bind to this overload rather than the Object one, with the same rule: a
    // whitespace-only value gives returnWhenNull, and anything else is returned untouched.
    return s == null || "".equals(s.trim()) ? returnWhenNull : s;
  }

  public static String ifNull(Object s) {
    // Unlike notNull, only null is replaced, so "" and whitespace-only strings come back
    // unchanged.
    return s == null ? "" : s.toString();
  }

  public static String ifNull(Object s, String returnWhenNull) {
    return s == null ? returnWhenNull : s.toString();
  }

  /**
   * Left-pads aStr to intCount characters. For example, ("7", "0", 3) gives "007". A string
   * already at or beyond intCount is returned as is, never truncated. A null aStr is treated as
   * empty, so ("0" padding, count 2) gives "00".
   */
  public static String fillStringBefore(String aStr, String fillChar, int intCount) {
    String strResult = "";
    if (aStr == null) {
      aStr = "";
    }
    // The count is in repetitions of fillChar, so a two-character fillChar adds twice as many
    // characters as the shortfall.
    for (int i = 0; i < intCount - aStr.length(); i++) {
      strResult = strResult + fillChar;
    }
    strResult += aStr;
    return strResult;
  }

  /**
   * Keeps the original width by re-padding. "0099" parses to 99, becomes 100 and is padded to
   * "0100". "999" becomes "1000", which is wider because padding never truncates. An empty or
   * non-numeric string throws NumberFormatException, while null yields "0".
   */
  public static String inc(String s) {
    if (s == null)
      return "0";
    int len = s.length();
    long longS = Long.parseLong(s);
    longS++;
    return fillStringBefore(String.valueOf(longS), "0", len);
  }

  public static String sqlFilter(String s) {
    String str = (s == null) ? "" : s;
    // Doubles every single quote so the text can sit inside a quoted SQL literal: O'Neil becomes
    // O''Neil.
    return replace(str, "'", "''");
  }

  public static String filter(String s) {
    if (s == null)
      return "";
    String str = (s == null) ? "&nbsp;" : s;
    // Angle brackets are escaped before newlines become <BR>. In the reverse order, the inserted
    // tag would itself be turned into &lt;BR&gt;.
    str = replace(str, "<", "&lt;");
    str = replace(str, ">", "&gt;");
    str = replace(str, " ", "&nbsp;");
    str = replace(str, "\n", "<BR>");
    return str;
  }

  public static String filter(Object s) {
    // A non-null argument that is not a String throws ClassCastException, while null reaches
    // filter(String) and yields "".
    return filter((String) s);
  }

  public static String replace(String s, String init, String to) {
    // Delegates to String.replaceAll, so init is a regular expression and $ or \ in `to` are
    // special. The callers here pass patterns such as ",", "'" and "<" that have no regex meaning.
    // A null s throws NullPointerException.
    return s.replaceAll(init, to);
  }

  public static String replaceAll(String soure, String from, String to) {
    if ((soure == null) || (from == null) || (to == null) || (from.length() < 1)) {
      // Any null argument or an empty from returns the source unchanged. Otherwise from is
      // replaced literally, with no regex interpretation, unlike replace above.
      return soure;
    }
    // 按原文逐处替换，from整体作为被替换的文字
    return soure.replace(from, to);

  }

  /**
   * Each row is {column, value, type}. Type '1' wraps the value in single quotes, type '2' inserts
   * it raw, and any other type adds no value but still adds the separator. For example,
   * {{"id","5","2"},{"name","Tom","1"}} yields " (id,name) values(5,'Tom')". An empty array leaves
   * both lists unclosed, giving " ( values(".
   */
  public static String parseInsertStr(String pInsertStr[][]) {
    String strResult = "";
    StringBuffer tmpSql1 = new StringBuffer();
    tmpSql1.append(" (");
    StringBuffer tmpSql2 = new StringBuffer();
    tmpSql2.append(" values(");
    for (int i = 0; i < pInsertStr.length; i++) {
      tmpSql1.append(pInsertStr[i][0]);
      // Only the first character of the type is read, so an empty type string throws
      // StringIndexOutOfBoundsException.
      switch (pInsertStr[i][2].charAt(0)) {
      case '1':
        tmpSql2.append("'" + pInsertStr[i][1] + "'");
        break;

      case '2':
        tmpSql2.append(pInsertStr[i][1]);
        break;
      }
      // Commas separate the entries, and only the last row closes both parenthesised lists.
      if (i < pInsertStr.length - 1) {
        tmpSql1.append(",");
        tmpSql2.append(",");
      } else {
        tmpSql1.append(")");
        tmpSql2.append(")");
      }
    }

    tmpSql1.append(tmpSql2.toString());
    strResult = tmpSql1.toString();
    tmpSql1 = null;
    tmpSql2 = null;
    return strResult;
  }

  /**
   * Produces only the assignment list for an UPDATE SET, with the same type codes as
   * parseInsertStr. For example, {{"name","Tom","1"},{"age","3","2"}} gives " name='Tom',age=3".
   * An empty array gives " ".
   */
  public static String parseUpdateStr(String pUpdateStr[][]) {
    String strResult = "";
    StringBuffer tmpSql = new StringBuffer();
    tmpSql.append(" ");
    for (int i = 0; i < pUpdateStr.length; i++) {
      tmpSql.append(pUpdateStr[i][0]);
      tmpSql.append("=");
      switch (pUpdateStr[i][2].charAt(0)) {
      case '1':
        tmpSql.append("'" + pUpdateStr[i][1] + "'");
        break;

      case '2':
        tmpSql.append(pUpdateStr[i][1]);
        break;
      }
      if (i < pUpdateStr.length - 1) {
        tmpSql.append(",");
      }
    }

    strResult = tmpSql.toString();
    tmpSql = null;
    return strResult;
  }

  /**
   * Base64 encodes the given bytes.
   * 
   * @param data
   *          bytes to encode
   * @return byte[] Base64 characters, padded with '='
   */
  public static final byte[] base64Encode(byte data[]) {
    // Returns the encoded characters as bytes, or null for null input.
    if (data == null) {
      return null;
    }

    // Every started group of 3 input bytes takes 4 output characters, so 4 bytes need (4+2)/3*4 =
    // 8 slots, of which the last 2 become padding.
    byte[] saResult = new byte[(data.length + 2) / 3 * 4];
    /*
     * every 3 bytes (3 x 8 bits) become 4 Base64 values of 6 bits
     */
    int i;
    int j;
    // The loop runs only while a full 3-byte group remains. Bytes are promoted to int with sign
    // extension, so each mask (0x3F, 0x0F, 0x03) removes the extended bits. For example, byte 0xFF
    // >>> 2 is 0x3FFFFFFF, and masking with 0x3F gives 63.
    for (i = 0, j = 0; i < data.length - 2; i += 3) {
      saResult[j++] = (byte) (data[i] >>> 2 & 0x3F);
      saResult[j++] = (byte) (data[i + 1] >>> 4 & 0x0F | data[i] << 4 & 0x3F);
      saResult[j++] = (byte) (data[i + 2] >>> 6 & 0x03 | data[i + 1] << 2 & 0x3F);
      saResult[j++] = (byte) (data[i + 2] & 0x3f);
    }
    /*
     * remaining 1 or 2 bytes
     */

    if (i < data.length) {
      // One leftover byte gives 2 values and two give 3, and the rest is filled with '=' below.
      // For "M" (0x4D), 0x4D >>> 2 = 19 and (0x4D << 4) & 0x3F = 16, which map to "TQ" and then
      // "TQ==".
      saResult[j++] = (byte) (data[i] >>> 2 & 0x3F);
      if (i < data.length - 1) {
        saResult[j++] = (byte) (data[i + 1] >>> 4 & 0x0F | data[i] << 4 & 0x3F);
        saResult[j++] = (byte) (data[i + 1] << 2 & 0x3F);
      } else {
        saResult[j++] = (byte) (data[i] << 4 & 0x3F);
      }
    }

    /*
     * map the 6-bit values to the Base64 alphabet
     */

    for (i = 0; i < j; i++) {
      // Maps each 6-bit value by range: 0–25 to A–Z, 26–51 to a–z, 52–61 to 0–9, 62 to '+' and 63
      // to '/'. For example, 19 becomes 'A'+19 = 'T'.
      if (saResult[i] < 26) {
        saResult[i] += 'A';
      } else if (saResult[i] < 52) {
        saResult[i] += 'a' - 26;
      } else if (saResult[i] < 62) {
        saResult[i] += '0' - 52;
      } else if (saResult[i] < 63) {
        saResult[i] = '+';
      } else {
        saResult[i] = '/';
      }
    }

    /*
     * Base64 padding
     */
    for (i = j; i < saResult.length; i++) {
      // Only the slots past j were left unwritten by the tail step, so 1 leftover byte gets "=="
      // and 2 leftover bytes get "=".
      saResult[i] = '=';
    }

    return saResult;
  }

  /**
   * Base64 encodes a string using the GB2312 charset.
   * 
   * @param data
   *          string to encode
   * @return String Base64 text
   */
  public static final String base64Encode(String data) {
    if (data == null) {
      return null;
    }

    return base64Encode(data, "GB2312");
  }

  /**
   * Base64 encodes a string using the given charset.
   * 
   * @param data
   *          string to encode
   * @param charset
   * @return String Base64 text, or null if the charset is not supported
   */
  public static final String base64Encode(String data, String charset) {
    if (data == null) {
      return null;
    }

    String s = null;
    byte[] b = new byte[data.length()];

    try {
      b = data.getBytes(charset);
      // The Base64 output is ASCII, so for an ASCII-compatible charset such as GB2312 decoding it
      // back yields the same letters. An unsupported charset is swallowed and null is returned.
      s = new String(base64Encode(b), charset);
    } catch (UnsupportedEncodingException unsupportedencodingexception) {

    }
    return s;
  }

  /**
   * Reads the stream to its end in 1024-byte chunks, closes it, and encodes the collected bytes.
   * The charset is used only to turn the Base64 bytes into a String.
   */
  public static final String base64Encode(InputStream in, String charset) {
    ByteArrayOutputStream out;
    try {
      int b;
      byte[] datas = new byte[1024];
      out = new ByteArrayOutputStream(2048);
      while ((b = in.read(datas, 0, datas.length)) != -1) {
        out.write(datas, 0, b);
      }
      in.close();
      out.flush();
      b = 0;
      datas = null;
      byte[] bstr = base64Encode(out.toByteArray());
      out.close();
      out = null;
      return new String(bstr, charset);
    } catch (IOException e) {
      // An unsupported charset name also lands here, since UnsupportedEncodingException is an
      // IOException.
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Base64 encodes the given bytes.
   * 
   * @param data
   *          bytes to encode
   * @return String Base64 text
   */
  public static String encodeBase64(byte data[]) {

    // Builds a String directly with its own lookup table, independent of base64Encode. A null
    // array throws NullPointerException.
    String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    StringBuffer strout = new StringBuffer();
    int length = data.length;
    strout.ensureCapacity((length / 3 + 1) * 4);

    int i = 0;
    byte temp = 0;
    while (i < length) {
      temp = data[i];

      strout.append(BASE64.charAt((temp >> 2) & 0x3f));

      // The pre-increment moves i onto the second byte. The low 2 bits of the first byte are
      // shifted into place and joined with the high 4 bits of the second, or with 0 when the input
      // ends here.
      temp = (byte) ((temp << 4 & 0x3f) | ((++i < length) ? ((data[i] >> 4) & 0xf) : 0));
      strout.append(BASE64.charAt(temp));

      // A missing second byte means only 2 characters are real, so padding starts here. The extra
      // i++ keeps the following check and advance consistent. Tracing "M": i goes 1 to 2 to 3,
      // giving "TQ==".
      if (i < length) {
        temp = (byte) ((data[i] << 2 & 0x3f) | ((++i < length) ? ((data[i] >> 6) & 0x3) : 0));
        strout.append(BASE64.charAt(temp));
      } else {
        strout.append('=');
        temp = (byte) (temp << 4 & 0x3f);
        i++;
      }

      if (i < length) {
        // The fourth character is the low 6 bits of the third byte.
        strout.append(BASE64.charAt(data[i] & 0x3f));
      } else {
        strout.append('=');
        temp = (byte) (temp << 4 & 0x3f);
      }
      // Moves past the third byte to the start of the next group.
      i++;

    }

    return strout.toString();
  }

  /**
   * Base64 encodes a string using the platform charset.
   * 
   * @param string
   *          string to encode
   * @return String Base64 text
   */
  public static String encodeBase64(String string) {
    byte data[] = string.getBytes();
    return encodeBase64(data);
  }

  /**
   * Decodes Base64 bytes.
   * 
   * @param data
   *          Base64 characters
   * @return String decoded text, one char per byte
   */
  public static String decodeBase64(byte data[]) {

    // Each output char holds one decoded byte value (0–255), so text encoded in a multibyte
    // charset comes back as its separate byte values rather than its original characters.
    // Characters outside the alphabet, such as line breaks, have index -1 and are not skipped.
    String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    StringBuffer strout = new StringBuffer();
    int length = data.length;
    strout.ensureCapacity(length * 3 / 4);

    int i = 0;
    int temp = 0;
    int second = 0;
    while (i < length) {
      temp = BASE64.indexOf((char) data[i++]);
      second = BASE64.indexOf((char) data[i]);
      // The operator & binds tighter than |, so this is (first << 2) | ((second >> 4) & 3). For
      // "TQ==", the values 19 and 16 give 76 | 1 = 77, which is 'M'.
      temp = (temp << 2) | (second >> 4) & 0x3;
      strout.append((char) temp);

      // The end of input or '=' ends decoding, so padding terminates the output. Input must come
      // in groups of at least two characters, or data[i] on the line above runs past the array.
      if ((++i < length) && ((data[i] & 0xff) != '=')) {
        temp = BASE64.indexOf((char) data[i]);
        // The second byte joins the low 4 bits of the second character with the high 4 bits of the
        // third.
        strout.append((char) ((((second << 4) & 0xf0) | ((temp >> 2) & 0xf))));
      } else {
        break;
      }
      if ((++i < length) && ((data[i] & 0xff) != '=')) {
        // The third byte joins the low 2 bits of the third character with all 6 bits of the
        // fourth.
        strout.append((char) (((temp << 6) & 0xc0) | (BASE64.indexOf((char) data[i]))));
      } else {
        break;
      }
      i++;

    }

    return strout.toString();

  }

  /**
   * Decodes a Base64 string.
   * 
   * @param string
   *          Base64 text
   * @return String decoded text
   */
  public static String decodeBase64(String string) {
    // The default charset is enough here because valid Base64 text is ASCII.
    byte data[] = string.getBytes();
    return decodeBase64(data);
  }

  /**
   * GB2312 to Iso88591
   * 
   * @param strSource
   * @return Iso88591
   */
  public static String GB2312_ISO8859_1(String strSource) {
    String str = null;
    try {
      // Each GB2312 byte becomes one ISO-8859-1 char, so the byte sequence survives channels that
      // carry one byte per char, and ISO8859_1_GB2312 reverses it. Any failure, including a null
      // source, prints a stack trace and returns null.
      str = new String(strSource.getBytes("GB2312"), "ISO8859_1");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * Iso88591 to GB2312
   * 
   * @param strSource
   * @return GB2312
   */
  public static String ISO8859_1_GB2312(String strSource) {
    String str = null;
    try {
      // Inverse of GB2312_ISO8859_1: the chars are taken back as single bytes and decoded as
      // GB2312.
      str = new String(strSource.getBytes("ISO8859_1"), "GB2312");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * GBK to Iso88591
   * 
   * @param strSource
   * @return Iso88591
   */
  public static String GBK_ISO8859_1(String strSource) {
    String str = null;
    try {
      // Same byte-per-char mapping as the GB2312 version, using GBK.
      str = new String(strSource.getBytes("GBK"), "ISO8859_1");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * Iso88591 to GBK
   * 
   * @param strSource
   * @return GBK
   */
  public static String ISO8859_1_GBK(String strSource) {
    String str = null;
    try {
      // Inverse of GBK_ISO8859_1, returning null after printing the stack trace on failure.
      str = new String(strSource.getBytes("ISO8859_1"), "GBK");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * currency (yuan, 10 thousand yuan, 100 million yuan)
   * 
   * @param btsCurrency
   * @param inyuanUnit
   *          yuan/10 thousand yuan/100 million yuan
   * @param inDecimal
   * @return String
   */
  public static String doubleToCurrency(double btsCurrency, String inyuanUnit, String inDecimal) {

    NumberFormat nf = null;

    if (inyuanUnit == null) {
      // A null unit short-circuits to a fixed placeholder string instead of a number.
      return "空";
    }
    nf = NumberFormat.getIntegerInstance();

    // The unit can be given either by its Chinese name or by its code, "2" or "3". Any other value
    // leaves the amount unscaled. 10000 * 10000 = 100,000,000 still fits in an int. For example,
    // 1234567.891 with unit "2" and null decimals becomes 123.4567891 and formats as "123.46".
    if (inyuanUnit.equals("万元") || inyuanUnit.equals("2")) {
      btsCurrency = btsCurrency / 10000;
    }
    if (inyuanUnit.equals("亿元") || inyuanUnit.equals("3")) {
      btsCurrency = btsCurrency / (10000 * 10000);
    }

    if (inDecimal == null) {
      nf.setMinimumFractionDigits(2); // 小数点后保留2位
      nf.setMaximumFractionDigits(2);
    } else {
      // A non-numeric inDecimal throws NumberFormatException. Rounding follows the formatter's
      // default HALF_EVEN mode, and grouping separators come from the default locale.
      int fractionDigits = Integer.parseInt(inDecimal);
      nf.setMinimumFractionDigits(fractionDigits);
      nf.setMaximumFractionDigits(fractionDigits);
    }
    return nf.format(btsCurrency);

  }

  /**
   *
   * currency (yuan/10 thousand yuan/100 million yuan)
   *
   * @param btsCurrency
   * @param inyuanUnit
   *          yuan/10 thousand yuan/100 million yuan
   * @param inDecimal
   * @return double (yuan/10 thousand yuan/100 million yuan)
   */
  public static double currencyToDouble(double btsCurrency, String inyuanUnit, String inDecimal) {
    // Formats, strips grouping commas and parses back, giving a rounded value: 1234567.891 with
    // unit "2" and decimals "2" gives 123.46. This needs a default locale that formats with ','
    // grouping and '.' decimals. The null-unit placeholder cannot be parsed and throws.
    return stringToDouble(replace(doubleToCurrency(btsCurrency, inyuanUnit, inDecimal), ",", ""));
  }

  /**
   *
   * currency (yuan/10 thousand yuan/100 million yuan)
   *
   * @param inString
   * @param inyuanUnit
   *          yuan/10 thousand yuan/100 million yuan
   * @param inDecimal
   * @return String
   */
  public static String stringToCurrency(String inString, String inyuanUnit, String inDecimal) {
    // Null or "" counts as 0, and non-numeric text throws NumberFormatException.
    return doubleToCurrency(stringToDouble(inString), inyuanUnit, inDecimal);
  }

  public static String stringToCurrency(String inString, String inyuanUnit, String inDecimal, boolean zeroAsDefault) {
    // With zeroAsDefault, null, empty or zero input returns the fixed "0.00" regardless of
    // inDecimal. Otherwise the call falls through unchanged.
    if (zeroAsDefault && (inString == null || "".equals(inString) || Double.parseDouble(inString.toString()) == 0)) {
      return "0.00";
    }
    return stringToCurrency(inString, inyuanUnit, inDecimal);
  }

  /**
   *
   * currency (with currency symbol)
   *
   * @param btsCurrency
   * @param inLocale
   *          Locale
   * @return String
   */
  public static String doubleToCurrency1(double btsCurrency, Locale inLocale) {
    NumberFormat nf = null;
    // A null locale uses the JVM default locale's currency format, including its symbol.
    nf = inLocale == null ? NumberFormat.getCurrencyInstance() : NumberFormat.getCurrencyInstance(inLocale);
    return nf.format(btsCurrency);
  }

  public static String doubleToCurrency2(double btsCurrency, Locale inLocale) {
    NumberFormat nf = null;
    String s = "";
    nf = inLocale == null ? NumberFormat.getCurrencyInstance() : NumberFormat.getCurrencyInstance(inLocale);
    s = nf.format(btsCurrency);
    // The cast relies on the currency formatter being a DecimalFormat. Only the first occurrence
    // of the symbol is removed, so with Locale.US, 1234.5 goes from "$1,234.50" to "1,234.50".
    String symbol = ((DecimalFormat) nf).getDecimalFormatSymbols().getCurrencySymbol();
    int i = s.indexOf(symbol);
    if (i >= 0) {
      s = s.substring(0, i) + s.substring(i + symbol.length());
    }
    return s;
  }

  public static String doubleToCurrency3(double btsCurrency, Locale inLocale) {
    String tmpStr = doubleToCurrency2(btsCurrency, inLocale);
    // Also drops grouping commas, so "1,234.50" becomes "1234.50".
    tmpStr = replace(tmpStr, ",", "");
    return tmpStr;

  }

  /**
   *
   * currency (with currency symbol)
   *
   * @param btsCurrency
   * @param inLocale
   *          Locale
   * @return String
   */

  public static String floatToCurrency1(float btsCurrency, Locale inLocale) {
    NumberFormat nf = null;
    nf = inLocale == null ? NumberFormat.getCurrencyInstance() : NumberFormat.getCurrencyInstance(inLocale);
    // The float is widened to double before formatting.
    return nf.format(btsCurrency);
  }

  public static String floatToCurrency3(float btsCurrency, Locale inLocale) {
    String tmpStr;
    NumberFormat nf = null;
    nf = inLocale == null ? NumberFormat.getCurrencyInstance() : NumberFormat.getCurrencyInstance(inLocale);
    // Instead of looking up the symbol, this drops the first character. That removes the symbol
    // only when it is a single character at the front, as with Locale.US, where 12.5f gives
    // "12.50".
    tmpStr = (nf.format(btsCurrency)).substring(1);
    tmpStr = replace(tmpStr, ",", "");
    return tmpStr;
  }

  public static String floatToCurrency2(float btsCurrency, Locale inLocale) {
    String tmpStr;
    NumberFormat nf = null;
    nf = inLocale == null ? NumberFormat.getCurrencyInstance() : NumberFormat.getCurrencyInstance(inLocale);
    // Same leading-character removal as floatToCurrency3, but grouping commas are kept, so 1234.5f
    // under Locale.US gives "1,234.50".
    tmpStr = (nf.format(btsCurrency)).substring(1);
    return tmpStr;
  }

  /**
   *
   * currency (with currency symbol)
   *
   * @param inString
   * @param inLocale
   *          Locale
   * @return String
   */
  public static String stringToCurrency1(String inString, Locale inLocale) {
    double tmppCurrency = 0;

    // Unlike stringToCurrency, empty, null or unparsable input yields "" instead of 0 or an
    // exception.
    if ((inString == null) || (inString.equals(""))) {
      return "";
    }

    try {
      tmppCurrency = Double.parseDouble(inString);
    } catch (Exception ex) {
      return "";
    }

    return doubleToCurrency1(tmppCurrency, inLocale);
  }

  /**
   * currency without symbol and grouping
   * 
   * @param inString
   * @param inLocale
   *          Locale
   * @return String
   */
  public static String stringToCurrency3(String inString, Locale inLocale) {
    double tmppCurrency = 0;

    // Same "" fallback for empty or unparsable input, then the number is formatted without symbol
    // or grouping.
    if ((inString == null) || (inString.equals(""))) {
      return "";
    }

    try {
      tmppCurrency = Double.parseDouble(inString);
    } catch (Exception ex) {
      return "";
    }

    return doubleToCurrency3(tmppCurrency, inLocale);
  }

  /*
   * currency without symbol
   */
  public static String stringToCurrency2(String inString, Locale inLocale) {

    double tmppCurrency = 0;

    // Same "" fallback for empty or unparsable input, then the number is formatted without the
    // currency symbol.
    if ((inString == null) || (inString.equals(""))) {
      return "";
    }

    try {
      tmppCurrency = Double.parseDouble(inString);
    } catch (Exception ex) {
      return "";
    }

    return doubleToCurrency2(tmppCurrency, inLocale);
  }

  /**
   * upper-cases the first character
   *
   * @param object
   * @return String
   */
  public static String upperCaseFirstChar(Object object) {
    // Only a String or null is accepted, and anything else throws ClassCastException. "abc"
    // becomes "Abc".
    String inString = (String) object;
    if ((inString == null) || (inString.equals(""))) {
      return "";
    }
    char[] tmpcha = inString.toCharArray();
    tmpcha[0] = Character.toUpperCase(tmpcha[0]);

    return new String(tmpcha);
  }

  ///////////////////////////////////////////////////////////////////////////
  // transfer amounts to capital
  ///////////////////////////////////////////////////////////////////////////

  public static String toCapital(String ld) {
    int ldLen;
    int bitNum;
    String expStr;
    String valStr;
    String tmpStr;
    int i;

    // Unit characters are indexed by place. Index 0 is the fen position, 1 jiao and 2 yuan, and
    // indexes 2, 6, 10 and 14 are the group units that are written even when their digit is zero.
    // The second table holds the capital digits 0–9.
    expStr = "分角元拾佰仟万拾佰仟亿拾佰仟兆拾佰仟亿拾";
    valStr = "零壹贰叁肆伍陆柒捌玖";
    tmpStr = new String();
    bitNum = 0;
    try {
      i = ld.indexOf('.');
      ldLen = ld.length();
      // Without a decimal point, the whole-amount suffix is added and bitNum 2 puts the last digit
      // at the yuan position.
      if (i == -1) {
        tmpStr = "整";
        bitNum = 2;
      } else {
        // At least two digits must follow the point. With only one, as in "12.5", charAt throws
        // and the result is "". For "105.00" the second decimal is '0', so ld becomes "10500" with
        // ldLen 4: digits 1,0,5,0 sit at positions 4,3,2,1, and the trailing zero jiao emits
        // nothing, giving "壹佰零伍元".
        if ((ld.charAt(i + 2)) == '0') {
          bitNum = 1;
          ld = ld.substring(0, i) + ld.substring(i + 1);
          ldLen = i + 1;
        } else {
          bitNum = 0;
          ld = ld.substring(0, i) + ld.substring(i + 1, i + 3);
          ldLen = i + 2;
        }
      }
      // Digits are read right to left so tmpStr grows from its lowest place. The input must be
      // plain digits. A null ld throws NullPointerException, which is not caught here.
      for (i = ldLen - 1; i >= 0; i--) {
        int intBit = ld.charAt(i) - '0';
        int bitPos = ldLen - i - 1 + bitNum;
        if (intBit != 0) {
          tmpStr = valStr.substring(intBit, intBit + 1) + expStr.substring(bitPos, bitPos + 1) + tmpStr;
        } else {
          // A zero at a group position still emits its unit. Elsewhere a single 零 is added only
          // after a nonzero digit, so zeros never repeat and never sit before a group unit. For
          // example, "1000" goes from "元整" straight to "壹仟元整".
          if (bitPos != 14 && bitPos != 10 && bitPos != 6 && bitPos != 2) {
            String s = tmpStr.length() == 0 ? "" : tmpStr.substring(0, 1);
            if (s.length() > 0 && !((s.equals("零"))
                || (s.equals("万")) || (s.equals("兆")) || (s.equals("亿")) || (s.equals("元")))) {
              tmpStr = "零" + tmpStr;
            }
          } else {
            tmpStr = expStr.substring(bitPos, bitPos + 1) + tmpStr;
          }
        }
      }
    } catch (StringIndexOutOfBoundsException e) {
      // malformed amount: return what has been built so far
    }
    return tmpStr;
  }

  /**
   * @param value
   * @param pattern
   * @return
   * <table writingmode border="1" width="200">
   * <caption>pattern 对应表</caption> <tr>
   * <th>pattern</th>
   * <th>out</th>
   * </tr>
   * <tr>
   * <td>1</td>
   * <td>###,###,###,###</td>
   * </tr>
   * <tr>
   * <td>2</td>
   * <td>###,###,###,##0.00</td>
   * </tr>
   * <tr>
   * <td>3</td>
   * <td>###,###,###,##0.#</td>
   * </tr>
   * <tr>
   * <td>4</td>
   * <td>####.##</td>
   * </tr>
   * </table>
   */
  public static String formatNumber(String value, int pattern) {
    // The value is parsed with the same DecimalFormat and then formatted, so grouped input such as
    // "1,234" is accepted. Parsing stops at the first unusable character, so "12abc" gives "12". A
    // parse failure or a pattern other than 1–4 yields "".
    String outData = "";
    if ((value == null) || (value.trim().equals(""))) {
      return "";
    } else {
      try {
        DecimalFormat df;
        if (pattern == 1) {
          // ###,###,###,###
          df = new DecimalFormat("###,###,###,###");
          outData = df.format(df.parse(String.valueOf(value)));
        } else {
          if (pattern == 2) {
            // ###,###,###,##0.00
            df = new DecimalFormat("###,###,###,##0.00");
            outData = df.format(df.parse(String.valueOf(value)));
          } else {
            if (pattern == 3) {
              // ###,###,###,##0.#
              df = new DecimalFormat("###,###,###,##0.#");
              outData = df.format(df.parse(String.valueOf(value)));
            } else if (pattern == 4) {
              // Pattern 4 drops grouping and keeps up to two decimals: "1234.567" becomes
              // "1234.57".
              df = new DecimalFormat("####.##");
              outData = df.format(df.parse(String.valueOf(value)));
            }
          }
        }
      } catch (Exception e) {
        return "";
      }
    }
    return outData;
  }

  public static String formatNumber(int value, int pattern) {
    return formatNumber(String.valueOf(value), pattern);
  }

  public static String formatNumber(long value, int pattern) {
    return formatNumber(String.valueOf(value), pattern);
  }

  public static String formatNumber(float value, int pattern) {
    return formatNumber(String.valueOf(value), pattern);
  }

  public static String formatNumber(double value, int pattern) {
    return formatNumber(String.valueOf(value), pattern);
  }

  /**
   * Null or "" returns 0. Whitespace-only text is trimmed by Double.parseDouble to "", which
   * throws NumberFormatException.
   */
  public static double stringToDouble(String inString) {
    if ((inString == null) || inString.equals("")) {
      return 0;
    }
    return Double.parseDouble(inString);
  }

  /**
   * Same defaulting as stringToDouble, for float.
   */
  public static float stringToFloat(String inString) {
    if ((inString == null) || inString.equals("")) {
      return 0;
    }

    return Float.parseFloat(inString);
  }

  /**
   * read the whole content of an ini file
   * 
   */
  public static String readIni(String inKey, String iniFolder) {
    // inKey is the file name, and the whole content is returned unparsed. For example,
    // readIni("app", "C:\\cfg") reads C:\cfg\ini\app.ini using the platform default charset. Each
    // line, including the last, is followed by CRLF. A missing or unreadable file prints a stack
    // trace and returns whatever was read, often "".
    java.io.File file;
    java.io.FileReader filereader;
    java.io.BufferedReader bufreader = null;
    String datacontent = "";
    String allIniData = "";
    iniFolder += "\\" + "ini" + "\\" + "";

    iniFolder += (inKey + ".ini");

    try {
      // reading init file
      file = new java.io.File(iniFolder);
      filereader = new java.io.FileReader(file);
      bufreader = new java.io.BufferedReader(filereader);

      while ((datacontent = bufreader.readLine()) != null) {
        allIniData += (datacontent + "\r\n");
      }
    } catch (java.io.FileNotFoundException e) {
      e.printStackTrace();
    } catch (java.io.IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (bufreader != null) {
          bufreader.close();
        }
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }

    return allIniData;
  }

  /**
   * A "*" element means no restriction, so "" is returned. A null or empty set yields colName in
   * (''), which matches only empty-string values. Otherwise each element is quoted, so {"01","02"}
   * gives "branch in ('01','02')" in the set's iteration order. Elements must be Strings, or the
   * cast throws.
   */
  public static String makeRightConditionStr(HashSet branches, String colName) {
    String rsql = "";
    if (branches != null && branches.contains("*")) {
      return "";
    }
    if ((null == branches) || (branches.size() == 0)) {
      rsql = colName + " in ('')";
    } else {
      if ((null != branches) && (branches.size() > 0)) {
        String val = "";
        Iterator it = branches.iterator();
        while (it.hasNext()) {
          String temp = (String) it.next();
          val += "'" + temp + "',";
        }
        val = val.substring(0, val.length() - 1);
        rsql = colName + " in (" + val + ")";
      }
    }
    return rsql;
  }

  /**
   * Same rules as makeRightConditionStr, with a leading " AND " so the result can be appended to
   * an existing WHERE clause.
   */
  public static String makeRightConditionS(HashSet branches, String colName) {
    String rsql = "";
    if (branches != null && branches.contains("*")) {
      return "";
    }
    if ((null == branches) || (branches.size() == 0)) {
      rsql = " AND " + colName + " IN ('')";
    } else {
      if ((null != branches) && (branches.size() > 0)) {
        String val = "";
        Iterator it = branches.iterator();
        while (it.hasNext()) {
          String temp = (String) it.next();
          val += "'" + temp + "',";
        }
        val = val.substring(0, val.length() - 1);
        rsql = " AND " + colName + " IN (" + val + ")";
      }
    }
    return rsql;
  }

  /********************************************************************************* 
   * 针对任意的NumberFormat实例，按照指定的位数、截取方式对指定的数字进行格式化，并创建为double类型返回。* * @param
   * numberStr 希望处理的数字，以字符串的方式传入，只能是数字或者不传入任何字符。* @param nf 决定采取何种格式处理数字 * @param digit
   * 希望保留的位数，不小于0 * @return （double类型返回给定数字的处理结果）
   */
  public static double interceptDigitToDouble(String numberStr, NumberFormat nf, int digit) {
    // The pattern accepts an optional minus sign, digits and an optional fraction, such as "-12",
    // ".5" or "3.14". It also admits "" and "-", which then make parseDouble throw
    // NumberFormatException. Forms such as "+1" or "1e5" raise IllegalArgumentException, and a
    // null string throws NullPointerException.
    boolean isNumber = Pattern.compile("^(-?\\d*)(\\.\\d+)?$").matcher(numberStr).matches();
    if (isNumber) {
      double numberDouble = Double.parseDouble(numberStr);
      return interceptDigitToDouble(numberDouble, nf, digit);
    } else {
      throw new IllegalArgumentException("传入的字符串不是数字!");
    }
  }

  /********************************************************************************* 
   * 针对任意的NumberFormat实例，按照指定的位数、截取方式对指定的数字进行格式化，并创建为String类型返回。* * @param
   * numberStr 希望处理的数字，以字符串的方式传入，只能是数字或者不传入任何字符。* @param nf 决定采取何种格式处理数字 * @param digit
   * 希望保留的位数，不小于0 * @return （String类型返回给定数字的处理结果）
   */
  public static String interceptDigitToString(String numberStr, NumberFormat nf, int digit) {
    // Same validation as the double variant, and the formatted string is returned with grouping
    // intact.
    boolean isNumber = Pattern.compile("^(-?\\d*)(\\.\\d+)?$").matcher(numberStr).matches();
    String destStr = "";
    if (isNumber) {
      double numberDouble = Double.parseDouble(numberStr);
      destStr = interceptDigitToString(numberDouble, nf, digit);
    } else {
      throw new IllegalArgumentException("传入的字符串不是数字!");
    }
    return destStr;
  }

  /********************************************************************************* 
   * 针对任意的NumberFormat实例，按照指定的位数、截取方式对指定的数字进行格式化，并创建为double类型返回。* * @param
   * numberDouble 希望处理的数字，以double类型的方式传入。* @param nf 决定采取何种格式处理数字 * @param digit
   * 希望保留的位数，不小于0 * @return （double类型返回给定数字的处理结果）
   */
  public static double interceptDigitToDouble(double numberDouble, NumberFormat nf, int digit) {
    double destDouble = 0;
    String destStr = "";
    // This changes the caller's formatter, which keeps the new fraction digits after the call.
    // Whether extra digits are cut or rounded depends on the formatter's rounding mode: with
    // RoundingMode.DOWN and digit 2, 3.149 gives 3.14.
    nf.setMaximumFractionDigits(digit);
    nf.setMinimumFractionDigits(digit);
    destStr = nf.format(numberDouble);
    // Grouping commas are stripped before parsing. Any other non-numeric text the formatter adds,
    // such as a currency symbol, makes parseDouble throw.
    destStr = destStr.replaceAll(",", "");
    destDouble = Double.parseDouble(destStr);
    return destDouble;
  }

  /********************************************************************************* 
   * 针对任意的NumberFormat实例，按照指定的位数、截取方式对指定的数字进行格式化，并创建为String类型返回。* * @param
   * numberDouble 希望处理的数字，以double类型的方式传入。* @param nf 决定采取何种格式处理数字 * @param digit
   * 希望保留的位数，不小于0 * @return （String类型返回给定数字的处理结果）
   */

  public static String interceptDigitToString(double numberDouble, NumberFormat nf, int digit) {
    String destStr = "";
    nf.setMaximumFractionDigits(digit);
    nf.setMinimumFractionDigits(digit);
    destStr = nf.format(numberDouble);
    return destStr;
  }

  /**
   * A null stream yields null. The stream is read to its end in 256-byte chunks and is left open
   * for the caller. An IOException from read propagates after the buffer is closed.
   */
  public static byte[] readBytesFromInputStream(InputStream in) throws IOException {
    byte[] all = null;

    if (in != null) {
      ByteArrayOutputStream out = null;

      try {

        out = new ByteArrayOutputStream(256);

        byte[] buf = new byte[256];

        while (true) {
          int len = in.read(buf);
          if (len < 0) {
            break;
          }
          if (len > 0) {
            out.write(buf, 0, len);
          }
        }

        all = out.toByteArray();
      } finally {
        try {
          if (out != null) {
            out.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return all;
  }

  public static String cipher(String pass) throws Exception {
    // Each call can return a different string for the same input because makeDarkPass picks a
    // random start character, but decipher recovers the trimmed original from any of them.
    return makeDarkPass(pass);
  }

  public static String decipher(String pass) throws Exception {
    // Reverses cipher output. The input must be at least 2 characters, the start and end markers.
    return getClearPass(pass);
  }

  /**
   * 由密码原文得到加密密码
   */
  private static String getPass(String s) throws Exception {
    String pass = s.trim();
    if (pass.length() < 3)
      throw new Exception("密码长度必须大于等于3");
    if (pass.length() > 30)
      throw new Exception("密码长度必须小于等于30");
    int branch;
    int sum = 0;
    for (int i = 0; i < pass.length(); i++) {
      char c = pass.substring(i, i + 1).charAt(0);
      sum += c;
    }

    branch = sum % 26;
    int max = branch;
    String realPass = "";
    String realPass2 = "";
    for (int i = 0; i < pass.length(); i++) {
      char c = pass.substring(i, i + 1).charAt(0);
      int code = c + branch;
      int quotient = code / 26;
      int remainder = code - quotient * 26;
      if (quotient > max) {
        max = quotient;
      }
      realPass += "," + (char) (remainder + 97);
      realPass2 += "," + String.valueOf(quotient);
    }

    realPass = realPass.substring(1);
    realPass2 = realPass2.substring(1);

    String realPass3 = "";
    StringTokenizer stn = new StringTokenizer(realPass2, ",");
    do {
      int quotient = Integer.parseInt(String.valueOf(stn.nextToken().charAt(0)));
      realPass3 += "," + (char) quotient;
    } while (stn.hasMoreTokens());
    realPass3 = realPass3.substring(1);

    String realPass4 = "";
    int temp = 0;
    StringTokenizer stn3 = new StringTokenizer(realPass3, ",");
    StringTokenizer stn2 = new StringTokenizer(realPass, ",");
    do {
      temp++;
      if (temp % 2 == 1) {
        realPass4 = stn3.nextToken() + stn2.nextToken() + realPass4;
      } else {
        realPass4 = stn2.nextToken() + stn3.nextToken() + realPass4;
      }
    } while (stn3.hasMoreTokens() && stn2.hasMoreTokens());

    return realPass4;
  }

  private static String getClearPass(String pass) {
    // The first character is the start marker and the distance from it to the last character is
    // branch. The markers are then stripped, and pairs are read from the end because makeDarkPass
    // writes character 0 into the last pair. The first pair from the end is quotient-then-letter
    // and the next is letter-then-quotient, alternating as in the encoder.
    String s = "";
    char firstChar = pass.charAt(0);
    int branch = pass.charAt(pass.length() - 1) - firstChar;
    pass = pass.substring(1);
    pass = pass.substring(0, pass.length() - 1);
    int temp = 0;
    for (int i = pass.length() - 1; i > 0; i -= 2) {
      temp++;
      char num;
      char word;
      if (temp % 2 == 1) {
        num = pass.charAt(i - 1);
        word = pass.charAt(i);
      } else {
        num = pass.charAt(i);
        word = pass.charAt(i - 1);
      }
      // Rebuilds the code as quotient*26 + remainder and subtracts branch. For "mhqqgz", branch is
      // 'z'-'m' = 13; the pair q,g gives 4*26+6-13 = 97 ('a') and q,h gives 98 ('b'), so "ab" is
      // returned.
      int c = (num - firstChar) * 26 + (word - 97) - branch;
      char[] ch = new char[1];
      ch[0] = (char) c;
      s += new String(ch);
    }
    return s;
  }

  private static String makeDarkPass(String s) {
    String pass = s.trim();
    int passN = pass.length();
    int branch;
    int ascSum = 0;
    for (int i = 0; i < passN; i++) {
      char c = pass.charAt(i);
      ascSum += c;
    }

    // branch is the sum of the character codes modulo 26, so it is 0–25. Each character code plus
    // branch is split into a quotient and a letter 'a'+remainder. For "ab", branch is 195 % 26 =
    // 13, 'a' gives quotient 4 with 'g', and 'b' gives quotient 4 with 'h'.
    branch = ascSum % 26;
    int branchExp;
    int max = branch;
    char numArray[] = new char[passN];
    char wordArray[] = new char[passN];
    int tempNum;
    for (int i = 0; i < passN; i++) {
      char c = pass.charAt(i);
      int code = c + branch;
      int quotient = code / 26;
      int remainder = code - quotient * 26;
      if (quotient > max) {
        max = quotient;
      }
      wordArray[i] = (char) (remainder + 97);
      numArray[i] = (char) quotient;
    }

    // Values below 1 are scaled up, so the integer divisor lies in 1–9 and the start character
    // varies from call to call. With max 13 and divisor 1, startChar is 'm' and endChar is 'm'+13
    // = 'z'.
    double rand = Math.random() * 10;
    while (rand < 1)
      rand *= 10;
    branchExp = (26 - max) / (int) (rand);
    char startChar = (char) (branchExp + 96);
    char endChar = (char) (branchExp + branch + 96);
    String encryptedPass = "";
    for (int i = 0; i < passN; i++)
      numArray[i] = (char) (startChar + numArray[i]);

    tempNum = 0;
    char cArray[] = new char[2 * passN];
    // Character i goes into pair passN-i-1, so the order is reversed. Even i writes
    // quotient-then-letter and odd i letter-then-quotient. "ab" becomes "hqqg", and the final
    // result is "mhqqgz".
    for (int i = 0; i < passN; i++)
      if (i % 2 == 0) {
        cArray[2 * (passN - i - 1)] = numArray[i];
        cArray[2 * (passN - i - 1) + 1] = wordArray[i];
      } else {
        cArray[2 * (passN - i - 1)] = wordArray[i];
        cArray[2 * (passN - i - 1) + 1] = numArray[i];
      }

    tempNum = passN - tempNum - 1;
    encryptedPass = startChar + String.valueOf(cArray) + endChar;
    return encryptedPass;
  }

  /**
   * Draws a 7-digit number from 1000000 to 9999999, so the first digit is never 0, and keeps its
   * first n digits. Lengths above 7 are capped at 7, and n = 0 gives "". A negative n makes
   * substring throw StringIndexOutOfBoundsException.
   */
  public static String getRandom(int n) {// n: length of the String you want

    int length = n >= 7 ? 7 : n;
    SecureRandom rnd = new SecureRandom();
    int random = 1000000 + rnd.nextInt(9000000);

    String passcode = String.valueOf(random);
    passcode = passcode.substring(0, length);
    return passcode;
  }

  public static void main(String a[]) {
    String src = "htcash";
    try {
      // The first line differs between runs because of the random start character. The second
      // decodes a fixed literal.
      System.out.println(makeDarkPass(src));
      System.out.println(getClearPass("axddswdclffegweckn"));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
