/*
 * Collects a navigation target as a fragment class, a rif value, a title and string parameters;
 * each setter mutates this instance and returns it, so calls can be chained.
 */
package com.taldario.common

import androidx.fragment.app.Fragment

class NavigationData {
    var rif: String? = null
    var fragment: Class<out Fragment>? = null
    var params: MutableMap<String, String> = mutableMapOf()
    var title: String = ""
    /**
     * A repeated key overwrites the earlier value.
     */
    fun setParam(key: String, value: String): NavigationData{
        params[key] = value
        return this
    }
    fun setFragment(fragment: Class<out Fragment>?): NavigationData{
        this.fragment = fragment
        return this
    }
    fun setRif(rif: String?): NavigationData{
        this.rif = rif
        return this
    }
    fun setTitle(title: String): NavigationData{
        this.title = title
        return this
    }
}
