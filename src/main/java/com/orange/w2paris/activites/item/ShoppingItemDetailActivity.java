/*
 * Shows a shopping item's details through the generic item detail screen. Booking clicks pass on
 * only while a coupon flag is set. A helper builds a message with the time the signed-in user last
 * used the item's coupon, read from the local usage table.
 */
package com.orange.w2paris.activites.item;

import android.content.Intent;
import android.view.View;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.Coupon.CouponUsage;
import com.orange.w2paris.data.models.Coupon.CouponUsageDao;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.lorvotor.common.utiles.PLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * details de l object recupere du service
 */
public class ShoppingItemDetailActivity extends AbstractGenericItemDetailActivity {

    private static final int COUPON_REQUEST_CODE = 188;
    private boolean isCouponAvailable;
    /**
     * Day/month/year and 24-hour time in the default locale and time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

    /**
     * init all views for the activity
     */
    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Usages are sorted oldest first, so the last element is the latest one; an empty list makes
     * get(-1) throw.
     */
    private String getLastCouponUsageInfo() {
        /*
        * find usage dates from db*/
        List<CouponUsage> couponUsageList = RoaminApplication.session.getCouponUsageDao().queryBuilder()
                .where(CouponUsageDao.Properties.CouponId.eq(itemObject.getCouponModel().getId()),
                        CouponUsageDao.Properties.UserId.eq(WTPAccessTokenModel.getWtpAccessToken(this).userId))
                .orderAsc(CouponUsageDao.Properties.UsedOn).build().list();
        String time = null;
        // Appending three zeros turns seconds into the milliseconds Date expects, e.g. 1700000000
        // becomes 1700000000000.
        Long timeMillisecond = Long.parseLong(couponUsageList.get(couponUsageList.size() - 1).getUsedOn() + "000");
        Date date = new Date(timeMillisecond);
        time = simpleDateFormat.format(date);
        PLog.d(TAG, "time is " + time + "\n in millisecond: " + timeMillisecond);


        return String.format(getString(R.string.str_last_coupon_info), time);
    }


    @Override
    public void onBookingClicked(View view) {
        // Clicks reach the parent only while isCouponAvailable is true; the field starts false.
        if (isCouponAvailable)
            super.onBookingClicked(view);
    }

    @Override
    protected void afterAddContentTabs(View view) {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
