/*
 * Returns a new container with only the rows marked "visible"; the receiver is left unchanged.
 */
package com.taldario.data_viewer.structs

fun DataContainer.filter(): DataContainer {
    return DataContainer(data = data.filter { it.visible == "visible" })
}
