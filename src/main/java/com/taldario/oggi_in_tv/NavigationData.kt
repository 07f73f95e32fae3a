/*
 * Holds a navigation target's title, fragment class, rif and string parameters, with setters that
 * return the same instance so calls can be chained.
 */
package com.taldario.oggi_in_tv

import androidx.fragment.app.Fragment

class NavigationData{
    var title: String = ""
    var fragment: Class<out Fragment>? = null
    var rif : String? = null
    var params = mutableMapOf<String, String>()

    fun setParam(key: String, value: String): NavigationData {
        // A repeated key overwrites the earlier value.
        params[key] = value
        return this
    }

    fun setFragment(fragment: Class<out Fragment>?) : NavigationData{
        this.fragment = fragment
        return this
    }

    fun setRif(rif: String?) : NavigationData{
        this.rif = rif
        return this
    }

    fun setTitle(title: String) : NavigationData{
        this.title = title
        return this
    }

}
