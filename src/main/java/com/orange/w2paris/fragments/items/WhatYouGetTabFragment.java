/*
 * Builds the item detail tab: an image pager with previous and next arrows, a discount badge drawn
 * as a bitmap, price and translated title, benefit tags, one web view per content section, and a
 * list of user comments. initViews binds the views, then initVariables fills them and appends the
 * section web views, then setUpToolBar configures the collapsing toolbar. When a section page
 * finishes loading, refreshComments sends the comment request if comments are not yet downloaded,
 * and always schedules addComments after a delay. onGetResponse saves the parsed comments, sets
 * isCommentsDownloaded and calls refreshComments again, which then only re-renders. onStop clears
 * that flag, so comments are fetched again on the next visible start.
 */
package com.orange.w2paris.fragments.items;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.github.droidfu.widgets.WebImageView;
import com.google.gson.reflect.TypeToken;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.MainActivity;
import com.orange.w2paris.adapters.fragment.ItemDetailImageFragmentAdapter;
import com.orange.w2paris.common.activites.AbstractAppActivity;
import com.orange.w2paris.common.fragment.WtpToolBarFragment;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.tracking.TrackingManager;
import com.orange.w2paris.common.utiles.viewHelpers.WebViewHelper;
import com.orange.w2paris.common.views.DoubleTappableWebView;
import com.orange.w2paris.data.models.BenefitsTagsModel;
import com.orange.w2paris.data.models.CollectionModel;
import com.orange.w2paris.data.models.Comment;
import com.orange.w2paris.data.models.authen.WtpUser;
import com.orange.w2paris.data.models.itemModels.ContentTab;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.networks.request.item.WTPCommentRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.image.BitmapHelper;
import com.lorvotor.common.image.BitmapHelper.TextAppearance;
import com.lorvotor.common.utiles.PLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.htmlcleaner.HtmlCleaner;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.scribe.model.Verb;

public class WhatYouGetTabFragment extends WtpToolBarFragment
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private static final String TAG = "WhatYouGetTabFragment";
    /**
     * Gives a two-digit day, two-digit month and four-digit year separated by slashes. Joda
     * formatters are immutable, so one static instance serves every comment row.
     */
    private static final DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
    protected ViewPager vpImages;
    /**
     * Index of the pager page on screen. It starts at 0, is updated only in onPageSelected, and is
     * read by the arrow handlers.
     */
    protected int currentPosition;
    protected ImageView ivNext;
    protected ImageView ivPre;
    protected ImageView ivDiscount;
    protected TextView tvTitreTr;
    protected TextView tvPrice;
    protected ImageView ivHalal;
    protected ViewStub vsTags;
    protected NestedScrollView svWhatYouGet;
    /**
     * Created on the first refreshComments call and reused for later sends.
     */
    protected WTPCommentRequest wtpCommentRequest;
    private HtmlCleaner htmlCleaner = new HtmlCleaner();
    /**
     * Becomes true once a comment response has been parsed and saved, which stops refreshComments
     * from sending the request again.
     */
    private boolean isCommentsDownloaded;
    /**
     * llComments holds the comment rows; llWebViews receives one inflated web view per content
     * section, in the order they are added.
     */
    private LinearLayout llComments, llWebViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // textToDisplay is an inherited builder; it must exist before addWebViewItems appends
            // to it.
            textToDisplay = new StringBuilder();
        } catch (NullPointerException np) {
            PLog.e(TAG, "onCreate", np);
        }

    }

    /**
     * Adds up to three sections, each only when its ContentTab is non-null and its content
     * non-empty. The call order (what-you-get with no title, then opening hours, then description)
     * sets their vertical order, because every initWebView call appends to llWebViews.
     */
    private void addWebViewItems() {
        ContentTab what_you_get = itemObject.getWhat_you_get();
        if (what_you_get != null && !StringUtils.isEmpty(what_you_get.getContent()))
            initWebView(null, itemObject.getWhat_you_get().getContent());
        ContentTab opening_hours = itemObject.getOpening_hours();
        if (opening_hours != null && !StringUtils.isEmpty(opening_hours.getContent()))
            initWebView(getString(R.string.str_opening_hours), itemObject.getOpening_hours().getContent());
        ContentTab description = itemObject.getDescription();
        if (description != null && !StringUtils.isEmpty(description.getContent()))
            initWebView(getString(R.string.str_description), itemObject.getDescription().getContent());
        // Only these two empty paragraphs are appended to textToDisplay here; the section HTML
        // goes straight into the web views.
        textToDisplay.append("<p/><p/>");
        PLog.d(TAG, "text to display is \n" + textToDisplay);
    }

    /**
     * Builds a white 20px title paragraph whose colour is given as hex digits without the '#'. For
     * example, textPadding 10 and colorCode "FF0000" produce padding-left:10px and
     * background-color:#FF0000, followed by the description between empty paragraphs.
     */
    private String generateHtmlCode(int textPadding, String colorCode, String title, String description) {
        return "<p/><p style=\"font-size:20px;padding-left:" + textPadding + "px;background-color:#" + colorCode + ";color:white\">" + title + "</p><p/>" + description + "<p/>";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag makes the next finished page load request fresh comments instead of
        // only redrawing the saved ones.
        isCommentsDownloaded = false;
    }


    /*
    initialiser la liste des images,discount,prix,description
     */

    protected void initVariables() {
        // Builds one image fragment per image URI, in the order of the item's images.
        List<ItemDetailImageFragment> fragmentsList = new ArrayList<ItemDetailImageFragment>();
        for (ItemWebImageModel itemWebImageModel : itemObject.getImages()) {
            fragmentsList.add(ItemDetailImageFragment_.getInstance(itemWebImageModel.getUri()));
        }
        // Arrows are changed only when there is more than one image. The pager starts on page 0,
        // so next is shown and previous hidden; with zero or one image they keep their layout
        // visibility.
        if (itemObject.getImages().size() > 1) {
            ivNext.setVisibility(View.VISIBLE);
            ivPre.setVisibility(View.INVISIBLE);
        }

        // Builds the badge by recolouring the circle drawable to the item's background colour,
        // then drawing the number and a separate '%' as two text layers. The percent sign is
        // stripped first, so "20%" becomes "20" plus "%".
        if (itemObject.getDiscount() != null && !TextUtils.isEmpty(itemObject.getDiscount())) {
            ivDiscount.setVisibility(View.VISIBLE);
            Bitmap bpCircle = BitmapFactory.decodeResource(cxt.getResources(), R.drawable.bg_big_circle);
            bpCircle = BitmapHelper.changeColor(bpCircle, itemType.getBgColor());
            String discount = itemObject.getDiscount().replace("%", "");
            TextAppearance appearanceDiscount = new TextAppearance(discount, itemType.getTextColor(), 35, -10, 0);
            TextAppearance appearancePercent = new TextAppearance("%", itemType.getTextColor(), 22, 0, -10);
            Bitmap discountBp = BitmapHelper.drawManyTextsToBitmap(cxt, bpCircle, appearanceDiscount, appearancePercent);
            ivDiscount.setImageBitmap(discountBp);
        }

        // A null tag list skips the stub entirely; an empty list is hidden inside createTags.
        if (itemObject.getBenefits_tags() != null) {
            createTags();
        }
        ItemDetailImageFragmentAdapter itemDetailImageFragmentAdapter = new ItemDetailImageFragmentAdapter(getActivity().getSupportFragmentManager(), fragmentsList);
        vpImages.setAdapter(itemDetailImageFragmentAdapter);
        // Page callbacks come back to this fragment so it can track currentPosition and update the
        // arrows.
        vpImages.setOnPageChangeListener(this);

        // Empty price or translated title is set to GONE so no blank row takes space.
        if (!TextUtils.isEmpty(itemObject.getFormedPriceString())) {
            tvPrice.setText(itemObject.getFormedPriceString());
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemObject.getTitleTr()))
            tvTitreTr.setText(itemObject.getTitleTr());
        else
            tvTitreTr.setVisibility(View.GONE);

        // Runs last, so the section web views are added after the pager, badge, tags and texts are
        // set up.
        addWebViewItems();
    }

    private void initWebView(final String title, String description) {
        // Each section gets its own inflated view, holding a title TextView and a
        // DoubleTappableWebView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.webview_item, null);
        final DoubleTappableWebView webViewItem = (DoubleTappableWebView) view.findViewById(R.id.wv_description);
        final TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        // Enables a web view cache of 2 * 1024 * 1024 = 2,097,152 bytes.
        WebViewHelper.enableWebViewCache(webViewItem.getSettings(), cxt, 2 * 1024 * 1024);
        // Per the WebView API, a scale of 0 leaves the initial zoom to the default behaviour.
        webViewItem.setInitialScale(0);
        // Connectivity is checked once, when the view is built: online uses the normal cache
        // policy, offline prefers cached content and falls back to the network.
        if (Connectivity.isConnected(cxt))
            webViewItem.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            webViewItem.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webViewItem.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PLog.d(TAG, "shouldOverrideUrlLoading called");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (RoaminApplication.isCommentEnabled) refreshComments();
                if (!StringUtils.isEmpty(title)) {
                    textView.setText(title);
                    textView.setVisibility(View.VISIBLE);
                    textView.setBackgroundColor(itemType.getBgColor());
                }
            }
        });
        webViewItem.loadData(description);
        // Sets the white app background on the web view itself behind the loaded content.
        int webViewDefaultBg = cxt.getResources().getColor(R.color.white_bg_app);
        webViewItem.setBackgroundColor(webViewDefaultBg);
        llWebViews.addView(view);
    }


    /**
     * Sets the collapsing toolbar's scrim colour and title from the item, installs the toolbar as
     * the activity's action bar with the up arrow, and routes the home item to the activity's back
     * handling.
     */
    public void setUpToolBar(View view) {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);

        /**
         * Collapsing Layout and Collapsing Toolbar
         */

        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setContentScrimColor(itemType.getBgColor());
        collapsingToolbarLayout.setTitle(itemObject.getTitle());
        parentActivity = (AbstractAppActivity) getActivity();
        parentActivity.setSupportActionBar(toolBar);
        ActionBar supportActionBar = parentActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the home item is reported as handled; any other id returns false and is
                // left to other handlers.
                boolean handled = false;
                switch (item.getItemId()) {
                    case android.R.id.home:
                        handled = true;
                        parentActivity.onBackPressed();
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });

    }


    /**
     * rafraichir la liste des commentaires
     */
    public void refreshComments() {
        // The request is sent only while comments are not yet downloaded. After onGetResponse sets
        // the flag, this call skips the network and only re-renders.
        if (!isCommentsDownloaded) {
            if (wtpCommentRequest == null)
                wtpCommentRequest = new WTPCommentRequest(getActivity(), Verb.GET, this, itemObject.itemId);
            wtpCommentRequest.sendRequest();
        }

        // Rendering is always scheduled 200 ms later, whether or not a response has arrived, and
        // uses whatever comments itemObject holds at that moment. requestLayout makes the scroll
        // view measure again after the rows change.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                addComments();
                svWhatYouGet.requestLayout();

            }
        }, 200);

    }

    /*
    inflate the comments view
     */
    private void addComments() {
        // Renders only while the host, cast to MainActivity, exists and reports itself running.
        // Existing rows are removed first, so repeated calls do not duplicate comments.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.isActivityRunning()) {
            llComments.removeAllViews();
            itemObject.resetComments();
            if (!itemObject.getComments().isEmpty()) {
                llComments.setVisibility(View.VISIBLE);
                int avatarSize = (int) getResources().getDimension(R.dimen.dm_comments_avatar_width);
                for (Comment comment : itemObject.getComments()) {
                    View view = LayoutInflater.from(cxt).inflate(R.layout.comment_item, null);
                    TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
                    TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
                    tvMessage.setText(comment.getMessage());
                    // The timestamp is taken as seconds and multiplied by 1000L to give
                    // milliseconds, which keeps the product in long arithmetic. For example,
                    // 1500000000 becomes 1500000000000.
                    long commentDate = comment.getModified_at() * 1000L;
                    DateTime dateTime = new DateTime(commentDate);
                    tvDate.setText(dateTime.toString(fmt));
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    WtpUser user = comment.getUser();
                    // A comment with no user is still shown with its message and date; name and
                    // avatar stay as the layout defines them.
                    if (user == null) {
                        llComments.addView(view);
                        continue;
                    }
                    // The nickname is preferred. Otherwise the first name is capitalised and the
                    // last name upper-cased, so "alex" and "smith" give "Alex SMITH".
                    if (!StringUtils.isEmpty(user.getNickname()))
                        tvName.setText(user.getNickname());
                    else
                        tvName.setText(String.format("%s %s", StringUtils.capitalize(user.getFirstname()), user.getLastname().toUpperCase()));
                    WebImageView wivAvatar = (WebImageView) view.findViewById(R.id.wivAvatar);
                    // The contact placeholder serves as both the loading and error image. A
                    // thumbnail is requested only when the user has an avatar, sized to the square
                    // avatar dimension.
                    wivAvatar.setErrorDrawable(RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_contact_picture));
                    wivAvatar.setProgressDrawable(RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_contact_picture));
                    if (user.getAvatar() != null) {

                        wivAvatar.setImageUrl(BitmapHelper.getThumbnailURLFromImgSourceUrl(comment.getUser().getAvatar().getUri(), avatarSize, avatarSize));
                        wivAvatar.loadImage();
                    }
                    llComments.addView(view);
                }
                // A 100-pixel spacer after the last row keeps it from sitting flush against the
                // bottom.
                View space = new View(cxt);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
                space.setLayoutParams(params);
                llComments.addView(space);
            } else {
                // With no comments, a single no_comments view replaces the list.
                View view = LayoutInflater.from(cxt).inflate(R.layout.no_comments, null);
                llComments.addView(view);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name joins four parts with hyphens: "WhatYouGet", the item type's class
        // alias, the item id and the system language constant.
        TrackingManager.getInstance(RoaminApplication.appContext)
                .sendScreen(String.format("%s-%s-%s-%s", "WhatYouGet", itemType.getClassAlias(), itemObject.getItemId(), Constantes.LANGSYS));

    }


    @Override
    public String getTabName() {
        // The tab label is the title of the what-you-get section.
        return itemObject.getWhat_you_get().getTitle();
    }

    /**
     * creation des tags
     */

    protected void createTags() {
        // Replaces the stub with the tags container. Each tag becomes an 18sp centred TextView in
        // the item's colours, using the same dimension for its side margins and its padding.
        vsTags.setLayoutResource(R.layout.tags_container_layout);
        final LinearLayout llContainer = (LinearLayout) vsTags.inflate();
        List<BenefitsTagsModel> benefitsTagsModelList = itemObject.getBenefits_tags();
        if (benefitsTagsModelList.size() > 0) {
            for (final BenefitsTagsModel benefitsTagsModel : benefitsTagsModelList) {
                TextView tvTag = new TextView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int marginTag = getResources().getDimensionPixelOffset(R.dimen.dm_tags_margin);
                params.setMargins(marginTag, 0, marginTag, 0);
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvTag.setGravity(Gravity.CENTER);
                marginTag = getResources().getDimensionPixelOffset(R.dimen.dm_tags_margin);
                tvTag.setPadding(marginTag, marginTag, marginTag, marginTag);
                tvTag.setLayoutParams(params);
                tvTag.setTextColor(itemType.getTextColor());
                tvTag.setBackgroundColor(itemType.getBgColor());
                tvTag.setText(benefitsTagsModel.getTitle());
                llContainer.addView(tvTag);
                // Tapping a tag opens a light dialog with the tag's title and description, shown
                // through the child fragment manager.
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleDialogFragment
                                .createBuilder(WhatYouGetTabFragment.this.getActivity(), WhatYouGetTabFragment.this.getChildFragmentManager())
                                .useLightTheme()
                                .setTitle(benefitsTagsModel.getTitle())
                                .setMessage(benefitsTagsModel.getDescription())
                                .show();
                    }
                });
            }
        } else
            llContainer.setVisibility(View.GONE);
    }

    /**
     * Pre Click
     *
     * @param view
     */

    public void onPreClicked(View view) {
        // Moves back only when not on the first page. onNextClicked moves forward only when not on
        // the last, so with 3 pages and position 2 it does nothing.
        if (currentPosition > 0)
            vpImages.setCurrentItem(currentPosition - 1);
    }

    /**
     * Next Click
     *
     * @param view
     */

    public void onNextClicked(View view) {

        int numberpages = vpImages.getAdapter().getCount();
        if (currentPosition < numberpages - 1)
            vpImages.setCurrentItem(currentPosition + 1);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows both arrows for middle pages, hides previous on the first page and hides next on
        // any other page. With 3 pages: 0 shows next only, 1 shows both, 2 shows previous only.
        int numberpages = vpImages.getAdapter().getCount();
        currentPosition = position;
        if (position > 0 && position < numberpages - 1) {
            ivNext.setVisibility(View.VISIBLE);
            ivPre.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            ivNext.setVisibility(View.VISIBLE);
            ivPre.setVisibility(View.INVISIBLE);
        } else {
            ivNext.setVisibility(View.INVISIBLE);
            ivPre.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void initViews(View view) {
        // Views must be bound before initVariables reads them, and setUpToolBar runs after it.
        svWhatYouGet = (NestedScrollView) view.findViewById(R.id.sv_whatyouget);
        vpImages = (ViewPager) view.findViewById(R.id.vp_images);
        ivPre = (ImageView) view.findViewById(R.id.iv_pre);
        ivNext = (ImageView) view.findViewById(R.id.iv_next);
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivHalal = (ImageView) view.findViewById(R.id.ivHalal);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        ivDiscount = (ImageView) view.findViewById(R.id.iv_discount);
        tvTitreTr = (TextView) view.findViewById(R.id.tvTitreTr);
        vsTags = (ViewStub) view.findViewById(R.id.vs_tags);
        wvDescription = (DoubleTappableWebView) view.findViewById(R.id.wv_description);
        llComments = (LinearLayout) view.findViewById(R.id.lvComments);
        llWebViews = (LinearLayout) view.findViewById(R.id.llWebViews);
        initVariables();
        setUpToolBar(view);
    }

    @Override
    public int getCollapsingViewResourceId() {
        return R.layout.vp_images;
    }

    @Override
    public void onClick(View v) {
        // Only the two arrow ids are dispatched; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_pre:
                onPreClicked(v);
                break;
            case R.id.iv_next:
                onNextClicked(v);
                break;
        }
    }

    @Override
    public void onSendRequest() {
    }

    @Override
    public void onGetResponse(String response, Verb mode, int requestType, String url) {
        // Only the comment request type is handled. A TypeToken keeps the generic
        // CollectionModel<Comment> type for JSON parsing, and the elements are saved under the
        // item id. The flag is set before refreshComments, so that call only re-renders.
        switch (requestType) {
            // comments of the item
            case WTPCommentRequest.REQUEST_TYPE_GET_COMMENT: {
                PLog.d(TAG, "response for comments is " + response);
                Type type = new TypeToken<CollectionModel<Comment>>() {
                }.getType();
                CollectionModel<Comment> commentCollectionModel = new CollectionModel<Comment>().getInstanceFromJsonString(type, response);
                Comment.save(commentCollectionModel.elements, itemObject.itemId);
                isCommentsDownloaded = true;
                refreshComments();
                break;
            }
            default:
                break;
        }

    }


}
