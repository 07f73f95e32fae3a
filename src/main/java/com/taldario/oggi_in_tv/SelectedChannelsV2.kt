/*
 * Keeps four comma-separated selection strings with a stored digest, fingerprints them through
 * getMd5Hash (md5 then toHex per field), and loads normalized lists from SharedPreferences on the
 * IO dispatcher, independent of the instance's fields.
 */
package com.taldario.oggi_in_tv

import android.content.SharedPreferences
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

@Serializable
data class SelectedChannelsV2(
    var selected_packets: String = "",
    var selected_channels: String = "",
    var canali_to_hide: String = "",
    var preferiti_channels: String = "",
    var totalMd5: String = ""
)
{
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it.
     */
    var alreadyStored: Boolean = false

    private fun md5(input: String): ByteArray {
        val md = MessageDigest.getInstance("MD5")
        return md.digest(input.toByteArray())
    }

    fun getMd5Hash(): String {
        val hash1 = toHex(md5(this.selected_packets))
        val hash2 = toHex(md5(this.selected_channels))
        val hash3 = toHex(md5(this.canali_to_hide))
        val hash4 = toHex(md5(this.preferiti_channels))

        // Four 32-character segments joined by dashes give 131 characters; changing one field
        // alters only its segment.
        return "$hash1-$hash2-$hash3-$hash4"
    }

    private fun toHex(bytes: ByteArray): String {
        // %02x pads each byte to two lowercase digits, so byte 5 becomes "05".
        return bytes.joinToString("") { "%02x".format(it) }
    }

    // Reads a comma-separated list, trims and sorts its non-empty entries.
    suspend fun getStoredData(spref: SharedPreferences, rif: String): String
    {
        return withContext(Dispatchers.IO) {
            // A missing key gives null and so "", while " b, a,,c" becomes "a,b,c"; sorting is
            // lexicographic, putting "10" before "9".
            val data = spref.getString(rif, null)?. let {
                val selectedChannels = it
                    .split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .sortedBy { it }
                    .joinToString(",")
                selectedChannels
            } ?: ""
            data
        }
    }
}
