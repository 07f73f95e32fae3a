/*
 * Builds the displayed channel rows in list from the starred titles, channel data, news state and
 * mode. Callers set those fields, then call rebuild. It assembles header, news and channel items
 * and hashes their protobuf encoding. It replaces list and returns true only when that hash
 * differs from the previous build.
 */
package com.taldario.oggi_in_tv

import java.security.MessageDigest
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.protobuf.ProtoBuf

data class FragmentCanaliV2List(

    var starred: List<String> = listOf<String>(),
    var channelsData: FragmentCanaliV2Container = FragmentCanaliV2Container(),
    var list: List<FragmentCanaliV2Item> = listOf<FragmentCanaliV2Item>(),
    var news: NewsData = NewsData(),
    var mode: String = "normal",
) {

    // Hash of the last built list, used to detect changes
    private var hash: String = ""

    /**
     * Each byte becomes two lowercase hex digits, so a 16-byte digest gives a 32-character string.
     */
    private fun toHex(bytes: ByteArray): String =
        bytes.joinToString("") { "%02x".format(it) }

    private fun md5(bytes: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(bytes)

    private fun md5(str: String): ByteArray = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))

    fun rebuild(): Boolean {

        // With no channel data nothing is built, and list keeps its previous value.
        if(channelsData.data.isEmpty()) return false

        val starredList = mutableListOf<FragmentCanaliV2Item>()
        starred.forEach { title ->
            val canale = channelsData.data.firstOrNull { title == it.title }
            if (canale is FragmentCanaliV2Item) {
                // Copied with parent "starred" so it encodes differently from the same channel in
                // the normal section; titles with no match are skipped.
                starredList.add(canale.copy(parent = "starred"))
            }
        }

        val finalList = mutableListOf<FragmentCanaliV2Item>()
        // In moving mode only the reorder header and starred channels appear; news and the normal
        // channels are left out.
        if (mode == "moving") {
            finalList.add(FragmentCanaliV2Item(type="header-starred-order", parent="header"))
            finalList.addAll(starredList)
        } else {
            if(news.open(null)){
                finalList.add(FragmentCanaliV2Item(type = "news", parent="news"))
            }
            if (starredList.size > 0) {
                finalList.add(FragmentCanaliV2Item(type="header-starred", parent="header"))
                finalList.addAll(starredList)
                finalList.add(FragmentCanaliV2Item(type="header-normal", parent="header"))
            }
            finalList.addAll(channelsData.data)
        }

        // Any change in item order, fields or membership alters the hash, so an identical rebuild
        // returns false.
        val newHash = toHex(md5(ProtoBuf.Default.encodeToByteArray(ListSerializer(FragmentCanaliV2Item.serializer()), finalList)))
        if (newHash != hash) {
            hash = newHash
            list = finalList
            return true
        }
        return false
    }

}
