/*
 * Pairs a bid with a regex; sorting puts longer patterns first, e.g. length 12 before length 5.
 */
package com.bytedance.android.monitorV2.hybridSetting.entity

data class RegexRule(var bid: String, var regex: Regex) : Comparable<RegexRule> {
    override fun compareTo(other: RegexRule): Int =
        other.regex.pattern.length - this.regex.pattern.length

    override fun toString() = "${bid}: [${regex}]"
}
