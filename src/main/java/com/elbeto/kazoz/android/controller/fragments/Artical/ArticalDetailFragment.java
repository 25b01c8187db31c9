/*
 * Shows one article in full. The arguments carry the listing's ArticalItem and a GeneralBean,
 * which onCreate unpacks. onViewCreated then binds the views, shows the loading dialog and
 * requests the article's details by its id. The server's answer replaces the passed item, and draw
 * fills in the image, title and HTML body, aligning the title right for Arabic and left otherwise.
 */
package com.elbeto.kazoz.android.controller.fragments.Artical;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ArticalItem;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class ArticalDetailFragment extends BaseFragment {

    private static final String TAG = ArticalDetailFragment.class.getSimpleName();

    private FragmentActivity fragmentActivity;

    private GeneralBean generalBean;

    private Parcelable[] parcelables;
    private ArticalItem articalItem;

    private RoundedImageView iconImg;
    private TextView title;
    private WebView body;

    private View sep;


    /**
     * Packs the array under "array_parcelable". onCreate later picks the items out by type, so
     * their order in the array does not matter.
     */
    public static ArticalDetailFragment newInstance(Parcelable[] parcelables) {

        ArticalDetailFragment fragment = new ArticalDetailFragment();
        Bundle args = new Bundle();

        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");

            if (parcelables != null) {
                // Each element is matched by type. If the array holds two of one type, the later
                // one wins, and elements of other types are ignored.
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean)
                        generalBean = (GeneralBean) object;
                    else if (object instanceof ArticalItem){
                        articalItem = (ArticalItem) object;
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artical_item,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentActivity = getActivity();

        // Views must be bound before the request, because its callback calls draw, which writes
        // into them.
        setUpView();

        showLoadingDialog();
        requestArticalDetail();

    }

    private void setUpView() {

        // Views are looked up under the inherited root view; these IDs belong to
        // fragment_artical_item, which onCreateView inflates.
        iconImg = (RoundedImageView) root.findViewById(R.id.iconImg);
        title = (TextView) root.findViewById(R.id.title);
        sep = (View) root.findViewById(R.id.sep);
        body = (WebView) root.findViewById(R.id.body);
    }

    private void requestArticalDetail() {

        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ARTICLE_DETAILS) {
            @Override
            public void onResponseReady(Object response, int requestCode, boolean isNoConnectionError, boolean isAuthenticationError) {

                // The loading dialog is dismissed on both branches. A null response shows the
                // NO_DATA state and leaves the views empty.
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.DONE);
                    // The detail response replaces the item received from the list, so the field
                    // now holds the full article.
                    articalItem = (ArticalItem) response;

                    draw(articalItem);

                }
            }
        };
        // The id comes from the ArticalItem passed in the arguments, so the fragment needs one
        // there before onViewCreated runs.
        restWebserviceTask.execute(articalItem.id);

    }

    private void draw(ArticalItem articalItem) {

        // A null article leaves the views untouched. Otherwise the separator is made visible
        // before the content is filled.
        if (articalItem != null) {

            if (sep.getVisibility() == View.GONE)
                sep.setVisibility(View.VISIBLE);

            loadImage(articalItem.image);

            // Only the language code "ar", matched case-insensitively, right-aligns the title; any
            // other value, such as "en", left-aligns it. language must not be null, since
            // equalsIgnoreCase is called on it.
            if (articalItem.language.equalsIgnoreCase("ar")) {

                title.setGravity(Gravity.RIGHT);
                title.setText(articalItem.title);

                body.getSettings().setJavaScriptEnabled(true);
                // The article text is rendered as HTML with a null base URL and UTF-8 encoding.
                body.loadDataWithBaseURL(null, articalItem.text, "text/html", "UTF-8", null);

            } else {

                title.setGravity(Gravity.LEFT);
                title.setText(articalItem.title);

                body.getSettings().setJavaScriptEnabled(true);
                body.loadDataWithBaseURL(null, articalItem.text, "text/html", "UTF-8", null);

            }

        }

    }

    /**
     * Glide decodes the image as a bitmap and shows the no_image drawable in the rounded icon
     * until it loads.
     */
    private void loadImage(String image) {
        Glide.with(fragmentActivity)
                .load(image)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(iconImg);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
