/*
 * Each search tab carries a fixed string id, exposed both as a public field and through getChid().
 */
package com.elbeto.kazoz.android.controller.enums;

public enum  SearchTabType {
    VIDEOS("29"),GALLERY("31"),CHANNEL("35"),APPS("36"),MUSIC("37"),GAMES("38"),THEMES("39");

    public String chid;
    SearchTabType(String chid){
        this.chid=chid;
    }
    public String getChid(){
       return chid;
    }
}
