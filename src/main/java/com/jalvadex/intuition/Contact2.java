/*
 * Persists one int, two, as a SugarRecord row; the settings action zeroes row 1.
 */
package com.jalvadex.intuition;

import com.orm.SugarRecord;

public class Contact2 extends SugarRecord {

    int two;

    public Contact2(){
    }

    public Contact2(int two) {

        this.two = two;

    }

}
