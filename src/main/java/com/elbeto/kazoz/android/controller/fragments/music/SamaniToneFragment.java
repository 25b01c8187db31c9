/*
 * Asks the user to confirm adding the item from its arguments as a tone, then runs a chain of web
 * service calls. On yes it fetches the user's mobile records. If the first record is verified, it
 * saves the tone; otherwise it asks the server to verify that mobile and, on success, swaps to
 * VerifyMsisdnFragment. A null mobile lookup swaps to SubMsisdnFragment instead. The ItemDetails
 * and GeneralBean picked out of the argument array in onCreate are the state every step reads, and
 * No leaves through the activity's back press.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.SaveToneResponse;

import java.util.List;

public class SamaniToneFragment extends BaseFragment implements Tempcontainer, View.OnClickListener {

    private Parcelable[] parcelables;
    /**
     * Item to add. Its names build the prompt, and its id and toneId go to the save call;
     * onViewCreated dereferences it without a check, so the arguments must contain one.
     */
    private ItemDetails itemDetails;

    private LinearLayout yes, no;
    private TextView charge;
    /**
     * Forwarded alone to SubMsisdnFragment when the mobile lookup returns null.
     */
    private GeneralBean generalBean;

    public static SamaniToneFragment newInstance(Parcelable[] parcelables) {
        SamaniToneFragment fragment = new SamaniToneFragment();

        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);

        fragment.setArguments(args);
        return fragment;
    }

    public SamaniToneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Entries are matched by type, so their order in the array is free. A later entry
                // of the same type overwrites an earlier one, and other types are skipped.
                for (Parcelable object : parcelables) {
                    if (object instanceof ItemDetails) {
                        this.itemDetails = (ItemDetails) object;
                    } else if (object instanceof GeneralBean) {
                        this.generalBean = (GeneralBean) object;

                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.samani_tone_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yes = (LinearLayout) view.findViewById(R.id.yes);
        no = (LinearLayout) view.findViewById(R.id.no);
        charge = (TextView) view.findViewById(R.id.charge);

        String componentTemp;
        // Only the exact stored language "en" selects nameEn; any other value, including an
        // unexpected one, falls to nameAr.
        componentTemp = PreferencesManager.getUserLang(getActivity()).equals("en") ? itemDetails.nameEn : itemDetails.nameAr;
        // ring_tone is a format pattern whose placeholder receives the chosen name.
        String text = String.format(getResources().getString(R.string.ring_tone), componentTemp);
        charge.setText(text);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                // The dialog covers the mobile lookup only. requestGetMobile's callback dismisses
                // it before any save or verify request starts, and those callbacks dismiss it
                // again.
                showLoadingDialog();
                requestGetMobile();
                break;
            case R.id.no:
                getActivity().onBackPressed();
                break;
        }

    }

    private void saveSama3niTone() {
        new RestWebserviceTask(getActivity(), WebserviceType.SAVE_SAMAANI_TONE) {
            @Override
            public void onResponseReady(Object result, int statusCode, boolean fromCache, boolean timeOut) {
                // Both branches dismiss the dialog. A null result keeps the user here, while any
                // non-null result pops back whether or not status is 1, with the success toast
                // only for status 1.
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    SaveToneResponse saveToneResponse = (SaveToneResponse) result;
                    if (saveToneResponse.status == 1)
                        Toast.makeText(getActivity(), getResources().getString(R.string.tone_added_successfully), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
            }
        }.execute(PreferencesManager.getUserId(getActivity()), itemDetails.id, itemDetails.toneId);

    }


    private void requestGetMobile() {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object result, int status, boolean cached, boolean newData) {
                // Dismissed before the result is inspected, so the follow-up save or verify
                // request runs with no dialog shown.
                dismissLoadingDialog();
                checkGetMobileResponse(result);
            }
        }.execute(PreferencesManager.getUserId(getActivity()));
    }


    private void checkGetMobileResponse(Object result) {
        // A null result opens SubMsisdnFragment on the back stack, so back returns here.
        // commitAllowingStateLoss lets the commit go through even if the activity state was saved
        // while the response was pending.
        if (result == null) {
            Parcelable[] parcelables = new Parcelable[]{generalBean};
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables, "vda"));
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else {
            // Unchecked cast of the GET_MOBILE result. Only the first entry is checked, and an
            // empty list takes neither branch, leaving this screen as it is.
            List<GetMobile> getMobile = (List<GetMobile>) result;
            if (getMobile.size() > 0) {
                if (getMobile.get(0).verified) {
                    saveSama3niTone();
                } else {
                    requestVerifyMobile(getMobile.get(0));
                }
            }
        }

    }

    /**
     * getMobile is final so the anonymous callback can hand it to checkVerify together with the
     * result.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {
        new RestWebserviceTask(getActivity(), WebserviceType.VERIFY_MOBILE) {

            @Override
            public void onResponseReady(Object result, int statusCode, boolean fromCache, boolean timeOut) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkVerify(result, getMobile);
                }
            }
        }.execute(PreferencesManager.getUserId(getActivity()), getMobile.mobileId);
    }


    /**
     * Only a GeneralResult is handled; any other result type is ignored. Status 1 opens
     * VerifyMsisdnFragment for this mobile, and any other status shows the server's message as a
     * toast.
     */
    private void checkVerify(Object result, GetMobile getMobile) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;

            if (generalResult.status == 1) {
                // The response arrives asynchronously, so the activity may be gone or finishing by
                // now; in that case the swap is skipped.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The first slot is deliberately null and the mobile id is also passed
                    // separately to newInstance.
                    Parcelable[] parcelable = new Parcelable[]{null, getMobile};
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelable, getMobile.mobileId));
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                }
            } else {
                Toast.makeText(getActivity(), generalResult.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
