/*
 * Decides whether a channel is unlocked from the subscription values kept by PreferencesManager.
 * When a channel is locked, it shows a dialog offering to subscribe. The dialog does not subscribe
 * by itself; its subscribe button posts a SubEvent on the default EventBus for whatever registered
 * listener handles it.
 */
package com.elbeto.kazoz.android.controller.utils;

import android.content.Context;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.listeners.event.SubEvent;
import com.elbeto.kazoz.android.view.dialogs.CustomPositiveAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class SubscribeManager {


    public static boolean isSubscribed(ChannelType channelType, Context context) {
        //an app-wide subscription makes every channel available.
        if (PreferencesManager.getAppSub(context) == 1)
            return true;

        boolean isSub = false;

        // ISLAMIC, APP, MUSIC and RADIO compare long values with 1, while VIDEOS, GAMES and
        // GALLERY read booleans; any ChannelType not listed stays false.
        switch (channelType) {
            case ISLAMIC:
                isSub = PreferencesManager.getIslamicSub(context) == 1;
                break;
            case APP:
                isSub = PreferencesManager.getAppSub(context) == 1;
                break;
            case MUSIC:
                isSub = PreferencesManager.getMusicSub(context) == 1;
                break;
            case RADIO:
                isSub = PreferencesManager.getRadioSub(context) == 1;
                break;
            case VIDEOS:
                isSub = PreferencesManager.getVideoOverSub(context);
                break;
            case GAMES:
                isSub = PreferencesManager.getGamesOverSub(context);
                break;
            case GALLERY:
                isSub = PreferencesManager.getGalleryOverSub(context);
                break;

        }

        return isSub;
    }


    public static boolean isMusicSubscribed(Context context) {
        return isSubscribed(ChannelType.MUSIC, context);
    }

    public static boolean isIslamicSubscribed(Context context) {
        return isSubscribed(ChannelType.ISLAMIC, context);
    }

    public static boolean isRadioSubscribed(Context context) {
        return isSubscribed(ChannelType.RADIO, context);
    }


    public static void showSubMessage(final Context context, final ChannelType channelType) {

        // Nothing is shown once the channel is unlocked, including by an app-wide subscription.
        if (isSubscribed(channelType, context))
            return;

        String msg = "";
        // Only MUSIC and ISLAMIC get a message; for any other channel the dialog opens with an
        // empty message.
        switch (channelType) {
            case MUSIC:
                msg = context.getResources().getString(R.string.subscribe_in_music_to_make_action);
                break;
            case ISLAMIC:
                msg = context.getResources().getString(R.string.subscribe_in_islamic_to_make_action);
                break;
        }

        final CustomPositiveAlertDialog smartDialog = new CustomPositiveAlertDialog(context,R.layout.dialog_custom_subscribe_vid);

        smartDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click closes the dialog first; only the subscribe button then posts an
                // event, which carries the channel type.
                smartDialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_sub:
                        EventBus.getDefault().post(new SubEvent(channelType));
                        break;
                }
            }
        });
        // Touching outside cannot close the dialog, so the user has to pick a button.
        smartDialog.setCanceledOnTouchOutside(false);
        // The arguments are the message, then the cancel label, then the subscribe label.
        smartDialog.drawForSubVid(msg, context.getString(R.string.cancel), context.getString(R.string.subscribe));
        smartDialog.show();
    }
}
