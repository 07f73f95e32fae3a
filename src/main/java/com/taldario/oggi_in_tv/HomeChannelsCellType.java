/*
 * Cell kinds for a home channels list: normal rows, several header variants and news.
 */
package com.taldario.oggi_in_tv;

public enum HomeChannelsCellType {

    NORMAL, NORMAL_MOVING, HEADER_NORMAL, HEADER_STARRED, HEADER_STARRED_ORDER, NEWS

}
