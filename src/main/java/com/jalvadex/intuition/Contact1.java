/*
 * Stored Sugar ORM record holding a single int score in field two.
 */
package com.jalvadex.intuition;

import com.orm.SugarRecord;

public class Contact1 extends SugarRecord {

    int two;


       public Contact1(){
    }

    public Contact1(int two){
        this.two = two;

    }
}
