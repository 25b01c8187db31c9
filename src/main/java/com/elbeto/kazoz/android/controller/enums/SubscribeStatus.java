/*
 * Maps the integer codes 0, 1 and 2 to constants. getType, an instance method called on any
 * constant, scans values() for a match, so getType(2) gives PENDING. An unmatched code such as 5
 * falls back to NOT_SUBSCRIBED.
 */
package com.elbeto.kazoz.android.controller.enums;

public enum SubscribeStatus {
    NOT_SUBSCRIBED(0),
    SUBSCRIBED(1),
    PENDING(2) ;

   public int status;
    SubscribeStatus(int status){
        this.status=status;
    }
    public SubscribeStatus getType(int status){
        for (SubscribeStatus subscribeStatus: values()){
            if (status==subscribeStatus.status)
                return subscribeStatus;
        }
        return NOT_SUBSCRIBED;
    }

}
