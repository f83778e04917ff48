/*
 * Persists one int, two, as a SugarRecord row; the settings action zeroes row 1.
 */
package com.jalvadex.intuition;

import com.orm.SugarRecord;

public class Contact3 extends SugarRecord {

    int two;

    public Contact3(){
    }

    public Contact3(int two) {

        this.two = two;

    }

}
