/*
 * Signs a request parameter map. It drops empty values and the keys sign, sign_type, m, a and c,
 * then joins the rest as key=value pairs in sorted key order. It appends the configured
 * VALMELOR_KEY and takes the hex MD5 of the UTF-8 bytes. The digest and the sign type are then
 * written back into the caller's map, which is both changed and returned. Excluded keys stay in
 * that map but never affect the digest.
 */
package valmelor.mobile.framework.http

import java.io.UnsupportedEncodingException
import java.util.Collections
import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.support.codec.digest.DigestUtils

class Md5Sign {

    companion object {

        private var SIGN_TYPE = "MD5"
        private var INPUT_CHARSET = "utf-8"

        /**
         * Changes map in place. Example: {x=1, b=2, sign=old} is digested as b=2&x=1 plus the key,
         * and the old sign is then overwritten.
         */
        fun sign(map: HashMap<String, String>): HashMap<String, String> {

            val signMapP = removeErrorKeyValue(map)
            val signCode = signMap(signMapP)

            map["sign"] = signCode
            map["sign_type"] = SIGN_TYPE

            return map
        }

        private fun signMap(map: Map<String, String?>): String {

            val params = mapToUrlParams(map)
            var mysign = ""
            // Only MD5 is handled; any other sign type leaves the signature empty.
            if (SIGN_TYPE == "MD5") {
                mysign = md5Sign(params, Configuration.impl().getString("VALMELOR_KEY"), INPUT_CHARSET)
            }

            return mysign
        }

        /**
         * 将Map转为URL参数
         */
        fun mapToUrlParams(map: Map<String, String?>): String {

            val keys = ArrayList(map.keys)
            // Sorting by natural, case-sensitive String order (B before a) makes the joined text
            // independent of HashMap iteration order.
            Collections.sort(keys)
            var prestr = ""
            run {
                var i = 0
                val size = keys.size
                while (i < size) {
                    val key = keys[i]
                    // A null value would be written as the text null, but values reaching here
                    // through sign are already non-empty.
                    val value = map[key]
                    if (i == keys.size - 1) {// 拼接时，不包括最后一个&字符
                        prestr = prestr + key + "=" + value
                    } else {
                        prestr = prestr + key + "=" + value + "&"
                    }
                    i++
                }
            }
            return prestr
        }

        /**
         * MD5签名
         */
        private fun md5Sign(text: String, key: String, input_charset: String): String {

            // The key is appended with no separator, directly after the last value.
            val target = text + key
            return DigestUtils.md5Hex(getContentBytes(target, input_charset))
        }

        /**
         * 按指定编码集取字节，未指定时用UTF-8
         */
        private fun getContentBytes(content: String, charset: String?): ByteArray {

            // A null or empty charset falls back to Kotlin's default of UTF-8.
            return if (charset == null || charset == "") {
                content.toByteArray()
            } else try {
                content.toByteArray(charset(charset))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                throw RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset)
            }

        }

        /**
         * 除去数组中的空值和签名参数
         *
         * @param map 签名参数组
         * @return 去掉空值与签名参数后的新签名参数组
         */
        private fun removeErrorKeyValue(map: Map<String, String>?): Map<String, String> {

            val result = HashMap<String, String>()
            // Null or empty input yields a fresh empty map, and the digest then covers only the
            // key.
            if (map == null || map.size <= 0) {
                return result
            }
            for (key in map.keys) {
                val value = map[key]
                // Keys are compared ignoring case, so SIGN or M are excluded too.
                if (value != null && value != "" && !key.equals("sign", ignoreCase = true) && !key.equals("sign_type", ignoreCase = true) && !key.equals("m", ignoreCase = true)
                        && !key.equals("a", ignoreCase = true) && !key.equals("c", ignoreCase = true)) {
                    result[key] = value
                }
            }
            return result
        }

    }

}
