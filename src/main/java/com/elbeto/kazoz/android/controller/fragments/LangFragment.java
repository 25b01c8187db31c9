/*
 * Shows a language picker: tapping the lang label opens a drop-down popup listing two language
 * names, and tapping a row writes that name back into the label and shows a toast. onViewCreated
 * finds the views, builds the popup once and only then attaches the click listener to lang. One
 * shared listener, clickFunction, serves both the label and the popup rows, and onClick tells them
 * apart by view id.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.view.adapters.DropDownListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LangFragment extends BaseListFragment
{

    private TextView lang;
    private TextView next;
    /**
     * Built once per view creation and reused each time the drop-down opens; onClick dismisses and
     * shows this same instance, so it must be set before any click arrives.
     */
    PopupWindow popupWindowOperator;



    /**
     * Hands back a fragment with an empty argument Bundle; nothing in this class reads the
     * arguments.
     */
    public static LangFragment newInstance()
    {
        LangFragment fragment = new LangFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The pan mode is set on the hosting activity's window, so it also applies to anything
        // else shown in that window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        return  inflater.inflate(R.layout.fragment_language, container,false);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up through the inherited root, not through the view parameter passed
        // in.
        next=(TextView)root.findViewById(R.id.next);
        lang=(TextView)root.findViewById(R.id.lang);
        // Created before the listener is attached to lang, so the first tap on lang already finds
        // a popup to show.
        popupWindowOperator = popupWindowOperator();

        lang.setOnClickListener(clickFunction);

    }
    /**
     * The rows appear in this order, and the text of a chosen row is copied unchanged into lang.
     */
    private List<String> initOperator()
    {
        List<String> operatorList = new ArrayList<>();

        operatorList.add("Arabic");
        operatorList.add("English");

        return  operatorList;
    }

    /**
     * As a field initializer this listener exists before popupWindowOperator() passes it to the
     * adapter, so rows and label share one instance.
     */
    View.OnClickListener clickFunction = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {

                // Views whose id is R.id.name pick a language; a click on lang opens the popup.
                case R.id.name:

                    Context mContext = v.getContext();

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
                    // A 10 ms fade is nearly instant and gives only a brief flash on the tapped
                    // row.
                    fadeInAnimation.setDuration(10);
                    v.startAnimation(fadeInAnimation);
                    popupWindowOperator.dismiss();
                    // For example, tapping the "English" row sets lang to "English" and toasts
                    // "Choose is: English".
                    String selectedItemText = ((TextView) (TextView) v).getText().toString();
                    lang.setText(selectedItemText);
                    Toast.makeText(mContext, "Choose is: " + selectedItemText, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    // Views with other ids that are not lang fall through here and do nothing.
                    if (v == lang)
                    {
                        popupWindowOperator.showAsDropDown(v);
                    }
                    break;

            }

        }
    };
    /**
     * Wraps a ListView fed by DropDownListAdapter in a PopupWindow, sized to most of the screen
     * width and to the height of its rows.
     */
    public PopupWindow popupWindowOperator()
    {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewOperator = new ListView(getActivity());

        // set our adapter and pass our pop up window contents
        DropDownListAdapter dropDownListAdapter= new DropDownListAdapter(getActivity(), initOperator() , clickFunction);
        listViewOperator.setAdapter(dropDownListAdapter);

        // some other visual settings
        popupWindow.setFocusable(true);

        int width =getActivity().getWindowManager().getDefaultDisplay().getWidth();

        // set the list view as pop up window content
        listViewOperator.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listViewOperator.requestLayout();
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 1080-pixel-wide display gives (int)(1080 * 0.83f) = 896 pixels.
        popupWindow.setWidth((int) (width*0.83f));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_shape));
        popupWindow.setContentView(listViewOperator);

        return popupWindow;
    }
}
