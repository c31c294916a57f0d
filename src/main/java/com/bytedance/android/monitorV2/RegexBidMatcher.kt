package com.bytedance.android.monitorV2

import com.bytedance.android.monitorV2.hybridSetting.entity.RegexRule

/**
 * Picks a bid for a url from the settings' rules: the first rule, in the given order, whose regex
 * is found in the url.
 */
class RegexBidMatcher {
    fun match(url: String, rules: List<RegexRule>?): String {
        return rules?.firstOrNull { it.regex.containsMatchIn(url) }?.bid ?: ""
    }

    companion object {
        val instance = RegexBidMatcher()
    }
}
