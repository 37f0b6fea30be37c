package com.orange.w2paris.utils.coupon;

import android.content.Context;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.Coupon.CouponModel;
import com.orange.w2paris.data.models.Coupon.CouponUsage;
import com.orange.w2paris.data.models.Coupon.CouponUsageDao;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.request.WTPCouponRequest;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;

public class CouponsManager {
    private static final String TAG = "CouponsManager";

    private static CouponsManager couponsManager;

    private Context context;

    public static synchronized CouponsManager getInstance(Context context){
        if(couponsManager == null){
            couponsManager = new CouponsManager();
            couponsManager.context = context;
        }
        return couponsManager;
    }

    /**
     * update the coupon model in db in a new thread
     * @param couponModel the coupon to store
     */
    public void updateCoupon(final CouponModel couponModel){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RoaminApplication.session.getCouponModelDao().insertOrReplace(couponModel);
            }
        }).start();
    }

    /**
     * update coupon usage in server for specific coupon
     * @param couponUsage updated coupon usage detail to be sent to the server
     */
    public void updateCouponUsageServer(CouponUsage couponUsage, AbstractRequest.RequestInterface requestInterface){
        couponUsage.setUserId(WTPAccessTokenModel.getWtpAccessToken(context).userId);
        WTPCouponRequest wtpCouponRequest = new WTPCouponRequest(context, requestInterface);
        wtpCouponRequest.usedCoupon(couponUsage.getCouponId() + "", couponUsage.toJsonString());
    }

    /**
     * update coupon usage in local db in a new thread
     * @param couponUsageInstance updated coupon usage detail
     */
    public void updateCouponUsageDb(final CouponUsage couponUsageInstance, final boolean isToSynchronize){
        new Thread(new Runnable() {
            @Override
            public void run() {
                couponUsageInstance.setIsToSynchronized(isToSynchronize);
                RoaminApplication.session.getCouponUsageDao().insertOrReplace(couponUsageInstance);
            }
        }).start();
    }

    /**
     * synchronize the coupon usage with the remote server
     */
    public void synchronizeCouponUsages(AbstractRequest.RequestInterface requestInterface){
        // synchronize the coupon usages that will be sent to server
        String userid = WTPAccessTokenModel.getWtpAccessToken(context).userId;
        if(userid != null){
            QueryBuilder<CouponUsage> qb = RoaminApplication.session.getCouponUsageDao().queryBuilder()
                    .where(CouponUsageDao.Properties.IsToSynchronized.eq(true), CouponUsageDao.Properties.UserId.eq(userid));
            List<CouponUsage> couponUsageList = qb.list();
            for(CouponUsage couponUsage : couponUsageList)
                updateCouponUsageServer(couponUsage, requestInterface);
        }
    }

    /**
     * determine if the coupon is usable or not based on all of the coupon usage with that specific coupon.
     * @total_max_uses outranks both @uses_per_time_slot and @time_slot_duration => no more than @total_max_uses uses
     * @uses_per_time_slot may be reached only if @total_max_uses is not reached
     * once @uses_per_time_slot uses are reached, another use is allowed only if the
     * @uses_per_time_slot-th last use is at least @time_slot_duration seconds old
     * @note empty field in the model consider default value to be 0 unless it's the @total_max_uses
     * which then consider unlimited number of use.
     * @param couponModel the coupon that is checked
     * @return true for usable coupon and false otherwise
     */
    public boolean isCouponUsable(CouponModel couponModel){
        boolean usable = true;
        String userid = WTPAccessTokenModel.getWtpAccessToken(context).userId;

        // determine how the coupon is used by user
        QueryBuilder<CouponUsage> qb = RoaminApplication.session.getCouponUsageDao().queryBuilder()
                .where(CouponUsageDao.Properties.CouponId.eq(couponModel.getId()),
                        CouponUsageDao.Properties.UserId.eq(userid))
                .orderAsc(CouponUsageDao.Properties.UsedOn);

        List<CouponUsage> couponUsageList = qb.build().list();
        int nb_uses = couponUsageList.size();
        PLog.d(TAG, "couponId:"+couponModel.getId()+"\n used "+nb_uses+" times");

        // no limit of number of use
        if(couponModel.getTotal_max_uses() == null || nb_uses < couponModel.getTotal_max_uses()){

            int usesPerTimeSlot = 0;
            if(couponModel.getUses_per_time_slot() != null)
                usesPerTimeSlot = couponModel.getUses_per_time_slot();
            int timeSlotDuration = 0;
            if(couponModel.getTime_slot_duration() != null)
                timeSlotDuration = couponModel.getTime_slot_duration();

            if(usesPerTimeSlot == 0) // no limit of number of use per slot of time
                usable &= true;
            else if(usesPerTimeSlot > nb_uses)
                usable &= true;
            else {
                Calendar calendar = Calendar.getInstance();
                PLog.d(TAG, "last usage at "+couponUsageList.get(nb_uses-1).getUsedOn()+"\n current time is "+calendar.getTimeInMillis()/1000);
                usable &= (Math.abs(couponUsageList.get(((nb_uses-1) - usesPerTimeSlot) + 1).getUsedOn().intValue() - (calendar.getTimeInMillis()/1000)) >= timeSlotDuration);
            }
        }else usable = false;
        return usable;
    }

}
