/*
 * Stored Sugar ORM record holding a single int score in field two.
 */
package com.jalvadex.intuition;

import com.orm.SugarRecord;

public class Contact extends SugarRecord {

    int two;


       public Contact(){
    }

    public Contact(int two){
        this.two = two;

    }
}
