/*
 * Holds a fixed table that maps language codes to language_region locale strings, which is exposed
 * only through getLocaleMap. A lookup for a code that is not in the table returns null.
 */
package gsdk.impl.unitelive.DEFAULT

internal object LocaleMapping {

    /**
     * "id" and "in" are separate keys with different region strings, and "zh-hant" maps to zh_TW
     * while plain "zh" maps to zh_CN.
     */
    private val LOCALE_MAP = mapOf(
        "ar" to "ar_EG",
        "de" to "de_DE",
        "en" to "en_US",
        "es" to "es_ES",
        "fr" to "fr_FR",
        "hi" to "hi_IN",
        "id" to "id_ID",
        "in" to "in_ID",
        "it" to "it_IT",
        "ja" to "ja_JP",
        "ko" to "ko_KR",
        "ms" to "ms_MY",
        "pt" to "pt_BR",
        "ru" to "ru_RU",
        "th" to "th_TH",
        "tr" to "tr_TR",
        "vi" to "vi_VN",
        "zh" to "zh_CN",
        "zh-hant" to "zh_TW"
    )

    fun getLocaleMap(): Map<String, String> {
        return LOCALE_MAP
    }

}
