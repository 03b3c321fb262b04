/*
 * Chinese collation keys for sorting names; null sorts as the empty string, and keys compare
 * without redoing the collation.
 */
package unnamed

import java.text.CollationKey
import java.text.Collator
import java.util.Locale

/** Sort keys of names and numbers in Chinese order (Chinese characters by their pinyin, as the Chinese collator orders them). */
object PinyinUtil {
    private val collator: Collator = Collator.getInstance(Locale.CHINA)

    fun sortKey(text: String?): CollationKey = collator.getCollationKey(text ?: "")
}
