/*
 * Screen built on _MainTemplate that adds nothing beyond the inherited creation.
 */
package com.taldario.oggi_in_tv;

import android.os.Bundle;

public class Fragment_Single_Detail extends _MainTemplate {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
